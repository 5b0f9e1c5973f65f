package com.fr.form.export;

import com.fr.report.poly.PolyWorkSheet;

/**
 * The free-layout sheet a form is turned into for export: one block per element case and chart,
 * at the widget's place.
 */
public class PolyExportWorkSheet extends PolyWorkSheet {
}
