package com.fr.stable.fun;

import com.fr.stable.web.Repository;

/**
 * A plug-in that changes the client type a widget is sent as.
 */
public interface WidgetSwitcher {

    /**
     * Extension point name, the same as the interface's simple name.
     */
    String MARK_STRING = "WidgetSwitcher";

    /**
     * The client type to send for the widget's own type.
     */
    String toNewMarkType(String xType, Repository repository);
}
