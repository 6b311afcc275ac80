/*
 * Stand-in for OpenCV's Android helper org.opencv.android.Utils, which no registry serves for a
 * JVM: converts a Mat (8-bit gray, RGB or RGBA) to a Bitmap, and decodes a drawable.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    public static Mat loadResource(Context context, int resourceId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Imgcodecs.imdecode(new MatOfByte(out.toByteArray()), Imgcodecs.IMREAD_COLOR);
        }
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int channels = mat.channels();
        byte[] data = new byte[(int) (mat.total() * channels)];
        Mat bytes = mat;
        // Other depths are cast to 8-bit here without scaling, whereas OpenCV's own matToBitmap
        // takes only 8-bit Mats with one, three or four channels and throws otherwise.
        if (mat.depth() != CvType.CV_8U) {
            bytes = new Mat();
            mat.convertTo(bytes, CvType.CV_8U);
        }
        bytes.get(0, 0, data);
        int width = mat.cols();
        int[] pixels = new int[width * mat.rows()];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * channels;
            int r = data[p] & 0xff;
            int g = channels >= 3 ? data[p + 1] & 0xff : r;
            int b = channels >= 3 ? data[p + 2] & 0xff : r;
            int a = channels == 4 ? data[p + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, mat.rows());
    }
}
