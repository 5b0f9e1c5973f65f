package com.fr.analysis.cloud;

import com.fr.general.data.DataModel;

import java.io.Serializable;

/**
 * A task that exports stored statistics as rows, registered with {@link CloudAnalysisManager}.
 */
public interface AnalysisExportTask extends Serializable {

    /**
     * The name the task is registered under.
     */
    String getName();

    /**
     * Never scheduled; the manager only keeps it for lookup by name.
     */
    DataModel export();
}
