// Stand-in for the engine's report wrapper (report calculation engine).
package com.fr.report.core;

import com.fr.report.report.ResultECReport;

/**
 * A report that wraps another and hands its work on to it.
 */
public interface PackedReport extends ResultECReport {

    /**
     * Returns the wrapped report.
     */
    ResultECReport getPackee();
}
