package com.fr.log.message;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * A record submitted to the metric, stamped with the time it was made.
 */
@MappedSuperclass
public abstract class AbstractMessage {

    /**
     * Name of the time column, for queries over records of any subclass.
     */
    public static final String COLUMN_TIME = "time";

    /**
     * Milliseconds since the epoch; the metric stamps the submit time on a record that has none.
     */
    @Column(name = COLUMN_TIME)
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
