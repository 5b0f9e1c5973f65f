/*
 * Handles the mobile op: requests carrying a cmd parameter go to the action dispatcher with this
 * service's MobilePreviewAction, and all others render the mobile preview page for the template
 * named by the path parameter. The page gets the template's file name as its title, plus the
 * locale and the JS and CSS resource versions.
 */
package com.fr.report.mobile.preview;

import com.fr.base.extension.FileExtension;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.web.ResourceHelper;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@EnableMetrics
public class MobilePreviewService implements Service {
    /**
     * Template extensions accepted for preview; MobilePreviewAction checks paths against this same
     * list.
     */
    public static final List<FileExtension> FILE_EXTENSIONS = Collections.unmodifiableList(Arrays.asList(FileExtension.CPT, FileExtension.CPTX, FileExtension.FRM, FileExtension.FRMX));

    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new MobilePreviewAction()
    };

    @Override
    public String actionOP() {
        return "mobile";
    }

    @Override
    @Focus(id = "com.fr.mobile.preview",text = "Fine-Engine_Mobile_Preview",source=Original.EMBED)
    public void process(HttpServletRequest request, HttpServletResponse response, String service, String action) throws Exception {
        String cmd = WebUtils.getHTTPRequestParameter(request, "cmd");

        // 先处理action
        if (StringUtils.isNotEmpty(cmd)) {
            //处理CMD中的ACT
            WebActionsDispatcher.dealForActionCMD(request, response, action, actions);
            // Returning here keeps a command request from also rendering the page.
            return;
        }

        String path = WebUtils.getHTTPRequestParameter(request, "path");
        String title = parseTitleFromPath(path);

        // A path without an accepted extension yields an empty title and no response body.
        if(StringUtils.isEmpty(title)){
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("DOCTYPE", "<!DOCTYPE html>");
        params.put("__locale__", WebUtils.getLocale(request));
        params.put("jsVersion", ResourceHelper.getJsVersion());
        params.put("cssVersion", ResourceHelper.getCssVersion());
        params.put("report_title",title);

        WebUtils.writeOutTemplate("/com/fr/report/mobile/preview/web/mobilePage.html", response, params);
    }

    private String parseTitleFromPath(String path){


        // Only the last path segment is considered for both the extension check and the title.
        String[] paths = StableUtils.pathSplit(path);
        if(paths.length > 0){
            String name = paths[paths.length -1];

            for (FileExtension fileExtension : FILE_EXTENSIONS) {
                if(fileExtension.matchExtension(name)){
                    // The title is the text before the first dot, e.g. folder/sales.v2.cpt gives
                    // sales.
                    return name.split("\\.")[0];
                }
            }
        }

        return "";
    }
}
