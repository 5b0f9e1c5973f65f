package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A data set read by an SQL query over a database connection; the query may hold
 * {@code ${name}} marks for its parameters. Its XML holds the connection as a {@code Connection}
 * element with its class, each parameter as a {@code Parameter} element with its name and value,
 * and the query as a {@code Query} element.
 */
public class DBTableData implements TableData, XMLable {

    /**
     * Group 1 is the text between the braces; it may be empty or padded with spaces, which are
     * trimmed on use. Braces cannot nest.
     */
    private static final Pattern MARK = Pattern.compile("\\$\\{([^}]*)\\}");

    private Connection database;
    private String query;
    private ParameterProvider[] parameters = new ParameterProvider[0];

    public DBTableData() {
    }

    public DBTableData(Connection database, String query) {
        this.database = database;
        this.query = query;
    }

    public Connection getDatabase() {
        return database;
    }

    public void setDatabase(Connection database) {
        this.database = database;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setParameters(ParameterProvider[] parameters) {
        this.parameters = parameters;
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        return parameters;
    }

    /**
     * Runs the query on a new connection of the database and returns all its rows. Each
     * {@code ${name}} mark becomes a JDBC parameter, bound to the calculator's value of that name,
     * or else to the value of this data set's parameter of that name.
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        List<Object> values = new ArrayList<Object>();
        Matcher matcher = MARK.matcher(query);
        // appendReplacement takes a StringBuffer; the StringBuilder overload exists only from Java
        // 9.
        StringBuffer sql = new StringBuffer();
        while (matcher.find()) {
            // Values are gathered in mark order, so the nth ? is bound to the nth value. A name
            // marked twice is bound twice: "a=${x} and b=${x}" becomes "a=? and b=?" with both set
            // to x.
            values.add(valueOf(matcher.group(1).trim(), calculator));
            // The replacement "?" holds no $ or \, so it is copied literally; the mark's text
            // never enters the SQL.
            matcher.appendReplacement(sql, "?");
        }
        matcher.appendTail(sql);
        final List<String> names = new ArrayList<String>();
        final List<Object[]> rows = new ArrayList<Object[]>();
        // The statement and then the connection are closed when the block ends, even on failure.
        try (java.sql.Connection connection = database.createConnection();
             PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < values.size(); i++) {
                // JDBC parameters count from 1.
                statement.setObject(i + 1, values.get(i));
            }
            try (ResultSet rs = statement.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    names.add(meta.getColumnLabel(i));
                }
                while (rs.next()) {
                    Object[] row = new Object[names.size()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    rows.add(row);
                }
            }
        } catch (Exception e) {
            // Any failure, including opening the connection, comes out unchecked with the original
            // as its cause.
            throw new IllegalStateException("The data set's query failed: " + e.getMessage(), e);
        }
        // All rows are read before the connection closes, so the model needs no connection.
        return new DataModel() {
            public int getColumnCount() {
                return names.size();
            }

            public String getColumnName(int column) {
                return names.get(column);
            }

            public int getRowCount() {
                return rows.size();
            }

            public Object getValueAt(int row, int column) {
                return rows.get(row)[column];
            }
        };
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child elements carry data; the data set's own attributes are ignored.
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("Connection".equals(tag)) {
            database = (Connection) GeneralXMLTools.readXMLable(reader);
        } else if ("Parameter".equals(tag)) {
            final Parameter parameter = new Parameter(reader.getAttrAsString("name", null), null);
            reader.readXMLObject(child -> {
                if (child.isChildNode() && "O".equals(child.getTagName())) {
                    parameter.setValue(GeneralXMLTools.readObject(child));
                }
            });
            // Each Parameter element adds one parameter to those already held.
            parameters = Arrays.copyOf(parameters, parameters.length + 1);
            parameters[parameters.length - 1] = parameter;
        } else if ("Query".equals(tag)) {
            query = reader.getElementValue();
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // A connection that is not XMLable is left out, and the data set then reads back with no
        // connection.
        if (database instanceof XMLable) {
            GeneralXMLTools.writeXMLable(writer, (XMLable) database, "Connection");
        }
        for (ParameterProvider parameter : parameters) {
            writer.startTAG("Parameter").attr("name", parameter.getName());
            GeneralXMLTools.writeObject(writer, parameter.getValue());
            writer.end();
        }
        writer.startTAG("Query").textNode(query).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The calculator's value wins; a parameter of this data set is used only when that is null.
     * When several parameters have the name, the last one wins. A null calculator is allowed.
     */
    private Object valueOf(String name, Calculator calculator) {
        Object value = calculator == null ? null : calculator.resolveVariable(name);
        if (value == null && parameters != null) {
            for (ParameterProvider parameter : parameters) {
                if (name.equals(parameter.getName())) {
                    value = parameter.getValue();
                }
            }
        }
        return value;
    }
}
