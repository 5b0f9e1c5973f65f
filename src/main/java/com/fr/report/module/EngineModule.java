/*
 * Starts the report engine module: it sets the build-info file path, then starts the form, chart,
 * page, view, write and write-enhancement modules in a fixed order. It also installs
 * report-specific hooks into shared registries, such as the privilege filter, the cell value
 * converter, the XML object tokenizer and writer finder, and marked classes. The module
 * contributes services, weblet creators, and the JavaScript and CSS resources served to web
 * clients. These lists merge fixed paths with paths from plugin file handlers and custom style
 * paths. A static listener reapplies the build path whenever the environment changes.
 */
package com.fr.report.module;

import com.fr.base.entity.AMDConstants;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.ModuleContext;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.module.BaseModule;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.base.PrivilegeFilterRegister;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.cell.CellElementValueConverter;
import com.fr.report.core.FormContentWriter;
import com.fr.report.mobile.ElementCaseMobileAttr;
import com.fr.report.mobile.preview.MobilePreviewService;
import com.fr.report.web.button.form.TreeNodeToggleButton;
import com.fr.report.web.button.write.AppendRowButton;
import com.fr.report.web.button.write.DeleteRowButton;
import com.fr.report.web.style.CustomStyleFilePathManager;
import com.fr.report.worksheet.FormElementCase;
import com.fr.stable.ArrayUtils;
import com.fr.stable.BaseSessionFilterParameterManager;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.container.ResourceRegister;
import com.fr.stable.fun.CssFileHandler;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.Service;
import com.fr.stable.plugin.ExtraReportClassManagerProvider;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.ValueConverter;
import com.fr.stable.web.WebletCreator;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.ObjectXMLWriterFinder;
import com.fr.web.attr.ReportWebAttr;
import com.fr.web.background.BackgroundImageTransfer;
import com.fr.web.core.B.C;
import com.fr.web.core.B.CB;
import com.fr.web.core.B.CC;
import com.fr.web.core.B.DB;
import com.fr.web.core.B.I;
import com.fr.web.core.B.IB;
import com.fr.web.core.B.LB;
import com.fr.web.core.B.MA;
import com.fr.web.core.B.TB;
import com.fr.web.core.B.UA;
import com.fr.web.core.B.WA;
import com.fr.web.core.B.a;
import com.fr.web.core.B.aA;
import com.fr.web.core.B.aB;
import com.fr.web.core.B.gA;
import com.fr.web.core.B.iA;
import com.fr.web.core.B.nA;
import com.fr.web.core.B.wB;
import com.fr.web.core.reserve.ExportService;
import com.fr.web.reportlet.ClassGroupReportletCreator;
import com.fr.web.reportlet.ClassReportletCreator;
import com.fr.web.reportlet.GroupReportletCreator;
import com.fr.web.reportlet.NormalReportletGenerator;
import com.fr.web.reportlet.ReportletCreator;
import com.fr.web.reportlet.ReportletGenerator;
import com.fr.xml.ReportXMLUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 报表引擎模块
 */
public class EngineModule extends BaseModule {

    /**
     * Relative name passed to GeneralUtils.setBuildPath both in start and after each environment
     * change, so the two calls stay in step.
     */
    private static final String BUILD_FILE_PATH = "report_build.txt";

    static {
        // Reapplies the build path on every environment change, in addition to the call in start.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                GeneralUtils.setBuildPath(EngineModule.BUILD_FILE_PATH);
            }
        });
    }
    

    /**
     * Final, so subclasses cannot reorder these steps. BaseModule.start runs first and startFinish
     * runs last, after every registration below.
     */
    @Override
    public final void start() {
        super.start();

        GeneralUtils.setBuildPath(BUILD_FILE_PATH);

        ModuleContext.startModule("com.fr.form.module.FormModule");
        ModuleContext.startModule("com.fr.chart.module.ChartModule");
        ModuleContext.startModule("com.fr.page.module.PageModule");
        // Form element classes are registered after the page module starts and before the view and
        // write modules start.
        registerData4Form();
        ModuleContext.startModule("com.fr.view.module.ViewModule");
        ModuleContext.startModule("com.fr.write.module.WriteModule");
        ModuleContext.startModule("com.fr.report.enhancement.engine.write.module.WriteEnhanceModule");

        // Takes the filter from the privilege provider's current instance, so the provider must be
        // available at this point.
        PrivilegeFilterRegister.registPrivilegeFilter(PrivilegeManager.getProviderInstance().getPrivilegeFilter());
        CalculatorProviderContext.setValueConverter(valueConverter());

        // These are static fields of GeneralXMLTools, so the assignment replaces any earlier
        // tokenizer or finder for the whole process.
        GeneralXMLTools.Object_Tokenizer = startXMLReadObjectTokenizer();
        GeneralXMLTools.Object_XML_Writer_Finder = startObjectXMLWriterFinder();
        // Adds no parameters by default because filterParameters4BaseSession returns an empty
        // array; a subclass can override it to add some.
        BaseSessionFilterParameterManager.putFilterParameters(filterParameters4BaseSession());
        registerMarkedClass();

        startFinish();
    }

    /**
     * Adds each reportlet generator to the shared "ReportletGenerator" collection, then registers
     * single classes under string keys, one of them the key from
     * ExtraReportClassManagerProvider.XML_TAG.
     */
    private void registerMarkedClass() {
        for (ReportletGenerator generator : reportletGenerator4Register()) {
            StableFactory.registerMarkedObjectToCollection("ReportletGenerator", generator);
        }
        StableFactory.registerMarkedClass("com.fr.base.ContentWriter", FormContentWriter.class);
        //注册widget marked class对象
        registerWidgetClass();
        StableFactory.registerMarkedClass("BackgroundImageDisplayModeProcessor", BackgroundImageTransfer.class);
        StableFactory.registerMarkedClass(ExtraReportClassManagerProvider.XML_TAG, ExtraReportClassManager.class);

    }
    
    /**
     * Maps widget keys to button classes; the key "TreeNodeButton" differs from the class name
     * TreeNodeToggleButton, so lookups must use the key.
     */
    private void registerWidgetClass() {
        StableFactory.registerMarkedClass("AppendRowButton", AppendRowButton.class);
        StableFactory.registerMarkedClass("DeleteRowButton", DeleteRowButton.class);
        StableFactory.registerMarkedClass("TreeNodeButton", TreeNodeToggleButton.class);
        
    }
    

    /**
     * Appends this module's services after the inherited ones, so the parent's services keep their
     * positions at the front of the array.
     */
    @Override
    public Service[] service4Register() {
        return ArrayUtils.addAll(super.service4Register(), new Service[]{
                new aB(),
                new ExportService(),
                new CC(),
                new aA(),
                new I(),
                new TB(),
                new gA(),
                new C(),
                new MA(),
                new DB(),
                new WA(),
                new iA(),
                new nA(),
                new a(),
                new IB(),
                new UA(),
                new LB(),
                new CB(),
                new wB(),
                new MobilePreviewService()
        });
    }

    /**
     * Looks up the localized module name by key, so the returned text depends on the current
     * locale.
     */
    public String getInterNationalName() {
        return Inter.getLocText("Fine-Engine_Report_Module");
    }


    /**
     * Adds the four reportlet creator keys after the inherited creators.
     */
    @Override
    public WebletCreator[] webletCreator4Register() {
        return ArrayUtils.addAll(super.webletCreator4Register(), new WebletCreator[]{
                ReportletCreator.KEY,
                ClassReportletCreator.KEY,
                GroupReportletCreator.KEY,
                ClassGroupReportletCreator.KEY
        });
    }

    /**
     * Installed into GeneralXMLTools during start; public and non-final, so a subclass can return
     * a different tokenizer, and the same holds for the writer finder below.
     */
    public ObjectTokenizer startXMLReadObjectTokenizer() {
        return new ReportXMLUtils.ReportObjectTokenizer();
    }

    public ObjectXMLWriterFinder startObjectXMLWriterFinder() {
        return new ReportXMLUtils.ReportObjectXMLWriterFinder();
    }

    /**
     * Installed as the calculator's value converter during start.
     */
    public ValueConverter valueConverter() {
        return new CellElementValueConverter();
    }

    /**
     * Only the normal generator is listed; registerMarkedClass adds each element of this array to
     * the shared collection.
     */
    private ReportletGenerator[] reportletGenerator4Register() {
        return new ReportletGenerator[]{
                NormalReportletGenerator.getInstance()
        };
    }

    public String[] filterParameters4BaseSession() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    /**
     * The main script block is "finereport.js" unless AMD is supported. In that case it becomes
     * "fr.plugin.js", and the core panel scripts are registered separately under "fr.base.js". The
     * plugin script and CSS lists are computed each time filePaths is called, not when this method
     * runs.
     */
    public void startFinish() {

        String engineScriptBlock = "finereport.js";

        if (AMDConstants.isSupportAMD()) {
            engineScriptBlock = "fr.plugin.js";

            StableFactory.registerJavaScriptFiles(this, new ResourceRegister("fr.base.js") {
                @Override
                public String[] filePaths() {
                    return new String[]{
                            "/com/fr/web/core/js/panel.progress.js",
                            "/com/fr/web/core/js/panel.frozen.js",
                            "/com/fr/web/core/js/panel.extend.js",
                            "/com/fr/web/core/js/panel.core.js",
                            "/com/fr/web/core/js/panel.message.js",
                            "/com/fr/web/core/js/print.js",
                            "/com/fr/web/core/js/watermark.js",
                            "/com/fr/web/core/js/deployJava.js",
                            "/com/fr/web/core/js/panel.bridge.js"
                    };
                }
            });
        }

        StableFactory.registerJavaScriptFiles(this, new ResourceRegister(engineScriptBlock) {
            @Override
            public String[] filePaths() {
                return getExtraJavaScriptFiles();
            }
        });

        StableFactory.registerStyleFiles(this, new ResourceRegister("finereport.css") {
            @Override
            public String[] filePaths() {
                return getExtraCssFiles();
            }
        });
    }

    /**
     * Collects paths from every JavaScriptFileHandler known to ExtraReportClassManager. The
     * LinkedHashSet drops duplicates across handlers and keeps first-seen order: handlers giving
     * [a.js, b.js] and [b.js, c.js] yield [a.js, b.js, c.js].
     */
    private String[] getExtraJavaScriptFiles() {
        Set<JavaScriptFileHandler> handlers = ExtraReportClassManager.getInstance().getArray("JavaScriptFileHandler");
        Set<String> list = new LinkedHashSet<String>();
        for (JavaScriptFileHandler handler : handlers) {
            list.addAll(Arrays.asList(handler.pathsForFiles()));
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Order: inherited files first, then the nine core panel scripts, then the custom style
     * JavaScript path. The same nine paths are listed in startFinish for the AMD block, so any
     * change must be made in both places.
     */
    @Override
    public String[] getFiles4WebClient() {
        return (String[]) ArrayUtils.addAll(
                ArrayUtils.addAll(
                        super.getFiles4WebClient(),
                        new String[]{
                                "/com/fr/web/core/js/panel.progress.js",
                                "/com/fr/web/core/js/panel.frozen.js",
                                "/com/fr/web/core/js/panel.extend.js",
                                "/com/fr/web/core/js/panel.core.js",
                                "/com/fr/web/core/js/panel.message.js",
                                "/com/fr/web/core/js/print.js",
                                "/com/fr/web/core/js/watermark.js",
                                "/com/fr/web/core/js/deployJava.js",
                                "/com/fr/web/core/js/panel.bridge.js"
                        }), CustomStyleFilePathManager.getInstance().getCustomStyleJSPath());
    }

    /**
     * Resulting order is inherited CSS, the three engine sheets, plugin CSS from getExtraCssFiles,
     * then custom style CSS last.
     */
    @Override
    public String[] getCssFiles4WebClient() {
        String[] css4Engine = ArrayUtils.addAll(super.getCssFiles4WebClient(), new String[]{
                "/com/fr/web/core/css/report.core.css",
                "/com/fr/web/core/css/panel.core.css",

                "/com/fr/web/core/css/print.css"
        });

        String[] customStylePath = CustomStyleFilePathManager.getInstance().getCustomStyleCSSPath();
        return ArrayUtils.addAll(css4Engine, ArrayUtils.addAll(getExtraCssFiles(), customStylePath));
    }

    /**
     * Same ordered, duplicate-free collection as getExtraJavaScriptFiles, built from
     * CssFileHandler entries.
     */
    private String[] getExtraCssFiles() {
        Set<CssFileHandler> handlers = ExtraReportClassManager.getInstance().getArray("CssFileHandler");
        Set<String> list = new LinkedHashSet<String>();
        for (CssFileHandler handler : handlers) {
            list.addAll(Arrays.asList(handler.pathsForFiles()));
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Registers the form element case, its mobile attribute provider and the report web attribute
     * under string keys for later lookup.
     */
    private void registerData4Form() {
        StableFactory.registerMarkedClass("FormElementCase", FormElementCase.class);
        StableFactory.registerMarkedClass("ElementCaseMobileAttrProvider", ElementCaseMobileAttr.class);
        StableFactory.registerMarkedClass("ReportWebAttr", ReportWebAttr.class);
    }
}
