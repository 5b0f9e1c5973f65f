/*
 * Widget is the abstract base of form widgets. It keeps a widget's name, label, description and
 * design-time enabled and visible flags, plus a lazily created WidgetPrivilegeControl that holds
 * per-role overrides of those flags. The authority methods read and edit that control.
 * createJSONConfig merges the design-time flags with the roles found in the calculator to emit the
 * client config, and maps the xType through a WidgetSwitcher that is refreshed whenever a plugin
 * providing one starts or stops. readXML and writeXML persist the same fields.
 */
package com.fr.form.ui;

import com.fr.base.Style;
import com.fr.form.event.Observer;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.medial.MixinControlWidget;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.privilege.finegrain.WidgetPrivilegeControl;
import com.fr.report.util.PrivilegeHelper;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.fun.WidgetSwitcher;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
* Widget的基础类，所有的Widget都要继承自Widget类
*/
public abstract class Widget extends Observer implements MixinControlWidget {
	public static int DEFAULT_FONT_SIZE = 12;

	public static final String EVENT_CLICK = "click";

	public static final String AFTERINIT = "afterinit";
	public static final String BEFOREEDIT = "beforeedit";
	public static final String AFTEREDIT = "afteredit";
	public static final String CHANGE = "change";
    public static final String STOPEDIT = "stopedit";
	public static final String EVENT_STATECHANGE = "statechange";

	public static final String XML_TAG = "Widget";

    static {
        // Runs once at class load so that the first createJSONConfig already sees any switcher,
        // and the listener re-runs the lookup only for plugins whose context contains
        // "WidgetSwitcher".
        refreshWidgetSwitcher();

        // 插件运行状态变化时重新获取控件类型转换器
        GeneralContext.listenPluginRunningChanged(new PluginEventListener() {
            public void on(PluginEvent event) {
                refreshWidgetSwitcher();
            }
        }, new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain("WidgetSwitcher");
            }
        });
    }

    /**
     * A switcher registered through the plugin extra core wins, and the marked object from
     * StableFactory is the fallback. If the extra core agent is null, the previous switcher is
     * kept unchanged.
     */
    private static void refreshWidgetSwitcher() {
        ExtraClassManagerProvider extarCore = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);

        if (extarCore != null) {
            flatWidgetsSwitcher = (WidgetSwitcher) extarCore.getSingle("WidgetSwitcher");

            if (flatWidgetsSwitcher == null) {
                flatWidgetsSwitcher = (WidgetSwitcher) StableFactory.getMarkedObject("WidgetSwitcher", WidgetSwitcher.class);
            }
        }
    }

    /**
     * Declared after the static block but with no initializer, so the value assigned during class
     * initialization is not overwritten; adding "= null" here would wipe it.
     */
    private static WidgetSwitcher flatWidgetsSwitcher;

    /**
     * Both flags are stored negated so that the default false means enabled and visible; isEnabled
     * and isVisible invert them back.
     */
    protected boolean disabled;
    protected boolean invisible;
    protected String widgetName;
    private boolean isChartRelated = false;

    private WidgetPrivilegeControl widgetPrivilegeControl;

	/**
	 * Both default to an empty string, but setters and readXML may still store null.
	 */
	private String description = StringUtils.EMPTY;
	private String labelName = StringUtils.EMPTY;

    /**
     * 获取控件的XType
     */
    public abstract String getXType();

    /**
     * 控件是做编辑的
     * 如果不需要编辑，应该返回false
     */
    public abstract boolean isEditor();
    
    /**
	 * 获取控件相关的JS注释
	 */
    public String getDescription() {
	    return description;
    }
    
    /**
	 * 设置控件相关的JS注释
	 */
    public void setDescription(String desc) {
	    this.description = desc;
    }
    /**
     * 一些控件会有自己的label,例如单选按钮，多选按钮
     * @return 控件的标签
     */
    public String getLabelName() {
        return labelName;
    }

    /**
     * 为控件设置标签
     * @param name 标签
     */
    public void setLabelName(String name) {
        this.labelName = name;
    }

    /**
     * 取得控件名，控件名是为了向服务器传值用，中文也是可以的
     * @return 返回控件名
     */
    @Override
	public String getWidgetName() {
        // A name that was never set, or was set to null, reads as an empty string, while
        // createJSONConfig and writeXML look at the raw field.
        if (this.widgetName == null) {
            return StringUtils.EMPTY;
        }

        return this.widgetName;
    }

    /**
     * 设置控件名
     * @param widgetName  控件名
     */
    @Override
	public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }


    /**
     * 控件是否可用状态如果控件是不可用的状态，自然不能对它做任何操作
     * @return 返回控件是否可用状态的布尔值
     */
    @Override
	public boolean isEnabled() {
        return !this.disabled;
    }

    /**
     * 设置控件是否可用状态
     * @param available 将控件设置可用状态
     */
    @Override
	public void setEnabled(boolean available) {
        this.disabled = !available;
    }

    public boolean hasDataOnInit() {
        return false;
    }

    /**
     * 控件是否可见状态
     * @return 返回控件是否可见的状态
     */
    @Override
	public boolean isVisible() {
        return !this.invisible;
    }

    /**
     * 设置控件是否可见状态
     * @param visible 将控件设置可见状态
     */
    @Override
	public void setVisible(boolean visible) {
        this.invisible = !visible;
    }

    /**
     * 不可见状态处理
     */
    public void dealInvisible() throws Exception {
    }

    /**
     * 是不是脏控件，即是设计时设置的不可见或不可用控件，
     * 有时在前台填报时，可以让服务器知道哪些控件是不用提交数据的
     * @return 是否为脏控件
     */
    public boolean isDirtyWidget(String name) {
        // For a widget hidden or disabled at design time, the role's data matters when the role is
        // granted visibility or usability. For a shown and enabled widget, it matters when the
        // role is hidden or disabled. A null name makes the first branch true, because
        // isVisibleAuthority(null) is true, and the second branch false.
        if (!this.isVisible() || !this.isEnabled()) {
            //控件不可见、不可用，由于可能可见 需要上传数据
            return isVisibleAuthority(name) || isUsableAuthority(name);
        } else {
            //控件可见、可用，由于可能不可见、不可用 不需要上传数据
            return isDoneVisibleAuthority(name) || isDoneUsableAuthority(name);
        }
    }

    /**
     * 可见权限不为空，输入名称有可见权限，返回true.
     *
     * @param name      可见权限
     * @see WidgetPrivilegeControl#checkVisiable(String)
     * @return 可见权限不为空，输入名称有可见权限，返回true，否则false.
     */
    public boolean isVisibleAuthority(String name) {
        // Null counts as authorized here, unlike isDoneVisibleAuthority and isDoneUsableAuthority,
        // which return false for null.
        if (name == null) {
            return true;
        }

        return getWidgetPrivilegeControl().checkVisiable(name);
    }

    /**
     * 可用权限不为空，输入名称有可用权限，返回true；否则false
     *
     * @param name      可用权限
     * @see WidgetPrivilegeControl#checkUsable(String)
     * @return 可用权限不为空，输入名称有可用权限，返回true；否则false
     */
    public boolean isUsableAuthority(String name) {
        if (name == null) {
            return true;
        }
        return getWidgetPrivilegeControl().checkUsable(name);
    }

    /**
     * 设计时的不可见权限不为空，输入名称有不可见权限，返回true.
     *
     * @param name      不可见权限
     * @see WidgetPrivilegeControl#checkInvisible(String)
     * @return 不可见权限不为空，输入名称有不可见权限，返回true，否则false.
     */
    public boolean isDoneVisibleAuthority(String name) {
        if (name == null) {
            return false;
        }

        return getWidgetPrivilegeControl().checkInvisible(name);
    }

    /**
     * 设计时的不可用权限不为空，输入名称有不可用权限，返回true.
     *
     * @param name      不可用权限
     * @see WidgetPrivilegeControl#checkUnusable(String)
     * @return 不可用权限不为空，输入名称有不可用权限，返回true，否则false.
     */
    public boolean isDoneUsableAuthority(String name) {
        if (name == null) {
            return false;
        }

        return getWidgetPrivilegeControl().checkUnusable(name);
    }

    /**
     * 根据Widget的不可见属性来决定可见权限的改变方式.
     *
     * @param name      设置权限
     * @param able      增加true. 取消false.
     */
    public void changeVisibleAuthorityState(String name, boolean able) {
        if (name == null) {
            return;
        }

        WidgetPrivilegeControl control = getWidgetPrivilegeControl();

        // The widget's own state picks the list to edit: a visible widget records exceptions in
        // the invisible-role list, and a hidden one records them in the visible-role list.
        if (this.isVisible()) {
            changeVisibiltyWhenWidgetVisible(name, able, control);
        } else {
            changeVisibiltyWhenWidgetInvisible(name, able, control);
        }
    }

    private void changeVisibiltyWhenWidgetInvisible(String name, boolean able, WidgetPrivilegeControl control) {
        if (able) {
            control.addVisiableRole(name);
        } else {
            control.removeVisiableRole(name);
        }
    }

    /**
     * Revoking visibility from a role on a visible widget also makes the widget unusable for that
     * role, so hidden widgets cannot still be edited.
     */
    private void changeVisibiltyWhenWidgetVisible(String name, boolean able, WidgetPrivilegeControl control) {
        if (able) {
            control.removeInvisibleRole(name);
        } else {
            control.addInvisibleRole(name);
            control.addUnusableRole(name);
        }
    }

    /**
     * Unlike changeVisibleAuthorityState, this edits only the invisible-role list, whatever the
     * widget's state, and never touches the unusable list.
     */
    public void changeOnlyVisibleAuthorityState(String name, boolean able) {
        if (name == null) {
            return;
        }

        if (able) {
            getWidgetPrivilegeControl().removeInvisibleRole(name);
        } else {
            getWidgetPrivilegeControl().addInvisibleRole(name);
        }
    }

    /**
     * 根据Widget的不可用属性来决定可用权限的改变方式.
     *
     * @param name      设置权限
     * @param able      增加true. 取消false.
     */
    public void changeUsableAuthorityState(String name, boolean able) {
        if (name == null) {
            return;
        }

        WidgetPrivilegeControl control = getWidgetPrivilegeControl();

        if (this.isEnabled()) {
            changeUsabiltyWhenWidgetEnabled(name, able, control);
        } else {
            changeUsabiltyWhenWidgetDisabled(name, able, control);
        }
    }

    private void changeUsabiltyWhenWidgetDisabled(String name, boolean able, WidgetPrivilegeControl control) {
        if (able) {
            control.addUsableRole(name);
        } else {
            control.removeUsableRole(name);
        }
    }

    private void changeUsabiltyWhenWidgetEnabled(String name, boolean able, WidgetPrivilegeControl control) {
        if (able) {
            control.removeUnusableRole(name);
        } else {
            control.addUnusableRole(name);
        }
    }

    /**
     * 清除权限.
     *
     * @param name      权限
     */
    public void cleanAuthority(String name) {
        if (name == null) {
            return;
        }

        WidgetPrivilegeControl control = getWidgetPrivilegeControl();

        // Each list is checked before removal, so a name absent from a list leaves that list
        // untouched. After this call, the name is in none of the four role lists.
        if (control.checkInvisible(name)) {
            control.removeInvisibleRole(name);
        }

        if (control.checkUnusable(name)) {
            control.removeUnusableRole(name);
        }

        if (control.checkVisiable(name)) {
            control.removeVisiableRole(name);
        }

        if (control.checkUsable(name)) {
            control.removeUsableRole(name);
        }
    }

    /**
     * 设置是否是可以当做表格元素公式使用控件
     * @param isChartRelated 是否可以当做表格元素公式使用
     */
    public void setChartRelated(boolean isChartRelated) {
        this.isChartRelated = isChartRelated;
    }

    /**
     * 当前控件是否可以当做表格元素公式使用
     * @return 是否是可以当做表格元素公式使用的控件
     */
    public boolean isChartRelated() {
        return this.isChartRelated;
    }

    /**
     * 是否是传入类型的实例
     * @param types 类型集合
     * @return 是该实例则返回true, 否则返回false
     */
    public boolean acceptType(Class<?>... types) {
        // Returns on the first type this widget is an instance of; an empty argument list yields
        // false.
        for (Class type : types) {
            if (StableUtils.objectInstanceOf(this, type)) {
                return true;
            }
        }

        return false;
    }

    public boolean supportMobile(){ return true;}

    public void updateChildBounds(Rectangle r) {}

    public WidgetPrivilegeControl getWidgetPrivilegeControl() {
        // Created on first access, so callers never get null back; even read-only checks create
        // and keep an empty control.
        if (widgetPrivilegeControl == null) {
            widgetPrivilegeControl = new WidgetPrivilegeControl();
        }

        return widgetPrivilegeControl;
    }

    public void setWidgetPrivilegeControl(WidgetPrivilegeControl widgetPrivilegeControl) {
        this.widgetPrivilegeControl = widgetPrivilegeControl;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the control is cloned separately to keep the two widgets from
        // sharing role edits. An empty control is dropped instead, and the clone creates a fresh
        // one lazily.
        Widget clone = (Widget)super.clone();
        if (this.widgetPrivilegeControl == null || this.widgetPrivilegeControl.isEmpty()) {
            clone.setWidgetPrivilegeControl(null);
        } else {
            clone.setWidgetPrivilegeControl((WidgetPrivilegeControl) this.widgetPrivilegeControl.clone());
        }
        return clone;
    }

    public JSONObject createJSONConfig(Repository repository, Calculator ca, NodeVisitor nodeVisitor) throws JSONException {
        JSONObject jo = new JSONObject();
        // With a switcher present, the emitted type is its mapping of getXType for this
        // repository; otherwise it is getXType unchanged.
        String xType = getXType();
        // 有控件类型转换器时使用转换后的类型
        if (flatWidgetsSwitcher != null) {
            xType = flatWidgetsSwitcher.toNewMarkType(xType, repository);
        }
        jo.put("type", xType);
        if (widgetName != null) {
            // The name is sent upper-cased, for example "city" becomes "CITY"; a null name leaves
            // the key out.
            jo.put("widgetName", widgetName.toUpperCase());
        }
        createVisablityJson(jo, ca);

        // Only DataControl widgets are flagged for submission and carry their current value; the
        // value step is skipped when getWidgetValue returns null.
        if (this instanceof DataControl) {
            //添加是否可提交的属性
            jo.put("needSubmit", true);
            WidgetValue widgetValue = ((DataControl) this).getWidgetValue();
            if (widgetValue != null) {
                widgetValue.createJSONConfig(jo, ca);
            }
        }
        // widgetUrl is added only for non-mobile devices, from the repository's checkoutObject for
        // this widget name.
        if(!repository.getDevice().isMobile()){
            //获取Widget的信息
            jo.put("widgetUrl", repository.checkoutObject(this.widgetName, "widget"));

        }
        JSONArray listeners = createJSONListener(repository);
        // The listeners key is omitted when no listener produced an entry.
        if (listeners.length() > 0) {
            jo.put("listeners", listeners);
        }
        return jo;
    }

    private void createVisablityJson(JSONObject jo, Calculator ca) throws JSONException {
        // With no roles in the calculator, the design-time flags are emitted as they are. With
        // roles, the control decides, starting from the design-time state; for example, a hidden
        // widget whose visible-role list holds one of the user's roles may be emitted as visible.
        String[] userRole = PrivilegeHelper.getRoleFromCalculator(ca);

        boolean invisible = this.invisible;
        boolean disabled = this.disabled;
        if (ArrayUtils.isNotEmpty(userRole)) {
            //计算角色权限
            WidgetPrivilegeControl control = getWidgetPrivilegeControl();
            invisible = control.isInvisible(isVisible(), userRole);
            disabled = control.isDisable(isEnabled(), userRole);
        }

        jo.put("disabled", disabled);
        jo.put("invisible", invisible);
    }

    /**
     * 把widget转换成图片形式，这个没有实现
     * @param ca 算子
     * @param rect 区域
     * @param graphics 画布
     */
    public void toImage(Calculator ca, Rectangle rect, Graphics graphics){
    }

    public BufferedImage toImage(Object value, int width, int height, Style style) {
        return null;
    }

    public Object value2Config(Object value, CalculatorProvider opt) {
        return value;
    }

    public static String getEnableAction() {
        return "this.setEnable(true);";
    }

    public static String getDisableAction() {
        return "this.setEnable(false);";
    }

    public static String getVisibleAction() {
        return "this.setVisible(true)";
    }

    public static String getInvisibleAction() {
        return "this.setVisible(false)";
    }

    /**
     * 内容的宽度。
     * 比如文本框的文本之类的。
     */
    public int getContentWidth() {
        return 0;
    }

    /**
     * 内容的高度。
     */
    public int getContentHeight() {
    	return 0;
    }


    /**
     * 根据提供的宽高自动调整控件的大小，详细见 resize 方法。
     * @param w 宽
     * @param h 高
     */
    public void resize(double w, double h) {
        // Delegates with a text rate of 1, meaning text is not scaled.
        resize(w, h, 1);
    }

    /**
     * 控件自己实现的调整逻辑。
     * @param w 宽
     * @param h 高
     * @param textRate 文本比例
     */
    public void resize(double w, double h, double textRate) {
    }

    public Object dealWithPresentableValue(String value) throws Exception {
        return value;
    }

    @Override
	public String toString(){
        // Gives the simple class name, for example "a.b.Foo" becomes "Foo"; a name without a dot
        // gives lastIndexOf of -1, so the full name is kept.
        String clazz = getClass().getName();
        return clazz.substring(clazz.lastIndexOf(".") + 1);
    }

    /**
     * 读取xml资源 将其中的属性赋值给相对应的Widget属性
     *
     * @param reader 需要进行读取的资源
     * @see com.fr.stable.xml.XMLReadable
     */
	@Override
    public void readXML(XMLableReader reader) {
        // Called once per XML node, so each branch handles one child tag; the parent class reads
        // its own tags first.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Disable")) {
                // Boolean.valueOf is true only for "true", ignoring case, and any other text or a
                // missing value gives false.
                this.disabled = Boolean.valueOf(reader.getElementValue()).booleanValue();
            } else if (tagName.equals("WidgetName")) {
                setWidgetName(reader.getAttrAsString("name", null));
            } else if (tagName.equals("LabelName")) {
                setLabelName(reader.getAttrAsString("name", null));
            } else if (tagName.equals("WidgetAttr")) {
                // Missing attributes reset to their defaults, so a WidgetAttr read after a Disable
                // tag overrides it. This matches writeXML, which writes the flags only when they
                // are true.
                this.disabled = reader.getAttrAsBoolean("disabled", false);
                this.invisible = reader.getAttrAsBoolean("invisible", false);
                this.description = reader.getAttrAsString("description", StringUtils.EMPTY);
            } else if (tagName.equals("PrivilegeControl")) {
                // Replaces the whole control rather than merging into the current one.
                WidgetPrivilegeControl control = new WidgetPrivilegeControl();
                reader.readXMLObject(control);
                setWidgetPrivilegeControl(control);
            } else if (tagName.equals("PrivilegeInvisible")) {
                String allRole = reader.getAttrAsString("privilegeInvisibleSet", "");

                // The roles in the comma-separated list are added one by one to the existing
                // control, which is created if absent, so they merge with any roles already
                // present.
                String[] roles = allRole.split(",");

                for (String role : roles) {
                    this.getWidgetPrivilegeControl().addInvisibleRole(role);
                }
            } else if (tagName.equals("PrivilegeUnusable")) {
                String allRole = reader.getAttrAsString("privilegeUnusableSet", "");

                String[] roles = allRole.split(",");

                for (String role : roles) {
                    this.getWidgetPrivilegeControl().addUnusableRole(role);
                }
            }
        }
    }


	/**
     * 将Widget相关的信息存入到XML中
     *
     * @param writer 需要进行写操作的IO
     * @see com.fr.stable.xml.XMLWriter
     */
    @Override
	public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Name and label are written only when non-empty, so on reading back they stay unset
        // rather than becoming empty strings.
        if (StringUtils.isNotEmpty(widgetName)) {
            writer.startTAG("WidgetName").attr("name", widgetName).end();
        }
        if (StringUtils.isNotEmpty(labelName)) {
            writer.startTAG("LabelName").attr("name", labelName).end();
        }

        writer.startTAG("WidgetAttr");
        if (disabled) {
            writer.attr("disabled", disabled);
        }
        if (invisible) {
            writer.attr("invisible", invisible);
        }

        // The description is always written, and the privilege control is nested inside the
        // WidgetAttr element before it is closed.
        writer.attr("description", description);

        WidgetPrivilegeControl widgetPrivilegeControl;
        if ((widgetPrivilegeControl = getWidgetPrivilegeControl()) != null) {
            widgetPrivilegeControl.writeXML(writer);
        }
        writer.end();
    }

    /**
     * 获取Widget的哈希值
     *
     * @return Widget的哈希值
     */
    @Override
	public int hashCode() {
        int result = super.hashCode();
        // Mixes in each field with a multiplier of 89 over the parent's hash. Description and
        // label are left out, which stays consistent with equals because only fields equals
        // compares are used.
        result = 89 * result + (this.disabled ? 1 : 0);
        result = 89 * result + (this.invisible ? 1 : 0);
        result = 89 * result + (this.widgetName != null ? this.widgetName.hashCode() : 0);
        return result;
    }

    /**
     * 判断该Widget是否与传入的其他对象相等
     *
     * @param obj 比较的对象
     * @return 如果相等则返回true, 否则返回false
     */
    @Override
	public boolean equals(Object obj) {

        // The label name and the privilege control are not compared, so widgets that differ only
        // in roles are equal; a null name equals only another null name, through ComparatorUtils.
        return (obj instanceof Widget)
                && super.equals(obj)
                && ComparatorUtils.equals(((Widget) obj).widgetName, this.widgetName)
                && this.disabled == ((Widget) obj).disabled
                && this.invisible == ((Widget) obj).invisible
        		&& ComparatorUtils.equals(this.description, ((Widget) obj).description);
    }
}
