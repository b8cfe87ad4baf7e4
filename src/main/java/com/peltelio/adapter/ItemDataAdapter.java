/*
 * Supplies spinner rows that each show an image and a caption from an ItemData, and uses the same
 * row for the open dropdown list. The list passed in goes both to ArrayAdapter and to the items
 * field, which getView reads by position.
 */
package com.peltelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelio.R;
import com.peltelio.model.ItemData;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class ItemDataAdapter extends ArrayAdapter<ItemData> {

    public LayoutInflater inflater;
    public ArrayList<ItemData> items;

    public ItemDataAdapter(Activity activity, int resource,
                                  ArrayList<ItemData> items) {
        super(activity, resource, items);

        this.items = items;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Called for each row
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The passed view is never reused; each call inflates a new spinner_layout row.
        view = inflater.inflate(R.layout.spinner_layout, parent, false);

        try{
            ImageView icon=(ImageView)view.findViewById(R.id.img);
            ImageLoaderOptions.displayImage(icon,items.get(position).getImageurl(),null);
            TextView txt=(TextView)view.findViewById(R.id.txt);
            txt.setText(items.get(position).getText());
        }catch(Exception e){
            // A failed bind is recorded, and the partly filled row is still returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return view;
    }

    @Override
    public View getDropDownView(int position, View view,
                                ViewGroup parent) {
        // Dropdown entries are built by getView, so they look the same as the selected row.
        return getView(position, view, parent);
    }

}
