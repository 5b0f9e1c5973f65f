/*
 * Stand-in for the licence subsystem's licence: of no licensed class, on trial (so not
 * registered), and with no users licensed.
 */
package com.fr.regist;

import com.fr.json.JSONObject;

public class License {

    public boolean isOnTrial() {
        return true;
    }

    public int maxDecisionUserLevel() {
        return 0;
    }

    public int maxMobileUserLevel() {
        return 0;
    }

    /**
     * The signature of a licence; this one is signed by nobody.
     */
    public long signature() {
        return 0L;
    }

    /**
     * The content of the licence; an unlicensed server has none.
     */
    public JSONObject getJSONObject() {
        return null;
    }
}
