// Stand-in for the report engine's actor (report calculation engine): the way a template is
// shown, such as paged, written or analysed.
package com.fr.report.stable.fun;

/**
 * A way of showing a template, known by its type.
 */
public interface Actor {

    /**
     * The type the actor is found by, such as "page".
     */
    String panelType();
}
