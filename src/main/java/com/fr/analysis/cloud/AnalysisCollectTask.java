package com.fr.analysis.cloud;

import java.io.Serializable;

/**
 * A task that collects statistics and stores them, run on a schedule by
 * {@link CloudAnalysisManager}.
 */
public interface AnalysisCollectTask extends Serializable {

    /**
     * The name the task is registered under.
     */
    String getName();

    /**
     * Runs on the manager's only scheduler thread, so a slow collect delays every other task.
     */
    void collect();
}
