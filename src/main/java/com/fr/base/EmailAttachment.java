package com.fr.base;

import java.io.InputStream;

/**
 * A file attached to a mail: its content and the name it is sent under.
 */
public class EmailAttachment {

    private final InputStream in;
    private final String name;

    public EmailAttachment(InputStream in, String name) {
        this.in = in;
        this.name = name;
    }

    /**
     * EmailManager.send closes the stream once it has copied it.
     */
    public InputStream getInputStream() {
        return in;
    }

    public String getName() {
        return name;
    }
}
