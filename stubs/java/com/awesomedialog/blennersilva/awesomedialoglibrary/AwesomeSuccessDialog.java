/*
 * Stand-in for AwesomeDialog's AwesomeSuccessDialog, because Maven Central does not serve that
 * library. Written from this app's callers: a success dialog with one positive button.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.LinearLayout;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    private CharSequence positiveText;
    private int positiveBackgroundColorRes;
    private int positiveTextColorRes;
    private Closure positiveClick;

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected AwesomeSuccessDialog self() {
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        this.positiveBackgroundColorRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        this.positiveTextColorRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        this.positiveClick = closure;
        return this;
    }

    @Override
    protected void addButtons(LinearLayout row) {
        addButton(row, positiveText, positiveBackgroundColorRes, positiveTextColorRes, positiveClick);
    }
}
