package com.fr.fs.schedule;

import com.fr.fs.web.ShowType;
import com.fr.general.GeneralUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLWriter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What one run wrote for a parameter group: the show type, and for each group its parameters and
 * the names of its result files. It is kept as info.xml beside the results.
 */
public class ViewScheduleSavedInfo implements XMLWriter {

    public static final String XML_TAG = "ViewScheduleSavedInfo";

    private ShowType showType = ShowType.PAGE;
    /**
     * Keys are compared by content, so the same parameters always find one group; groups keep the
     * order they were first seen.
     */
    private final Map<Map, List<String>> fileNames = new LinkedHashMap<Map, List<String>>();

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /**
     * Records a result file of the parameter group.
     */
    public void addMapTemplateFileName(Map parameters, String fileName) {
        // Sorted by name, so the group's parameters are written in a fixed order whatever order
        // they came in.
        Map key = new TreeMap();
        for (Object o : parameters.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // String.valueOf turns a null name into "null", which the TreeMap can hold where a
            // null key would throw.
            key.put(String.valueOf(entry.getKey()), GeneralUtils.objectToString(entry.getValue()));
        }
        List<String> names = fileNames.get(key);
        if (names == null) {
            names = new ArrayList<String>();
            fileNames.put(key, names);
        }
        // The same file name added twice is listed twice.
        names.add(fileName);
    }

    public Map<Map, List<String>> getFileNames() {
        return fileNames;
    }

    public void writeXML(XMLPrintWriter writer) {
        // The show type is written as its number.
        writer.startTAG(XML_TAG).attr("showType", showType.toInt());
        for (Map.Entry<Map, List<String>> group : fileNames.entrySet()) {
            writer.startTAG("Group");
            for (Object o : group.getKey().entrySet()) {
                Map.Entry parameter = (Map.Entry) o;
                // The casts hold for groups added through addMapTemplateFileName, which stores
                // only strings.
                writer.startTAG("Parameter").attr("name", (String) parameter.getKey()).attr("value", (String) parameter.getValue()).end();
            }
            for (String name : group.getValue()) {
                writer.startTAG("File").attr("name", name).end();
            }
            writer.end();
        }
        writer.end();
    }
}
