/*
 * Makes a floating action button draggable inside its parent, while a short tap still acts as a
 * click. On touch down it records the raw screen position and the offset from the view's position.
 * Each move places the view at the finger position plus that offset, clamped so it stays within
 * the parent's bounds minus its layout margins. On release, performClick is called if the finger
 * moved less than 10 pixels on both axes since touch down.
 */
package com.rallerel.documentscanner.scanpdf.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CustomDownloadBtn extends FloatingActionButton implements View.OnTouchListener{
    /**
     * Offset from the finger's raw position to the view's x and y, fixed at touch down. This keeps
     * the button from jumping to put its corner under the finger.
     */
    public float offsetX,offsetY;

    public CustomDownloadBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public float touchStartX;
    public float touchStartY;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The cast requires the button's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException here.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                offsetX = view.getX() - touchStartX;
                offsetY = view.getY() - touchStartY;
                return true;
            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                // Example: a view at x 100 touched at raw x 150 gives offsetX -50. Dragging to raw
                // x 300 then puts the view at 250 before clamping.
                float newX = event.getRawX() + offsetX;
                newX = Math.max(layoutParams.leftMargin, newX); // Don't allow the FAB past the left hand side of the parent.
                newX = Math.min(parentWidth - viewWidth - layoutParams.rightMargin, newX); // Don't allow the FAB past the right hand side of the parent.

                float newY = event.getRawY() + offsetY;
                newY = Math.max(layoutParams.topMargin, newY); // Don't allow the FAB past the top of the parent.
                newY = Math.min(parentHeight - viewHeight - layoutParams.bottomMargin, newY); // Don't allow the FAB past the bottom of the parent.

                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true;
            case MotionEvent.ACTION_UP:
                float touchDeltaX = event.getRawX() - touchStartX;
                float touchDeltaY = event.getRawY() - touchStartY;
                if (Math.abs(touchDeltaX) < 10 && Math.abs(touchDeltaY) < 10) {
                    return performClick();
                } else
                    return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
