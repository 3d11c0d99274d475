package com.quanotec.dashboard;

import android.view.View;
import android.view.WindowInsets;

/**
 * Screen measures the chat layout needs to tell the soft keyboard's height.
 */
public class AndroidUtilities {

    /** The status bar's height in pixels; the chat screen sets it when it opens. */
    public static int statusBarHeight = 0;

    /**
     * The part of the view's window taken at the bottom by the system bars (the navigation bar),
     * in pixels, not counting the keyboard. 0 while the view is not attached to a window.
     */
    public static int getViewInset(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        return insets.getStableInsetBottom();
    }
}
