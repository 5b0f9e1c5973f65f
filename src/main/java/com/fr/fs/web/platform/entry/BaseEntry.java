/*
 * Models a tree entry with a parent id, display name, description and sort index, on top of the id
 * that DAOBean supplies, and turns it into and back from tree JSON. createJSONConfig puts
 * getTypePrefix() in front of the id so that ids of different entry kinds stay apart, and
 * parseJSON removes that prefix before it stores the number. Subclasses extend createJSONConfig,
 * parseJSON, hashCode4Properties and equals4Properties: each calls the superclass version first
 * and then adds its own fields. A subclass may also override getRealDisplayName to change the text
 * that is shown.
 */
package com.fr.fs.web.platform.entry;

import com.fr.data.dao.DAOBean;
import com.fr.fs.web.ShowType;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.sql.Types;

/**
 * 表对应的基础类
 * 
 */
public abstract class BaseEntry extends DAOBean implements Entry{
    public static final String ID = "id";
    public static final String PARENTID = "parent";
    public static final String DISPLAYNAME = "name";
    public static final String DESCRIPTION = "description";
    public static final int IDTYPE = Types.INTEGER;
    public static final int PARENTIDTYPE = Types.INTEGER;
    public static final int DISPLAYNAMETYPE = Types.VARCHAR;
    public static final int DESCRIPTIONTYPE = Types.VARCHAR;
    public static final String SORTINDEX = "sortindex";
    public static final int SORTINDEXTYPE = Types.BIGINT;

    
    /**
     * Id of the containing entry. It is written to JSON with a leading "0", so a parentId of 5
     * becomes "05".
     */
    private long parentId;
    private String displayName;
    private String description;
    /**
     * Ordering data only. It is written to JSON but left out of hashCode4Properties and
     * equals4Properties, so two entries that differ only here compare equal.
     */
    protected long sortindex;
	
	
	public BaseEntry() {
		super();
	}
	
	public BaseEntry(String name) {
		super();
		this.displayName = name;
	}
	
	public BaseEntry(String name, String description) {
		this(name);
		this.description = description;
	}

    /**
     * Does nothing here, so a base entry drops any cover id it is given; mobile-aware subclasses
     * override this to store the value.
     */
    @Override
    public void setMobileCoverId(String coverId) {
    }

    @Override
    public JSONObject createShowJSONConfig() throws JSONException {
        // Calls the possibly overridden createJSONConfig, so a subclass that only extends
        // createJSONConfig also gets its extra keys in the shown form.
        return createJSONConfig();
    }


	public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        // "id" and "value" hold the same prefixed text: prefix "1" with id 42 gives "142".
        jo.put("id", getTypePrefix() + getId());
        jo.put("type", getTypePrefix());
        jo.put("parentId", "0" + getParentId());
        // Goes through getRealDisplayName, so a subclass can show a shortened name while
        // getDisplayName keeps the stored one.
        jo.put("text", this.getRealDisplayName());
        jo.put("value", getTypePrefix() + getId());
        jo.put("description", this.getDescription());
        jo.put("sortindex", sortindex);
        return jo;
    }
	
	public void parseJSON(JSONObject jo) throws JSONException{
        // text, description and parentId are read every time. sortindex is applied only when the
        // key is present; otherwise the current value stays.
        this.setDisplayName(jo.getString("text"));
        this.setDescription(jo.getString("description"));
        this.setParentId(jo.getLong("parentId"));
    	if(jo.has("sortindex")){
            this.setSortindex(jo.getLong("sortindex"));
        }
        if(jo.has("id") && StringUtils.isNotBlank(jo.getString("id"))) {
            // The "id" value carries the type prefix written by createJSONConfig, so the prefix
            // is removed before the rest is read as a number, for example "142" gives 42.
            String idText = jo.getString("id").trim();
            String prefix = getTypePrefix();
            // The length check stops an id that is only the prefix, such as "1", from becoming
            // empty; that text is parsed whole instead.
            if (prefix != null && idText.startsWith(prefix) && idText.length() > prefix.length()) {
                idText = idText.substring(prefix.length());
            }
            this.setId(Long.parseLong(idText));
        }
	}
	
	 /**
     * 获取类型前缀
     * @return
     */
    public abstract String getTypePrefix();

    /**
     * 根据放入的sortindex来排序
     * 
     * @return sortindex
     */
    public long getSortindex() {
        return this.sortindex;
    }

    /**
     * 手动设置sortindex
     * 
     * @param sortindex
     *            设置的sortindex
     */
    public void setSortindex(long sortindex) {
        this.sortindex = sortindex;
    }
    /** 
     *设置父项id
     * @param parentId
     */
    public void setParentId(long parentId){
        this.parentId=parentId;
    }
    /** 
     *获取父项id
     * @return  父项id
     */
    public long getParentId(){
        return parentId;
    }
    /** 
     *设置显示名
     * @param displayName
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** 
     *获取显示名
     * @return 显示名
     */
    public String getDisplayName() {
        return displayName;
    }

    protected String getRealDisplayName(){
    	return displayName;
    }


    /** 
     *设置此条目的描述信息
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    
    /** 
     *得到此项条目的描述
     * @return  项条目的描述
     */
    public String getDescription() {
        return description;
    }
        
    public ShowType getShowType() {
		return ShowType.NONE;
	}
    

    /**
     * 读取XML.

     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
    }

    /**
     * 写出为XML.

     * @param writer
     */
    public void writeXML(XMLPrintWriter writer) {
    }

    /**
     * 根据属性计算散列码.
     * @return 散列码
     */

    protected int hashCode4Properties() {
    	// Uses 31-based mixing over description, display name, id and parentId. Each long is
    	// folded into an int by XORing its high and low 32 bits, and a null string adds 0.
    	final int prime = 31;
    	int result = 1;
    	result = prime * result
    			+ ((this.description == null) ? 0 : this.description.hashCode());
    	result = prime * result
    			+ ((this.displayName== null) ? 0 : this.displayName.hashCode());
    	result = prime * result
				+ (int)(this.id ^ (this.id >>> 32));
    	result = prime * result
				+ (int)(this.parentId ^ (this.parentId >>> 32));
    	return result;
    }

    public boolean equals4Properties(Object obj) {
    	if(!(obj instanceof BaseEntry))return false;
    	BaseEntry baseEntry = (BaseEntry)obj;
    	if(baseEntry.id!=this.id||baseEntry.parentId!=this.parentId) return false;
    	return ComparatorUtils.equals(baseEntry.displayName,this.displayName)
    	    && ComparatorUtils.equals(baseEntry.description,this.description);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    
}
