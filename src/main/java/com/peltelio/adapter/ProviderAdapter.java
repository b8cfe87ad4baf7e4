/*
 * Fills a grid of operator cells, each with an icon and a provider name taken from the
 * ClickOperatorBean at the same position. getCount reports the size of the list given at
 * construction. getView reuses a cell's child views through an OperatorViewHolder kept in the
 * cell's tag. Icons are handed to ImageLoaderOptions.displayImage with the bean's icon URL.
 */
package com.peltelio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelio.R;
import com.peltelio.model.ClickOperatorBean;
import com.peltelio.utils.ImageLoaderOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

public class ProviderAdapter extends ArrayAdapter<String> {

    public final Context context;
    public String category;
    public List<ClickOperatorBean> categories;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;

    public static final String TAG = ProviderAdapter.class.getSimpleName();

    public ProviderAdapter(Context context, List<ClickOperatorBean> list, String category) {

        this.context = context;
        this.categories = list;
        this.category = category;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }



    /**
     * Caches the two child views so a reused cell skips findViewById.
     */
    public static class OperatorViewHolder {
        public ImageView icon;
        public TextView label;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        OperatorViewHolder holder;

        // A null view means there is no cell to reuse, so gridview_layout_op is inflated and its
        // holder is stored in the tag; otherwise the holder stored at that earlier inflation is
        // read back.
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_layout_op, parent, false);
            holder = new OperatorViewHolder();
            holder.icon = view.findViewById(R.id.android_gridview_image);
            holder.label = view.findViewById(R.id.android_gridview_text);
            view.setTag(holder);
        } else {
            holder = (OperatorViewHolder) view.getTag();
        }
        try {
            if (categories.size() > 0 && categories != null) {

                ImageLoaderOptions.displayImage(holder.icon,categories.get(position).getProvidericon(),null);
                holder.label.setText(categories.get(position).getProvidername());

            }
        } catch (Exception e) {

            // A failure while binding is recorded, but the view is still returned, so the grid
            // keeps the cell, possibly showing old content from reuse.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return view;
    }

}
