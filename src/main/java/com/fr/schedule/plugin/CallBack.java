package com.fr.schedule.plugin;

/**
 * Lets a fast user-name processor restart the task or read its failure text while it decides.
 */
public interface CallBack {

    /**
     * Given to needFastUserNameExtra, so the processor can act on the running task while it
     * decides.
     */
    void userFilterProcessor();

    String userFilterProcessorForString();
}
