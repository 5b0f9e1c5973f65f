/*
 * WidgetManager manages the predefined widget configurations as a file-backed manager for
 * widgets.xml. A single shared instance is created lazily, dropped whenever the environment
 * changes, and built again on the next lookup. Config lookup, put, rename and removal are handed
 * to the WidgetInfoConfig singleton, while the icon manager lives in this object. readXML and
 * writeXML translate between that shared store and the XML format.
 */
package com.fr.form.ui;

import com.fr.base.IconManager;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.xml.XmlMapConf;
import com.fr.file.XMLFileManager;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ListMap;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

/**
* 所有预定义的Widget管理器
*/
public class WidgetManager extends XMLFileManager implements XMLable, WidgetManagerProvider {

    private static final String WIDGET_FILE_NAME = "widgets.xml";

    /**
     * Shared provider instance. It is set to null by envChanged and built again by the next
     * getProviderInstance call.
     */
    private static WidgetManagerProvider widgetManager = null;

    public static final String XML_TAG = "WidgetManager";

    private XmlMapConf<Map<String, WidgetConfig>> nameWidgetConfigMap;
    private Conf<IconManager> iconManager;

    /**
     * The cast holds because getProviderInstance only ever creates a WidgetManager.
     */
    public static synchronized WidgetManager getInstance() {
        return (WidgetManager) getProviderInstance();
    }

    static {
        // Registered at class load, so every environment switch discards the cached manager.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {

            public void envChanged() {
                WidgetManager.envChanged();
            }
        });
    }

    public WidgetManager() {
        // These holders are created without a key or namespace, unlike the ones in
        // WidgetInfoConfig.
        nameWidgetConfigMap = XmlHolders.map(new ListMap<String, WidgetConfig>(), String.class, WidgetConfig.class);
        iconManager = XmlHolders.obj(IconManager.getIconManager(), IconManager.class);
    }

    public String getNameSpace() {
        return WidgetManager.XML_TAG;
    }


    public static WidgetManagerProvider getProviderInstance() {
        // Double-checked creation, so concurrent first callers still end up with a single manager.
        if (widgetManager == null) {
            synchronized (WidgetManagerProvider.class) {
                if (widgetManager == null) {
                    widgetManager = new WidgetManager();
                }
            }
        }
        return widgetManager;
    }

    /**
     * 读取文件
     *
     * @param input 输入流
     * @throws Exception 读取失败抛出异常
     */
    public void readFromInputStream(InputStream input) throws Exception {
        // The configs parsed here go through putWidgetConfig, which writes into the
        // WidgetInfoConfig singleton, so they land in the shared store even though the manager
        // instance is discarded.
        WidgetManager manager = new WidgetManager();
        XMLTools.readInputStreamXML(manager, input);
    }

    private static synchronized void envChanged() {
        widgetManager = null;
    }

    @Override
    public String fileName() {
        return WidgetManager.WIDGET_FILE_NAME;
    }


    /**
     * 取得所有控件配置名的迭代器
     *
     * @return 控件配置名的迭代器
     */
    @Override
    public Iterator getWidgetConfigNameIterator() {
        return WidgetInfoConfig.getInstance().getWidgetConfigNameIterator();
    }

    private void setIconManager(IconManager cIm) {
        this.iconManager.set(cIm);
    }

    @Override
    public IconManager getIconManager() {
        return this.iconManager.get();
    }

    /**
     * 根据名字取得所指定的细节配置
     *
     * @param name 指定细节的名字
     * @return 相应名称的细节配置
     */
    @Override
    public WidgetConfig getWidgetConfig(String name) {
        return WidgetInfoConfig.getInstance().getWidgetConfig(name);
    }

    /**
     * 把指定名字的配置设置到应设置的位置
     *
     * @param name        指定名字
     * @param widgetConfig 控件配置
     */
    @Override
    public void putWidgetConfig(String name, WidgetConfig widgetConfig) {
        WidgetInfoConfig.getInstance().putWidgetConfig(name, widgetConfig);
    }

    /**
     * 重命名widget, 如果成功则返回true, 否则返回false
     *
     * @param oldName 原来的名字
     * @param newName 新名字
     * @return 成功返回true, 否则返回false
     */
    @Override
    public boolean renameWidgetConfig(String oldName, String newName) {
        return WidgetInfoConfig.getInstance().renameWidgetConfig(oldName, newName);
    }

    /**
     * 删除指定名称的<code>WidgetConfig</code>
     *
     * @param name 需要删除的名称
     */
    @Override
    public void removeWidgetConfig(String name) {
        WidgetInfoConfig.getInstance().removeWidgetConfig(name);
    }

    /**
     * 删除所有名称的<code>WidgetConfig</code>
     */
    @Override
    public void clearAllWidgetConfig() {
        WidgetInfoConfig.getInstance().clearAllWidgetConfig();
    }

    /**
     * 读取XML文件，对自身进行初始化
     *
     * @param reader 需要进行读取的XML文件
     */
    @Override
    public void readXML(XMLableReader reader) {
        // The root-attribute pass clears every stored config first, so reading a file replaces the
        // stored set instead of merging into it.
        if (reader.isAttr()) {
            clearAllWidgetConfig();
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String name = "";

            if (tagName.equals("XMLVersion")) {
                String versionString;
                // The version is set only when the element has text, and later reads use it.
                if ((versionString = reader.getElementValue()) != null) {
                    reader.setXmlVersionByString(versionString);
                }
            } else if ("WidgetConfigMap".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String wtagName = reader.getTagName();
                            if (wtagName.equals("WidgetConfig")) {
                                String name = null;
                                String nameAttr = reader.getAttrAsString("name", null);
                                if (nameAttr != null) {
                                    name = nameAttr;
                                }
                                // An entry without a name attribute is skipped, so nameless
                                // configs are never stored.
                                if (name == null) {
                                    return;
                                }
                                WidgetConfig widgetConfig = WidgetXmlUtils.readXMLWidgetConfig(reader);
                                // Configs that WidgetXmlUtils could not build are skipped rather
                                // than stored as null, which would remove the name.
                                if (widgetConfig != null) {
                                    WidgetManager.this.putWidgetConfig(name, widgetConfig);
                                }
                            }
                        }
                    }
                });
            } else if ("IM".equals(tagName)) { // 读取可用控件ICON
                // Reads into the manager returned by IconManager.getIconManager, then stores it in
                // this manager's icon holder.
                IconManager cIm = IconManager.getIconManager();
                reader.readXMLObject(cIm);
                setIconManager(cIm);
            }
        }
    }

    /**
     * 写出自身对应的XML文件
     *
     * @param writer 需要进行写操作的XML文件
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {

        writer.startTAG("WidgetManager");
        Iterator it;
        // The WidgetConfigMap element is written only when there is at least one name. Each config
        // comes from getWidgetConfig, a clone of the stored one, so writing cannot change the
        // store.
        if ((it = getWidgetConfigNameIterator()).hasNext()) {
            writer.startTAG("WidgetConfigMap");

            while (it.hasNext()) {
                String name = (String) it.next();
                WidgetXmlUtils.writeXMLWidgetConfig(writer, getWidgetConfig(name), name);
            }
            writer.end();
        }

        // Icons are written after the configs and inside the WidgetManager element.
        if (iconManager != null) {
            iconManager.get().writeXML(writer);
        }

        writer.end();
    }

    /**
     * 重置实例并重新创建
     */
    public static void reinit() {
        // Drops the cached instance and builds a new one at once, so the next getInstance finds it
        // already created.
        envChanged();
        getProviderInstance();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so both holders are cloned to keep the copy's icon manager and
        // map separate from this manager's.
        WidgetManager manager = (WidgetManager) super.clone();
        manager.iconManager = (Conf<IconManager>) this.iconManager.clone();
        manager.nameWidgetConfigMap = (XmlMapConf<Map<String, WidgetConfig>>) this.nameWidgetConfigMap.clone();
        return manager;
    }
}
