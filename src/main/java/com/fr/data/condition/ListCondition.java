package com.fr.data.condition;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conditions joined one after another, each by AND (0) or OR (1) to those before it.
 */
public class ListCondition implements Condition {

    private static final long serialVersionUID = 1L;

    /**
     * Each entry is an array of the join as an Integer and the condition, in order.
     */
    private ArrayList<Object[]> joinConditions = new ArrayList<Object[]>();

    public void addJoinCondition(int join, Condition condition) {
        joinConditions.add(new Object[]{join, condition});
    }

    public int getJoinConditionCount() {
        return joinConditions.size();
    }

    public Condition getCondition(int index) {
        return (Condition) joinConditions.get(index)[1];
    }

    public int getJoin(int index) {
        return (Integer) joinConditions.get(index)[0];
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Attributes are read before the children, so the list is cleared once and reading into a
        // used object keeps no old entries.
        if (reader.isAttr()) {
            joinConditions.clear();
        } else if ("JoinCondition".equals(reader.getTagName())) {
            // A missing join reads as 0, AND; final so the reader below can use it.
            final int join = reader.getAttrAsInt("join", 0);
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Condition".equals(reader.getTagName())) {
                        addJoinCondition(join, (Condition) GeneralXMLTools.readXMLable(reader));
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (Object[] joinCondition : joinConditions) {
            writer.startTAG("JoinCondition").attr("join", (Integer) joinCondition[0]);
            GeneralXMLTools.writeXMLable(writer, (Condition) joinCondition[1], "Condition");
            writer.end();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        ListCondition clone = (ListCondition) super.clone();
        // A new list of the same arrays: the clone can add entries on its own, but the pairs and
        // conditions are shared.
        clone.joinConditions = (ArrayList<Object[]>) joinConditions.clone();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ListCondition) || ((ListCondition) obj).joinConditions.size() != joinConditions.size()) {
            return false;
        }
        List<Object[]> other = ((ListCondition) obj).joinConditions;
        for (int i = 0; i < other.size(); i++) {
            // Compares join and condition with equals, in order, so the same conditions in another
            // order are not equal.
            if (!Arrays.equals(other.get(i), joinConditions.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the count, which equals also compares, so equal lists hash alike.
        return joinConditions.size();
    }
}
