/*
 * Text view that picks one of two Roboto asset fonts from an integer read from its XML attributes.
 * The constructor reads that value, getTypefaceForWeight passes it to getTypefaceForStyle, and
 * that method loads each font at most once into TypefaceHolder's static fields so all instances
 * share it.
 */
package com.peltelio.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView extension that corrects the fonts
 */
public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypefaceAttributes(attrs);
        }
    }

    /**
     * Static cache for the two fonts, where a null field means that font is not loaded yet. Each
     * setter returns the value it just stored.
     */
    public static class TypefaceHolder {
        public static Typeface blackTypeface;
        public static Typeface regularTypeface;

        public static Typeface getBlackTypeface() {
            return blackTypeface;
        }

        public static Typeface setBlackTypeface(Typeface typeface) {
            blackTypeface = typeface;
            return blackTypeface;
        }

        public static Typeface getRegularTypeface() {
            return regularTypeface;
        }

        public static Typeface setRegularTypeface(Typeface typeface) {
            regularTypeface = typeface;
            return regularTypeface;
        }
    }

    /**
     * Only Typeface.NORMAL (0) selects Roboto-Black, and every other value selects Roboto-Regular.
     * So the default 13 gives Regular, and setRobotoTypeface(0) gives Black.
     */
    public static Typeface getTypefaceForStyle(Context context, int style) {
        switch (style) {
            case Typeface.NORMAL:
                // reducing the number of assets loaded
                if (TypefaceHolder.getBlackTypeface() == null) {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Roboto-Black.ttf");
                    TypefaceHolder.setBlackTypeface(typeface);
                }
                return TypefaceHolder.getBlackTypeface();
            default:
                if (TypefaceHolder.getRegularTypeface() == null) {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Roboto-Regular.ttf");
                    TypefaceHolder.setRegularTypeface(typeface);
                }
                return TypefaceHolder.getRegularTypeface();
        }
    }

    public final void applyTypefaceAttributes(AttributeSet attrs) {
        // get custom_font attribute
        int weight = 13; // default value
        // With no attributes the weight stays at 13, which maps to Roboto-Regular.
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs,
                    com.peltelio.R.styleable.RobotoTextView);

            weight = arr.getInt(0, 13);
            // The TypedArray must be recycled once its value has been read.
            arr.recycle();
        }

        setTypeface(getTypefaceForWeight(weight));
    }

    public void setText(RobotoTextView h5Regular) {
    }

    public final Typeface getTypefaceForWeight(int weight) {
        // get typeface
        return getTypefaceForStyle(getContext(), weight);
    }

    public void setRobotoTypeface(int style) {
        setTypeface(getTypefaceForWeight(style));
    }
}
