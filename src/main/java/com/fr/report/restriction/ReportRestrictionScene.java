package com.fr.report.restriction;

/**
 * The scenes in which the report engine restricts what a report may do.
 */
public enum ReportRestrictionScene {
    /**
     * The number of cells a report may hold.
     */
    CELL_COUNT
}
