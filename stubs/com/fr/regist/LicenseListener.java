/*
 * Stand-in for the licence subsystem's change listener.
 */
package com.fr.regist;

public interface LicenseListener {

    void onChange();
}
