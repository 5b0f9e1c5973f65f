package com.fr.chart.module;

import com.fr.web.struct.Atom;

/**
 * The map library that map charts draw their tiles with, as a part of the main page.
 */
public class LeafletComponent implements Atom {

    @Override
    public String[] scripts() {
        // One script and one stylesheet, both given as paths under /com/fr/web/core.
        return new String[]{"/com/fr/web/core/js/leaflet.js"};
    }

    @Override
    public String[] styles() {
        return new String[]{"/com/fr/web/core/css/leaflet.css"};
    }
}
