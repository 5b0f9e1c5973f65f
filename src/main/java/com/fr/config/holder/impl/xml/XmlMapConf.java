package com.fr.config.holder.impl.xml;

import com.fr.config.ConfigContext;
import com.fr.config.holder.Conf;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a map of values that write and read themselves as XML, keyed by name, in the order they
 * were put. Once bound to its configuration, every change is stored in the workspace.
 */
public class XmlMapConf<T extends Map> extends Conf<T> {

    private static final String TAG = "Map";

    private final Class<?> keyType;
    private final Class<?> valueType;

    public XmlMapConf(String property, T value, Class<?> keyType, Class<?> valueType, String nameSpace) {
        // The holder's type is the map's own class, so the map must not be null; clone makes new
        // maps of that class.
        super(property, value, value.getClass(), nameSpace);
        this.keyType = keyType;
        this.valueType = valueType;
    }

    /**
     * The value of the key, as the type the caller takes it for.
     */
    @SuppressWarnings("unchecked")
    public <V> V get(Object key) {
        // An unchecked cast: a wrong V only fails where the caller uses the result.
        return (V) value.get(key);
    }

    public boolean containsKey(Object key) {
        return value.containsKey(key);
    }

    public void put(Object key, Object item) {
        // The map is changed in place and never replaced, then stored when bound.
        value.put(key, item);
        changed();
    }

    public void remove(Object key) {
        value.remove(key);
        changed();
    }

    public void clear() {
        value.clear();
        changed();
    }

    /**
     * Gives the entry of the old key the new key, in the same place.
     */
    public void rename(Object oldKey, Object newKey) {
        // Rebuilt in order and copied back so the renamed entry keeps its place. If newKey is
        // already a key, the later entry's value is kept, in the earlier one's place.
        Map<Object, Object> renamed = new LinkedHashMap<Object, Object>();
        for (Object o : value.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            renamed.put(oldKey.equals(entry.getKey()) ? newKey : entry.getKey(), entry.getValue());
        }
        // The order survives only when the held map keeps insertion order.
        value.clear();
        value.putAll(renamed);
        changed();
    }

    /**
     * Replaces the entries with those of the map, keeping this holder's own map.
     */
    @Override
    public void set(T map) {
        // Passing the holder's own map stores it as changed in place; any other map's entries are
        // copied in.
        if (map != value) {
            value.clear();
            value.putAll(map);
        }
        // Stores even when nothing changed.
        changed();
    }

    private void changed() {
        if (getOwner() != null) {
            ConfigContext.store(this);
        }
    }

    @Override
    public String encode() {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG(TAG);
        for (Object o : value.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // Values that are not XMLable are left out of the text and so are gone after restore;
            // keys are written as their text.
            if (entry.getValue() instanceof XMLable) {
                writer.startTAG("Entry").attr("key", String.valueOf(entry.getKey()));
                GeneralXMLTools.writeXMLable(writer, (XMLable) entry.getValue(), "Value");
                writer.end();
            }
        }
        writer.end();
        writer.flush();
        return out.toString();
    }

    @Override
    public void restore(String text) throws Exception {
        // Cleared first so only what the text holds remains; this does not store.
        value.clear();
        XMLableReader.createXMLableReader(text).readXMLObject(new XMLReadable() {
            private String key;

            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "Entry".equals(reader.getTagName())) {
                    // A Value goes under the key of the latest Entry; keys read back are strings
                    // whatever the key type, and a Value before any Entry is skipped.
                    key = reader.getAttrAsString("key", null);
                } else if (reader.isChildNode() && "Value".equals(reader.getTagName()) && key != null) {
                    value.put(key, GeneralXMLTools.readXMLable(reader));
                }
            }
        });
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each clone gets its own map of the same class with XMLable values cloned, so its changes
        // do not reach this holder; keys and other values are shared. The map class needs a
        // no-argument constructor.
        XmlMapConf<T> clone = (XmlMapConf<T>) super.clone();
        try {
            Map copy = value.getClass().getDeclaredConstructor().newInstance();
            for (Object o : value.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                Object item = entry.getValue();
                copy.put(entry.getKey(), item instanceof XMLable ? ((XMLable) item).clone() : item);
            }
            clone.value = (T) copy;
        } catch (ReflectiveOperationException e) {
            throw new CloneNotSupportedException(e.getMessage());
        }
        return clone;
    }
}
