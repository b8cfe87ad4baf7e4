/*
 * Shows a plan-picking screen whose content depends on launch extras. onCreate reads a plan
 * category, two operator values, an input number and a sub-type from the intent, then one of three
 * loaders fills the spinner with a single labelled option. Selecting that option, including the
 * spinner's own initial selection, maps the label back to a plan kind and swaps a simple, R-offer
 * or DTH fragment into the container, passing the stored extras as arguments. The fields set in
 * onCreate are shared state that the selection listener reads later, so the extras must be read
 * before the listener is attached.
 */
package com.peltelio.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.plan.adapters.PlanSpinnerAdapter;
import com.peltelio.plan.fragments.DthPlanFragment;
import com.peltelio.plan.fragments.RofferPlanFragment;
import com.peltelio.plan.fragments.SimplePlanFragment;
import com.peltelio.plan.model.PlanOption;
import com.peltelio.plan.planutils.PlanStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;


/**
 * The type Plan activity.
 */
public class PlanActivity extends AppCompatActivity {

    private Context context;
    /**
     * Empty defaults give the listener's putString calls a value when the intent has no extras
     * bundle at all; a bundle that lacks one of the keys overwrites the field with null instead.
     */
    private String number="";
    private String accountNo="";
    private String offerCode="";
    private String subType="";

    private Toolbar toolbar;
    private Spinner typeSpinner;
    private AppSession appSession;
    /**
     * Rebuilt by whichever loader runs, and indexed by the selection listener to recover the
     * chosen label; it stays null when no loader ran.
     */
    private ArrayList<PlanOption> planItems;

    private ProgressDialog progressDialog;

    /**
     * Holds the launch category first, then is overwritten with the label of whichever spinner
     * item is selected.
     */
    private String category="Mobile Plans";

    private static final String TAG=PlanActivity.class.getSimpleName();

    /**
     * Sets plan spinner roffer data.
     */
    private void loadRofferPlans() {
        try{

            // Builds a fresh one-entry list on each call and replaces the spinner's adapter; the
            // entry's label is the exact string the selection listener compares against to open
            // the R-offer fragment.
            planItems = new ArrayList<>();
            planItems.add(0, new PlanOption(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));

            // Sizes of 0 tell the adapter to keep the text and icon sizes from its row layout.
            PlanSpinnerAdapter spinneradapter = new PlanSpinnerAdapter(context, R.id.custome_txt, planItems, 0, 0, 0);

            typeSpinner.setAdapter(spinneradapter);


        }catch (Exception e){
            // Failures are printed and reported but not rethrown, so the spinner is simply left
            // without an adapter.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets plan spinner simple data.
     */
    private void loadSimplePlans(){
        try{

            // Same one-entry build as the R-offer loader, but labelled with the string that the
            // listener maps to the simple-plan fragment.
            planItems = new ArrayList<>();
            planItems.add(0, new PlanOption(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));

            PlanSpinnerAdapter spinneradapter = new PlanSpinnerAdapter(context, R.id.custome_txt, planItems, 0, 0, 0);

            typeSpinner.setAdapter(spinneradapter);

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets plan spinner dth data.
     */
    private void loadDthPlans() {
        try{

            // The DTH label built here is the one the listener maps to the DTH fragment.
            planItems = new ArrayList<>();
            planItems.add(0, new PlanOption(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));

            PlanSpinnerAdapter spinneradapter = new PlanSpinnerAdapter(context, R.id.custome_txt, planItems, 0, 0, 0);

            typeSpinner.setAdapter(spinneradapter);

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        // Stored so the loaders, which run later, build their adapters with the activity itself as
        // context.
        context=PlanActivity.this;
        appSession=new AppSession(getApplicationContext());

        progressDialog =new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        try{

            Bundle bundle=getIntent().getExtras();
            if (bundle!=null){
                // category keeps its "Mobile Plans" default only when the intent carries no extras
                // bundle.
                category=(String)bundle.get(AppConfig.planTypeKey);
                number=(String)bundle.get(AppConfig.operatorCodeKey);
                accountNo=(String)bundle.get(AppConfig.operatorNameKey);
                offerCode=(String)bundle.get(AppConfig.inputNumberKey);
                subType=(String)bundle.get(AppConfig.simpleROfferType);
            }

            typeSpinner = findViewById(R.id.Spinner_type);

            // A mobile category chooses by sub-type and falls back to simple plans for any other
            // sub-type. subType is dereferenced here, so a null sub-type throws into the outer
            // catch before the listener is attached.
            if (AppConfig.mobileType.equals(category)) {
                if (subType.equals(AppConfig.simpleType)){
                    loadSimplePlans();
                }else if (subType.equals(AppConfig.rOfferType)){
                    loadRofferPlans();
                }else{
                    loadSimplePlans();
                }
            }else if (AppConfig.dthType.equals(category)) {
                loadDthPlans();
            }

            // Attached after the adapter is set. The spinner reports its initial selection of
            // position 0 once it is laid out, which opens the only option's fragment without a
            // tap.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    try{
                        // position always indexes the same list that was handed to the current
                        // adapter, so the label read here matches the row that was picked.
                        category=planItems.get(position).getLabel();
                        if(category.equals(getResources().getString(R.string.plan_simple))){

                            // Replaces the shared PlanStore feature list with an empty one before
                            // the fragment is created; the DTH branch leaves it as it is.
                            PlanStore.planFeatures=new ArrayList<>();

                            Bundle bundle=new Bundle();
                            bundle.putString(AppConfig.operatorCodeKey,number);
                            bundle.putString(AppConfig.operatorNameKey,accountNo);

                            Fragment fragment = SimplePlanFragment.newInstance();
                            fragment.setArguments(bundle);

                            // replace removes any fragment already in container_mplan, so a new
                            // selection swaps the fragment instead of stacking it. No back-stack
                            // entry is added, so Back leaves the activity.
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container_mplan, fragment).commit();

                        }else if(category.equals(getResources().getString(R.string.plan_roffer))){

                            PlanStore.planFeatures=new ArrayList<>();

                            Bundle bundle=new Bundle();
                            bundle.putString(AppConfig.operatorCodeKey,number);
                            bundle.putString(AppConfig.operatorNameKey,accountNo);
                            // Only the R-offer fragment also receives the input-number extra.
                            bundle.putString(AppConfig.inputNumberKey,offerCode);

                            Fragment fragment = RofferPlanFragment.newInstance();
                            fragment.setArguments(bundle);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container_mplan, fragment).commit();

                        }else if(category.equals(getResources().getString(R.string.plan_dth))){

                            Bundle bundle=new Bundle();
                            bundle.putString(AppConfig.operatorCodeKey,number);
                            bundle.putString(AppConfig.operatorNameKey,accountNo);

                            Fragment fragment = DthPlanFragment.newInstance();
                            fragment.setArguments(bundle);

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container_mplan, fragment).commit();

                        }
                    } catch (Exception e){
                        // Errors in the selection handler are reported here so that one bad
                        // selection does not crash the screen.
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });
        }catch (Exception e){
            // Logs the tag before recording the exception so the crash report can be tied to this
            // screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
