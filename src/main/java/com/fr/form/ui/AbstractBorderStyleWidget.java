/*
 * Adds a border, a background, a margin and a tag-keyed set of extra attribute marks to a widget,
 * and carries them through XML reading and writing, JSON output for the web and cloning. Extra
 * marks sit in a lazily created map keyed by each mark's XML tag. readExtra rebuilds them from XML
 * by cloning a registered prototype for the tag, taken from the embedded marks and the
 * plugin-provided marks. Subclasses supply the xtype, the editor flag, the supported events and a
 * margin check that setMargin enforces.
 */
package com.fr.form.ui;

import com.fr.base.BaseXMLUtils;
import com.fr.base.io.FileAttrErrorMarker;
import com.fr.base.iofile.EmbeddedIOFileAttrMarkManager;
import com.fr.general.Background;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.injectable.PluginModule;
import com.fr.script.Calculator;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.BaseHTMLWriterUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Abstract Widget 增加了 边框、边距、背景 等属性
 *
 */
public abstract class AbstractBorderStyleWidget extends Widget implements RichStyleWidgetProvider {
	protected LayoutBorderStyle borderStyle = new LayoutBorderStyle();
	protected Background background;
	protected PaddingMargin margin = new PaddingMargin();
	/**
	 * Created lazily by addWidgetAttrMark. Null means there are no marks, and every reader of the
	 * map checks for null first.
	 */
	private Map<String, IOFileAttrMark> widgetAttrMarkMap;

	/**
	 * 获取组件对应的xml标签属性
	 * 
	 * @return xml标签属性名称
	 */
	public abstract String getXType();

	/**
	 * 是否为可编辑组件
	 * 
	 * @return 如果是可编辑组件则返回true，否则返回false
	 */
	public abstract boolean isEditor();

	/**
	 * 获取组件所支持的事件
	 * 
	 * @return 支持的事件列表
	 */
	public abstract String[] supportedEvents();

	/**
	 * 获取元素背景
	 *
	 * @return 元素背景
	 */
	public Background getBackground() {
		return background;
	}

	/**
	 * 设置元素背景
	 *
	 * @param background
	 *            元素背景
	 */
	public void setBackground(Background background) {
		this.background = background;
	}

	/**
	 * 获取边框样式
	 *
	 * @return 边框样式
	 */
	public LayoutBorderStyle getBorderStyle() {
		return borderStyle;
	}

	/**
	 * 设置边框样式
	 *
	 * @param borderStyle
	 *            边框样式
	 */
	public void setBorderStyle(LayoutBorderStyle borderStyle) {
		this.borderStyle = borderStyle;
		// The border's background replaces the widget's own background; use
		// setBorderStyleNoBackground to keep the current one.
		this.setBackground(borderStyle.getBackground());
	}

	/**
	 * 获取margin
	 *
	 * @return margin
	 */
	public PaddingMargin getMargin() {
		return this.margin;
	}



	/**
	 * 设置margin
	 *
	 * @param margin
	 *            margin
	 */
	public void setMargin(PaddingMargin margin) {
		// Subclasses decide which margins are allowed; a rejected margin throws and leaves the
		// current margin unchanged.
		if (canCurrentMarginAvailable(margin)) {
			this.margin = margin;
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * 把margin置为0
	 *
	 */
	public void clearMargin() {
		this.margin = new PaddingMargin(0, 0, 0, 0);
	}

	/**
	 * 添加一个AttrMark
	 * @param ioFileAttrMark
	 */
	@Override
	public void addWidgetAttrMark(IOFileAttrMark ioFileAttrMark) {
		// Null marks are ignored. Marks are keyed by xmlTag, so adding a second mark with the same
		// tag replaces the first.
		if (ioFileAttrMark == null) {
			return;
		}
		if (this.widgetAttrMarkMap == null) {
			widgetAttrMarkMap = new HashMap<String, IOFileAttrMark>();
		}
		widgetAttrMarkMap.put(ioFileAttrMark.xmlTag(), ioFileAttrMark);
	}

	/**
	 * 根据标签返回widget的附加属性
	 * @return 附加属性，没有则返回null
	 */
	@Override
 	public <T extends IOFileAttrMark> T getWidgetAttrMark(String mark) {
		if (widgetAttrMarkMap == null) {
			return null;
		}
		// The cast is unchecked, so asking for the wrong type fails with ClassCastException where
		// the caller uses the result, not here.
		return (T) widgetAttrMarkMap.get(mark);
	}

	public abstract boolean canCurrentMarginAvailable(PaddingMargin margin);

	public void setBorderStyleNoBackground(LayoutBorderStyle borderStyle) {
		this.borderStyle = borderStyle;
	}
	
    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator calculator, NodeVisitor visitor) throws JSONException {
	    JSONObject jo = super.createJSONConfig(repo, calculator, visitor);
		// Margin keys are written only when PaddingMargin.need approves the current margin.
		if (PaddingMargin.need(margin)) {
			margin.createJSONConfig(jo);
		}
		
		if (background != null) {
            this.createBackgroundJson(repo, jo);
		}
        if (borderStyle != null) {
            borderStyle.createJSONConfig(repo, jo);
        }

        if (widgetAttrMarkMap != null) {
        	// Each mark's JSON goes under its tag after the built-in keys, so a mark whose tag
        	// matches a built-in key overwrites that key.
        	for (Entry<String, IOFileAttrMark> entry : widgetAttrMarkMap.entrySet()) {
        		jo.put(entry.getKey(), entry.getValue().createJSONConfig());
        	}
        }

		return jo;
	}

    private void createBackgroundJson(Repository repo, JSONObject jo) throws JSONException {
        // Mobile devices get the background's own JSON form; other devices get the form produced
        // by the HTML writer utilities.
        if (repo.getDevice().isMobile()) {
            jo.put("widgetBackground", background.toJSONObject(repo));
        } else {
            jo.put("widgetBackground", BaseHTMLWriterUtils.jsonBackground(background, repo));
        }
    }

	/**
	 * 从XML文件中读取
	 * 
	 * @param reader
	 *            读取器
	 */
	@Override
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Any child tag other than Margin, Border and Background goes to readExtra, so
			// unrecognised tags are kept as attribute marks.
			if ("Margin".equals(tagName)) {
				PaddingMargin margin = new PaddingMargin();
				reader.readXMLObject(margin);
				this.margin = margin;
			} else if ("Border".equals(tagName)) {
				final LayoutBorderStyle border = new LayoutBorderStyle();
				reader.readXMLObject(new XMLReadable() {
					@Override
					public void readXML(XMLableReader reader) {
						reader.readXMLObject(border);
					}
				});
                // setBorderStyle also copies the border's background. Because writeXML emits
                // Background after Border, a Background tag read later overrides the copied one.
                this.setBorderStyle(border);
			} else if ("Background".equals(tagName)) {
                this.background = BaseXMLUtils.readBackground(reader);
			} else {
                this.readExtra(reader);
			}
		}
	}

	/**
	 * 写入XML文件
	 * 
	 * @param writer
	 *            输出
	 */
	@Override
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// The write order (margin, border, background, then extra marks) matters on reading,
		// because the background must come after the border so that it wins.
		if (margin != null) {
			margin.writeXML(writer);
		}
		if (borderStyle != null) {
			borderStyle.writeXML(writer);
		}
		if (background != null) {
			BaseXMLUtils.writeBackground(writer, background);
		}
		this.writeExtra(writer);
	}

	private void writeExtra(XMLPrintWriter writer) {
		if (widgetAttrMarkMap != null) {
			for (Entry<String, IOFileAttrMark> entry : widgetAttrMarkMap.entrySet()) {
				GeneralXMLTools.writeXMLable(writer, entry.getValue(), entry.getKey());
            }
        }
    }

	protected void readExtra(XMLableReader reader) {
		String tagName = reader.getTagName();
		// Prototypes are collected again on every call. For a known tag a clone is filled from the
		// XML, so the registered prototype itself is never modified.
		Map<String, IOFileAttrMark> wateMarkMap = getExistMarks();
		IOFileAttrMark attrMark = null;
		if (wateMarkMap.containsKey(tagName)) {
			attrMark = wateMarkMap.get(tagName).clone();
			reader.readXMLObject(attrMark);
		}
		// Tags with no registered prototype are still kept, as a mark built by
		// FileAttrErrorMarker, so writeExtra writes them back out.
		if (attrMark == null) {
			attrMark = FileAttrErrorMarker.build(reader);
		}
		this.addWidgetAttrMark(attrMark);
    }

	private Map<String, IOFileAttrMark> getExistMarks() {
		Map<String, IOFileAttrMark> map = new HashMap<String, IOFileAttrMark>();
		for (IOFileAttrMark watermark : EmbeddedIOFileAttrMarkManager.getAll()) {
			map.put(watermark.xmlTag(), watermark);
		}
		// Plugin marks are added after the embedded ones, so a plugin mark with the same tag
		// replaces the embedded prototype.
		ExtraClassManagerProvider provider = PluginModule.getAgent(PluginModule.ExtraCore);
		if (provider != null) {
			Set<IOFileAttrMark> providerSet = (Set<IOFileAttrMark>) (Set) provider.getArray("IOFileAttrMark");
			for (IOFileAttrMark watermark : providerSet) {
				map.put(watermark.xmlTag(), watermark);
			}
		}
		return map;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The margin, each mark, the background and the border are cloned so that edits on the
		// copy do not change this widget.
		AbstractBorderStyleWidget widget = (AbstractBorderStyleWidget) super.clone();
		if (this.margin != null) {
			widget.margin = (PaddingMargin) this.margin.clone();
		}
		if (this.widgetAttrMarkMap != null) {
			Map<String, IOFileAttrMark> map = new HashMap<String, IOFileAttrMark>();
			for (Entry<String, IOFileAttrMark> entry : widgetAttrMarkMap.entrySet()) {
				map.put(entry.getKey(), entry.getValue().clone());
			}
			widget.widgetAttrMarkMap = map;
        }
        if (this.background != null) {
            widget.background = (Background) this.background.clone();
        }
        widget.borderStyle = (LayoutBorderStyle) this.borderStyle.clone();
        return widget;
    }
}
