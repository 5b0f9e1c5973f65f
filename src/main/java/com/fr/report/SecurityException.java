/*
 * Runtime exception for a request refused by access interception, carrying a fixed message and
 * error code.
 */
package com.fr.report;

import com.fr.intelligence.IntelligenceRuntimeException;

public class SecurityException extends IntelligenceRuntimeException {

    public SecurityException() {
        super("Security Interception");
    }

    @Override
    public String errorCode() {
        return "11300015";
    }

}
