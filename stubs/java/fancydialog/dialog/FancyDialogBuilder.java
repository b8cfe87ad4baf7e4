/*
 * Stand-in for the fancy dialog library's builder (not served; the code spelled it
 * fancydialog.a.e, fancydialog.FancyDialog.FancyDialogBuilder and fancydialog.dialog.FancyDialogBuilder).
 * Builds a confirmation dialog: icon, title, subtitle and message above a negative and a positive
 * button. Colours are colour resource ids (0 keeps the default). build() makes the Dialog and the
 * caller shows it. A button with no listener just closes the dialog; a listener is handed the
 * dialog and closes it itself. The negative button appears only when its text or listener is set.
 */
package fancydialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class FancyDialogBuilder {

    private final Context context;
    private Drawable icon;
    private String title, subtitle, message, negativeText, positiveText;
    private int titleColor, subtitleColor, messageColor, negativeColor, positiveColor;
    private CancelClickListener negativeListener;
    private ConfirmClickListener positiveListener;
    private boolean cancelable = true;

    public FancyDialogBuilder(Context context) {
        this.context = context;
    }

    public FancyDialogBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public FancyDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public FancyDialogBuilder setTitleColor(int colorRes) {
        this.titleColor = colorRes;
        return this;
    }

    public FancyDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public FancyDialogBuilder setSubtitleColor(int colorRes) {
        this.subtitleColor = colorRes;
        return this;
    }

    public FancyDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public FancyDialogBuilder setMessageColor(int colorRes) {
        this.messageColor = colorRes;
        return this;
    }

    public FancyDialogBuilder setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public FancyDialogBuilder setNegativeColor(int colorRes) {
        this.negativeColor = colorRes;
        return this;
    }

    public FancyDialogBuilder setNegativeListener(CancelClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public FancyDialogBuilder setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public FancyDialogBuilder setPositiveColor(int colorRes) {
        this.positiveColor = colorRes;
        return this;
    }

    public FancyDialogBuilder setPositiveListener(ConfirmClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public FancyDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            root.addView(iconView, new LinearLayout.LayoutParams(dp(64), dp(64)));
        }
        addText(root, title, titleColor, 20, true);
        addText(root, subtitle, subtitleColor, 16, false);
        addText(root, message, messageColor, 14, false);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        if (negativeText != null || negativeListener != null) {
            Button negative = makeButton(negativeText != null ? negativeText : context.getString(android.R.string.cancel), negativeColor);
            negative.setOnClickListener(v -> {
                if (negativeListener != null) negativeListener.onClick(v, dialog);
                else dialog.dismiss();
            });
            buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        Button positive = makeButton(positiveText != null ? positiveText : context.getString(android.R.string.ok), positiveColor);
        positive.setOnClickListener(v -> {
            if (positiveListener != null) positiveListener.onClick(v, dialog);
            else dialog.dismiss();
        });
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        return dialog;
    }

    private void addText(LinearLayout root, String text, int colorRes, int sp, boolean bold) {
        if (text == null || text.isEmpty()) return;
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(colorRes != 0 ? ContextCompat.getColor(context, colorRes) : Color.DKGRAY);
        if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setPadding(0, dp(4), 0, dp(4));
        root.addView(view);
    }

    private Button makeButton(String text, int colorRes) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(colorRes != 0 ? ContextCompat.getColor(context, colorRes) : Color.GRAY);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
