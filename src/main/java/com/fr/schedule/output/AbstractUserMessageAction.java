package com.fr.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.File;
import java.sql.Types;

/**
 * The base of the actions that send the users a message about the task's result: its title, its
 * content and whether it links to the results. The job sends it for each user once the results are
 * written, so the action itself does nothing with the files.
 */
public abstract class AbstractUserMessageAction extends AbstractOutputFileAction {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private int linkOpenType;

    /**
     * The table mapping of a message action class: its id, title, content and link type.
     */
    static ObjectTableMapper createObjectMapper(Class clazz, String tableName) {
        // Subclasses pass their own class and table. The columns are the same for every message
        // action, and content is capped at 4000 characters.
        return new ObjectTableMapper(
                clazz, new Table(tableName),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                        new CommonFieldColumnMapper("title", Types.VARCHAR, new ColumnSize(255), true),
                        new CommonFieldColumnMapper("content", Types.VARCHAR, new ColumnSize(4000), true),
                        new CommonFieldColumnMapper("linkOpenType", Types.INTEGER, new ColumnSize(10), true)
                }, 0);
    }

    /**
     * A new, empty action of the same kind, for analyzeJSON to fill.
     */
    protected abstract AbstractUserMessageAction createAction();

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        // The id is written out, but analyzeJSON does not read it back.
        jo.put("id", getId());
        jo.put("title", title);
        jo.put("content", content);
        jo.put("linkOpenType", linkOpenType);
        return jo;
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        // The new action keeps its default id of -1, and the id of this action is not copied
        // either.
        AbstractUserMessageAction action = createAction();
        action.setTitle(jo.optString("title"));
        action.setContent(jo.optString("content"));
        action.setLinkOpenType(jo.optInt("linkOpenType"));
        return action;
    }

    public void doFileAction(File[] fileArray) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 0 gives the message a link to the task's results; any other value gives no link.
     */
    public int getLinkOpenType() {
        // A missing or unset value is 0, which links the message to the results.
        return linkOpenType;
    }

    public void setLinkOpenType(int linkOpenType) {
        this.linkOpenType = linkOpenType;
    }
}
