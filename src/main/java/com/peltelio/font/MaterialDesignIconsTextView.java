/*
 * Text view that renders its characters with the fonts/MD.ttf icon font from the app's assets. The
 * first instance built outside the layout preview loads the font, and the static field holds it
 * for every later instance.
 */
package com.peltelio.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignIconsTextView extends AppCompatTextView {
    public static Typeface iconTypeface = null;

    public MaterialDesignIconsTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void loadTypeface() {
        // Null only until the first load, after which every view reuses the same Typeface object.
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MD.ttf");
        }

        this.setTypeface(iconTypeface);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (!this.isInEditMode()) {
            this.loadTypeface();
        }

    }
}
