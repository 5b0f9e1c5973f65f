package com.fr.decision.web;

import com.fr.web.struct.Atom;

/**
 * The main page of the decision platform; modules add their parts to it.
 */
public class MainComponent implements Atom {

    @Override
    public String[] scripts() {
        // Empty arrays rather than null, so callers can iterate without a check.
        return new String[0];
    }

    @Override
    public String[] styles() {
        return new String[0];
    }
}
