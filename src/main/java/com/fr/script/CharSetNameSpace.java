package com.fr.script;

import com.fr.stable.script.NameSpace;

/**
 * The charset conversion of a database whose text is stored in another charset than it is read
 * in, pushed for the time a write runs. It holds no variables.
 */
public class CharSetNameSpace implements NameSpace {

    private final String newCharsetName;
    private final String originalCharsetName;

    public CharSetNameSpace(String newCharsetName, String originalCharsetName) {
        this.newCharsetName = newCharsetName;
        this.originalCharsetName = originalCharsetName;
    }

    @Override
    public Object getVariable(Object var, Object calculator) {
        // Every name gives null; this object only carries the two charset names.
        return null;
    }
}
