/*
 * Lists mobile plan features in a RecyclerView, one list_plan row per PlanFeature. Each row shows
 * getPlanId as the price, getName as the details and getDescription in the date field. The
 * validity block, with its divider and caption, appears only when the feature's value is not
 * empty. Tapping a row passes that row's getPlanId string to the static AppConfig.planListener and
 * finishes the hosting activity, which must be the context passed to the constructor.
 */
package com.peltelio.plan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.plan.model.PlanFeature;
import com.peltelio.plan.planlistener.PlanResultListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * The type Plan adapter.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
    /**
     * The Plans.
     */
    List<PlanFeature> plans;
    /**
     * The Selected number.
     */
    String selectedNumber;
    /**
     * The Inflater.
     */
    LayoutInflater inflater;
    /**
     * The Plan listener.
     */
    PlanResultListener planListener;
    /**
     * The Selection listener.
     */
    PlanResultListener selectionListener;
    /**
     * The App session.
     */
    AppSession appSession;
    /**
     * The Context.
     */
    private final Context context;

    private static final String TAG=PlanAdapter.class.getSimpleName();

    /**
     * Instantiates a new Plan adapter.
     *
     * @param context        the context
     * @param plans          the plans
     * @param selectedNumber the selected number
     */
    public PlanAdapter(Context context, List<PlanFeature> plans, String selectedNumber) {
        this.context = context;
        this.plans = plans;
        this.selectedNumber=selectedNumber;
        appSession=new AppSession(context);
        // Captured at construction, but refreshed from AppConfig on every tap.
        planListener= AppConfig.planListener;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_plan, parent, false);

        return new PlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, final int position) {
        try{
            // An empty list binds nothing; a null list throws on size() and is reported by the
            // catch below.
            if(plans.size()>0){
                if(plans!=null) {
                    holder.price.setText(plans.get(position).getPlanId());

                    // Visibility is set in both branches because rows are recycled: a row that hid
                    // validity for one plan has to show it again for the next. A null value throws
                    // here and goes to the catch.
                    if(plans.get(position).getValue().length()>0)
                    {
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.validityText.setVisibility(View.VISIBLE);
                        holder.validity.setVisibility(View.VISIBLE);
                        holder.validity.setText(plans.get(position).getValue());
                    }else {
                        holder.divider.setVisibility(View.GONE);
                        holder.validityText.setVisibility(View.GONE);
                        holder.validity.setVisibility(View.GONE);
                    }

                    holder.details.setText(plans.get(position).getName());
                    holder.date.setText(plans.get(position).getDescription());
                }

            }
        }catch (Exception e){
            // A reported failure leaves the row only partly bound.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the constructor's list, which must not be null.
        return plans.size();
    }


    /**
     * The type Plan view holder.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The Price.
         */
        TextView price,
        /**
         * The Date.
         */
    date,
        /**
         * The Validity text.
         */
    validityText,
        /**
         * The Validity.
         */
    validity,
        /**
         * The Details.
         */
    details;
        /**
         * The Container.
         */
        LinearLayout container;
        /**
         * The Divider.
         */
        View divider;

        /**
         * Instantiates a new Plan view holder.
         *
         * @param itemView the item view
         */
        public PlanViewHolder(View itemView) {
            super(itemView);
            price=(TextView)itemView.findViewById(R.id.price);
            divider=itemView.findViewById(R.id.view_line);
            validityText=(TextView)itemView.findViewById(R.id.validity_text);
            validity=(TextView)itemView.findViewById(R.id.validity);
            details=(TextView)itemView.findViewById(R.id.details);
            date=(TextView)itemView.findViewById(R.id.date);
            container=(LinearLayout)itemView.findViewById(R.id.liner);

            // Only the liner container is wired for clicks, so taps must land inside it to select
            // a plan.
            itemView.findViewById(R.id.liner).setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            try {
                switch (v.getId()) {
                    case R.id.liner:
                        // getAdapterPosition is -1 for a row being removed, which makes get throw
                        // into the catch before finish runs.
                        if(plans!=null&&plans.size()>0){
                            // Re-read at tap time so the listener currently stored in AppConfig
                            // receives the plan id.
                            planListener=AppConfig.planListener;
                            selectionListener=AppConfig.planListener;
                            // Without a listener the plan id is dropped, but the activity still
                            // finishes.
                            if(planListener!=null)
                            planListener.onResult(plans.get(getAdapterPosition()).getPlanId(),"","");
                            ((Activity) context).finish();
                        }
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                // A failure, for example a context that is not an Activity, is reported and the
                // screen stays open.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


}
