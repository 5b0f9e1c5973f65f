package com.fr.form.ui;

import com.fr.base.BaseFormula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.background.ColorBackground;
import com.fr.form.FormUtils;
import com.fr.data.TableDataSource;
import com.fr.form.data.DataBinding;
import com.fr.form.data.DataTableConfigTest;
import com.fr.form.event.Listener;
import com.fr.form.export.FormExportTest;
import com.fr.general.FArray;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Device;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Round trips widgets through XML and checks their JSON against parameters and user roles.
 */
public class WidgetTest {

    /** A framed widget kind. */
    public static class Box extends AbstractBorderStyleWidget {
        /**
         * Click is the only supported event, and every margin is accepted, so the margin is
         * written and shows up in JSON.
         */
        public String getXType() { return "box"; }
        public boolean isEditor() { return false; }
        public String[] supportedEvents() { return new String[]{EVENT_CLICK}; }
        public boolean canCurrentMarginAvailable(PaddingMargin margin) { return true; }
    }

    /** A data widget kind. */
    public static class Field extends AbstractDataControl {
        public String getXType() { return "field"; }
    }

    static final Repository PC = repository(false);

    /** A request's repository for a PC or phone that keeps objects under "/type/name". */
    public static Repository repository(boolean mobile) {
        // The device's one abstract method answers with the mobile flag.
        Device device = () -> mobile;
        return (Repository) Proxy.newProxyInstance(WidgetTest.class.getClassLoader(), new Class[]{Repository.class}, (proxy, method, args) -> {
            if ("getDevice".equals(method.getName())) {
                return device;
            }
            if ("checkoutObject".equals(method.getName())) {
                // Name then type gives "/type/name", e.g. ("chart1", "widget") gives
                // "/widget/chart1".
                return "/" + args[1] + "/" + args[0];
            }
            if ("getReportParameterMap".equals(method.getName())) {
                return new HashMap<String, Object>();
            }
            return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
        });
    }

    /**
     * Wraps the widget in a root W element so the reader has one element to parse. Flush before
     * reading the buffer.
     */
    static String xml(Widget widget) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("W");
        widget.writeXML(writer);
        writer.end();
        writer.flush();
        return out.toString();
    }

    /**
     * Fills the given empty widget, so the caller picks the type to read into.
     */
    static <T extends Widget> T read(String xml, T widget) throws Exception {
        XMLableReader.createXMLableReader(xml).readXMLObject(widget);
        return widget;
    }

    /**
     * Makes the map visible to formulas as $name, e.g. "city" answers "=$city".
     */
    static Calculator withParameters(Map<String, Object> map) {
        Calculator ca = Calculator.createCalculator();
        ca.pushNameSpace(ParameterMapNameSpace.create(map));
        return ca;
    }

    @Test
    void widgetsWriteReadAndGiveTheirJSON() throws Exception {
        Box box = new Box();
        box.setWidgetName("chart1");
        box.setVisible(false);
        // Quotes and angle brackets test that escaping survives the round trip.
        box.setDescription("a \"box\" <1>");
        box.setMargin(new PaddingMargin(1, 2, 3, 4));
        LayoutBorderStyle border = new LayoutBorderStyle();
        border.setType(LayoutBorderStyle.TITLE);
        border.getTitle().setTextObject("Sales");
        box.setBorderStyle(border);
        box.setBackground(ColorBackground.getInstance(Color.RED));
        box.addListener(new Listener(Widget.EVENT_CLICK, "alert(1);"));
        box.changeVisibleAuthorityState("manager", true);

        Box back = read(xml(box), new Box());
        assertEquals(box, back);
        assertEquals(new PaddingMargin(1, 2, 3, 4), back.getMargin());
        assertEquals(border, back.getBorderStyle());
        assertEquals(ColorBackground.getInstance(Color.RED), back.getBackground());
        assertTrue(back.isVisibleAuthority("manager"));
        // Writing the read copy must give the same XML, so nothing is lost or added.
        assertEquals(xml(box), xml(back));

        JSONObject jo = back.createJSONConfig(PC, Calculator.createCalculator(), null);
        assertEquals("box", jo.getString("type"));
        // The JSON name is upper-cased, while the widget URL keeps "chart1".
        assertEquals("CHART1", jo.getString("widgetName"));
        assertTrue(jo.getBoolean("invisible"));
        assertEquals("/widget/chart1", jo.getString("widgetUrl"));
        assertEquals("click", jo.getJSONArray("listeners").getJSONObject(0).getString("eventName"));
        // PaddingMargin(1, 2, 3, 4) puts left second, so left is 2.
        assertEquals(2, jo.getJSONObject("margin").getInt("left"));
        assertEquals("Sales", jo.getJSONObject("title").getString("text"));

        ChartEditor chart = new ChartEditor(new FormExportTest.RedCharts());
        chart.setWidgetName("chart2");
        ChartEditor chartBack = read(xml(chart), new ChartEditor());
        assertEquals(chart, chartBack);
        assertTrue(chartBack.getChartCollection() instanceof FormExportTest.RedCharts);

        Field field = new Field();
        field.setWidgetName("area");
        field.setWidgetValue(new WidgetValue(BaseFormula.createFormulaBuilder().build("=$city")));
        Field fieldBack = read(xml(field), new Field());
        assertEquals(field.getWidgetValue(), fieldBack.getWidgetValue());
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("city", "Berlin");
        JSONObject fj = fieldBack.createJSONConfig(PC, withParameters(para), null);
        // "=$city" is evaluated against the parameters, giving "Berlin".
        assertEquals("Berlin", fj.getString("value"));
        assertTrue(fj.getBoolean("needSubmit"));
        // With no listeners, the key is left out rather than given as an empty array.
        assertFalse(fj.has("listeners"));
        // Dependences are taken from the formula, so reading it back must keep "=$city".
        assertArrayEquals(new String[]{"$city"}, fieldBack.dependence(null));
    }

    @Test
    void visibilityFollowsTheRolesOfTheUser() throws Exception {
        Box shown = new Box();
        // An override for one role hides the widget for that role only. Hidden widgets also come
        // out disabled.
        shown.changeVisibleAuthorityState("guest", false);
        Box hidden = new Box();
        hidden.setVisible(false);
        hidden.changeVisibleAuthorityState("manager", true);

        assertTrue(json(shown, "guest").getBoolean("invisible"));
        assertTrue(json(shown, "guest").getBoolean("disabled"));
        // One role without a hiding override is enough to show the widget.
        assertFalse(json(shown, "guest", "staff").getBoolean("invisible"));
        assertFalse(json(hidden, "manager").getBoolean("invisible"));
        // Roles without an override fall back to setVisible, as does a user with no roles.
        assertTrue(json(hidden, "staff").getBoolean("invisible"));
        assertTrue(json(hidden).getBoolean("invisible"));

        // A widget is dirty only for roles that have an override, and cleanAuthority removes that
        // override.
        assertTrue(hidden.isDirtyWidget("manager"));
        assertFalse(hidden.isDirtyWidget("staff"));
        hidden.cleanAuthority("manager");
        assertTrue(json(hidden, "manager").getBoolean("invisible"));
    }

    private static JSONObject json(Widget widget, String... roles) throws Exception {
        Map<String, Object> para = new HashMap<String, Object>();
        // With no roles, fine_role is absent rather than an empty array.
        if (roles.length > 0) {
            para.put("fine_role", new FArray<String>(roles));
        }
        return widget.createJSONConfig(PC, withParameters(para), null);
    }

    @Test
    void dependencesOfFormulasAndBindings() {
        assertArrayEquals(new String[]{"$a", "$b"},
                FormUtils.getDependence(BaseFormula.createFormulaBuilder().build("=$a + $b * $a"), null));
        assertArrayEquals(new String[0], FormUtils.getDependence("plain", null));
        assertArrayEquals(new String[0], new Field().dependence(null));

        Calculator ca = Calculator.createCalculator();
        // Only "sales" resolves, so the second lookup shows an unknown table gives no dependences
        // rather than an error.
        ca.setAttribute(TableDataSource.KEY, (TableDataSource) name -> "sales".equals(name) ? DataTableConfigTest.SALES : null);
        assertArrayEquals(new String[]{"$area", "$year"}, FormUtils.getDependence(new DataBinding("sales", "count"), ca));
        assertArrayEquals(new String[0], FormUtils.getDependence(new DataBinding("other", "count"), ca));
        Field bound = new Field();
        bound.setWidgetValue(new WidgetValue(new DataBinding("sales", "count")));
        // A binding to an existing column gives "3"; a missing column gives null.
        assertEquals("3", bound.getDataBindDefaultValue(ca));
        bound.setWidgetValue(new WidgetValue(new DataBinding("sales", "missing")));
        assertEquals(null, bound.getDataBindDefaultValue(ca));
    }
}
