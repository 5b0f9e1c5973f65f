package com.fr.base.frpx.util;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * A zip stream read entry by entry.
 */
public class ThresholdInputStream extends ZipInputStream {

    public ThresholdInputStream(InputStream in) {
        // Adds no behaviour to ZipInputStream.
        super(in);
    }
}
