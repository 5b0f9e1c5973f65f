package com.fr.decision.fun;

import com.fr.decision.basic.EmailAttr;
import com.fr.main.workbook.ResultWorkBook;

/**
 * A plug-in that sends the mail of the reports it accepts in its own way.
 */
public interface EmailSendProvider {

    /**
     * The same text as the interface's simple name.
     */
    String MARK_STRING = "EmailSendProvider";

    /**
     * Whether this plug-in sends the mail of the workbook.
     */
    boolean accept(ResultWorkBook workBook);

    /**
     * Sends the mail; false when it could not, so that the server sends it the default way.
     */
    boolean sendMail(ResultWorkBook workBook, EmailAttr attr);
}
