/*
 * Stores a link entry with its URL and the mobile settings in the fr_urlentry table. Its JSON is
 * the mobile entry JSON plus "nodeicon" set to "url" and the URL passed through
 * TemplateUtils.render. Hashing, equality and storage use the raw URL field, and
 * createShowJSONConfig and createJSONConfig produce the same JSON.
 */
package com.fr.fs.web.platform.entry;

import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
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
 * URL条目类
 * <br>表名 fr_urlentry
 * <br> 字段分别为:id(主键)、 父项id、显示名、url、描述、排序、移动设备配置、父项移动设备配置、封面
 */
 public  class URLEntry extends MobileBaseEntry {
    public static final String TYPE_PREFIX = "3";
    public static final String TABLE_NAME = "fr_urlentry";
    public static final String URL = "url";
    public static final int URLTYPE = Types.VARCHAR;
    
    
    
    private String url = null;
    
    /**
     * Nine columns: the five base columns, the url column and the three mobile columns.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(URLEntry.class,
            new Table(TABLE_NAME),
            new FieldColumnMapper[]{
              new PrimaryKeyFCMapper(ID,IDTYPE,new ColumnSize(10)),
              new CommonFieldColumnMapper("parentId",PARENTIDTYPE,PARENTID,new ColumnSize(10),false),
              new CommonFieldColumnMapper("displayName",DISPLAYNAMETYPE,DISPLAYNAME,new ColumnSize(255),false),
              new CommonFieldColumnMapper("url",URLTYPE,URL,new ColumnSize(255),false),
              new CommonFieldColumnMapper("description",DESCRIPTIONTYPE,DESCRIPTION,new ColumnSize(255),true),
              new CommonFieldColumnMapper("sortindex",SORTINDEXTYPE,SORTINDEX,new ColumnSize(10),true),
              new CommonFieldColumnMapper("mobileDeviceConfig", MobileBaseEntry.MOBILEDEVICECONFIGTYPE,MobileBaseEntry.MOBILEDEVICECONFIG, new ColumnSize(10), true),
              new CommonFieldColumnMapper("parentDeviceConfig", MobileBaseEntry.PARENTDEVICECONFIGTYPE,MobileBaseEntry.PARENTDEVICECONFIG, new ColumnSize(10), true),
              new CommonFieldColumnMapper("mobileCoverId", MobileBaseEntry.MOBILECOVERIDTYPE,MobileBaseEntry.MOBILECOVERID, new ColumnSize(50), true)
            },
            0);
    
    public URLEntry(String name, String description, String url) {
        super(name, description);
        this.setUrl(url);
    }

    public URLEntry() {
        super();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        
    }
    
    public String getTypePrefix(){
        return TYPE_PREFIX;
    }

    protected int hashCode4Properties() {
        final int prime = 31;
        int result = super.hashCode4Properties();
        result = prime * result
                + ((this.url == null) ? 0 : this.url.hashCode());
        return result;
    }
    public boolean equals4Properties(Object obj) {
        if(!(obj instanceof URLEntry))return false;
        return super.equals4Properties(obj)
                && ComparatorUtils.equals(url,((URLEntry)obj).url)
             ;
    }

    public Object clone() throws CloneNotSupportedException {
        URLEntry fe =  (URLEntry)super.clone();
        return fe;
    }

    public JSONObject createShowJSONConfig() throws JSONException{
        return createJSONConfig();
    }

    public JSONObject createJSONConfig() throws JSONException{
        JSONObject jo = super.createJSONConfig();
        String url = this.getUrl();
        // 渲染失败时保留原始url
        try{
        	// The catch takes any Exception, so no failure inside render stops the JSON from being
        	// built; the error is logged instead.
        	url = TemplateUtils.render(this.getUrl());
        }catch(Exception e){
        	FRContext.getLogger().error(e.getMessage(), e);
        }
        jo.put("nodeicon", "url");
        jo.put("url", url);

        return jo;
    }

    
    public void parseJSON(JSONObject jo) throws JSONException{
        super.parseJSON(jo);
        // The "url" key written by createJSONConfig holds the value returned by render, so parsing
        // that JSON stores that value rather than the text from before rendering.
        this.setUrl(jo.getString("url"));
    }

    public int getEntryType() {
        // Matches TYPE_PREFIX "3".
        return 3;
    }
}
