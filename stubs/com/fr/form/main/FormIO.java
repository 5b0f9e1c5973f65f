// Stand-in for the form engine's form reader (report calculation engine): reads a .frm template
// from the workspace's reportlets folder through the Form stand-in.
package com.fr.form.main;

import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WAbsoluteLayout;
import com.fr.form.ui.container.WLayout;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.WorkResource;

import java.awt.Rectangle;
import java.io.InputStream;

/**
 * Reads forms and measures them.
 */
public class FormIO {

    private static final String REPORTLETS = "reportlets";

    /**
     * The form at the path under the reportlets folder, or null when there is no such file.
     */
    public static Form readForm(String path) throws Exception {
        WorkResource resource = WorkContext.getWorkResource();
        String filePath = StableUtils.pathJoin(REPORTLETS, path);
        if (!resource.exist(filePath)) {
            return null;
        }
        Form form = new Form();
        try (InputStream in = resource.openStream(filePath)) {
            form.readStream(in);
        }
        return form;
    }

    /**
     * The area the form's body covers: the content size of a fitted body, grown to hold every
     * placed widget.
     */
    public static Rectangle getContentRect(Form form) {
        WLayout container = form.getContainer();
        Rectangle rect = new Rectangle(0, 0, container.getContentWidth(), container.getContentHeight());
        for (int i = 0; i < container.getWidgetCount(); i++) {
            Widget widget = container.getWidget(i);
            if (widget instanceof WAbsoluteLayout.BoundsWidget) {
                rect.add(((WAbsoluteLayout.BoundsWidget) widget).getBounds());
            }
        }
        return rect;
    }
}
