package com.fr.base.io;

import com.fr.base.BaseFormula;
import com.fr.base.iofile.attr.EncryptAttrMark;
import com.fr.base.iofile.attr.TemplateIdAttrMark;
import com.fr.main.impl.WorkBook;
import com.fr.module.Module;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.module.ReportBaseActivator;
import com.fr.report.worksheet.WorkSheet;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A template written by IOFile with its attribute marks reads back the same, plain or encrypted.
 */
class IOFileTest {

    private Module root;

    @BeforeEach
    void start(@TempDir File workspace) {
        // Each test gets a fresh workspace and server, stopped again after it.
        root = ServerStart.start(workspace.getPath(), new ReportBaseActivator());
    }

    @AfterEach
    void stop() {
        root.stop();
    }

    private static WorkBook book(boolean encrypt) {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, 2, 1, "Title"));
        sheet.addCellElement(new DefaultTemplateCellElement(1, 1, 1, 1, BaseFormula.createFormulaBuilder().build("=SUM(1,2)")));
        book.addReport("sheet1", sheet);
        book.addAttrMark(new TemplateIdAttrMark("tpl-1"));
        // This mark decides whether the export is encrypted.
        book.addAttrMark(new EncryptAttrMark(encrypt));
        return book;
    }

    private static WorkBook roundTrip(byte[] bytes) throws Exception {
        WorkBook read = new WorkBook();
        read.readStream(new ByteArrayInputStream(bytes));
        return read;
    }

    private static byte[] export(WorkBook book) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.export(out);
        return out.toByteArray();
    }

    @Test
    void plainAndEncryptedTemplatesReadBack() throws Exception {
        for (boolean encrypt : new boolean[]{false, true}) {
            byte[] bytes = export(book(encrypt));
            String text = new String(bytes, StandardCharsets.UTF_8);
            // The mark's tag shows in the plain text only; encrypted output does not contain it.
            assertEquals(!encrypt, text.contains("TemplateIdAttMark"), text);
            WorkBook read = roundTrip(bytes);
            assertEquals("tpl-1", read.getTemplateID());
            assertEquals(encrypt, ((EncryptAttrMark) read.getAttrMark(EncryptAttrMark.XML_TAG)).isEncrypt());
            WorkSheet sheet = (WorkSheet) read.getReport(0);
            // The Title cell at column 0 spans two columns, so looking up column 1 row 0 finds it.
            assertEquals("Title", sheet.getTemplateCellElement(1, 0).getValue());
            assertEquals("=SUM(1,2)", ((BaseFormula) sheet.getTemplateCellElement(1, 1).getValue()).getContent());
        }
    }

    @Test
    void unknownMarkIsKeptAndDamagedEncryptionFails() throws Exception {
        // The Plugin mark names a class that cannot be loaded; the read still succeeds.
        String xml = "<WorkBook><Plugin class=\"x.y.Absent\"/><TemplateIdAttMark class=\"" + TemplateIdAttrMark.class.getName()
                + "\" TemplateId=\"t9\"/></WorkBook>";
        WorkBook read = roundTrip(xml.getBytes(StandardCharsets.UTF_8));
        assertEquals("t9", read.getTemplateID());
        // The unreadable mark is kept as a FileAttrErrorMarker under its tag.
        assertTrue(read.getAttrMark("Plugin") instanceof FileAttrErrorMarker);

        byte[] bytes = export(book(true));
        // Flipping one bit of the encrypted bytes makes the read throw.
        bytes[bytes.length - 1] ^= 1;
        assertThrows(Exception.class, () -> roundTrip(bytes));
        assertFalse(new String(export(book(false)), StandardCharsets.UTF_8).startsWith("FRENCRYPT"));
    }
}
