/*
 * Lets the user search a list of towns fetched from the network and returns the chosen one to the
 * caller. onViewCreated starts the first fetch and wires the swipe-to-refresh gesture to fetch
 * again. FetchTown drives the refresh spinner through RequestCallback. On success the JSON array
 * is parsed with Gson into a list of Town and shown through TownAdapter. A text watcher on the
 * search box then swaps in a filtered adapter as the user types. Every adapter is built with a
 * callback that forwards the pick and then dismisses.
 */
package com.cyravan.store.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.TownCallBack;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.request.fetch.FetchTown;
import com.cyravan.store.ui.adapter.recycle.TownAdapter;
import com.cyravan.store.util.Town;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TownDialog extends DialogFragment {

    EditText edtSearch;
    RecyclerView listTown;
    SwipeRefreshLayout refreshLayout;
    TownCallBack townCallBack;
    private String tag = TownDialog.class.getSimpleName();

    public TownDialog() {
    }

    /**
     * The callback lives only in a field, so a dialog recreated through the empty constructor has
     * none and closes at once; the caller opens a new one.
     */
    public TownDialog(TownCallBack townCallBack) {
        this.townCallBack=townCallBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
        // Dismiss is only requested here. The base dialog is still returned, because this method
        // must produce one.
        if (townCallBack == null) {
            dismiss();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtSearch=view.findViewById(R.id.edtSearch);
        listTown=view.findViewById(R.id.listTown);
        refreshLayout=view.findViewById(R.id.swipeRefresh);
        // The view's context is captured both for the first fetch and for each later refresh.
        fetchTown(view.getContext());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTown(view.getContext());
            }
        });

    }

    private void fetchTown(final Context context) {


        FetchTown fetchTown = new FetchTown(context, new RequestCallback() {
            @Override
            public void onStart() {
                // The spinner is turned on in code, so the first load, which the user did not pull
                // for, also shows it.
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(String response) {

                Log.i(tag, "the response is " + response);
                refreshLayout.setRefreshing(false);
                // A TypeToken is needed because Gson cannot recover the List<Town> element type
                // from a plain class literal. The body must be a JSON array of town objects.
                Type type = new TypeToken<List<Town>>() {
                }.getType();
                // The parsed list is final so the adapters and text watcher below can keep using
                // it as the unfiltered source.
                final List<Town> towns = new Gson().fromJson(response, type);
                // The layout manager is set only in this success path.
                listTown.setLayoutManager(new LinearLayoutManager(context));
                listTown.setAdapter(new TownAdapter(context, towns, new TownCallBack() {
                    @Override
                    public void onTownSelected(Town town) {
                        townCallBack.onTownSelected(town);
                        dismiss();
                    }
                }));

                // The watcher is attached only after a successful load, so typing has no effect
                // before the first towns arrive.
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A non-empty query shows only matching towns, and clearing the box
                        // restores the full list. Each keystroke builds a new adapter.
                        if (s.length() > 0) {
                            listTown.setAdapter(new TownAdapter(context, searchTowns(towns,s.toString()), new TownCallBack() {
                                @Override
                                public void onTownSelected(Town town) {
                                    townCallBack.onTownSelected(town);
                                    dismiss();
                                }
                            }));
                        } else {
                            listTown.setAdapter(new TownAdapter(context, towns, new TownCallBack() {
                                @Override
                                public void onTownSelected(Town town) {
                                    townCallBack.onTownSelected(town);
                                    dismiss();
                                }
                            }));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


            }

            @Override
            public void onSuccess(JSONObject object) {

            }

            @Override
            public void onError(VolleyError error) {
                // Stopping the spinner on error lets the user pull to refresh again.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onCancelled() {

            }
        });
        fetchTown.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_town, container, false);
    }

    /**
     * Keeps the towns whose lowercased name contains the lowercased query, in their original
     * order. For example, the query RIV keeps a town named Riverside, since riverside contains
     * riv. An empty query would keep every town, but the watcher never passes one.
     */
    List<Town> searchTowns(List<Town> towns, String s){
        List<Town> foundTowns = new ArrayList<Town>();
        for(int i=0; i<towns.size();i++){
            if(towns.get(i).getName().toLowerCase().contains(s.toLowerCase())){
                foundTowns.add(towns.get(i));
            }
        }
        return foundTowns;
    }
}
