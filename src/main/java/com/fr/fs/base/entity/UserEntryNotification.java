package com.fr.fs.base.entity;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

/**
 * Tells that a user has a new result under an entry to look at: the user's name and the pushed
 * message's id, in table fr_userentrynotification.
 */
public class UserEntryNotification {

    public static final String TABLE_NAME = "fr_userentrynotification";

    /**
     * Maps the three fields to columns of TABLE_NAME: id as a BIGINT primary key, username up to
     * 255 characters and messageId up to 50.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(UserEntryNotification.class,
            new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(20)),
                    new CommonFieldColumnMapper("username", Types.VARCHAR, new ColumnSize(255), false),
                    new CommonFieldColumnMapper("messageId", Types.VARCHAR, new ColumnSize(50), false)
            });

    /**
     * Starts at -1 and has no setter in this class.
     */
    private long id = -1;
    private String username;
    private String messageId;

    public UserEntryNotification() {
    }

    /**
     * Leaves the id at -1.
     */
    public UserEntryNotification(String username, String messageId) {
        this.username = username;
        this.messageId = messageId;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMessageId() {
        return messageId;
    }
}
