package com.fr.schedule.plugin;

/**
 * What a fast user-name processor decided for one user's run.
 */
public enum ResultOfFormula {
    /**
     * No decision: the run goes on and the run formula is checked as usual.
     */
    REGULAR,
    /**
     * The user passed: the run goes on without the run formula.
     */
    FASTPASS,
    /**
     * The user failed: this user's run is dropped.
     */
    FASTNOPASS
}
