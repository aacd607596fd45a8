/*
 * Pinch zoom scales zoomMatrix between 1x and 5x around the fingers, and one-finger drags move it
 * while zoomed. Leaving 1x saves the view's scale type and copies its current image matrix, so
 * zooming starts from the fitted picture. Returning to 1x restores that scale type.
 */
package com.rallerel.documentscanner.scanpdf.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch (1x to 5x, around the fingers) and pans with one finger
 * while zoomed.
 */
public class ZoomImage extends AppCompatImageView {
    public final Matrix zoomMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public float scale = 1f;
    public float lastX, lastY;
    public ScaleType fitType;

    public ZoomImage(Context context) {
        this(context, null);
    }

    public ZoomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped so the total stays within 1 to 5: scale 4 with a pinch factor of 1.5
                // gives 6, which is clamped to 5.
                float next = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
                // postScale multiplies the existing matrix, so it needs the relative step: 5 / 4 =
                // 1.25 in that example.
                float factor = next / scale;
                if (scale == 1f && factor != 1f) {
                    fitType = getScaleType();
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                scale = next;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x, the saved scale type replaces the matrix and the picture returns to
                // its fitted place.
                if (scale == 1f && factor != 1f) setScaleType(fitType); else setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(zoomMatrix);
        }
        // Recorded on every event, including the down, so a pan's first move is measured from
        // where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
