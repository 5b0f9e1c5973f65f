package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.IconManager;
import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.xml.XmlMapConf;
import com.fr.stable.FCloneable;
import com.fr.stable.ListMap;

import java.util.Iterator;
import java.util.Map;

/**
 * Configuration about Widget.
 */
public class WidgetInfoConfig extends Configuration implements FCloneable {

    /**
     * volatile so the double-checked lookup in getInstance hands other threads the fully built
     * instance.
     */
    private static volatile WidgetInfoConfig widgetInfoConfig = null;

    private XmlMapConf<Map<String, WidgetConfig>> nameWidgetConfigMap;
    private Conf<IconManager> iconManager;
    
    public static WidgetInfoConfig getInstance(){
        if (widgetInfoConfig == null) {
            synchronized(WidgetInfoConfig.class) {
                if (widgetInfoConfig == null) {
                    widgetInfoConfig = (WidgetInfoConfig)ConfigContext.getConfigInstance(WidgetInfoConfig.class);
                }
            }
        }
        return widgetInfoConfig;
    }
    
    public WidgetInfoConfig() {
        // Entries are kept in insertion-keyed ListMap form under this config's namespace.
        nameWidgetConfigMap = XmlHolders.map("nameWidgetConfigMap", new ListMap<String, WidgetConfig>(), String.class, WidgetConfig.class, getNameSpace());
        iconManager = XmlHolders.obj("iconManager", IconManager.getIconManager(), IconManager.class, getNameSpace());
    }


    /**
     * Get the iterator of WidgetConfig names.
     * @return the iterator
     */
    public Iterator getWidgetConfigNameIterator() {
        return nameWidgetConfigMap.get().keySet().iterator();
    }

    private WidgetConfig getStoredWidgetConfig(String name) {
        return nameWidgetConfigMap.get(name);
    }

    public void setIconManager(IconManager iconMgr) {
        this.iconManager.set(iconMgr);
    }
    
    /**
     * Get IconManager. 
     * @return the icon manager.
     */
    public IconManager getIconManager(){
        return this.iconManager.get();
    }
    
    
    /**
     * get widget config
     * @param name name
     * @return config
     */
    public WidgetConfig getWidgetConfig(String name) {
        // Returns a clone, so changes by the caller do not reach the stored entry without
        // putWidgetConfig. A missing name returns null. A failed clone is logged and also returns
        // null.
        WidgetConfig widgetConfig = getStoredWidgetConfig(name);
        try {
            return widgetConfig == null ? null : (WidgetConfig)widgetConfig.clone();
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        
        return null;
    }

    /**
     * put widget config
     * @param name name
     * @param widgetConfig widget config
     */
    public void putWidgetConfig(String name, WidgetConfig widgetConfig) {
        // A null config removes the name and puts nothing.
        if (widgetConfig == null) {
            nameWidgetConfigMap.remove(name);
            return;
        }
        nameWidgetConfigMap.put(name, widgetConfig);
    }

    /**
     * 重命名widget, 如果成功则返回true, 否则返回false
     *
     * @param oldName 原来的名字
     * @param newName 新名字
     * @return 成功返回true, 否则返回false
     */
    public boolean renameWidgetConfig(String oldName, String newName) {

        // 原名称不存在或者新名称已存在
        if (!nameWidgetConfigMap.containsKey(oldName) || nameWidgetConfigMap.containsKey(newName)) {
            // Reached when oldName is absent or newName already exists. Nothing changes, so a
            // rename never overwrites an entry.
            return false;
        }

        // 重命名
        nameWidgetConfigMap.rename(oldName, newName);
        return true;
    }

    /**
     * remove widget config
     * @param name name
     */
    public void removeWidgetConfig(String name) {
        nameWidgetConfigMap.remove(name);
    }

    /**
     * clear all
     */
    public void clearAllWidgetConfig() {
        nameWidgetConfigMap.clear();
    }
    
    /**
     * Get the name space of the config.
     * @return    The name space.
     */
    @Override
    public String getNameSpace() {
        return "WidgetInfoConfig";
    }

    /**
     * clone
     * @return object
     * @throws CloneNotSupportedException cns
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        WidgetInfoConfig clone = (WidgetInfoConfig) super.clone();
        // The holders are cloned so the copy's map and icon manager can change independently of
        // this instance.
        clone.iconManager = (Conf<IconManager>) this.iconManager.clone();
        clone.nameWidgetConfigMap = (XmlMapConf<Map<String, WidgetConfig>>) this.nameWidgetConfigMap.clone();
        return clone;
    }
    
    public void setWidgetConfigMap(Map<String, WidgetConfig> widgets){
        nameWidgetConfigMap.set(widgets);
    }
}
