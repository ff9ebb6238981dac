/*
 * A FrameLayout that passes every touch event reaching its intercept step to a registered
 * listener, then lets FrameLayout decide interception as usual. This lets the listener see touches
 * even when a child consumes them.
 */
package com.telvatro.kidcooking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CTFrameLayout extends FrameLayout {

    public interface OnInterceptTouch {
        public void OnIntercept(MotionEvent ev);
    }

    private OnInterceptTouch onInterceptTouch;

    public CTFrameLayout(Context context) {
        super(context);
    }

    public CTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A listener must be set before the first touch, because this call has no null check.
        onInterceptTouch.OnIntercept(ev);
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEvent(OnInterceptTouch onIntTouch) {
        onInterceptTouch = onIntTouch;
    }
}
