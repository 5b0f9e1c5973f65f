/*
 * Stores a file entry and its path in the fr_fileentry table and builds its tree JSON.
 * TABLE_MAPPER binds each field to a column. createShowJSONConfig adds an icon chosen from the
 * display-name suffix, and createJSONConfig adds the path on top of that. The shown name drops
 * certain report suffixes, and hashing and equality also cover the path.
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

/**
 * 文件类<br>
 * 表名: fr_fileentry
 * <br>字段:分别为id，父项id，显示名，路径，备注，排序
 * <br>id为主键
 */
public class FileEntry extends BaseEntry {
    private static final long serialVersionUID = 5148923428377569531L;
    public static final String TYPE_PREFIX = "1";
    public static final String TABLE_NAME = "fr_fileentry";
    public static final String PATH = "path";
    public static final int PATHTYPE = Types.INTEGER;
    private String path;
    
    /**
     * The field "path" is stored in a column named "uri" as VARCHAR(255); the other columns use
     * the names inherited from BaseEntry.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(FileEntry.class,
            new Table(TABLE_NAME),
            new FieldColumnMapper[]{
              new PrimaryKeyFCMapper(ID,IDTYPE,new ColumnSize(10)),
              new CommonFieldColumnMapper("parentId",PARENTIDTYPE,PARENTID,new ColumnSize(10),false),
              new CommonFieldColumnMapper("displayName",DISPLAYNAMETYPE,DISPLAYNAME,new ColumnSize(255),false),
              new CommonFieldColumnMapper("path",Types.VARCHAR,"uri",new ColumnSize(255),false),
              new CommonFieldColumnMapper("description",DESCRIPTIONTYPE,DESCRIPTION,new ColumnSize(255),true),
              new CommonFieldColumnMapper("sortindex",SORTINDEXTYPE,SORTINDEX,new ColumnSize(10),true)

            },
            0);

    public FileEntry() {
        super();
    }

    public FileEntry(String name) {
        super(name);
    }
    
    public FileEntry(String name, String description, String path) {
        super(name, description);
        this.path = path;
    }
    
    public void setPath(String path){
        this.path = path;
    }
    
    
    public String getPath(){
        return path;
    }

    @Override
    public JSONObject createShowJSONConfig() throws JSONException {
        // This must call BaseEntry's createJSONConfig, not this class's override, because that
        // override calls back into this method and would recurse without end.
        JSONObject jo = super.createJSONConfig();
        jo.put("nodeicon", this.getNodeIcon());
        return jo;
    }

    public JSONObject createJSONConfig() throws JSONException {
        // The full config is therefore the shown config plus "path": the shown form has "nodeicon"
        // but no path.
        JSONObject jo = createShowJSONConfig();
        jo.put("path", getPath());
        return jo;
    }
    
    private String getNodeIcon(){
        // Suffixes of the display name are checked in order and the match is case-sensitive.
        // "sales.cpt" gives "cpt", while "Sales.CPT" and any unknown suffix fall through to "cpr".
        if(getDisplayName().endsWith(".adr")){
            return "adr";
        }else if(getDisplayName().endsWith(".cpt")){
            return "cpt";
        }else if(getDisplayName().endsWith(".cpr")){
            return "cpr";
        }else if(getDisplayName().endsWith(".xls")){
            return "excel";
        }else if(getDisplayName().endsWith(".doc")){
            return "word";
        }else if(getDisplayName().endsWith(".pdf")){
            return "pdf";
        }else if(getDisplayName().endsWith(".ad")){
    		return "analy";
    	}

        return "cpr";
    }
    
    
    protected String getRealDisplayName(){
        String displayName = this.getDisplayName();
        if(needRemovePrefix(displayName)){
            // Cuts at the last dot: "sales.cpt" shows as "sales" and "q1.v2.cpr" as "q1.v2". Names
            // ending in .xls, .doc or .pdf keep their suffix.
            return displayName.substring(0, displayName.lastIndexOf("."));
        }
        return displayName;
    }

    private boolean needRemovePrefix(String displayName) {
        return displayName.endsWith(".cpt") || displayName.endsWith(".cpr") || displayName.endsWith(".adr") ||displayName.endsWith(".ad");
    }

    /** 
     * 散列码
     * @return  散列码
     */
    protected int hashCode4Properties() {
        final int prime = 31;
        int result = super.hashCode4Properties();
        result = prime * result
                + ((this.path== null) ? 0 : this.path.hashCode());
        return result;
    }

    /**
     * 比较属性是否相等（集合、表的修改代码不会自动更新）.
     * @param obj 要对比的对象。

     * @return 若相等，返回真。
     */
    public boolean equals4Properties(Object obj) {
        if(!(obj instanceof FileEntry))return false;
        return super.equals4Properties(obj)
                && ComparatorUtils.equals(path,((FileEntry)obj).path)
             ;
    }

    /** 
     *克隆函数
     * @return  若克隆成功，返回克隆后的对象
     * @throws CloneNotSupportedException  克隆不支持异常
     */
    
    public Object clone() throws CloneNotSupportedException {
        FileEntry fe =  (FileEntry)super.clone();
        return fe;
    }
    
    /**
     * 此条目的类型排序类型
     * @return 类型排序类型
     */
    public int getEntryType() {
        // Matches TYPE_PREFIX "1".
        return 1;
    }
    
    public String getTypePrefix(){
        return TYPE_PREFIX;
    }
    
    public void parseJSON(JSONObject jo) throws JSONException{
        super.parseJSON(jo);
        // Only createJSONConfig writes the "path" key; createShowJSONConfig does not.
        this.setPath(jo.getString("path"));
    }
    
    public boolean isCpr(){
    	// Tests the stored path, not the display name, so an entry named "x.cpr" whose path has
    	// another suffix does not count.
    	return path.endsWith(".cpr");
    }
}
