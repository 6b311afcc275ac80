/*
 * Stand-in for OpenCV's Android helper org.opencv.android.OpenCVLoader, which no registry serves
 * for a JVM. It loads the natives that org.openpnp:opencv ships.
 */
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
