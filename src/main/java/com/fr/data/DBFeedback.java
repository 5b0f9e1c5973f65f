package com.fr.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a write to a database gives back: the number of rows written and, for each row, the
 * record it left (such as the key the database made for an inserted row).
 */
public class DBFeedback {

    private int count;
    /**
     * One record per row in the order added; getRecords gives this list itself, so changes to it
     * land here.
     */
    private final List<Map> records = new ArrayList<Map>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void addRecord(Map record) {
        records.add(record);
    }

    public List<Map> getRecords() {
        return records;
    }
}
