package com.fr.page.module;

import com.fr.module.BaseModule;
import com.fr.page.PaperSetting;
import com.fr.page.web.EmailService;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Service;

/**
 * The paging module, started by the engine module: registers the paper setting that paged
 * results are laid out on, and gives the report dispatcher the page's mail service.
 */
public class PageModule extends BaseModule {

    @Override
    public void start() {
        // Calls super, so the mail service and web files are still registered.
        super.start();
        StableFactory.registerMarkedClass("PaperSetting", PaperSetting.class);
    }

    /**
     * The mail service of the report page ("email" op).
     */
    @Override
    public Service[] service4Register() {
        // A new service is made on each call.
        return new Service[]{new EmailService()};
    }
}
