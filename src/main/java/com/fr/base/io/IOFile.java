/*
 * Base for documents that serialize themselves as XML, carrying a designer version, preview type,
 * template ID, XML version and a map of attribute marks keyed by XML tag. export writes the
 * subclass's open tag and main content, then the design tags, then every mark, encodes the bytes
 * with XMLEncryptUtils and writes them to the caller's stream. readDesign and readExtra restore
 * the version fields and rebuild marks from plugin-registered and embedded mark prototypes. clone
 * copies each mark so the copy can change them independently.
 */
package com.fr.base.io;

import com.fr.base.FRContext;
import com.fr.base.iofile.EmbeddedIOFileAttrMarkManager;
import com.fr.data.AbstractTableDataSource;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.injectable.PluginModule;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLVersion;
import com.fr.stable.xml.XMLableReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class IOFile extends AbstractTableDataSource implements BaseBook {
    /**
     * Version read from a template's DesignerVersion attribute; writeDesign writes the running
     * product's version rather than this field.
     */
    private String designerVersion;

    private XMLVersion xmlVersion = null;

    private  String templateID = null;

    /**
     * Compared against DEFAULT_PREVIEW_TYPE by readDesign, which only overwrites it with a
     * non-default value.
     */
    private int previewType= DEFAULT_PREVIEW_TYPE;

    public static final int DEFAULT_PREVIEW_TYPE = 0;

    public static final int WRITE_PREVIEW_TYPE = 1;

    public static final int ANA_PREVIEW_TYPE = 2;

    public static final int WRITE_ENHANCE_PREVIEW_TYPE = 3;

    /*
     * 该类对象上附加的一些信息.
     */
    private Map<String, IOFileAttrMark> attrMarkMap;

    /**
     * 增加IOFileAttrMark对象
     */
    @Override
    public void addAttrMark(IOFileAttrMark m) {
        if (m == null) {
            return;
        }

        if (attrMarkMap == null) {
            attrMarkMap = new HashMap<String, IOFileAttrMark>(8);
        }

        // Keyed by the mark's own xmlTag, so adding a second mark with the same tag replaces the
        // first.
        attrMarkMap.put(m.xmlTag(), m);
    }

    /**
     * 得到IOFileAttrMark对象
     *
     * @param markName Tag
     * @return IOfileAtt对象
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends IOFileAttrMark> T getAttrMark(String markName) {
        if (attrMarkMap == null) {
            return null;
        }

        // Unchecked cast: asking for the wrong subtype fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) attrMarkMap.get(markName);
    }

    /**
     * 得到全部IOFileAttrMark名称
     *
     * @return 集合
     */
    @Override
    public Iterator<String> getAllMarkName() {
        if (attrMarkMap == null) {
            // The map is created so an empty iterator comes back instead of null; afterwards the
            // map is non-null but may be empty.
            attrMarkMap = new HashMap<String, IOFileAttrMark>();
        }

        return attrMarkMap.keySet().iterator();
    }

    /**
     * 将内容写成xml并加密后输出到流中, 输出后关闭该流
     */
    @Override
    public boolean export(OutputStream outputStream) throws Exception {
        // The whole XML is built in memory first so it can be handed to the encoder as one
        // finished input stream.
        ByteArrayOutputStream mo = new ByteArrayOutputStream();
        XMLPrintWriter writer = XMLPrintWriter.create(mo);
        writer.startTAG(openTag());

        // 主体
        mainContent(writer);

        writeDesign(writer);

        writeExtra(writer);

        writer.end();
        writer.flush();
        writer.close();
        InputStream in = XMLEncryptUtils.encodeInputStream(new ByteArrayInputStream(mo.toByteArray()));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        // Encoded bytes are copied one at a time into a buffer and then written out; the caller's
        // stream is closed here, so it cannot be reused after export.
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        out.writeTo(outputStream);
        outputStream.flush();
        outputStream.close();
        out.flush();
        out.close();
        return true;
    }

    protected void readDesign(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }

        // A missing attribute leaves the earlier designerVersion in place; a version newer than
        // this product is still kept but logs a localized warning.
        String version = reader.getAttrAsString("DesignerVersion", null);

        if (version != null) {
            designerVersion = version;
            if (isHigherThanCurrent(designerVersion)) {
                FRContext.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Core_Template_Version_Warning"));
            }
        }

        // A template without PreviewType yields the default, and only a different value is stored,
        // so the object keeps whatever previewType it already had.
        int type = reader.getAttrAsInt("PreviewType", DEFAULT_PREVIEW_TYPE);

        if (type != DEFAULT_PREVIEW_TYPE) {
            previewType = type;
        }
    }

    /**
     * 检查IOFile的计算引擎版本是否比当前的更高
     * @param curVersion 当前要检查的版本号
     * @return 是否比当前的更高
     */
    protected boolean isHigherThanCurrent(String curVersion) {
        // Blank versions never count as newer; otherwise the result follows
        // ComparatorUtils.compare of the two version strings.
        if (StringUtils.isBlank(curVersion)) {
            return false;
        }
        return ComparatorUtils.compare(curVersion, ProductConstants.DESIGNER_VERSION) > 0;
    }

    /**
     * 写设计版本号
     *
     * @param writer 写
     */
    protected void writeDesign(XMLPrintWriter writer) {
        // The running product's version is written, not the one read, so re-saving stamps the
        // current designer version.
        writer.startTAG("DesignerVersion").attr("DesignerVersion", ProductConstants.DESIGNER_VERSION);
        writer.end();

        writer.startTAG("PreviewType").attr("PreviewType", previewType);
        writer.end();

    }

    protected void readExtra(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }

        String tagName = reader.getTagName();

        IOFileAttrMark fileAtt = null;

        // Candidates are plugin-registered marks, when the plugin agent exists, plus the embedded
        // ones; the first candidate whose tag matches wins.
        Set<IOFileAttrMark> fileAttSet = new HashSet<IOFileAttrMark>();
        ExtraClassManagerProvider managerProvider = PluginModule.getAgent(PluginModule.ExtraCore);
        if (managerProvider != null) {
            fileAttSet.addAll(managerProvider.getArray("IOFileAttrMark"));
        }
        // 添加内置embedded IOFiltAttrMark
        fileAttSet.addAll(Arrays.asList(EmbeddedIOFileAttrMarkManager.getAll()));

        for (IOFileAttrMark item : fileAttSet) {
            if (tagName.equals(item.xmlTag())) {
                // The matching prototype is cloned before reading so the registered instance is
                // not filled with this file's data.
                fileAtt = item.clone();

                reader.readXMLObject(fileAtt);
                break;
            }
        }

        if (fileAtt == null) {
            // A tag matching no known mark still produces an entry, built by FileAttrErrorMarker
            // from the reader and stored like any other mark.
            fileAtt = FileAttrErrorMarker.build(reader);
        }

        addAttrMark(fileAtt);
    }

    protected void writeExtra(XMLPrintWriter writer) {
        if (attrMarkMap == null) {
            return;
        }

        for (Map.Entry<String, IOFileAttrMark> entry : attrMarkMap.entrySet()) {
            // Each mark is written under its map key, which equals its xmlTag when it was added
            // through addAttrMark.
            GeneralXMLTools.writeXMLable(writer, entry.getValue(), entry.getKey());
        }
    }

    /**
     * clone, 附加的IOFileAttrMark逐个clone
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Marks are cloned one by one so the copy and the original do not share a mark; the
        // remaining fields come from super.clone.
        IOFile clone = (IOFile) super.clone();

        if (attrMarkMap != null) {
            Map<String, IOFileAttrMark> clonemap = new HashMap<String, IOFileAttrMark>();

            for (Map.Entry<String, IOFileAttrMark> entry : attrMarkMap.entrySet()) {
                clonemap.put(entry.getKey(), entry.getValue().clone());
            }

            clone.attrMarkMap = clonemap;
        }

        return clone;
    }


    public abstract void readStream(InputStream inputStream) throws Exception;

    public String suffix() {
        return "";
    }

    protected abstract void mainContent(XMLPrintWriter writer);

    protected abstract String openTag();

    @Deprecated
    public String getXMLDesignerVersion() {
        return getDesignerVersion();
    }

    public String getDesignerVersion() {
        return designerVersion;
    }

    public void setDesignerVersion(String designerVersion) {
        this.designerVersion = designerVersion;
    }

    public String getTemplateID() {
        return templateID;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

	@Override
    public XMLVersion getXmlVersion() {
        return xmlVersion;
    }

    public void setXmlVersion(XMLVersion xmlVersion) {
        this.xmlVersion = xmlVersion;
    }
}
