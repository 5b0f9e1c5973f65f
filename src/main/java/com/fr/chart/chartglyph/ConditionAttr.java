package com.fr.chart.chartglyph;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.data.condition.Condition;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

/**
 * The attributes given to the data series that a condition matches, at most one of each class.
 */
public class ConditionAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * The tag that readXML takes as this object's own tag. It is written around the name, the
     * attributes and the condition.
     */
    public static final String XML_TAG = "ConditionAttr";

    private String name = "";
    private Condition condition;
    private ArrayList<DataSeriesCondition> conditions = new ArrayList<DataSeriesCondition>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * The attribute of the class, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends DataSeriesCondition> T getExisted(Class<T> clazz) {
        for (DataSeriesCondition condition : conditions) {
            // Exact class match: an instance of a subclass does not count as the class.
            if (condition.getClass() == clazz) {
                return (T) condition;
            }
        }
        return null;
    }

    /**
     * Adds the attribute in place of one of the same class.
     */
    public void addDataSeriesCondition(DataSeriesCondition condition) {
        // Replacing keeps at most one attribute of each class. The new attribute goes to the end
        // of the list.
        remove(condition.getClass());
        conditions.add(condition);
    }

    public void remove(Class<? extends DataSeriesCondition> clazz) {
        DataSeriesCondition existed = getExisted(clazz);
        if (existed != null) {
            conditions.remove(existed);
        }
    }

    public int getDataSeriesConditionCount() {
        return conditions.size();
    }

    public DataSeriesCondition getDataSeriesCondition(int index) {
        return conditions.get(index);
    }

    public void removeAll() {
        conditions.clear();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child nodes carry data. The name is read when this object's own tag is met.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (XML_TAG.equals(tagName)) {
            name = reader.getAttrAsString("name", "");
            // Clearing before reading the children makes a read replace the attributes instead of
            // adding to them.
            conditions.clear();
            // Reads the children with this same object, so each child tag comes back through this
            // method.
            reader.readXMLObject(this);
        } else if ("Condition".equals(tagName)) {
            condition = (Condition) GeneralXMLTools.readXMLable(reader);
        } else {
            // Any other tag is taken as the simple name of an attribute class. Tags that name no
            // such class are skipped.
            DataSeriesCondition seriesCondition = createCondition(tagName);
            if (seriesCondition != null) {
                reader.readXMLObject(seriesCondition);
                // Added directly, not through addDataSeriesCondition, so two tags of one class are
                // both kept and getExisted finds the first.
                conditions.add(seriesCondition);
            }
        }
    }

    /**
     * The attribute written under the tag: the class of that simple name in com.fr.chart.base.
     */
    private static DataSeriesCondition createCondition(String tagName) {
        try {
            // The class must be in com.fr.chart.base, implement DataSeriesCondition and have a
            // no-argument constructor.
            Class<?> clazz = Class.forName("com.fr.chart.base." + tagName);
            if (DataSeriesCondition.class.isAssignableFrom(clazz)) {
                return (DataSeriesCondition) clazz.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException ignore) {
            // not an attribute
        }
        return null;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The attributes are written before the condition. Reading tells them apart by tag, not by
        // order.
        writer.startTAG(XML_TAG).attr("name", name);
        for (DataSeriesCondition seriesCondition : conditions) {
            seriesCondition.writeXML(writer);
        }
        if (condition != null) {
            GeneralXMLTools.writeXMLable(writer, condition, "Condition");
        }
        writer.end();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        ConditionAttr clone = (ConditionAttr) super.clone();
        clone.conditions = new ArrayList<DataSeriesCondition>();
        for (DataSeriesCondition seriesCondition : conditions) {
            clone.conditions.add((DataSeriesCondition) seriesCondition.clone());
        }
        if (condition != null) {
            // A null condition stays null in the copy.
            clone.condition = (Condition) condition.clone();
        }
        return clone;
    }

    /**
     * Equal when the name, the condition and the same attributes (in any order) match.
     */
    @Override
    public boolean equals(Object obj) {
        // Exact class required, so a subclass instance never equals a plain ConditionAttr.
        if (!(obj instanceof ConditionAttr) || obj.getClass() != getClass()) {
            return false;
        }
        ConditionAttr other = (ConditionAttr) obj;
        if (!ComparatorUtils.equals(other.name, name) || !ComparatorUtils.equals(other.condition, condition)
                || other.conditions.size() != conditions.size()) {
            return false;
        }
        // With equal sizes, each attribute must equal the one of its class in the other, in any
        // order. For example, [A, B] equals [B, A].
        for (DataSeriesCondition seriesCondition : conditions) {
            if (!ComparatorUtils.equals(seriesCondition, other.getExisted(seriesCondition.getClass()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the attribute count only, which equal objects always share.
        return conditions.size();
    }
}
