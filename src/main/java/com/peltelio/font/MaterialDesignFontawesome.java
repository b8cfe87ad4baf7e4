/*
 * Text view that draws its text with the icon font at iconify/android-awesome.ttf in the app's
 * assets. The typeface is created on the first construction outside the layout preview, then kept
 * in a static field that every instance shares.
 */
package com.peltelio.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignFontawesome extends AppCompatTextView {
    public static Typeface iconTypeface = null;

    public MaterialDesignFontawesome(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void loadTypeface() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-awesome.ttf");
        }
        setTypeface(iconTypeface);
    }

    public MaterialDesignFontawesome(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Skipped in the layout editor preview, so the preview never loads the asset.
        if (!isInEditMode()) {
            loadTypeface();
        }
    }
}
