package com.fr.fs.base.entity;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Device;

import java.sql.Types;

/**
 * A home page of the portal: a named address shown to the roles that hold it, kept in
 * FR_S_HOMEPAGE; sortindex orders the pages (0 when unset).
 */
public class HomePage extends DAOBean {

    /**
     * The name and description hold up to 255 characters each and the url up to 1000. The table
     * name is the default prefix followed by "HOMEPAGE".
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(HomePage.class,
            new Table(ObjectTableMapper.DEFAULT_PREFIX + "HOMEPAGE"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                    new CommonFieldColumnMapper("name", Types.VARCHAR, "name", new ColumnSize(255), false),
                    new CommonFieldColumnMapper("url", Types.VARCHAR, "url", new ColumnSize(1000), true),
                    new CommonFieldColumnMapper("description", Types.VARCHAR, "description", new ColumnSize(255), true),
                    new CommonFieldColumnMapper("sortindex", Types.BIGINT, "sortindex", new ColumnSize(10), true)
            });

    private String name;
    private String url;
    private String description;
    private long sortindex;

    public HomePage() {
    }

    public HomePage(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSortindex() {
        return sortindex;
    }

    public void setSortindex(long sortindex) {
        this.sortindex = sortindex;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", getId());
        jo.put("name", name);
        jo.put("url", url);
        jo.put("description", description);
        jo.put("sortindex", sortindex);
        return jo;
    }

    @Override
    protected int hashCode4Properties() {
        // The hash uses only the name and url; the description and sortindex are left out, though
        // equals compares them. Both fields null give 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (url == null ? 0 : url.hashCode());
    }

    @Override
    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof HomePage)) {
            return false;
        }
        HomePage other = (HomePage) obj;
        // The id is not compared, so two pages with the same fields are equal whatever their ids.
        return ComparatorUtils.equals(name, other.name) && ComparatorUtils.equals(url, other.url)
                && ComparatorUtils.equals(description, other.description) && sortindex == other.sortindex;
    }

    /**
     * The page's address for the device; a home page has one address for every device.
     */
    public String getUrl(Device device) {
        // The device is ignored, so every device, null included, gets the same url.
        return url;
    }
}
