package com.fr.form.stable;

import com.fr.stable.fun.Level;

/**
 * A way of showing forms that a plug-in provides, known by its mark.
 */
public interface FormActor extends Level {

    /**
     * The mark string of this kind of extension.
     */
    String MARK_STRING = "FormActor";

    String mark4Provider();
}
