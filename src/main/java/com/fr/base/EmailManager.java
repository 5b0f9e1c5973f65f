package com.fr.base;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Sends the server's e-mail through the SMTP server of the mail settings: the system properties
 * {@code fr.mail.host}, {@code fr.mail.port} (25), {@code fr.mail.user}, {@code fr.mail.password}
 * and {@code fr.mail.from} (the sender; the user when not set).
 */
public class EmailManager implements EmailManagerProvider {

    private static final EmailManager INSTANCE = new EmailManager();

    public static EmailManager getInstance() {
        return INSTANCE;
    }

    public String getFromEmailAddress() {
        // Read on every call, so property changes apply to the next mail.
        return System.getProperty("fr.mail.from", System.getProperty("fr.mail.user", ""));
    }

    /**
     * Sends one message with the files attached. Addresses are separated by commas or
     * semicolons; a blank cc or bcc is left out, and a blank sender is the mail settings' sender.
     */
    public void send(String to, String cc, String bcc, String from, String subject, String content, File[] files) throws MessagingException {
        Properties props = new Properties();
        // The settings are read on every send, so changed properties take effect for the next
        // mail.
        props.put("mail.smtp.host", System.getProperty("fr.mail.host", "localhost"));
        props.put("mail.smtp.port", System.getProperty("fr.mail.port", "25"));
        final String user = System.getProperty("fr.mail.user");
        // The password defaults to empty. SMTP authentication is used only when a user is set.
        final String password = System.getProperty("fr.mail.password", "");
        Authenticator authenticator = null;
        if (user != null && user.length() > 0) {
            props.put("mail.smtp.auth", "true");
            authenticator = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            };
        }
        // getInstance, not getDefaultInstance, gives each send its own session with the current
        // settings.
        Session session = Session.getInstance(props, authenticator);
        MimeMessage message = new MimeMessage(session);
        // A blank sender falls back to fr.mail.from, then to fr.mail.user.
        message.setFrom(new InternetAddress(from == null || from.trim().length() == 0 ? getFromEmailAddress() : from));
        // The to address is required; a null value makes parse throw NullPointerException.
        message.setRecipients(Message.RecipientType.TO, parse(to));
        if (cc != null && cc.trim().length() > 0) {
            message.setRecipients(Message.RecipientType.CC, parse(cc));
        }
        if (bcc != null && bcc.trim().length() > 0) {
            message.setRecipients(Message.RecipientType.BCC, parse(bcc));
        }
        // Subject and body are encoded as UTF-8 so that non-ASCII text survives.
        message.setSubject(subject, "UTF-8");
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText(content == null ? "" : content, "UTF-8");
        multipart.addBodyPart(body);
        if (files != null) {
            for (File file : files) {
                MimeBodyPart part = new MimeBodyPart();
                part.setDataHandler(new DataHandler(new FileDataSource(file)));
                try {
                    // File names are MIME-encoded so that non-ASCII names arrive intact; if
                    // encoding fails, the raw name is used.
                    part.setFileName(MimeUtility.encodeText(file.getName(), "UTF-8", null));
                } catch (UnsupportedEncodingException e) {
                    part.setFileName(file.getName());
                }
                multipart.addBodyPart(part);
            }
        }
        message.setContent(multipart);
        Transport.send(message);
    }

    private static InternetAddress[] parse(String addresses) throws MessagingException {
        // Semicolons become commas, the separator InternetAddress.parse splits on.
        return InternetAddress.parse(addresses.replace(';', ','));
    }

    /**
     * Sends one message with the attachments, each written to a temporary file first; the
     * files are removed once the mail is sent.
     */
    @Override
    public void send(String to, String cc, String bcc, String from, String subject, String content,
                     EmailAttachment[] attachments, Map<String, Object> extraAttrs, String sessionID) throws Exception {
        List<File> files = new ArrayList<File>();
        // One temporary folder per send keeps these attachment files apart from those of other
        // sends.
        File folder = Files.createTempDirectory("mail").toFile();
        try {
            if (attachments != null) {
                for (EmailAttachment attachment : attachments) {
                    // Each file is saved under the attachment's name so the mail shows that name.
                    // Two attachments with one name make Files.copy throw.
                    File file = new File(folder, attachment.getName());
                    try (InputStream in = attachment.getInputStream()) {
                        Files.copy(in, file.toPath());
                    }
                    files.add(file);
                }
            }
            send(to, cc, bcc, from, subject, content, files.toArray(new File[0]));
        } finally {
            // Cleanup runs whether the send succeeds or fails; delete results are ignored.
            for (File file : files) {
                file.delete();
            }
            folder.delete();
        }
    }
}
