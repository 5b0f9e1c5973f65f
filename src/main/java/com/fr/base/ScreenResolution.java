package com.fr.base;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * The resolution of the screen in dots per inch; 96 where there is no screen.
 */
public class ScreenResolution {

    private static final int DEFAULT = 96;

    private ScreenResolution() {
    }

    public static int getScreenResolution() {
        // Checked first because the toolkit throws without a display; any other failure also gives
        // 96.
        if (GraphicsEnvironment.isHeadless()) {
            return DEFAULT;
        }
        try {
            return Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (Exception e) {
            return DEFAULT;
        }
    }
}
