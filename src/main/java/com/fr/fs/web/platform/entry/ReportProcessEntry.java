/*
 * Stores a report-process entry, with an int process type and a cover id, in the
 * fr_reportprocessentry table. Its JSON is the BaseEntry JSON plus "processType" and
 * "mobileCoverId", but parseJSON reads back only processType. Equality adds processType to the
 * base fields, while the hash is the inherited one.
 */
package com.fr.fs.web.platform.entry;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.sql.Types;

public class ReportProcessEntry extends BaseEntry  {
    /**
     * Candidate values for processType, whose default is 0.
     */
    public static final int DEAL_PROCESS_TASK = 1;
    public static final int MANAGE_REPORT_PROCESS = 2;
    public static final int CREATE_PROCESS_TASK = 3;

    private static final long serialVersionUID = -4759412156340024006L;

    private int processType = 0;

    public static final String TYPE_PREFIX = "8";
    public static final String TABLE_NAME = "fr_reportprocessentry";

    public static final String COVERID = "mobileCoverId";
    public static final int COVERIDTYPE = Types.VARCHAR;

    private String mobileCoverId;

    /**
     * processType is an INTEGER column of size 4. The cover id column reuses MobileBaseEntry's
     * name and type even though this class does not extend it.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(ReportProcessEntry.class,
            new Table(TABLE_NAME),
            new FieldColumnMapper[]{
              new PrimaryKeyFCMapper(ID,IDTYPE,new ColumnSize(10)),
              new CommonFieldColumnMapper("parentId",PARENTIDTYPE,PARENTID,new ColumnSize(10),false),
              new CommonFieldColumnMapper("processType",Types.INTEGER,"processType",new ColumnSize(4),false),
              new CommonFieldColumnMapper("displayName",DISPLAYNAMETYPE,DISPLAYNAME,new ColumnSize(255),false),
              new CommonFieldColumnMapper("description",DESCRIPTIONTYPE,DESCRIPTION,new ColumnSize(255),true),
              new CommonFieldColumnMapper("sortindex",SORTINDEXTYPE,SORTINDEX,new ColumnSize(10),true),
              new CommonFieldColumnMapper("mobileCoverId", MobileBaseEntry.MOBILECOVERIDTYPE,MobileBaseEntry.MOBILECOVERID, new ColumnSize(50), true)
            },
            0);

    public ProcessTypes findProcessType() {
       // Passes the stored int to ProcessTypes.parse.
       return ProcessTypes.parse(this.processType);
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    @Override
    public boolean equals4Properties(Object obj) {
        if(!(obj instanceof  ReportProcessEntry)) return false;
        // Both ints are boxed only so ComparatorUtils can compare them. The cover id and sortindex
        // play no part in equality.
        return super.equals4Properties(obj) && ComparatorUtils.equals(Integer.valueOf(this.processType),Integer.valueOf(((ReportProcessEntry) obj).processType));
    }

    @Override
    public int getEntryType() {
        // Matches TYPE_PREFIX "8".
        return 8;
    }

    @Override
    public String getTypePrefix() {
        return TYPE_PREFIX;
    }

    @Override
    public JSONObject createShowJSONConfig() throws JSONException {
        return createJSONConfig();
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = super.createJSONConfig();
        jo.put("processType", this.processType);
        jo.put(COVERID,this.mobileCoverId);
        return jo;
    }

    public void parseJSON(JSONObject jo) throws JSONException{
        super.parseJSON(jo);
        // processType is read every time. The cover id that createJSONConfig writes is not read
        // back, so it keeps its current value.
        this.setProcessType(jo.getInt("processType"));
    }

    public void setMobileCoverId(String mobileCoverId) {
        this.mobileCoverId = mobileCoverId;
    }
}
