package com.fr.fs.fun;

import com.fr.fs.FSConfig;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.stable.xml.XMLableReader;

/**
 * A plug-in's hook into reading fsconfig.xml and switching the user back-end, for settings kept
 * by older versions.
 */
public interface FSConfigCompatibleProcessor {

    /**
     * Reads the root tag's attributes in place of the platform.
     */
    void compatibleFSConfigAttr(XMLableReader reader, FSConfig config);

    /**
     * Sees each child tag before the platform reads it.
     */
    void compatibleFSConfigChildNode(XMLableReader reader, String tagName, FSConfig config);

    /**
     * Runs after the user back-end was switched.
     */
    void compatibleControlSet();

    /**
     * Reads the table-data back-end's settings tag before the platform does.
     */
    void compatibleWithDataControl(TableDataDAOControl control, XMLableReader reader);
}
