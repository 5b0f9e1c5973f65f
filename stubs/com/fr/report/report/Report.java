// Stand-in for the report engine's report (report calculation engine): the element cases of one
// sheet of a template.
package com.fr.report.report;

import java.util.Iterator;

/**
 * A report of a template, made of element cases.
 */
public interface Report {

    /**
     * The calculator attribute that holds the report a formula is evaluated on.
     */
    com.fr.stable.script.CalculatorKey KEY = com.fr.stable.script.CalculatorKey.createKey("Report");

    /**
     * Iterates the element cases of the report.
     */
    Iterator iteratorOfElementCase();
}
