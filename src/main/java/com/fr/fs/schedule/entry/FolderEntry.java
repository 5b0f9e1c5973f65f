package com.fr.fs.schedule.entry;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.web.platform.entry.MobileBaseEntry;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * A folder of the directory tree, in table fr_folderentry, which holds the other entries (and the
 * mounted results of scheduled tasks).
 */
public class FolderEntry extends MobileBaseEntry {

    /**
     * Fixed so folders serialized before a change to the class still read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept in step with getEntryType, which also gives 0 for a folder.
     */
    public static final String TYPE_PREFIX = "0";
    public static final String TABLE_NAME = "fr_folderentry";

    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(FolderEntry.class,
            new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper(ID, IDTYPE, new ColumnSize(10)),
                    new CommonFieldColumnMapper("parentId", PARENTIDTYPE, PARENTID, new ColumnSize(10), false),
                    new CommonFieldColumnMapper("displayName", DISPLAYNAMETYPE, DISPLAYNAME, new ColumnSize(255), false),
                    new CommonFieldColumnMapper("description", DESCRIPTIONTYPE, DESCRIPTION, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("sortindex", SORTINDEXTYPE, SORTINDEX, new ColumnSize(10), true),
                    new CommonFieldColumnMapper("mobileDeviceConfig", MOBILEDEVICECONFIGTYPE, MOBILEDEVICECONFIG, new ColumnSize(10), true),
                    new CommonFieldColumnMapper("parentDeviceConfig", PARENTDEVICECONFIGTYPE, PARENTDEVICECONFIG, new ColumnSize(10), true),
                    new CommonFieldColumnMapper("mobileCoverId", MOBILECOVERIDTYPE, MOBILECOVERID, new ColumnSize(50), true)
            },
            0);

    public FolderEntry() {
        super();
    }

    public FolderEntry(String name, String description) {
        super(name, description);
    }

    public String getTypePrefix() {
        return TYPE_PREFIX;
    }

    public int getEntryType() {
        return 0;
    }

    /**
     * The folder as a tree node that has children; for a device tree the node also carries the
     * folder's device settings.
     */
    public JSONObject createJSONConfig(boolean isDevice) throws JSONException {
        // Marked a parent even when empty, so the tree shows every folder as one that opens.
        JSONObject jo = isDevice ? createJSONConfig() : super.createShowJSONConfig();
        jo.put("isParent", true);
        jo.put("nodeicon", "folder");
        return jo;
    }
}
