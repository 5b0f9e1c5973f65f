/*
 * Stand-in for the native JVM assist. signature() stays native with no library behind it, so the
 * classes whose static licence check calls it can't load on this build.
 */
package com.fr.jvm.assist;

public class FineAssist {

    public static native long signature();
}
