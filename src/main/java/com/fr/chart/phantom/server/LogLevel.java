package com.fr.chart.phantom.server;

/**
 * How much the render server logs; its ordinal is handed to the renderer.
 */
public enum LogLevel {
    /**
     * Order matters: the ordinals run from 0 to 3, and ConnectTask compares against DEBUG as the
     * highest.
     */
    ERROR, WARN, INFO, DEBUG
}
