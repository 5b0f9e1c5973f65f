package com.fr.base.frpx.pack;

import com.fr.base.frpx.exception.InvalidFormatException;
import com.fr.base.frpx.exception.InvalidOperationException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A package written with its summary reads back its parts, from a file or a stream.
 */
class ZipPackageTest {

    private static String read(AbstractPackagePart part) throws Exception {
        try (InputStream in = part.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    void writesSummaryAndReadsPartsBack(@TempDir File dir) throws Exception {
        ZipPackage pkg = new ZipPackage();
        for (String name : new String[]{"content.xml", "data/table.xml"}) {
            try (OutputStream out = ((MemoryPackagePart) pkg.createPart(name, "text/xml")).getOutputStream()) {
                out.write(("<" + name.length() + "/>").getBytes(StandardCharsets.UTF_8));
            }
        }
        File file = new File(dir, "a.frpx");
        pkg.save(file);

        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry summary = zip.getEntry("summary.xml");
            assertNotNull(summary);
            String xml = new String(zip.getInputStream(summary).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml.contains("name=\"data/table.xml\""), xml);
        }
        ZipPackage fromFile = new ZipPackage(file, PackageAccess.READ);
        assertEquals(2, fromFile.getParts().size());
        assertEquals("<11/>", read(fromFile.getPart("content.xml")));
        assertThrows(InvalidOperationException.class, () -> fromFile.createPart("x.xml", "text/xml"));
        try (InputStream in = new FileInputStream(file)) {
            assertEquals("<14/>", read(new ZipPackage(in, PackageAccess.READ).getPart("data/table.xml")));
        }
    }

    @Test
    void entriesOutsideTheSummaryAreLeftOutAndNoSummaryFails(@TempDir File dir) throws Exception {
        File file = new File(dir, "b.frpx");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
            zos.putNextEntry(new ZipEntry("summary.xml"));
            zos.write("<Summary><Part name=\"a.xml\" contentType=\"text/xml\"/></Summary>".getBytes(StandardCharsets.UTF_8));
            zos.putNextEntry(new ZipEntry("a.xml"));
            zos.write("A".getBytes(StandardCharsets.UTF_8));
            zos.putNextEntry(new ZipEntry("stray.xml"));
            zos.write("S".getBytes(StandardCharsets.UTF_8));
        }
        ZipPackage pkg = new ZipPackage(file, PackageAccess.READ_WRITE);
        assertEquals(1, pkg.getParts().size());
        assertEquals("A", read(pkg.getPart("a.xml")));

        File bare = new File(dir, "c.frpx");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(bare))) {
            zos.putNextEntry(new ZipEntry("a.xml"));
        }
        assertThrows(InvalidFormatException.class, () -> new ZipPackage(bare, PackageAccess.READ).getParts());

        File text = new File(dir, "d.frpx");
        java.nio.file.Files.write(text.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertThrows(InvalidOperationException.class, () -> new ZipPackage(text, PackageAccess.READ));
    }
}
