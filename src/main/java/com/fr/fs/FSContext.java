package com.fr.fs;

import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.control.UserDataControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.event.UserControlChangeListener;
import com.fr.fs.fun.ThemeFinder;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.general.GeneralContext;
import com.fr.stable.db.DBProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform's context: whether the platform is in use, and the listeners of user back-end
 * switches.
 */
public class FSContext {

    /**
     * Copy-on-write, so a listener added while firing is not called in that round, and iterating
     * needs no lock.
     */
    private static final List<UserControlChangeListener> LISTENERS = new CopyOnWriteArrayList<UserControlChangeListener>();

    public static void addUserControlChangeListener(UserControlChangeListener listener) {
        LISTENERS.add(listener);
    }

    /**
     * Tells the listeners that the back-end switches to the control: each clears what it kept of
     * the old one, then each builds anew.
     */
    public static void fireUserControlChange(UserDataControl control) {
        // Every listener finishes change before any afterChange runs, so no listener rebuilds
        // while another still holds old state.
        for (UserControlChangeListener listener : LISTENERS) {
            listener.change(control);
        }
        for (UserControlChangeListener listener : LISTENERS) {
            listener.afterChange(control);
        }
    }

    /**
     * Marks the platform as in use, as it is once it has users of its own.
     */
    public static void setUsingFS() {
        FSConfigProvider config = FSConfig.getProviderInstance();
        // Writes only when the flag changes, so repeated calls do not rewrite the file.
        if (!config.isUseFS()) {
            config.setUseFS(true);
            config.writeResource();
        }
    }

    /**
     * Starts the platform over the workspace that is current and the platform database: drops
     * what was read of another workspace, loads fsconfig.xml (writing it with the defaults when
     * it is absent), gives every user the configured theme unless a plug-in finds themes, and builds
     * the caches of the configured policy.
     */
    public static void start(DBProvider provider) {
        // Fired first, so state from a previous workspace is dropped before this one's
        // configuration is read.
        GeneralContext.fireEnvChanged();
        // Set before the configuration and caches, which read through the platform database.
        FSDAOManager.setDBProvider(provider);
        FSConfig config = FSConfig.getInstance();
        // When the file is absent, it is written with the defaults.
        if (!config.getFile().isFile()) {
            config.writeResource();
        }
        // Registered only when no plug-in has one. The finder reads the theme on each call, so
        // later theme changes apply.
        if (ExtraPlatformClassManager.getInstance().getSingle(ThemeFinder.XML_TAG) == null) {
            ExtraPlatformClassManager.getInstance().registerSingle(ThemeFinder.XML_TAG,
                    (ThemeFinder) userName -> FSConfig.getInstance().getTheme());
        }
        // Called for its effect of building the cache executor. The result is not needed.
        DecisionCacheManager.getCacheExecutor();
    }
}
