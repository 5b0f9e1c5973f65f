/*
 * Starts the chart module. On start it registers the XML tags and marked classes that charts need.
 * It then moves bundled folders from the workspace's resources directory into assets or assist,
 * and launches the phantom rendering service on a background thread. A static listener also
 * launches that service when the servlet context starts. The module contributes the leaflet
 * stylesheet, the chart script lists for web clients (with a canvas script added for IE), seven
 * chart and map services, and a localized module name.
 */
package com.fr.chart.module;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.chart.chartattr.ChartGetter;
import com.fr.chart.chartattr.ChartPainter;
import com.fr.chart.chartdata.MapAreaValue;
import com.fr.chart.chartdata.MapTitleValue;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.chart.web.Chart4BSService;
import com.fr.chart.web.ChartBitMapInitService;
import com.fr.chart.web.ChartRelateService;
import com.fr.chart.web.ChartSvgInitService;
import com.fr.decision.web.MainComponent;
import com.fr.form.ui.ChartEditor;
import com.fr.general.IOUtils;
import com.fr.general.Inter;
import com.fr.module.BaseModule;
import com.fr.plugin.chart.phantom.VanChartPhantomService;
import com.fr.plugin.chart.service.MapEditorEntryService;
import com.fr.plugin.chart.service.MapEditorService;
import com.fr.plugin.chart.service.MapGetJsonService;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Service;
import com.fr.stable.plugin.ExtraChartTypeClassManagerProvider;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;

import java.io.File;

public class ChartModule extends BaseModule {
    static {
        // Registered once when the class loads, before any instance exists, so servlet start is a
        // second trigger for the same service start.
        ServletContext.addServletContextListener(new ServletContextAdapter() {

            public void onServletStart() {
                VanChartPhantomService.startPhantomService();
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // Registration comes first; moveFiles runs before startPhantomJs, so the phantomjs folder
        // already sits under assist when the service is launched.
        init();
        moveFiles();
        startPhantomJs();
    }

    private void moveFiles() {
        Workspace workspace = WorkContext.getCurrent();
        // Without a current workspace there is no root path, so nothing is moved.
        if (workspace == null) {
            return;
        }
        String rootPath = workspace.getPath();

        //确保两个目录存在
        StableUtils.mkdirs(new File(StableUtils.pathJoin(rootPath, "assets")));
        StableUtils.mkdirs(new File(StableUtils.pathJoin(rootPath, "assist")));

        // For example, root/resources/geojson becomes root/assets/geojson, and
        // root/resources/phantomjs becomes root/assist/phantomjs.
        moveFiles(rootPath, "phantomjs", "assist");
        moveFiles(rootPath, "geojson", "assets");
        moveFiles(rootPath, "chartmapsvg", "assets");
    }

    /**
     * Copies only when the target folder does not exist yet, so an existing target is kept as is.
     * When no exception occurs, the source folder is then deleted whether or not it was copied.
     * Exceptions end the move silently, so a failed move does not stop module start.
     */
    private void moveFiles(String rootPath, String type, String dest) {
        String resourcePath = StableUtils.pathJoin(rootPath, "resources", type);
        String newPath = StableUtils.pathJoin(rootPath, dest, type);
        try {
            File resourceFile = new File(resourcePath);
            File newFile = new File(newPath);
            if (resourceFile.exists()) {
                if (!newFile.exists()) {
                    StableUtils.mkdirs(newFile);
                    IOUtils.copyFilesInDirByPath(resourcePath, newPath);

                }
                StableUtils.deleteFile(resourceFile);
            }
        } catch (Exception e) {
        }
    }

    public void init() {
        registerXML4Chart();
        registerData4Chart();
    }

    private void startPhantomJs() {
        // Runs on its own thread so start() returns without waiting for the service.
        new Thread(new Runnable() {
            public void run() {
                VanChartPhantomService.startPhantomService();
            }
        }).start();
    }

    /**
     * 为 Chart 注册 XML 解析类。
     */
    private void registerXML4Chart() {
        StableFactory.registerXMLDescription("CC", new ChartCollection());
        StableFactory.registerXMLDescription("CP", new ChartPainter());
        StableFactory.registerXMLDescription("Chart", new Chart());
    }

    /**
     * 为 ChartCollection 和 ChartPainter 等注册Data类。
     */
    private void registerData4Chart() {
        StableFactory.registerMarkedClass("CP", ChartPainter.class);
        StableFactory.registerMarkedClass("BaseChartGetter", ChartGetter.class);
        StableFactory.registerMarkedClass(ExtraChartTypeClassManagerProvider.XML_TAG, ChartTypeManager.class);

        StableFactory.registerMarkedClass("BaseMapAreaValue", MapAreaValue.class);
        StableFactory.registerMarkedClass("BaseMapTitleValue", MapTitleValue.class);
        StableFactory.registerMarkedClass("ChartEditor", ChartEditor.class);

        //注册chartinterface
        StableFactory.getStaticMarkedInstanceObjectFromClass(ExtraChartTypeClassManagerProvider.XML_TAG, ExtraChartTypeClassManagerProvider.class);

        // Adds the leaflet component to the main component's registry; getCssFiles4WebClient
        // supplies the matching stylesheet.
        Registry.register(MainComponent.class,
                          new Atom[]{new LeafletComponent()});
    }

    @Override
    public String[] getCssFiles4WebClient() {
        // Appends to the base module's stylesheets rather than replacing them.
        return ArrayUtils.addAll(super.getCssFiles4WebClient(), "/com/fr/web/core/css/leaflet.css");
    }

    public String[] getChartFiles4WebClient() {
        // Delegates to the chart type manager's list of used JS files.
        return ChartTypeManager.getInstanceWithCheck().getUsedJSFiles();
    }

    public String[] getChartFiles4IEWebClient() {
        // IE clients get the same chart scripts with excanvas.js appended last.
        return ArrayUtils.addAll(getChartFiles4WebClient(), "/com/fr/web/core/js/excanvas.js");
    }

    public Service[] service4Register() {
        return ArrayUtils.addAll(super.service4Register(),
                new Service[]{
                        new Chart4BSService(),
                        new ChartRelateService(),
                        new ChartSvgInitService(),
                        new ChartBitMapInitService(),
                        new MapEditorEntryService(),
                        new MapEditorService(),
                        new MapGetJsonService()
                });
    }

    public String getInterNationalName() {
        // Looked up by key, so the name follows the current locale.
        return Inter.getLocText("Fine-Engine_Chart_Chart_Module");
    }
}
