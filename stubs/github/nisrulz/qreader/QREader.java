/*
 * Stand-in for the QREader library (github.nisrulz:qreader): the real one drives the device's
 * camera, which no registry here serves and Robolectric has none of. It keeps the members the app
 * calls and a running state; the reader that started last holds the camera, and showCode is how a
 * test puts a code in front of that camera: a running reader hands the text to its listener.
 */
package github.nisrulz.qreader;

import android.content.Context;
import android.view.SurfaceView;

public class QREader {
    public static final int BACK_CAM = 0;

    private static QREader camera;

    private final QRDataListener listener;
    private boolean running;

    private QREader(Builder builder) {
        listener = builder.listener;
    }

    public static void showCode(String text) {
        QREader reader = camera;
        if (reader != null && reader.running) {
            reader.listener.onDetected(text);
        }
    }

    public boolean isCameraRunning() {
        return running;
    }

    public void start() {
        running = true;
        camera = this;
    }

    public void stop() {
        running = false;
    }

    /**
     * Ignores the surface view, unlike QREader, which shows the camera preview on it.
     */
    public void initAndStart(SurfaceView surfaceView) {
        start();
    }

    public void releaseAndCleanup() {
        stop();
        if (camera == this) {
            camera = null;
        }
    }

    public static class Builder {
        private final QRDataListener listener;

        public Builder(Context context, SurfaceView surfaceView, QRDataListener listener) {
            this.listener = listener;
        }

        public Builder facing(int facing) {
            return this;
        }

        public Builder enableAutofocus(boolean autofocus) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public QREader build() {
            return new QREader(this);
        }
    }
}
