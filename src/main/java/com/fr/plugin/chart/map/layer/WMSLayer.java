package com.fr.plugin.chart.map.layer;

/**
 * A layer that a WMS server offers, by its name.
 */
public class WMSLayer {

    /**
     * Set once when the layer is made.
     */
    private final String layer;

    public WMSLayer(String layer) {
        this.layer = layer;
    }

    /**
     * The name the server gives the layer (its {@code Name}).
     */
    public String getLayer() {
        return layer;
    }
}
