package com.fr.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Types;

/**
 * Prints the PDF output files on a printer named by the task, or on the default printer.
 */
public class PrintRWorkbookAction extends AbstractOutputFileAction {

    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "fr_schedule_printaction";
    public static final String JSON_TAG = "printRWorkbookAction";

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
            PrintRWorkbookAction.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("printerName", Types.VARCHAR, new ColumnSize(255), true)
            }, 0);

    private String printerName;

    public ObjectTableMapper objectTableMapper2Register() {
        return OBJECT_MAPPER;
    }

    public String getJsonTag() {
        return JSON_TAG;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("id", getId());
        jo.put("printerName", printerName);
        return jo;
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        PrintRWorkbookAction action = new PrintRWorkbookAction();
        action.setPrinterName(jo.optString("printerName"));
        return action;
    }

    public File[] getFilesToDealWith(File[] outputFiles) {
        // Only the PDF outputs are handed to the printer. The other formats are passed over.
        return filesWithSuffix(outputFiles, ".pdf");
    }

    public void doFileAction(File[] fileArray) throws Exception {
        // The printer is looked up once, before any file, so a missing printer fails the action
        // without printing anything.
        PrintService service = findService();
        for (File file : fileArray) {
            InputStream in = new FileInputStream(file);
            try {
                // One job per file. A file that fails stops the files after it, and those already
                // sent stay printed.
                DocPrintJob job = service.createPrintJob();
                // AUTOSENSE leaves the data type to the print service. A service that does not
                // support the flavor makes print throw PrintException.
                Doc doc = new SimpleDoc(in, DocFlavor.INPUT_STREAM.AUTOSENSE, null);
                job.print(doc, null);
            } finally {
                in.close();
            }
        }
    }

    private PrintService findService() throws PrintException {
        if (StringUtils.isNotBlank(printerName)) {
            for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
                // Names must match exactly, case included. A blank name selects the default
                // printer instead.
                if (printerName.equals(service.getName())) {
                    return service;
                }
            }
            throw new PrintException("No printer named " + printerName);
        }
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        if (service == null) {
            throw new PrintException("No default printer");
        }
        return service;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }
}
