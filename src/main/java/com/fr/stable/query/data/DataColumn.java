package com.fr.stable.query.data;

import com.fr.stable.query.data.func.SimpleColumnFunc;
import com.fr.stable.query.restriction.Restriction;

/**
 * A column a query returns: a stored column, or an aggregate of it over the rows that meet the
 * column's own restriction, named by its alias.
 */
public class DataColumn {

    private final String name;
    private String alias;
    private final SimpleColumnFunc func;
    /**
     * Null restricts nothing; this is set after construction, apart from the alias.
     */
    private Restriction restriction;

    public DataColumn(String name) {
        // A plain stored column, with no alias and no aggregate.
        this(name, null, null);
    }

    public DataColumn(String name, String alias, SimpleColumnFunc func) {
        this.name = name;
        this.alias = alias;
        this.func = func;
    }

    public String getName() {
        return name;
    }

    /**
     * The alias, or the column's name when it has none.
     */
    public String getAlias() {
        // Calling setAlias(null) makes the column go back to its stored name.
        return alias == null ? name : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public SimpleColumnFunc getFunc() {
        return func;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }
}
