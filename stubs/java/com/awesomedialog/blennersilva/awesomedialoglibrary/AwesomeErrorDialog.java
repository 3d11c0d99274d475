/*
 * Stand-in for AwesomeDialog's AwesomeErrorDialog, because Maven Central does not serve that
 * library. Written from this app's callers: an error dialog with one button (white text).
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.LinearLayout;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    private CharSequence buttonText;
    private int buttonBackgroundColorRes;
    private Closure buttonClick;

    public AwesomeErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected AwesomeErrorDialog self() {
        return this;
    }

    public AwesomeErrorDialog setButtonText(CharSequence text) {
        this.buttonText = text;
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        this.buttonBackgroundColorRes = colorRes;
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        this.buttonClick = closure;
        return this;
    }

    @Override
    protected void addButtons(LinearLayout row) {
        addButton(row, buttonText, buttonBackgroundColorRes, 0, buttonClick);
    }
}
