package com.fr.file;

import com.fr.data.PresentationType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 存储地址类型的图片
 */
public class WebImage implements ResultChangeWhenExport, ImageResource, XMLable {
    /**
     * Tag name used by both readXML and writeXML. Changing it makes previously saved XML
     * unreadable.
     */
    private static final String XML_TAG = "WebImage";
    /**
     * 图片地址
     */
    private String imageUrl;
    /**
     * 图片宽
     */
    private int width;
    /**
     * 图片高
     */
    private int height;

    /**
     * 设置图片存储地址
     *
     * @param imageUrl 图片存储地址
     */
    @Deprecated
    public void setImageUrl(String imageUrl) {
        // This writes the same field as setUrl.
        this.imageUrl = imageUrl;
    }

    /**
     * 图片地址
     *
     * @return 图片地址
     */
    @Deprecated
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 设置图片宽度
     *
     * @param width 图片宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 设置图片高度
     *
     * @param height 图片高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置图片地址
     *
     * @param url 图片地址
     */
    public void setUrl(String url) {
        this.imageUrl = url;
    }

    public String getUrl() {
        return imageUrl;
    }

    /**
     * 导出单元格时，渲染对应图片
     */
    @Deprecated
    public Object presentationResult(PresentationType presentationType) {
        // A null type keeps the image as it is. Only EXPORT swaps it for a painter that fetches
        // the URL.
        if (presentationType == null) {
            return this;
        }
        if (presentationType.equals(PresentationType.EXPORT)) {
            return new WebImagePainter(imageUrl);
        }

        return this;
    }

    /**
     * 返回对应的Painter
     *
     * @return 返回绘制工具
     */
    @Override
    public Object changeThis() {
        // This always yields a WebImagePainter for the current URL.
        return this.presentationResult(PresentationType.EXPORT);
    }

    /**
     * 从xml reader读取WebImage属性
     *
     * @param reader the reader which can read xml attribute
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Attributes are read only when the reader is on a WebImage child node. A missing
        // attribute gives "" for the URL and 0 for the size.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            imageUrl = reader.getAttrAsString("url", "");
            width = reader.getAttrAsInt("width", 0);
            height = reader.getAttrAsInt("height", 0);
        }
    }

    /**
     * 输出WebImage属性到xml writer
     *
     * @param writer the writer which can write xml attribute
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // These must use the same attribute names that readXML expects, so the image survives a
        // save and reload.
        writer.startTAG(XML_TAG);
        writer.attr("url", imageUrl);
        writer.attr("width", width);
        writer.attr("height", height);
        writer.end();
    }

    /**
     * 克隆一个WebImage
     *
     * @return a new Webimage
     * @throws CloneNotSupportedException any thrown error
     */
    @Override
    public WebImage clone() throws CloneNotSupportedException {
        WebImage webImage = (WebImage) super.clone();
        // The URL reference is shared with the original. Strings are immutable, so the clone
        // cannot change the original's URL.
        webImage.imageUrl = this.imageUrl;
        webImage.width = this.width;
        webImage.height = this.height;
        return webImage;
    }
}
