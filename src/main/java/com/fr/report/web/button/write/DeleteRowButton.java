package com.fr.report.web.button.write;

/**
 * The button of a fill-in report that deletes a row. Registered with StableFactory as a marked class.
 */
public class DeleteRowButton {
}
