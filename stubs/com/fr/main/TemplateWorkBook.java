// Stand-in for the report engine's template workbook (report calculation engine): a template that
// runs with parameters into a result workbook.
package com.fr.main;

import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.stable.fun.Actor;

import java.util.Map;

/**
 * A template workbook.
 */
public interface TemplateWorkBook {

    /**
     * Runs the template with the parameters for the way of showing it.
     */
    ResultWorkBook execute(Map<String, Object> parameterMap, Actor actor);

    /**
     * How the template's parameter panel is shown; null, the stand-in's templates reading no
     * parameter panel, shows none.
     */
    default ReportParameterAttr getReportParameterAttr() {
        return null;
    }
}
