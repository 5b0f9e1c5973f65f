package com.fr.form.event;

import com.fr.json.JSONArray;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Something the client can listen to: it holds the listeners of its events and writes them in its
 * XML and client JSON.
 */
public abstract class Observer implements XMLable {

    /**
     * Holds the listeners in the order they were added; that order is kept in the XML, the client
     * JSON and equals.
     */
    private List<Listener> listeners = new ArrayList<Listener>();

    /**
     * The names of the events the client may fire on this object.
     */
    public String[] supportedEvents() {
        // None by default; subclasses list the events they fire.
        return new String[0];
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public int getListenerSize() {
        return listeners.size();
    }

    public Listener getListener(int index) {
        return listeners.get(index);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * The listeners in the order they were added, in their client form.
     */
    public JSONArray createJSONListener(Repository repository) {
        JSONArray ja = new JSONArray();
        for (Listener listener : listeners) {
            ja.put(listener.createJSONConfig());
        }
        return ja;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only Listener child nodes are read, and each is appended, so reading into an observer
        // that already has listeners adds to them.
        if (reader.isChildNode() && Listener.XML_TAG.equals(reader.getTagName())) {
            Listener listener = new Listener();
            reader.readXMLObject(listener);
            listeners.add(listener);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (Listener listener : listeners) {
            listener.writeXML(writer);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Observer clone = (Observer) super.clone();
        // A new list is needed because super.clone copies only the reference, and the copy would
        // otherwise share listeners with the original.
        clone.listeners = new ArrayList<Listener>();
        for (Listener listener : listeners) {
            clone.listeners.add((Listener) listener.clone());
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Observers of any class are equal when their listeners are equal in the same order.
        return o instanceof Observer && ((Observer) o).listeners.equals(listeners);
    }

    @Override
    public int hashCode() {
        return listeners.hashCode();
    }
}
