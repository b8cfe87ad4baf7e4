/*
 * Renders each PlanOption as an icon beside a text label, using one custom row layout for both the
 * closed spinner and its drop-down list. The option's getCount value is used as the drawable
 * resource id for the icon, and getLabel supplies the text. A constructor size of 0 means the
 * layout's own size is kept; a nonzero size overrides it.
 */
package com.peltelio.plan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelio.R;
import com.peltelio.plan.model.PlanOption;

import java.util.ArrayList;

/**
 * The type Plan spinner adapter.
 */
public class PlanSpinnerAdapter extends ArrayAdapter<PlanOption> {
    /**
     * The Row view.
     */
    View rowView;
    /**
     * The Items.
     */
    ArrayList<PlanOption> items;
    /**
     * The Inflater.
     */
    LayoutInflater inflater;
    /**
     * The Icon.
     */
    ImageView icon;
    /**
     * The Label.
     */
    TextView label;
    /**
     * The Icon size.
     */
    int iconSize;
    /**
     * The Primary text size.
     */
    int primaryTextSize;
    /**
     * The Secondary text size.
     */
    int secondaryTextSize;

    /**
     * Instantiates a new Plan spinner adapter.
     *
     * @param context              the context
     * @param textViewResourceId   the text view resource id
     * @param items                the items
     * @param primaryTextSize      the primary text size
     * @param secondaryTextSize    the secondary text size
     * @param iconSize             the icon size
     */
    public PlanSpinnerAdapter(Context context, int textViewResourceId,
                        ArrayList<PlanOption> items, int primaryTextSize, int secondaryTextSize,int iconSize) {
        // The superclass gets the items for counting and lookup, but getView builds every row
        // itself, so the text view id passed in never shapes the display.
        super(context, textViewResourceId, items);

        this.items = items;
        this.primaryTextSize=primaryTextSize;
        this.iconSize=iconSize;
        this.secondaryTextSize=secondaryTextSize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so recycled views are
        // never reused.
        rowView = inflater.inflate(R.layout.spinner_custom, parent,
                false);

        icon=(ImageView)rowView.findViewById(R.id.custome_image);
        // A nonzero size forces a square icon of that many pixels, for example 48 gives a 48×48
        // image.
        if(iconSize!=0)
            icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize,iconSize));
        // getCount must hold a drawable resource id, since it is passed straight to
        // setImageResource.
        icon.setImageResource(items.get(position).getCount());
        label=(TextView)rowView.findViewById(R.id.custome_txt);
        if(primaryTextSize!=0)
            label.setTextSize(primaryTextSize);
        // This check runs after the primary size is applied, so when both sizes are nonzero the
        // secondary one wins; primary 14 with secondary 12 leaves the label at 12.
        if(secondaryTextSize!=0)
            label.setTextSize(secondaryTextSize);

        label.setText(items.get(position).getLabel());

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        // Drop-down rows use the same layout and sizing as the closed spinner.
        return getView(position, convertView, parent);
    }
}
