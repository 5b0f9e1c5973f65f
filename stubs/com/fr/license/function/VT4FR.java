/*
 * Stand-in for the licence subsystem's feature flags: every feature answers unsupported.
 */
package com.fr.license.function;

public enum VT4FR {
    PrintExport, ParameterInterface, MultiPrivilege, MobileShow, InteractiveChart, DynamicChart, ChartMap;

    public boolean isSupport() {
        return false;
    }
}
