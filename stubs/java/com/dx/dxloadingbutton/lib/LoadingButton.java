/*
 * Stand-in for DxLoadingButton's LoadingButton (com.dx.dxloadingbutton.lib), because Maven Central
 * does not serve that library. Written from this app's callers: a Button that shows a loading
 * state (disabled, "Loading…") from startLoading(), a success mark from loadingSuccessful() until
 * reset(), and after loadingFailed() or reset() its own text again, clickable.
 */
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {

    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int SUCCESS = 2;

    private int state = IDLE;
    private CharSequence idleText;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the loading state; clicks are ignored until loadingFailed() or reset(). */
    public void startLoading() {
        if (state == IDLE) {
            idleText = getText();
        }
        state = LOADING;
        setText("Loading\u2026");
        setEnabled(false);
    }

    /** Shows a success mark and stays disabled until reset(). */
    public void loadingSuccessful() {
        if (state == IDLE) {
            idleText = getText();
        }
        state = SUCCESS;
        setText("\u2713");
        setEnabled(false);
    }

    /** Back to the button's own text, clickable, so that the user can try again. */
    public void loadingFailed() {
        backToIdle();
    }

    /** Back to the button's own text, clickable. */
    public void reset() {
        backToIdle();
    }

    private void backToIdle() {
        if (state != IDLE) {
            setText(idleText);
        }
        state = IDLE;
        setEnabled(true);
    }
}
