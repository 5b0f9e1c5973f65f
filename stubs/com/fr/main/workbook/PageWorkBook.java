// Stand-in for the engine's paged result workbook (report calculation engine): a calculated
// workbook made to be shown page by page.
package com.fr.main.workbook;

/**
 * The result of running a template for the paged view.
 */
public class PageWorkBook extends AbstractResWorkBook {
}
