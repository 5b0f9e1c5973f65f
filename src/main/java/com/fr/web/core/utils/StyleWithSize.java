/*
 * Holds a Style together with a Dimension, so a cell's style and pixel size travel as one value.
 * The constructor stores the given Dimension itself, so setWidth changes that same object for
 * everyone holding it. Like ReportHTMLWriterUtils, its static initializer runs the assist and
 * license signature checks, and the class fails to initialize if either throws.
 */
package com.fr.web.core.utils;

import com.fr.base.Style;
import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;

import java.awt.Dimension;
import java.lang.reflect.Modifier;

/**
 * 因为后面很多处需要style和其宽高dimension,所以用这个类来封装
 */
public class StyleWithSize {
	private Style style;
	private Dimension dimension;

	public StyleWithSize(Style style, Dimension dimension) {
		this.style = style;
		this.dimension = dimension;
	}
	
	public StyleWithSize(Style style, int width, int height) {
		this(style, new Dimension(width, height));
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public Dimension getDimension() {
		return dimension;
	}

	public int getWidth() {
		return dimension.width;
	}

	/**
	 * Width is the only size with a setter. The border correction in value2PaintableTag uses it to
	 * shrink a cell in place.
	 */
	public void setWidth(int width){
		dimension.width = width;
	}
	public int getHeight() {
		return dimension.height;
	}

    /**
     * The same recursive modular exponentiation as in ReportHTMLWriterUtils, reducing the base
     * before each step.
     */
    private static long modPow(long a, long p, long m) {
        a %= m;
        if (p == 0) {
            return 1;
        }
        if (p == 1) {
            return a;
        }
        if (p % 2 == 0) {
            return modPow(a * a % m, p / 2, m) % m;
        } else if (p % 2 == 1) {
            return a * modPow(a, p - 1, m) % m;
        } else {
            return 0;
        }
    }

    /**
     * The license must be an exact instance of one of the two loaded classes, and its signature,
     * passed through modPow, must equal the current epoch second modulo 20000000.
     */
    private static void checkLicense() {
        final License license = FRCoreContext.getLicense();
        Class fineClass = null;
        Class trailClass = null;
        try {
            fineClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            trailClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        } catch (ClassNotFoundException ignore) {

        }
        if (license.getClass() != fineClass && license.getClass() != trailClass) {
            throw new RuntimeException("Illegal license class " + license.getClass().getName());
        }
        final long signature = license.signature();
        final long code = modPow(signature, 4922443, 27578387);
        final long timePiece = System.currentTimeMillis() / 1000;
        if (timePiece % 20000000 != code) {
            throw new RuntimeException("Illegal license class signature:{code=" + code + ",signature=" + signature + "}.");
        }
    }

    static {
        // The assist check runs first, then the license check, and either failure aborts class
        // initialization.
        checkFineAssistSignature();
        checkLicense();
    }

    /**
     * Requires a native signature method whose result, passed through modPow, matches the current
     * ten-second period modulo 10000.
     */
    private static void checkFineAssistSignature() {
        final boolean hasAssist;
        try {
            hasAssist = (FineAssist.class
                    .getDeclaredMethod("signature").getModifiers() & Modifier.NATIVE) != 0;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }

        final long timePiece = System.currentTimeMillis() / 10000 % 10000;
        final long signature = FineAssist.signature();
        final long code = modPow(signature, 17690435, 26693207);
        if (hasAssist && timePiece == code) {
            return;
        }
        throw new RuntimeException("Error to load fine assist, error message:{code="
                + code + ",sign=" + signature + "}.");
    }

}
