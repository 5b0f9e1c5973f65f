package com.fr.report.core;

/**
 * Writes the content of form element cases. Registered with StableFactory as a marked class.
 */
public class FormContentWriter {
}
