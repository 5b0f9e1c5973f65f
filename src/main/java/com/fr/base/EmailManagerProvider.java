package com.fr.base;

import java.util.Map;

/**
 * Sends the server's mail.
 */
public interface EmailManagerProvider {

    /**
     * Sends one message with the attachments; addresses are separated by commas or semicolons.
     *
     * @param extraAttrs values for plug-ins that watch the mail sent, or null
     * @param sessionID  the session the mail is sent for, or null
     */
    void send(String to, String cc, String bcc, String from, String subject, String content,
              EmailAttachment[] attachments, Map<String, Object> extraAttrs, String sessionID) throws Exception;
}
