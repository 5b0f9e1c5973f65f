package com.fr.calculate.cell;

/**
 * The computed cells of a report, as a calculation sees them.
 */
public interface BoxCEProvider {
}
