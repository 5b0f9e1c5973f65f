// Stand-in for the report engine's calculated write report (report calculation engine).
package com.fr.report.report;

import com.fr.page.ResultReportProvider;

/**
 * A calculated sheet shown in the write view.
 */
public interface WriteECReport extends ResultReportProvider {
}
