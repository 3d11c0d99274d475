/*
 * Turns each layout pass into a height callback for a delegate. After the normal layout, it takes
 * the root view's height, subtracts the status bar height and a view inset, then subtracts the
 * visible window frame's height. The difference is reported as the keyboard height.
 */
package com.quanotec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanotec.dashboard.AndroidUtilities;

public class SizeNotifierRelativeLayout extends RelativeLayout {

    /**
     * Optional listener. When it is null, onLayout only lays out children and reports nothing.
     */
    public SizeNotifierRelativeLayoutDelegate delegate;
    /**
     * Reused on every layout pass so getWindowVisibleDisplayFrame can fill it without a new
     * allocation each time.
     */
    private Rect rect = new Rect();

    public SizeNotifierRelativeLayout(Context context) {
        super(context);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (delegate != null) {
            View rootView = getRootView();
            // For example, a root height of 1920, a status bar of 72 and an inset of 0 give a
            // usable height of 1848.
            int usableViewHeight = rootView.getHeight() - AndroidUtilities.statusBarHeight - AndroidUtilities.getViewInset(rootView);
            getWindowVisibleDisplayFrame(rect);
            // Continuing the example, a visible frame spanning 72 to 1000 is 928 tall, so 1848 -
            // 928 reports 920. With no covering, the frame matches the usable area and the result
            // is 0.
            int keyboardHeight = usableViewHeight - (rect.bottom - rect.top);
            delegate.onSizeChanged(keyboardHeight);
        }
    }

    public interface SizeNotifierRelativeLayoutDelegate {
        void onSizeChanged(int keyboardHeight);
    }
}
