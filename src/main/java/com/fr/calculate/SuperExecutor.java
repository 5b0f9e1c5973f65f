package com.fr.calculate;

/**
 * The report calculation that a chart's data definition runs inside, when the report is computed
 * cell by cell.
 */
public interface SuperExecutor {
}
