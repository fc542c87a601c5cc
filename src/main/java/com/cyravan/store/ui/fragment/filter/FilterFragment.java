/*
 * Shows a filter screen where the user picks a category and then sees the filters stored for it.
 * On view creation it requests categories with level 2, is_active 1 and include_in_menu 1, and
 * fills listCategories from the JSON reply. Each category tap attaches a Firebase listener on the
 * database root that reads that category's filter ids from the Categories node into listFilters.
 * The listener is kept in filterListener so the next tap or onDestroyView can detach it.
 * updateListCheck is static and works through the static listCategories, so it acts on whichever
 * instance created its view last.
 */
package com.cyravan.store.ui.fragment.filter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.CategorySelectedCallBack;
import com.cyravan.store.callbacks.FilterAdapterCallback;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchCategories;
import com.cyravan.store.request.response.CategorySearch;
import com.cyravan.store.ui.adapter.recycle.CategorySelectAdapter;
import com.cyravan.store.ui.adapter.recycle.FilterAdapter;
import com.cyravan.store.util.Attribute;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.firebase.Filter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FilterFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    EditText edtHigh;
    EditText edtLow;
    Toolbar toolbar;
    /**
     * Static so the static updateListCheck can reach it; each onViewCreated overwrites it with the
     * newest view's list.
     */
    static RecyclerView listCategories;
    RecyclerView listFilters;
    private FilterViewModel mViewModel;
    LinearLayout linFilters;
    private static String tag = FilterFragment.class.getSimpleName();
    SwipeRefreshLayout refreshLayout;
    /**
     * The Firebase listener registered by the latest category tap, or null before any tap; kept so
     * it can be removed later.
     */
    ValueEventListener filterListener;
    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filter_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same FilterViewModel is returned for as long as this
        // fragment lives, across configuration changes.
        mViewModel = ViewModelProviders.of(this).get(FilterViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        edtHigh = view.findViewById(R.id.edtHigh);
        edtLow = view.findViewById(R.id.edtLow);
        listCategories = view.findViewById(R.id.listCategories);
        listFilters = view.findViewById(R.id.listFilter);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        listFilters.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listCategories.setLayoutManager(new LinearLayoutManager(view.getContext()));
        toolbar.setTitle(R.string.filter);
        toolbar.inflateMenu(R.menu.filter_menu);
        List<SearchCriteria> searchCriteria = new ArrayList<>();
        // Three equality conditions, each wrapped in its own SearchCriteria, are joined by
        // buildAndQueryParams into one query string sent with the category fetch.
        SearchFilter level = new SearchFilter("2", "level", SearchFilter.ConditionType.eq);
        SearchFilter isActive = new SearchFilter("1", "is_active", SearchFilter.ConditionType.eq);
        SearchFilter includeInMenu = new SearchFilter("1", "include_in_menu", SearchFilter.ConditionType.eq);
        searchCriteria.add(new SearchCriteria(level));
        searchCriteria.add(new SearchCriteria(isActive));
        searchCriteria.add(new SearchCriteria(includeInMenu));
        String queryParams = SearchCriteria.buildAndQueryParams(searchCriteria);
        // The callback drives the refresh spinner: onStart turns it on, and both onSuccess(String)
        // and onError turn it off.
        FetchCategories fetchCategories = new FetchCategories(view.getContext(), queryParams, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(tag,"The response is "+response);
                refreshLayout.setRefreshing(false);
                // Parses the JSON body into CategorySearch; its items are converted to Category
                // objects before they reach the adapter.
                CategorySearch searchCategories = new Gson().fromJson(response,CategorySearch.class);
                listCategories.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));

                // Each row tap calls onCategorySelected with the chosen Category and its position.
                listCategories.setAdapter(new CategorySelectAdapter(view.getContext(), Converter.convertFromMagCategoryListToCategoryList(searchCategories.getItems()), FilterFragment.class.getSimpleName(), new CategorySelectedCallBack() {
                    @Override
                    public void onCategorySelected(Category category, int position) {
                        // Created once per tap and shared with the listener below, which refills
                        // it on each snapshot.
                        List<Filter> mFilters = new ArrayList<>();

                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        DatabaseReference reference = database.getReference();
                        // addValueEventListener stays registered, so every later database change
                        // reruns this body; a tap replaces the previous tap's listener, and
                        // onDestroyView removes the last one.
                        if (filterListener != null) reference.removeEventListener(filterListener);
                        filterListener = reference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // Cleared first because the listener fires again on every database
                                // change; without this, each update would append the same filters
                                // again.
                                mFilters.clear();

                                // The listener sits on the database root, so each snapshot carries
                                // the whole tree and only the Categories child is read here.
                                DataSnapshot categorySnapshots = snapshot.child("Categories");
                                for (DataSnapshot item : categorySnapshots.getChildren()) {
                                    Log.d(tag, "Value is: " + item.getValue());
                                    // Each Categories child needs an id value whose text parses as
                                    // an int, or getValue().toString() or parseInt throws here.
                                    int id = Integer.parseInt(item.child("id").getValue().toString());
                                    // Example: tapping a category with id 12 matches a child whose
                                    // id is 12; if its filters children hold 5 and 9, mFilters
                                    // ends as Filter(5), Filter(9).
                                    if (category.getId() == id) {
                                        for (DataSnapshot s : item.child("filters").getChildren()) {
                                            mFilters.add(new Filter(Integer.parseInt(s.getValue().toString())));
                                        }
                                    }


                                }
                                // When no filters match, setAdapter is skipped and listFilters
                                // keeps its previous adapter.
                                if (!mFilters.isEmpty()) {
                                    listFilters.setAdapter(new FilterAdapter(view.getContext(), Converter.convertListAttributeFromFilters(mFilters), new FilterAdapterCallback() {
                                        @Override
                                        public void onFilterSelected(Attribute filter) {

                                        }
                                    }));
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });


                    }
                }));




            }

            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError(VolleyError error) {
                // Stops the spinner whether or not a response arrived.
                refreshLayout.setRefreshing(false);
                // networkResponse is null when no response was received (e.g. no connection)
                if (error.networkResponse != null) {
                    Log.i(tag,"The FetchCat error status code is "+error.networkResponse.statusCode);
                    Log.i(tag,"The FetchCat error toString network is "+error.networkResponse.toString());
                }

            }

            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStop() {

            }
        });
        // Starts the request; the refresh and menu listeners below are set right away, without
        // waiting for the reply.
        fetchCategories.execute();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        toolbar.setOnMenuItemClickListener(this);


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the last category's listener so it no longer updates listFilters once the view
        // is gone.
        if (filterListener != null) FirebaseDatabase.getInstance().getReference().removeEventListener(filterListener);
    }

    /**
     * Unchecks the CheckBox of every row from 0 to count-1 except index, so only one category
     * looks selected. Rows not currently laid out return a null view and are skipped.
     */
    public static void updateListCheck(int count, int index) {
        for (int i = 0; i < count; i++) {
            if (i != index) {

                try {
                    // Reads the layout manager of the static listCategories, so calling this
                    // before any onViewCreated also raises a NullPointerException, which the catch
                    // absorbs.
                    View view = listCategories.getLayoutManager().findViewByPosition(i);
                   ((CheckBox) view.findViewById(R.id.chkName)).setChecked(false);
                } catch (NullPointerException e){
                    Log.e(tag,"The error is  "+e.toString());
                    continue;
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.itemDone) {
            DashActivity.onBackPressedFragments(getActivity());
        }
        // Returns false even after handling itemDone, so the click is reported as not consumed.
        return false;
    }
}
