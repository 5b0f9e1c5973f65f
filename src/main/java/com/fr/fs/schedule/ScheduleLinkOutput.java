package com.fr.fs.schedule;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

/**
 * Links a scheduled output to a file entry of the directory tree that holds one of its results.
 */
public class ScheduleLinkOutput {

    public static final String TABLE_NAME = "fr_schedule_linkoutput";

    /**
     * All three columns are BIGINT of size 20, room for any long: -9223372036854775808 is 20
     * characters.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
            ScheduleLinkOutput.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(20)),
                    new CommonFieldColumnMapper("outputId", Types.BIGINT, new ColumnSize(20), false),
                    new CommonFieldColumnMapper("fileEntryId", Types.BIGINT, new ColumnSize(20), false)
            }, 0);

    private long id = -1;
    private long outputId;
    private long fileEntryId;

    public ScheduleLinkOutput() {
    }

    /**
     * Takes no id, which stays at -1.
     */
    public ScheduleLinkOutput(long outputId, long fileEntryId) {
        this.outputId = outputId;
        this.fileEntryId = fileEntryId;
    }

    public long getId() {
        return id;
    }

    public long getOutputId() {
        return outputId;
    }

    public long getFileEntryId() {
        return fileEntryId;
    }
}
