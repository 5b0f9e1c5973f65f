package com.fr.report.web.button.write;

/**
 * The button of a fill-in report that appends a row. Registered with StableFactory as a marked class.
 */
public class AppendRowButton {
}
