package com.fr.log.message;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A metric record of the parameters a template was run with.
 */
@Entity
@Table(name = "fine_record_param")
public class ParameterMessage extends AbstractMessage {

    @Column(name = "tname")
    private String tname;

    @Column(name = "params")
    private String params;

    /**
     * No-argument constructor that JPA uses to build records read from the table.
     */
    public ParameterMessage() {
    }

    /**
     * The time stays 0 here until it is set or the metric stamps it.
     */
    public ParameterMessage(String tname, String params) {
        this.tname = tname;
        this.params = params;
    }

    public String getTname() {
        return tname;
    }

    public String getParams() {
        return params;
    }
}
