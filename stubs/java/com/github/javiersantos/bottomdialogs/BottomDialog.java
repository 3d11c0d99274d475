/*
 * Stand-in for BottomDialogs' BottomDialog (com.github.javiersantos.bottomdialogs), because Maven
 * Central does not serve that library. Written from this app's callers: a dialog along the bottom
 * of the screen with an icon and a title above the caller's own view, built by
 * new BottomDialog.Builder(activity).setTitle(..).setIcon(..).setCancelable(..).setCustomView(..).build().
 */
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomDialog {

    private final Builder builder;
    private final Dialog dialog;

    private BottomDialog(Builder builder) {
        this.builder = builder;
        this.dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.cancelable);
    }

    /**
     * Lays out the header and the custom view and shows the dialog. The callers reuse one custom
     * view across dialogs, so the view is first taken out of any earlier dialog.
     */
    public void show() {
        Context context = builder.context;
        int pad = dp(context, 16);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xFFFFFFFF);
        column.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(builder.iconRes);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32));
            iconParams.setMargins(0, 0, pad, 0);
            header.addView(icon, iconParams);
        }
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(0xFF212121);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title);
        column.addView(header);

        if (builder.customView != null) {
            ViewParent parent = builder.customView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(builder.customView);
            }
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewParams.setMargins(0, pad, 0, 0);
            column.addView(builder.customView, viewParams);
        }

        dialog.setContentView(column);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private int iconRes;
        private boolean cancelable = true;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Drawable resource shown before the title; 0 shows none. */
        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
