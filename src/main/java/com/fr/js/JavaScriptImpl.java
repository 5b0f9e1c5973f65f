package com.fr.js;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

/**
 * A script written by the user; its parameters, and the values handed to it by the script it
 * is the callback of, are declared as variables before it runs.
 */
public class JavaScriptImpl extends AbstractJavaScript {

    /**
     * Starts empty, not null, so writeXML has text by default. The setter can still make it null.
     */
    private String content = "";

    public JavaScriptImpl() {
    }

    public JavaScriptImpl(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Declares each value handed in through addParameterMap, then each named parameter, as a
     * variable holding its value, then runs the content.
     */
    @Override
    protected String actionJS(Repository repository) {
        StringBuilder sb = new StringBuilder();
        // paraMap entries are declared first, so a named parameter with the same name is declared
        // after them and its value wins.
        for (Map.Entry<Object, Object> entry : paraMap.entrySet()) {
            // Keys go in as written, so each must be a valid script name. Values are turned into
            // script literals.
            sb.append("var ").append(entry.getKey()).append('=')
                    .append(JSONObject.valueToString(entry.getValue())).append(';');
        }
        for (ParameterProvider parameter : getParameters()) {
            // Parameters without a name are skipped.
            if (StringUtils.isNotEmpty(parameter.getName())) {
                sb.append("var ").append(parameter.getName()).append('=')
                        .append(JSONObject.valueToString(parameter.getValue())).append(';');
            }
        }
        return sb.append(content == null ? "" : content).toString();
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Content".equals(reader.getTagName())) {
            String text = reader.getElementValue();
            // Absent text reads as empty, matching the field's starting value.
            content = text == null ? "" : text;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("Content").textNode(content).end();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof JavaScriptImpl && ComparatorUtils.equals(((JavaScriptImpl) o).content, content);
    }

    @Override
    public int hashCode() {
        // Hashes content only, consistent with equals comparing content.
        return content == null ? 0 : content.hashCode();
    }
}
