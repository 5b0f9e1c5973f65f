package com.fr.form.event;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A script that the client runs when the widget fires the named event.
 */
public class Listener implements XMLable {

    public static final String XML_TAG = "Listener";

    private String eventName;
    /**
     * Empty until set, so createJSONConfig and writeXML write text rather than null.
     */
    private String script = StringUtils.EMPTY;

    public Listener() {
    }

    public Listener(String eventName, String script) {
        this.eventName = eventName;
        this.script = script;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    /**
     * The client form: the event's name and the script wrapped as a function of the event.
     */
    public JSONObject createJSONConfig() {
        // The script "alert(1)" gives the action "function(e){alert(1)}"; the script can refer to
        // the event as e.
        return new JSONObject().put("eventName", eventName).put("action", "function(e){" + script + "}");
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.eventName = reader.getAttrAsString("event", null);
        } else if ("Content".equals(reader.getTagName())) {
            String value = reader.getElementValue();
            // An empty Content reads as an empty script, not null.
            this.script = value == null ? StringUtils.EMPTY : value;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The script sits in Content inside JavaScript; readXML finds it by the Content tag alone.
        writer.startTAG(XML_TAG).attr("event", eventName);
        writer.startTAG("JavaScript").startTAG("Content").textNode(script).end().end();
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy; both fields are strings, which can't change, so the copy is independent.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Equal when event name and script both match; hashCode uses the same two fields, so the
        // two agree.
        return o instanceof Listener
                && ComparatorUtils.equals(((Listener) o).eventName, eventName)
                && ComparatorUtils.equals(((Listener) o).script, script);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0.
        return (eventName == null ? 0 : eventName.hashCode()) * 31 + (script == null ? 0 : script.hashCode());
    }
}
