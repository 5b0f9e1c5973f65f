package com.fr.data.impl;

import com.fr.stable.CodeUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.sql.DriverManager;

/**
 * A connection setting given by JDBC driver, URL, user and password. Its XML holds them as the
 * attributes of its own element, the password encoded as passwords are stored.
 */
public class JDBCDatabaseConnection implements Connection, XMLable {

    private String driver;
    private String url;
    private String user;
    private String password;

    public JDBCDatabaseConnection() {
    }

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        Class.forName(driver);
        return DriverManager.getConnection(url, user, password);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            driver = reader.getAttrAsString("driver", null);
            url = reader.getAttrAsString("url", null);
            user = reader.getAttrAsString("user", null);
            password = CodeUtils.passwordDecode(reader.getAttrAsString("password", null));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("driver", driver).attr("url", url).attr("user", user).attr("password", CodeUtils.passwordEncode(password));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
