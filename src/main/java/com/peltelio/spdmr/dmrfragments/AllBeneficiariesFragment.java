/*
 * Shows the beneficiaries held in the shared AppDataLists.spdmrTransferList, or an empty-state
 * layout when that list has none. The choice is made once each time the view is created, so the
 * screen shows the list as it stood at that moment.
 */
package com.peltelio.spdmr.dmrfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.R;
import com.peltelio.appsession.AppSession;
import com.peltelio.config.AppConfig;
import com.peltelio.spdmr.spadapter.BeneficiaryAdapter;
import com.peltelio.utils.AppDataLists;

public class AllBeneficiariesFragment extends Fragment {

    public AppSession session;

    public AllBeneficiariesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new AppSession(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Picks the layout by list size; an empty list inflates tab2_fragment, which gets no
        // adapter.
        if(AppDataLists.spdmrTransferList.size()>0){
            rootView = inflater.inflate(R.layout.fragment_allbeneficiaries, container, false);
            RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.activity_listview);
            // The adapter gets the shared list itself and two listeners read from AppConfig at
            // this moment; this fragment handles no row events of its own.
            BeneficiaryAdapter ca = new BeneficiaryAdapter(getActivity(), AppDataLists.spdmrTransferList, AppConfig.secondListener, AppConfig.defaultListener);
            recList.setHasFixedSize(true);
            recList.setLayoutManager(new LinearLayoutManager(getActivity()));
            recList.setItemAnimator(new DefaultItemAnimator());
            recList.setAdapter(ca);
        } else {
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return rootView;
    }
}
