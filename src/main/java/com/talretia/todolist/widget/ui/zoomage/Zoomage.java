/*
 * Every touch goes to a ScaleGestureDetector, which calls onScale at each pinch step. The running
 * factor lives in scale and is applied as a view scale around the focus point.
 */
package com.talretia.todolist.widget.ui.zoomage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that pinches to zoom between 1x and 4x around the fingers' focus. While zoomed the
 * parent (a pager) leaves the touches to it.
 */
public class Zoomage extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {

    public final ScaleGestureDetector detector;
    public float scale = 1f;

    public Zoomage(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the detector receiving the rest of the gesture; touches never reach
        // the superclass.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor compounds across steps and is clamped: for example, 3.5 × 1.5 = 5.25 becomes
        // 4.
        scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
        setPivotX(detector.getFocusX());
        setPivotY(detector.getFocusY());
        setScaleX(scale);
        setScaleY(scale);
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Checked again when the pinch ends, so a pinch that finished back at 1x lets the parent
        // take its swipes again.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
    }
}
