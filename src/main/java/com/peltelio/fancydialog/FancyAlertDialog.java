/*
 * Builds, styles and shows a custom alert dialog through a fluent Builder. Setters only store
 * values. build() creates the Dialog with a theme chosen by the animation, inflates the
 * fancyalertdialog layout, applies texts, colors, icon and click handlers, shows it at once, and
 * then returns a FancyAlertDialog copying the builder's settings through the static getters. The
 * returned object holds no reference to the Dialog, so it cannot dismiss or change what is on
 * screen; only the buttons or a cancel close it.
 */
package com.peltelio.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelio.R;

public class FancyAlertDialog {

    /**
     * Copies of the builder's values taken after the dialog is shown; changing them does not
     * affect the dialog.
     */
    public String title,message,positiveText,negativeText;
    public OnDialogClickListener positiveListener, negativeListener;
    public Drawable icon;
    public int positiveColor,negativeColor,backgroundColor;
    public Context context;
    public boolean cancelable;
    public AnimationType animation;
    public Visibility visibility;

    /**
     * Called only at the end of build, after show, so it records the settings that were applied.
     */
    public FancyAlertDialog(Builder builder){
        this.title = Builder.getTitle(builder);
        this.message = Builder.getMessage(builder);
        this.context = Builder.getContext(builder);
        this.icon = Builder.getIcon(builder);
        this.animation = Builder.getAnimation(builder);
        this.visibility = Builder.getVisibility(builder);
        this.positiveListener = Builder.getPositiveListener(builder);
        this.negativeListener = Builder.getNegativeListener(builder);
        this.positiveText = Builder.getPositiveText(builder);
        this.negativeText = Builder.getNegativeText(builder);
        this.positiveColor = Builder.getPositiveColor(builder);
        this.negativeColor = Builder.getNegativeColor(builder);
        this.backgroundColor = Builder.getBackgroundColor(builder);
        this.cancelable = Builder.isCancelable(builder);
    }


    /**
     * Each setter returns this for chaining; unset ints stay 0, meaning keep the layout's color,
     * and unset texts stay null, meaning keep the layout's label.
     */
    public static class Builder {
        public String title,message,positiveText,negativeText;
        public OnDialogClickListener positiveListener, negativeListener;
        public Drawable icon;
        public int positiveColor,negativeColor,backgroundColor;
        public Context context;
        public boolean cancelable;
        public AnimationType animation;
        public Visibility visibility;

        public Builder(Context context){
            this.context = context;
        }


        public Builder setTitle (String title){
            this.title = title;
            return this;
        }

        public Builder setMessage (String message){
            this.message = message;
            return this;
        }

        /**
         * Defaults to false when never called, so neither the back key nor a touch outside closes
         * the dialog.
         */
        public Builder setCancelable (boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeText (String negativeText){
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveText (String positiveText){
            this.positiveText = positiveText;
            return this;
        }

        public Builder setAnimation (AnimationType animation){
            this.animation = animation;
            return this;
        }

        /**
         * The icon and its visibility are set together; passing Gone still stores the drawable,
         * which build puts in the hidden view.
         */
        public Builder setIconAndVisibility (Drawable icon, Visibility visibility){
            this.icon = icon;
            this.visibility = visibility;
            return this;
        }

        public Builder setPositiveColor (int color){
            this.positiveColor = color;
            return this;
        }

        public Builder setNegativeColor (int color){
            this.negativeColor = color;
            return this;
        }

        public Builder setBackgroundColor (int color){
            this.backgroundColor = color;
            return this;
        }

        public Builder setNegativeListener (OnDialogClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveListener (OnDialogClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Call once the setters are done; it shows the dialog immediately, so each call puts
         * another dialog on screen.
         */
        public FancyAlertDialog build(){
            Dialog alertDialog;
            // Each animation value maps to an R.style theme; a null animation falls to the last
            // branch and a themeless Dialog.
            if (animation==AnimationType.POP)
                alertDialog = new Dialog(context, R.style.PopTheme);
            else if (animation==AnimationType.SIDE)
                alertDialog = new Dialog(context, R.style.SideTheme);
            else if (animation==AnimationType.SLIDE)
                alertDialog = new Dialog(context, R.style.SlideTheme);
            else alertDialog= new Dialog(context);
            // Android needs window features requested before setContentView, so this must stay
            // above it.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window lets the layout's own background view give the visible shape
            // and color.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            alertDialog.setCancelable(cancelable);
            alertDialog.setContentView(R.layout.fancyalertdialog);

            //FIND VIEWS
            View background = alertDialog.findViewById(R.id.background);
            TextView titleText = (TextView) alertDialog.findViewById(R.id.title);
            TextView messageText = (TextView) alertDialog.findViewById(R.id.message);
            ImageView iconImage = (ImageView) alertDialog.findViewById(R.id.icon);
            Button negativeButton = (Button) alertDialog.findViewById(R.id.negativeBtn);
            Button positiveButton = (Button) alertDialog.findViewById(R.id.positiveBtn);

            //SET VIEWS
            titleText.setText(Html.fromHtml(title));
            // Title and message are parsed as HTML, so tags such as b format them and a literal <
            // must be escaped.
            messageText.setText(Html.fromHtml(message));


            // Null text leaves the layout's default label.
            if (positiveText != null)
                positiveButton.setText(positiveText);
            // Zero means unset, so a fully transparent color cannot be chosen; the button's
            // background must be a GradientDrawable or the cast throws ClassCastException.
            if (positiveColor !=0){
                GradientDrawable shape1 = (GradientDrawable) positiveButton.getBackground();
                shape1.setColor(positiveColor);
            }

            if (negativeColor !=0){
                GradientDrawable shape1 = (GradientDrawable) negativeButton.getBackground();
                shape1.setColor(negativeColor);
            }
            if (negativeText != null)
                negativeButton.setText(negativeText);
            // The drawable is set even when the icon is hidden; a null icon clears the image.
            iconImage.setImageDrawable(icon);
            // Anything but Visible, null included, hides the icon with GONE so it takes no space.
            if (visibility==Visibility.Visible)
                iconImage.setVisibility(View.VISIBLE);
            else
                iconImage.setVisibility(View.GONE);
            if (backgroundColor !=0)
                background.setBackgroundColor(backgroundColor);

            //BUTTON CLICKS
            if (positiveListener==null) {
                // With no listener the positive button still closes the dialog.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            } else {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss, so it sees the dialog still open; if
                        // it throws, dismiss is skipped and the dialog stays up.
                        getPositiveListener(Builder.this).onClick();
                        alertDialog.dismiss();
                    }
                });
            }

            // The negative button is made visible only here; without a listener its visibility is
            // whatever the layout declares, though its text and color are still applied.
            if (negativeListener != null){
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNegativeListener(Builder.this).onClick();
                        alertDialog.dismiss();
                    }
                });
            }

            alertDialog.show();

            // A new FancyAlertDialog is made on each build; the shown dialog does not depend on
            // keeping it.
            return new FancyAlertDialog(this);
        }

        /**
         * Static getters let the FancyAlertDialog constructor read any Builder passed in; each
         * returns the raw field, null or 0 when unset.
         */
        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static int getPositiveColor(Builder builder) {
            return builder.positiveColor;
        }

        public static int getNegativeColor(Builder builder) {
            return builder.negativeColor;
        }

        public static int getBackgroundColor(Builder builder) {
            return builder.backgroundColor;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static Drawable getIcon(Builder builder) {
            return builder.icon;
        }

        public static AnimationType getAnimation(Builder builder) {
            return builder.animation;
        }

        public static Visibility getVisibility(Builder builder) {
            return builder.visibility;
        }

        public static OnDialogClickListener getPositiveListener(Builder builder){
            return builder.positiveListener;
        }

        public static OnDialogClickListener getNegativeListener(Builder builder) {
            return builder.negativeListener;
        }

        public static String getPositiveText(Builder builder) {
            return builder.positiveText;
        }

        public static String getNegativeText(Builder builder) {
            return builder.negativeText;
        }
    }
}
