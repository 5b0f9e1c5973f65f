package com.fr.js;

import com.fr.general.ComparatorUtils;

import java.io.Serializable;

/**
 * A named hyperlink script.
 */
public class NameJavaScript implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String name;
    private JavaScript javaScript;

    public NameJavaScript(String name, JavaScript javaScript) {
        this.name = name;
        this.javaScript = javaScript;
    }

    public String getName() {
        return name;
    }

    public JavaScript getJavaScript() {
        return javaScript;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Clones the script, so changing the copy's script leaves this one alone. The name string
        // is shared.
        NameJavaScript clone = (NameJavaScript) super.clone();
        if (javaScript != null) {
            clone.javaScript = (JavaScript) javaScript.clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NameJavaScript && ComparatorUtils.equals(((NameJavaScript) obj).name, name)
                && ComparatorUtils.equals(((NameJavaScript) obj).javaScript, javaScript);
    }

    @Override
    public int hashCode() {
        // Hashes name only. That is consistent with equals, since equal objects share a name.
        return name == null ? 0 : name.hashCode();
    }
}
