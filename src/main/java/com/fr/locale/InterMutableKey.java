package com.fr.locale;

import com.fr.module.MutableKey;

/**
 * Keys under which activators register their localised text resources.
 */
public class InterMutableKey {

    /**
     * Every LocaleMarker added under this key is collected at the module tree's root.
     */
    public static final MutableKey<LocaleMarker> Path = new MutableKey<LocaleMarker>("locale.path");
}
