/*
 * Stand-in for AwesomeDialog's AwesomeInfoDialog, because Maven Central does not serve that
 * library. Written from this app's callers: an info dialog with a second message line and an
 * optional positive and negative button.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.LinearLayout;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    private CharSequence message2;
    private CharSequence positiveText;
    private int positiveBackgroundColorRes;
    private int positiveTextColorRes;
    private Closure positiveClick;
    private CharSequence negativeText;
    private int negativeBackgroundColorRes;
    private int negativeTextColorRes;
    private Closure negativeClick;

    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected AwesomeInfoDialog self() {
        return this;
    }

    /** A second line of text under the message. */
    public AwesomeInfoDialog setMessage2(CharSequence message2) {
        this.message2 = message2;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        this.positiveBackgroundColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        this.positiveTextColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        this.positiveClick = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        this.negativeBackgroundColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        this.negativeTextColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        this.negativeClick = closure;
        return this;
    }

    @Override
    protected void addExtraText(LinearLayout body) {
        body.addView(text(message2, 15), wrapWidth());
    }

    @Override
    protected void addButtons(LinearLayout row) {
        addButton(row, negativeText, negativeBackgroundColorRes, negativeTextColorRes, negativeClick);
        addButton(row, positiveText, positiveBackgroundColorRes, positiveTextColorRes, positiveClick);
    }
}
