package com.fr.log;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * The program's logger, written through log4j. Messages may hold "{}" marks that the arguments
 * fill in order.
 */
public class FineLogger {

    private final Logger logger = Logger.getLogger("com.fr");

    FineLogger() {
        // A console appender is added only when the root has none, so an existing log4j setup is
        // left as it is.
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("%d{HH:mm:ss} %-5p %m%n")));
            Logger.getRootLogger().setLevel(Level.INFO);
        }
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(String message, Throwable e) {
        logger.error(message, e);
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void warn(String message, Throwable e) {
        logger.warn(message, e);
    }

    /**
     * Only info fills "{}" marks; the other levels log the message exactly as given.
     */
    public void info(String message, Object... args) {
        logger.info(format(message, args));
    }

    public void debug(String message) {
        logger.debug(message);
    }

    /**
     * Logged at debug level, so with the INFO root level set above, SQL is hidden unless debug is
     * enabled.
     */
    public void sql(String sql) {
        logger.debug(sql);
    }

    public void addLogAppender(LogHandler<? extends Appender> handler) {
        logger.addAppender(handler.getHandler());
    }

    public void removeLogAppender(LogHandler<? extends Appender> handler) {
        logger.removeAppender(handler.getHandler());
    }

    private static String format(String message, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            // Extra arguments beyond the marks are dropped and extra marks stay as "{}": "a {} b
            // {}" with the single argument 1 gives "a 1 b {}". A null argument prints as "null".
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(message, from, at).append(arg);
            from = at + 2;
        }
        return sb.append(message.substring(from)).toString();
    }
}
