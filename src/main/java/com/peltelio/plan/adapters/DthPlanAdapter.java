/*
 * Lists DTH plans in a RecyclerView, one card row per PlanItem, each row holding up to four price
 * tiles for one, three and six months and one year. Binding fills in the name, description and
 * last-update text and hides any tile whose rate is the string "0". Tapping a tile sends that
 * tile's rate string to the listener stored in AppConfig.planErrorListener and finishes the
 * hosting activity, so the rate reaches whatever registered that static listener before this
 * screen opened. The constructor's context must be an Activity for that finish call to work.
 */
package com.peltelio.plan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.plan.model.PlanItem;
import com.peltelio.plan.planlistener.PlanResultListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * The type DthPlan adapter.
 */
public class DthPlanAdapter extends RecyclerView.Adapter<DthPlanAdapter.DthPlanViewHolder> {

    /**
     * The Plans.
     */
    List<PlanItem> plans;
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
     * The App session.
     */
    AppSession appSession;
    /**
     * The Context.
     */
    private final Context context;

    /**
     * Written to the crash log before each exception this adapter records.
     */
    private static final String TAG=DthPlanAdapter.class.getSimpleName();

    /**
     * Instantiates a new Dth plan adapter.
     *
     * @param context        the context
     * @param plans          the plans
     * @param selectedNumber the selected number
     */
    public DthPlanAdapter(Context context, List<PlanItem> plans,
                          String selectedNumber) {
        this.context = context;
        this.plans = plans;
        this.selectedNumber=selectedNumber;
        appSession=new AppSession(context);
        // Captured here, but each click reads AppConfig again, so a listener set after
        // construction still gets the result.
        planListener= AppConfig.planErrorListener;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public DthPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the parent's context, not from the inflater stored in the
        // constructor.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_dthplan, parent, false);

        return new DthPlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DthPlanViewHolder holder, final int position) {
        try{
            // With an empty list getItemCount is 0 and nothing is bound, so this check only
            // matters if the list shrinks during a bind.
            if(plans.size()>0){
                holder.planName.setText(plans.get(position).getPlanName());

                // Rates are compared as strings, so only exactly "0" hides a tile; "0.00" or ""
                // would still show, prefixed with the rupee symbol. A null rate throws, and the
                // catch below leaves the rest of the row unbound.
                if (!plans.get(position).getOneMonthRate().equals("0")){
                    holder.oneCard.setVisibility(View.VISIBLE);
                    holder.oneMonth.setText("1 MONTHS");
                    holder.oneMonthRs.setText(AppConfig.rupeeSymbol + plans.get(position).getOneMonthRate());
                }else {
                    holder.oneCard.setVisibility(View.GONE);
                }

                if (!plans.get(position).getThreeMonthRate().equals("0")){
                    holder.threeCard.setVisibility(View.VISIBLE);
                    holder.threeMonth.setText("3 MONTHS");
                    holder.threeMonthRs.setText(AppConfig.rupeeSymbol + plans.get(position).getThreeMonthRate());
                }else {
                    holder.threeCard.setVisibility(View.GONE);
                }

                if (!plans.get(position).getSixMonthRate().equals("0")){
                    holder.sixCard.setVisibility(View.VISIBLE);
                    holder.sixMonth.setText("6 MONTHS");
                    holder.sixMonthRs.setText(AppConfig.rupeeSymbol + plans.get(position).getSixMonthRate());
                }else {
                    holder.sixCard.setVisibility(View.GONE);
                }

                if (!plans.get(position).getOneYearRate().equals("0")){
                    holder.yearCard.setVisibility(View.VISIBLE);
                    holder.oneYear.setText("1 YEAR");
                    holder.oneYearRs.setText(AppConfig.rupeeSymbol + plans.get(position).getOneYearRate());
                }else {
                    holder.yearCard.setVisibility(View.GONE);
                }

                // Description and last-update text are set only after all four tiles are handled,
                // so a failure on any tile also leaves these two fields unset.
                holder.description.setText(plans.get(position).getDescription());
                holder.lastUpdate.setText(plans.get(position).getLastUpdate());

            }
        }catch (Exception e){
            // A binding error is logged and reported; the row keeps whatever was set before the
            // failure.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, so that list must not be null.
        return plans.size();
    }


    /**
     * The type Dth plan view holder.
     */
    public class DthPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The One card.
         */
        CardView oneCard,
        /**
         * The Three card.
         */
        threeCard,
        /**
         * The Six card.
         */
        sixCard,
        /**
         * The Year card.
         */
        yearCard;

        /**
         * The One month.
         */
        TextView oneMonth,
        /**
         * The Three month.
         */
        threeMonth,
        /**
         * The Six month.
         */
        sixMonth,
        /**
         * The One year.
         */
        oneYear,
        /**
         * The One month rs.
         */
        oneMonthRs,
        /**
         * The Three month rs.
         */
        threeMonthRs,
        /**
         * The Six month rs.
         */
        sixMonthRs,
        /**
         * The One year rs.
         */
        oneYearRs,
        /**
         * The Plan name.
         */
        planName,
        /**
         * The Description.
         */
        description,
        /**
         * The Last update.
         */
        lastUpdate;

        /**
         * Instantiates a new Dth plan view holder.
         *
         * @param itemView the item view
         */
        public DthPlanViewHolder(View itemView) {
            // Each card id looked up here is also a click target, and onClick tells the four tiles
            // apart by the same ids.
            super(itemView);
            oneCard=(CardView)itemView.findViewById(R.id.one);
            oneMonth=(TextView)itemView.findViewById(R.id.one_month);
            oneMonthRs=(TextView)itemView.findViewById(R.id.one_month_rs);
            threeCard=(CardView)itemView.findViewById(R.id.three);
            threeMonth=(TextView)itemView.findViewById(R.id.three_month);
            threeMonthRs=(TextView)itemView.findViewById(R.id.three_month_rs);
            sixCard=(CardView)itemView.findViewById(R.id.six);
            sixMonth=(TextView)itemView.findViewById(R.id.six_month);
            sixMonthRs=(TextView)itemView.findViewById(R.id.six_month_rs);
            yearCard=(CardView)itemView.findViewById(R.id.oneyear);
            oneYear=(TextView)itemView.findViewById(R.id.one_year);
            oneYearRs=(TextView)itemView.findViewById(R.id.one_year_rs);

            planName=(TextView)itemView.findViewById(R.id.plan_name);
            description=(TextView)itemView.findViewById(R.id.desc);
            lastUpdate=(TextView)itemView.findViewById(R.id.last_update);

            // All four cards share this holder as their listener, and onClick separates them by
            // view id.
            itemView.findViewById(R.id.one).setOnClickListener(this);
            itemView.findViewById(R.id.three).setOnClickListener(this);
            itemView.findViewById(R.id.six).setOnClickListener(this);
            itemView.findViewById(R.id.oneyear).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case  R.id.one:
                        // getAdapterPosition gives the row's current index; for a row that is
                        // being removed it is -1, and get then throws into the catch before finish
                        // runs.
                        if(plans!=null&&plans.size()>0){

                            // Read again at click time so the listener currently stored in
                            // AppConfig receives the rate.
                            planListener=AppConfig.planErrorListener;

                            // With no listener the rate is dropped, but the activity still
                            // finishes.
                            if (planListener!=null)
                                planListener.onResult(plans.get(getAdapterPosition()).getOneMonthRate(), "", "");

                            ((Activity)context).finish();
                        }
                        break;
                    // Same flow as the one-month tile, but sends the three-month rate.
                    case  R.id.three:
                        if(plans!=null&&plans.size()>0){

                            planListener=AppConfig.planErrorListener;

                            if (planListener!=null)
                                planListener.onResult(plans.get(getAdapterPosition()).getThreeMonthRate(), "", "");

                            ((Activity)context).finish();
                        }
                        break;
                    // Same flow, sending the six-month rate.
                    case  R.id.six:
                        if(plans!=null&&plans.size()>0){

                            planListener=AppConfig.planErrorListener;

                            if (planListener!=null)
                                planListener.onResult(plans.get(getAdapterPosition()).getSixMonthRate(), "", "");

                            ((Activity)context).finish();
                        }
                        break;
                    // Same flow, sending the one-year rate.
                    case  R.id.oneyear:
                        if(plans!=null&&plans.size()>0){

                            planListener=AppConfig.planErrorListener;

                            if (planListener!=null)
                                planListener.onResult(plans.get(getAdapterPosition()).getOneYearRate(), "", "");

                            ((Activity)context).finish();
                        }
                        break;
                    default:
                        break;
                }

            }catch (Exception e){
                // If finishing fails, for example because the context is not an Activity, the
                // listener has already been called, the error is reported and the screen stays
                // open.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
