/*
 * Fills a grid of home tiles, one per HomeTabBean, each showing that bean's icon resource and
 * name. The cell count comes from the apps list and not from the ArrayAdapter superclass's own
 * items. Each cell view is inflated once, and its two child views are cached in a GridViewHolder
 * kept in the view's tag, so a recycled cell is only refilled.
 */
package com.peltelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelio.R;
import com.peltelio.model.HomeTabBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

public class HomeGridAdapter extends ArrayAdapter<String> {
    public List<HomeTabBean> apps;
    public LayoutInflater inflater;
    public final Context context;
    public String lang;

    public HomeGridAdapter(Context context, List<HomeTabBean> mainApps, String lang) {
        this.context = context;
        this.apps = mainApps;
        this.lang = lang;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The grid sizes itself from apps, so the items held by the ArrayAdapter superclass play
        // no part in how many cells appear.
        return apps.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static final String TAG = HomeGridAdapter.class.getSimpleName();

    @Override
    public View getView(int index, View view, ViewGroup arg2) {
        GridViewHolder holder;
        // A null view means there is no recycled cell to reuse. A new one is inflated and its
        // image and text views are looked up once and stored in the tag. A recycled view already
        // carries its holder.
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_layout_home, arg2, false);
            holder = new GridViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.android_gridview_image);
            holder.textView = (TextView) view.findViewById(R.id.android_gridview_text);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        // Any failure while filling the cell, such as an index past the end of apps, is only
        // logged to Crashlytics. The view is still returned, and a recycled one keeps whatever it
        // showed before.
        try {
            if (apps.size() > 0 && apps != null) {
                holder.imageView.setImageResource(apps.get(index).getIcon());
                holder.textView.setText(apps.get(index).getName());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    public static class GridViewHolder {
        public ImageView imageView;
        public TextView textView;

        public GridViewHolder() {
        }
    }
}
