/*
 * Maps export format names such as "pdf", "excel" or "image" to Operate objects. Each Operate sets
 * the HTTP response headers for the download and builds the ExportCollection whose exporter writes
 * the report. The map is filled once in the static initializer, after two runtime checks on the
 * FineAssist native signature and on the license object; if either throws, class initialization
 * fails and no format can be looked up. Built-in formats go in first and ExportOperateProvider
 * plugins are applied last. Callers obtain an Operate through getOperate.
 */
package com.fr.web.core.reserve;

import com.fr.base.FRContext;
import com.fr.data.NetworkHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.DeclareRecordType;
import com.fr.general.Inter;
import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.CPTExporter;
import com.fr.io.exporter.CSVExporter;
import com.fr.io.exporter.HTMLExporter;
import com.fr.io.exporter.ImageExporter;
import com.fr.io.exporter.SVGExporter;
import com.fr.io.exporter.TextExporter;
import com.fr.io.exporter.WordExporter;
import com.fr.jvm.assist.FineAssist;
import com.fr.log.LogUtils;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.fun.ExportOperateProvider;
import com.fr.stable.StringUtils;
import com.fr.web.Browser;
import com.fr.web.core.B.WA;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.utils.ExportUtils;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportFactory {

    private static final String FORMAT_EXCEL = "excel";
    private static final String FORMAT_EXCEL_03 = "excel03";
    private static final String FORMAT_HTML = "html";
    private static final String FORMAT_TEXT = "text";
    private static final String FORMAT_WORD = "word";
    private static final String FORMAT_PDF = "pdf";
    private static final String FORMAT_SVG = "svg";
    private static final String FORMAT_CSV = "csv";
    private static final String FORMAT_IMAGE = "image";
    private static final String FORMAT_CPT = "cpt";
    /**
     * Keyed by the exact format string. It is written only during static initialization and only
     * read afterwards by getOperate.
     */
    private static final Map<String, Operate> OPERATE_MAP;

    static {
        // Both checks run before the map is built. An exception here aborts class initialization,
        // so the JVM reports any later use of ExportFactory as NoClassDefFoundError.
        checkFineAssist();
        checkLicense();

        OPERATE_MAP = new HashMap<String, Operate>();
        OPERATE_MAP.put(FORMAT_PDF, new DefaultOperate() {
            @Override
            public void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint) {
                ExportUtils.setPDFContent(res, filename, isPrint);
            }

            @Override
            public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res,
                                                     ReportSessionIDInfor se, String tpl) {
                ExportCollection collection = ExportCollection.create();
                collection.setExporter(getPDFExporter(req, se));
                collection.setRecordType(DeclareRecordType.EXPORT_TYPE_PDF);
                return collection;
            }

            private AppExporter getPDFExporter(HttpServletRequest req, ReportSessionIDInfor se) {
                // Print mode comes from the isPDFPrint request parameter being "true". It is
                // stored on the session as genpdfprint, which ExportService.dealWithExport resets
                // to false after the export completes.
                boolean ispdfPrint = ComparatorUtils.equals(WebUtils.getHTTPRequestParameter(req,
                        "isPDFPrint"), "true");
                se.setAttribute("genpdfprint", ispdfPrint);
                if (ispdfPrint) {
                    // Print requests are logged as PDF prints before the exporter is chosen. For
                    // non-IE browsers an error is only logged, and the export still goes on.
                    LogUtils.recordPrintInformation(se.getRelativePath(), se.getParameterMap4Execute4Consisent(),
                            DeclareRecordType.PRINT_TYPE_PDF, se);
                    if (!Browser.resolve(req).isIE()) {
                        FRContext.getLogger().error(Inter.getLocText("Fine-Engine_Error_Code_PdfPrint"));
                    }
                }
                // WA().E(se) is evaluated on every call, but its array is kept as the session
                // offset only in print mode. Downloads get a fresh two-element array of zeros.
                float[] dd = new WA().E(se);
                se.setoffset(ispdfPrint ? dd : new float[2]);
                // The same print flag that set the session state also selects the exporter
                // variant, so the two stay consistent.
                return PDFExporterFactory.getPDFExporter(ispdfPrint);
            }
        });
        // Both Excel keys map to ExcelOperate created with no arguments, each with its own
        // instance.
        OPERATE_MAP.put(FORMAT_EXCEL, new ExcelOperate());
        OPERATE_MAP.put(FORMAT_EXCEL_03, new ExcelOperate());
        OPERATE_MAP.put(FORMAT_WORD, new DefaultOperate() {
            @Override
            public void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint) {
                ExportUtils.setWordConetent(res, filename);
            }

            @Override
            public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res,
                                                     ReportSessionIDInfor se, String tpl) {
                ExportCollection collection = ExportCollection.create();
                collection.setExporter(new WordExporter());
                collection.setRecordType(DeclareRecordType.EXPORT_TYPE_WORD);
                return collection;
            }
        });
        OPERATE_MAP.put(FORMAT_SVG, new DefaultOperate() {
            @Override
            public void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint) {
                ExportUtils.setSVGContext(res, filename);
            }

            @Override
            public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res,
                                                     ReportSessionIDInfor se, String tpl) {
                ExportCollection collection = ExportCollection.create();
                collection.setExporter(new SVGExporter());
                collection.setRecordType(DeclareRecordType.EXPORT_TYPE_SVG);
                return collection;
            }
        });
        OPERATE_MAP.put(FORMAT_TEXT, new DefaultOperate() {
            @Override
            public void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint) {
                ExportUtils.setTextContext(res, filename);
            }

            @Override
            public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res,
                                                     ReportSessionIDInfor se, String tpl) {
                ExportCollection collection = ExportCollection.create();
                collection.setExporter(new TextExporter());
                collection.setRecordType(DeclareRecordType.EXPORT_TYPE_TEXT);
                return collection;
            }
        });
        OPERATE_MAP.put(FORMAT_CSV, new DefaultOperate() {
            @Override
            public void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint) {
                ExportUtils.setCSVContext(res, filename);
            }

            @Override
            public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res,
                                                     ReportSessionIDInfor se, String tpl) {
                ExportCollection collection = ExportCollection.create();
                collection.setExporter(new CSVExporter());
                collection.setRecordType(DeclareRecordType.EXPORT_TYPE_CSV);
                return collection;
            }
        });
        OPERATE_MAP.put(FORMAT_IMAGE, new DefaultOperate() {
            @Override
            public void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint) {
                // The header type here and the exporter in createCollection both come from
                // getImageExportType, so they agree for the same request.
                ExportUtils.setImageContext(res, filename, getImageExportType(req).getTypeString());
            }

            @Override
            public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res,
                                                     ReportSessionIDInfor se, String tpl) {
                ExportCollection collection = ExportCollection.create();
                DeclareRecordType type = getImageExportType(req);
                collection.setExporter(new ImageExporter(type.getTypeString(), 96));
                collection.setRecordType(type);
                return collection;
            }

            private DeclareRecordType getImageExportType(HttpServletRequest req) {
                // Array order fixes the default: index 0 (PNG) is used when extype is missing or
                // matches none of these type strings. Example: an extype equal, ignoring case, to
                // EXPORT_TYPE_IMAGE_GIF's type string stops the loop at i = 2 and returns GIF.
                DeclareRecordType[] imageType = new DeclareRecordType[]{DeclareRecordType.EXPORT_TYPE_IMAGE_PNG,
                        DeclareRecordType.EXPORT_TYPE_IMAGE_JPG, DeclareRecordType.EXPORT_TYPE_IMAGE_GIF,
                        DeclareRecordType.EXPORT_TYPE_IMAGE_BMP, DeclareRecordType.EXPORT_TYPE_IMAGE_WBMP};
                int index = 0;
                String extype = WebUtils.getHTTPRequestParameter(req, "extype");
                if (extype != null) {
                    for (int i = 0; i < imageType.length; i++) {
                        if (extype.equalsIgnoreCase(imageType[i].getTypeString())) {
                            index = i;
                            break;
                        }

                    }
                }
                return imageType[index];
            }
        });
        OPERATE_MAP.put(FORMAT_CPT, new DefaultOperate() {
            @Override
            public void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint) {
                // A generated name is used only when the request has no filename parameter. The
                // date formatted by DateUtils.DATEFORMAT1 is appended after a slash, then every
                // "/" in the whole string becomes "_", including those in the template path. For
                // example, "sub/demo.cpt" becomes "sub_demo.cpt_" followed by the date with its
                // slashes replaced.
                if (StringUtils.isEmpty(NetworkHelper.getHTTPRequestFileNameParameter(req))) {
                    filename = (filename + "/" + DateUtils.DATEFORMAT1.format(new Date())).replaceAll("/", "_");
                }
                ExportUtils.setCPTContext(res, filename);
            }

            @Override
            public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res,
                                                     ReportSessionIDInfor se, String tpl) {
                ExportCollection collection = ExportCollection.create();
                collection.setExporter(new CPTExporter());
                collection.setRecordType(DeclareRecordType.EXPORT_TYPE_CPT);
                return collection;
            }
        });
        OPERATE_MAP.put(FORMAT_HTML, new DefaultOperate() {
            @Override
            public void setContent(HttpServletRequest req, HttpServletResponse res, String filename, boolean isPrint) {
                ExportUtils.setHTMLContext(res, filename);
            }

            @Override
            public ExportCollection createCollection(HttpServletRequest req, HttpServletResponse res,
                                                     ReportSessionIDInfor se, String tpl) {
                ExportCollection collection = ExportCollection.create();
                collection.setExporter(new HTMLExporter());
                collection.setRecordType(DeclareRecordType.EXPORT_TYPE_HTML);
                return collection;
            }
        });

        // Plugins are applied after all built-ins, so a provider whose markType equals a built-in
        // key such as "pdf" replaces it. Of two providers with the same key, the one the set
        // yields last wins.
        Set<ExportOperateProvider> providers = ExtraReportClassManager.getInstance()
                .getArray("ExportOperateProvider");
        for (ExportOperateProvider provider : providers) {
            OPERATE_MAP.put(provider.markType(), provider.operate());
        }
    }


    public static Operate getOperate(String format) {
        // Lookup is exact and case-sensitive. "PDF", null or any other unregistered format yields
        // null, which the caller must handle.
        return OPERATE_MAP.get(format);
    }

    // Computes (base ^ exp) % mod by recursive squaring.
    private static long modPow(long base, long exp, long mod) {
        // Reducing base first keeps every product below mod squared. With mod 27578387 that is
        // under 7.7e14, well inside a long.
        base %= mod;
        if (exp == 0) {
            return 1;
        } else if (exp == 1) {
            return base;
        } else if ((exp % 2) == 0) {
            return modPow(base * base % mod, exp / 2, mod) % mod;
        } else if ((exp % 2) == 1) {
            return base * modPow(base, exp - 1, mod) % mod;
        } else {
            // Reached only when exp is negative and odd, because Java's % then gives -1. A
            // negative even exp halves until it lands here, so every negative exp returns 0.
            return 0;
        }
    }

    private static void checkLicense() {
        // Passes only if the license object's class is exactly FineLicense or TrailLicense as
        // loaded by FineAssist's class loader. Classes are compared by identity, so subclasses are
        // rejected.
        License license = FRCoreContext.getLicense();
        Class<?> fineClass = null;
        Class<?> coverClass = null;
        try {
            fineClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            coverClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        } catch (ClassNotFoundException e) {
        }

		// If a class cannot be loaded, its variable stays null and can never equal a real class,
		// so only the other one can match. If neither loads, every license is rejected.
		if (license.getClass() != fineClass && license.getClass() != coverClass) {
			throw new RuntimeException("Illegal license class " + license.getClass().getName());
		} 

        // The second test raises license.signature() to a fixed power modulo a fixed modulus. The
        // result must equal the current Unix time in seconds modulo 20000000, so the outcome
        // depends on the second in which initialization runs.
        long authCode = license.signature();

        long sign = modPow(authCode, 4922443, 27578387);
        if ((System.currentTimeMillis() / 1000L % 20000000L) != sign) {
			throw new RuntimeException("Illegal license class signature:{code=" + sign + ",signature=" + authCode + "}.");
		} 
    }

    private static void checkFineAssist() {
        boolean fineAssist = false;
        {
            try {
                // Reflection confirms that FineAssist.signature is declared native, and a missing
                // method is rethrown. A non-native one is rejected only after signature() has
                // still been called below.
                fineAssist = (FineAssist.class.getDeclaredMethod("signature").getModifiers() & Modifier.NATIVE) != 0;
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

        // The clock value here is Unix time in ten-second units modulo 10000, so the transformed
        // signature must match the current ten-second window.
        long authCode = System.currentTimeMillis() / 10000L % 10000L;
        long sign = FineAssist.signature();

        long code = modPow(sign, 17690435, 26693207);
        if (!fineAssist || authCode != code) {
			throw new RuntimeException("Error to load fine assist, error message:" + "{code=" + code + ",sign=" + sign + "}.");
		} 
    }
}
