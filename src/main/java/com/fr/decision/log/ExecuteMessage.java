package com.fr.decision.log;

import com.fr.log.message.AbstractMessage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One run of a template: how long it took, the memory it used and the time spent in SQL.
 */
@Entity
@Table(name = "fine_record_execute")
public class ExecuteMessage extends AbstractMessage {

    /**
     * The record's own id, separate from reportId.
     */
    @Column(name = "id")
    private String id;
    /**
     * The id of the template run.
     */
    @Column(name = "reportId")
    private String reportId;
    /**
     * Stored under the column "tname".
     */
    @Column(name = "tname")
    private String tname;
    /**
     * Milliseconds the run took.
     */
    @Column(name = "consume")
    private long consume;
    /**
     * Bytes of memory the run used.
     */
    @Column(name = "memory")
    private long memory;
    /**
     * Milliseconds spent in SQL.
     */
    @Column(name = "sqlTime")
    private long sqlTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public long getConsume() {
        return consume;
    }

    public void setConsume(long consume) {
        this.consume = consume;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public long getSqlTime() {
        return sqlTime;
    }

    public void setSqlTime(long sqlTime) {
        this.sqlTime = sqlTime;
    }
}
