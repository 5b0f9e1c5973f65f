// Stand-in for the SMS service: no SMS gateway can be reached here. It keeps the text messages it
// is asked to send, so callers and tests can see them.
package com.fr.base.sms;

import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends text messages from templates through the SMS service.
 */
public class SMSManager {

    private static final SMSManager INSTANCE = new SMSManager();

    private final List<String[]> sent = new ArrayList<String[]>();

    public static SMSManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the SMS service is switched on; it is not.
     */
    public static boolean isSMSEnable() {
        return false;
    }

    /**
     * Sends the template's text, filled with the parameters, to the mobile number.
     */
    public synchronized void sendSMS(String templateId, String mobile, JSONObject parameters, String userName) {
        sent.add(new String[]{templateId, mobile, String.valueOf(parameters), userName});
    }

    /**
     * The messages sent so far: template id, mobile number, parameters and user name.
     */
    public synchronized List<String[]> getSent() {
        return new ArrayList<String[]>(sent);
    }
}
