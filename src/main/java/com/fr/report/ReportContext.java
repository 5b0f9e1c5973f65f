/*
 * Process-wide holder of the four report data controllers. init builds one DB session controller
 * from the supplied provider, attaches a DAO for each report entity over its DAO session, then
 * wraps each controller implementation in a proxy that carries DataOperatorMethodHooks built on
 * the session store. Getters return null until init has succeeded; setters replace a controller
 * directly without touching the init flag.
 */
package com.fr.report;

import com.fr.decision.base.db.transaction.DataOperatorMethodHooks;
import com.fr.decision.base.util.ProxyUtil;
import com.fr.report.controller.OffsetIPRelativeController;
import com.fr.report.controller.ParamsTemplateController;
import com.fr.report.controller.ParamsTemplateControllerImpl;
import com.fr.report.controller.PrintOffsetController;
import com.fr.report.controller.RemoteDesignAuthorityController;
import com.fr.report.controller.impl.OffsetIPRelativeControllerImpl;
import com.fr.report.controller.impl.PrintOffsetControllerImpl;
import com.fr.report.controller.impl.RemoteDesignAuthorityControllerImpl;
import com.fr.report.dao.OffsetIPRelativeDAO;
import com.fr.report.dao.ParamsTemplateDAO;
import com.fr.report.dao.PrintOffsetDAO;
import com.fr.report.dao.RemoteDesignAuthorityDAO;
import com.fr.report.session.ReportDBSessionController;
import com.fr.stable.db.context.ContextOption;

public class ReportContext {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ReportContext self = new ReportContext();

    /**
     * Read and written only under the instance lock in init; volatile keeps the flag visible
     * across threads.
     */
    private volatile boolean init = false;

    private PrintOffsetController printOffsetController = null;

    private OffsetIPRelativeController ipRelativeController = null;

    private RemoteDesignAuthorityController remoteDesignAuthorityController = null;

    private ParamsTemplateController paramsTemplateController = null;

    private ReportContext() {
    }

    public static ReportContext getInstance() {
        return self;
    }

    public ReportContext init(ContextOption option) throws Exception {
        // Locking makes concurrent init calls build the controllers once; later calls return at
        // once and ignore their option argument.
        synchronized (this) {
            if (init) {
                return this;
            }
            // All four DAOs share this controller's DAO session, and they are attached before any
            // controller implementation receives the context.
            ReportDBSessionController context = new ReportDBSessionController(option.getDBProvider());
            context.setPrintOffsetDAO(new PrintOffsetDAO(context.getDAOSession()));
            context.setRelativeDAO(new OffsetIPRelativeDAO(context.getDAOSession()));
            context.setRemoteDesignAuthorityDAO(new RemoteDesignAuthorityDAO(context.getDAOSession()));
            context.setParamsTemplateDAO(new ParamsTemplateDAO(context.getDAOSession()));

            // One hooks instance, bound to the session store, is shared by all four proxies.
            DataOperatorMethodHooks dataOperatorMethodHooks = new DataOperatorMethodHooks(context.getSessionStore());

            // Callers get the proxy typed as the interface, so every controller call passes
            // through the hooks before reaching the implementation.
            printOffsetController = (PrintOffsetController) ProxyUtil.createProxy(new PrintOffsetControllerImpl(context), PrintOffsetController.class, dataOperatorMethodHooks);

            ipRelativeController = (OffsetIPRelativeController) ProxyUtil.createProxy(new OffsetIPRelativeControllerImpl(context), OffsetIPRelativeController.class, dataOperatorMethodHooks);

            remoteDesignAuthorityController = (RemoteDesignAuthorityController) ProxyUtil.createProxy(new RemoteDesignAuthorityControllerImpl(context), RemoteDesignAuthorityController.class, dataOperatorMethodHooks);

            paramsTemplateController = (ParamsTemplateController) ProxyUtil.createProxy(new ParamsTemplateControllerImpl(context), ParamsTemplateController.class, dataOperatorMethodHooks);

            // Set only after every proxy is built; if anything above throws, the flag stays false
            // and a later init call tries again.
            init = true;
        }
        return this;
    }

    public PrintOffsetController getPrintOffsetController() {
        return printOffsetController;
    }

    public void setPrintOffsetController(PrintOffsetController printOffsetController) {
        this.printOffsetController = printOffsetController;
    }

    public OffsetIPRelativeController getIpRelativeController() {
        return ipRelativeController;
    }

    public void setIpRelativeController(OffsetIPRelativeController ipRelativeController) {
        this.ipRelativeController = ipRelativeController;
    }

    public RemoteDesignAuthorityController getRemoteDesignAuthorityController() {
        return remoteDesignAuthorityController;
    }

    public void setRemoteDesignAuthorityController(RemoteDesignAuthorityController remoteDesignAuthorityController) {
        this.remoteDesignAuthorityController = remoteDesignAuthorityController;
    }

    public ParamsTemplateController getParamsTemplateController() {
        return paramsTemplateController;
    }

    public void setParamsTemplateController(ParamsTemplateController paramsTemplateController) {
        this.paramsTemplateController = paramsTemplateController;
    }
}
