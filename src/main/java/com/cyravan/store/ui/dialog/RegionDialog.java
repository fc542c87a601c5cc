/*
 * Loads the regions from the network when the view is created and shows them for the caller to
 * pick from. FetchRegions reports back through RequestCallback. onStart shows the progress bar.
 * The string success path hides it, parses the body with Gson into a Country and fills the list
 * with that country's available regions. An error hides the bar and only logs. A tap on a region
 * goes to the callback held from the only constructor, and the dialog stays open.
 */
package com.cyravan.store.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.RegionSelectedCallBack;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.request.fetch.FetchRegions;
import com.cyravan.store.ui.adapter.recycle.RegionAdapter;
import com.cyravan.store.ui.fragment.delivery.DeliveryFragment;
import com.cyravan.store.util.Country;
import com.cyravan.store.util.Region;
import com.google.gson.Gson;

import org.json.JSONObject;

public class RegionDialog extends DialogFragment implements View.OnClickListener {

    private String tag = RegionDialog.class.getSimpleName();
    RecyclerView listRegions;
    Button btnConnect, btnContinue, btnCreateAcc;
    ProgressBar progress;
    RegionSelectedCallBack callBack;

    public RegionDialog(RegionSelectedCallBack callBack) {
        this.callBack=callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listRegions=view.findViewById(R.id.listRegions);
        progress=view.findViewById(R.id.progress);
        // The request is built and started on every onViewCreated, so each recreated view fetches
        // the regions again.
        FetchRegions fetchRegions = new FetchRegions(view.getContext(), new RequestCallback() {
            @Override
            public void onStart() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String response) {
                progress.setVisibility(View.GONE);
                Log.i(tag,"The response is "+response);
                // The body must be a JSON object matching Country. The adapter is built from its
                // available_regions list.
                Country country = new Gson().fromJson(response, Country.class);
                // The inner callback only forwards to the caller's callback, so picking a region
                // does not dismiss this dialog.
                listRegions.setAdapter(new RegionAdapter(view.getContext(), country.getAvailable_regions(), new RegionSelectedCallBack() {
                    @Override
                    public void onRegionSelected(Region region) {
                        callBack.onRegionSelected(region);
                    }
                }));
            }

            @Override
            public void onSuccess(JSONObject object) {
                Log.i(tag,"The response is "+object.toString());
                // The JSON-object success path is only logged and leaves the list as it is.
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(tag,"The error is "+error.toString());
                // On failure no adapter is set, so the list stays empty, and no retry is made
                // here.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onCancelled() {

            }
        });
        fetchRegions.execute();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_regions, container, false);
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view with the button fields. Only the continue branch acts: it
        // swaps in the delivery screen without dismissing this dialog.
        if(view==btnConnect){

        }else if(view==btnContinue){
            DashActivity.doFragmentTransaction(DeliveryFragment.newInstance());
        }
    }
}
