package com.fr.module;

import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.container.ResourceRegister;
import com.fr.stable.fun.Service;
import com.fr.stable.web.WebletCreator;
import com.fr.web.core.ReportDispatcher;

/**
 * An old-style module, started by class name through
 * {@link com.fr.general.ModuleContext#startModule(String)}.
 */
public abstract class BaseModule {

    /**
     * The mark of StableFactory's collection of weblet creators.
     */
    public static final String WEBLET_CREATOR_MARK = "WebletCreator";

    /**
     * Registers the module with the report dispatcher, which takes its services when a request
     * first asks for an op it lacks; its weblet creators with StableFactory; and its web client
     * files under "finereport.js" and "finereport.css".
     */
    public void start() {
        // Only registers this module; the dispatcher reads service4Register later, so overriding
        // that method is enough to add ops.
        ReportDispatcher.registerModuleServices(this);
        // The default empty array registers no creators.
        for (WebletCreator creator : webletCreator4Register()) {
            StableFactory.registerMarkedObjectToCollection(WEBLET_CREATOR_MARK, creator);
        }
        // filePaths calls the getter each time it runs, so a subclass's override decides the files
        // served.
        StableFactory.registerJavaScriptFiles(this, new ResourceRegister("finereport.js") {
            @Override
            public String[] filePaths() {
                return getFiles4WebClient();
            }
        });
        StableFactory.registerStyleFiles(this, new ResourceRegister("finereport.css") {
            @Override
            public String[] filePaths() {
                return getCssFiles4WebClient();
            }
        });
    }

    /**
     * The report services of the module.
     */
    public Service[] service4Register() {
        // No services by default; subclasses override this to add ops.
        return new Service[0];
    }

    /**
     * The weblet creators of the module.
     */
    public WebletCreator[] webletCreator4Register() {
        return new WebletCreator[0];
    }

    /**
     * The script files the module serves to the web client.
     */
    public String[] getFiles4WebClient() {
        return new String[0];
    }

    /**
     * The style sheets the module serves to the web client.
     */
    public String[] getCssFiles4WebClient() {
        return new String[0];
    }

    public void stop() {
    }
}
