package com.fr.js;

import com.fr.base.Parameter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.BaseSessionFilterParameterManager;
import com.fr.stable.ParameterProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Writes and reads scripts and hyperlinks as XML and builds their client JSON.
 */
class HyperlinkTest {

    /**
     * A link to a page, as the report's hyperlink kinds are.
     */
    public static class PageLink extends Hyperlink {
        /**
         * createJSLink sets the title from the entry's name, so "Detail" appears in the script.
         */
        @Override
        protected String actionJS(Repository repository) {
            return "FR.open('" + getTitle() + "')";
        }

        @Override
        protected String getHyperlinkType() {
            return "page";
        }
    }

    /**
     * Entries put here by one test stay for every test that runs after it.
     */
    private static final Map<String, Object> REPORT_PARAMETERS = new HashMap<>();

    /**
     * The proxy answers only getReportParameterMap, with a copy of REPORT_PARAMETERS. Every other
     * method returns null, which fails for any method with a primitive return type.
     */
    private static final Repository REPOSITORY = (Repository) Proxy.newProxyInstance(Repository.class.getClassLoader(),
            new Class<?>[]{Repository.class},
            (proxy, method, args) -> "getReportParameterMap".equals(method.getName()) ? new HashMap<>(REPORT_PARAMETERS) : null);

    /**
     * Writes the script under JavaScript.XML_TAG and reads it back. The class attribute in the XML
     * decides which subclass is rebuilt, as the legacy text below shows.
     */
    private static <T extends XMLable> T roundTrip(T script) throws Exception {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        GeneralXMLTools.writeXMLable(writer, script, JavaScript.XML_TAG);
        // Without the flush, the StringWriter may not yet hold the whole XML.
        writer.flush();
        @SuppressWarnings("unchecked")
        T read = (T) GeneralXMLTools.readXMLable(XMLableReader.createXMLableReader(out.toString()));
        return read;
    }

    @Test
    void formSubmitScriptRoundTripsAndBuildsItsSubmitConfig() throws Exception {
        FormSubmitJavaScript submit = new FormSubmitJavaScript();
        submit.setAction("/save");
        submit.setAsynchronous(false);
        submit.setParameters(new ParameterProvider[]{new Parameter("area", "east")});
        submit.setCallBack(new JavaScriptImpl("alert(area)"));

        FormSubmitJavaScript read = roundTrip(submit);
        assertEquals(submit, read);
        assertFalse(read.isAsynchronous());

        JSONObject jo = read.createJSONObject(REPOSITORY);
        assertEquals("10", jo.getString("version"));
        String js = jo.getString("data");
        // The config starts with url, asyn and data, and data comes from the parameters, e.g.
        // {"area":"east"}.
        assertTrue(js.startsWith("var as=arguments; return FR.tc(function(){var config={url:\"/save\",asyn:false,data:{\"area\":\"east\"},"), js);
        // The callback sees the submitted values as its own variables.
        assertTrue(js.contains("callback: function(){var as=arguments; return FR.tc(function(){var area=\"east\";alert(area)}"), js);
    }

    @Test
    void hyperlinkRoundTripsAndReadsTheOldFeatureText() throws Exception {
        PageLink link = new PageLink();
        link.setTargetFrame("_self");
        link.setWidth(300);
        link.setParameters(new ParameterProvider[]{new Parameter("id", 7)});
        PageLink read = roundTrip(link);
        assertEquals(link, read);
        // A height that was never set stays 0.
        assertEquals(0, read.getHeight());

        // In the old form, a blank TargetFrame is read as "_blank". The Features text wins over
        // the width attribute: width 120 and height 80 come from the text, and "bad" is dropped.
        String old = "<JavaScript class=\"" + PageLink.class.getName() + "\"><TargetFrame> </TargetFrame>"
                + "<Features width=\"1\">width=120,height=80,bad</Features></JavaScript>";
        PageLink legacy = (PageLink) GeneralXMLTools.readXMLable(XMLableReader.createXMLableReader(old));
        assertEquals("_blank", legacy.getTargetFrame());
        assertEquals(120, legacy.getWidth());
        assertEquals(80, legacy.getHeight());
        assertEquals("width=120,height=80,", legacy.features4NewWindow());
    }

    @Test
    void extendParametersLeaveOutServerOnesLongNamesAndTheLinksOwnValues() throws Exception {
        BaseSessionFilterParameterManager.putFilterParameters(new String[]{"filterMe"});
        REPORT_PARAMETERS.put("area", "north");
        REPORT_PARAMETERS.put("id", 3);
        REPORT_PARAMETERS.put("filterMe", 1);
        REPORT_PARAMETERS.put("sessionID", "s");
        REPORT_PARAMETERS.put("aParameterNameOverTwentyChars", 1);
        PageLink link = new PageLink();
        link.setParameters(new ParameterProvider[]{new Parameter("ID", 7)});
        JSONObject jo = new JSONObject();
        link.putExtendParameters(REPOSITORY, jo);
        // Only "area" is left. "id" is dropped because the link has "ID", "filterMe" is a filter
        // parameter, "sessionID" belongs to the server, and the last name is longer than twenty
        // characters.
        assertEquals("{\"area\":\"north\"}", jo.toString());

        JSONObject json = link.createJSONObject(REPOSITORY);
        // With no target frame set, the target is "_blank".
        assertEquals("_blank", json.getString("target"));
        assertEquals("page", json.getString("type"));
        assertEquals(0, json.getJSONObject("parameters").length());
    }

    @Test
    void createJSLinkTitlesEachScriptAndSkipsEmptyEntries() throws Exception {
        // The entry with a null script is skipped, so two links remain.
        NameJavaScriptGroup group = new NameJavaScriptGroup(new NameJavaScript[]{
                new NameJavaScript("Detail", new PageLink()),
                new NameJavaScript("none", null),
                new NameJavaScript("code", new JavaScriptImpl("a();\nb();"))});
        JSONArray links = HyperlinkUtils.createJSLink(group, REPOSITORY);
        assertEquals(2, links.length());
        assertEquals("Detail", links.getJSONObject(0).getString("name"));
        assertEquals("var as=arguments; return FR.tc(function(){FR.open('Detail')}, this, as)", links.getJSONObject(0).getString("data"));
        // Line breaks are removed from the script text: "a();\nb();" becomes "a();b();".
        assertEquals("var as=arguments; return FR.tc(function(){a();b();}, this, as)", links.getJSONObject(1).getString("data"));
    }
}
