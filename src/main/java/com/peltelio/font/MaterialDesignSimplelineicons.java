/*
 * Text view that draws text with the iconify/android-simple.ttf icon font from the assets. The
 * Typeface is read once, on the first construction outside the layout preview, and the static
 * field then serves it to all instances.
 */
package com.peltelio.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignSimplelineicons extends AppCompatTextView {
    public static Typeface iconTypeface = null;

    public MaterialDesignSimplelineicons(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void loadTypeface() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-simple.ttf");
        }
        setTypeface(iconTypeface);
    }

    public MaterialDesignSimplelineicons(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Runs only at real runtime, not in the editor preview.
        if (!isInEditMode()) {
            loadTypeface();
        }
    }
}
