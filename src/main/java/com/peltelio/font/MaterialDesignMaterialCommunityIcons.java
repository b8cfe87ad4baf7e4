/*
 * Text view that shows its text in the iconify/android-comm.ttf icon font from the assets. Only
 * the first real construction creates the Typeface, and later instances reuse it through the
 * shared static field.
 */
package com.peltelio.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignMaterialCommunityIcons extends AppCompatTextView {
    public static Typeface iconTypeface = null;

    public MaterialDesignMaterialCommunityIcons(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void loadTypeface() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-comm.ttf");
        }
        setTypeface(iconTypeface);
    }

    public MaterialDesignMaterialCommunityIcons(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The layout preview skips the asset load and keeps the default typeface.
        if (!isInEditMode()) {
            loadTypeface();
        }
    }
}
