// Stand-in for the report engine's actor (report calculation engine): the way a template is
// shown, such as paged, written or analysed.
package com.fr.report.stable.fun;

import com.fr.json.JSONArray;
import com.fr.stable.web.Repository;

/**
 * A way of showing a template, known by its type.
 */
public interface Actor {

    /**
     * The type the actor is found by, such as "page".
     */
    String panelType();

    /**
     * The tabs of the sheets the request's page shows, each {"id", "lazyload", "closable", "title"}.
     */
    JSONArray processMultipleSheet(Repository repository);

    /**
     * The class path of the script that shows the template this way.
     */
    String mainJavaScriptPath();

    /**
     * The sheet the request asks to show alone, or -1 to show them all.
     */
    int calculateCurrentSheetIndex(Repository repository);
}
