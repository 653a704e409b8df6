/*
 * Replaces SurfaceView's holder under Robolectric so the drawing thread gets a real canvas. Every
 * lockCanvas draws into one shared bitmap the size of the display, made on first use and kept in
 * screen. Posting does nothing, so the last frame drawn stays in the bitmap to be inspected.
 */
package com.telsaza.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part: as the phone's surface does, it hands the drawing thread a canvas, here one
 * on a bitmap of the screen's size, so the fishing screen is drawn and can be saved.
 */
@Implements(SurfaceView.class)
public class DrawnSurface extends ShadowSurfaceView {
    /**
     * Shared by every surface; tests set it to null before each test so its size follows the
     * current display.
     */
    static Bitmap screen;

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            final DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            if (screen == null) {
                screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(screen);
        }

        @Override
        public void unlockCanvasAndPost(final Canvas canvas) {
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
