/*
 * Shows a two-pane category browser: the Firebase realtime database's mega_menu node fills the
 * primary list, and a category search request fills the secondary list with the children of the
 * first category. onViewCreated binds the views, registers a value listener on the database root
 * and wires the search box. Each data change rebuilds the primary adapter and sends a new request,
 * whose success handler sets the secondary adapter and highlights row 0. onDestroyView removes
 * that listener, so registration and removal pair up per view. updateListBackground is static and
 * takes the list as an argument, so it can be called without a fragment instance.
 */
package com.cyravan.store.ui.fragment.category;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchCategories;
import com.cyravan.store.request.response.CategorySearch;
import com.cyravan.store.ui.adapter.recycle.CategoryOneLevelAdapter;
import com.cyravan.store.ui.adapter.recycle.CategoryTextLevelAdapter;
import com.cyravan.store.ui.fragment.search.SearchFragment;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Converter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    private CategoryViewModel mViewModel;

    RecyclerView listSecondary;

    /**
     * Static, so one reference is shared by every instance of this fragment and points at the list
     * of whichever view was created last.
     */
    static RecyclerView listPrimary;
    ProgressBar progress;
    ImageView imgBack;
    EditText edtSearch;
    /**
     * Both are kept so onDestroyView can remove the same listener from the same reference it was
     * added to.
     */
    DatabaseReference myRef;
    ValueEventListener menuListener;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    private static String tag = CategoryFragment.class.getSimpleName();

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.category_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same instance comes back after a configuration change
        // while the fragment exists.
        mViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        // TODO: Use the ViewModel
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listPrimary = view.findViewById(R.id.primaryList);
        listSecondary = view.findViewById(R.id.secondaryList);
        progress = view.findViewById(R.id.progress);
        imgBack = view.findViewById(R.id.imgBack);
        edtSearch = view.findViewById(R.id.edtSearch);


        // Only the primary list gets its layout manager here; the secondary one gets it in the
        // request's success handler, before its adapter is set.
        listPrimary.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        listPrimary.setHasFixedSize(false);
        // Caps the recycled-view pool of each list at Variable.RECYCLE_MAX for view type 1 only;
        // other view types keep the default cap.
        listPrimary.getRecycledViewPool().setMaxRecycledViews(1, Variable.RECYCLE_MAX);
        listSecondary.getRecycledViewPool().setMaxRecycledViews(1, Variable.RECYCLE_MAX);
        DashActivity.navView.show(Variable.ID_CATEGORIES, true);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        myRef = database.getReference();
        try {
            // The listener is on the database root, so any change anywhere in the tree re-runs
            // this and rebuilds both lists, until onDestroyView removes it.
            menuListener = myRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    DataSnapshot categoryChild = dataSnapshot.child("mega_menu");
                    // Built fresh on each data change, so the adapter below gets only the current
                    // menu and never entries from an earlier snapshot.
                    final List<Category> categoryList = new ArrayList<Category>();
                    for (DataSnapshot menuEntry : categoryChild.getChildren()) {
                        Log.d(tag, "Value is: " + menuEntry.getValue());

                        // Each entry needs id, name and logo children, and id must parse as an
                        // integer; entries keep the order the snapshot gives them.
                        categoryList.add(new Category(Integer.parseInt(menuEntry.child("id").getValue().toString()),
                                menuEntry.child("name").getValue().toString(),
                                menuEntry.child("logo").getValue().toString()));

                    }

                    // A new adapter replaces the old one on each data change.
                    listPrimary.setAdapter(new CategoryTextLevelAdapter(view.getContext(), categoryList, listPrimary, listSecondary, true));
                    // The spinner hides as soon as the primary rows are set, before the
                    // subcategory request below has returned.
                    progress.setVisibility(View.GONE);

                    // The first menu entry is the default selection, so the menu must hold at
                    // least one entry; it sits in a one-element array so the anonymous callback
                    // below reaches the same Category object.
                    final Category[] primaryCategory = {categoryList.get(0)};
                    List<SearchCriteria> searchCriteriaList = new ArrayList<>();
                    // Two equality filters are passed together: for a first entry with id 7 they
                    // select include_in_menu = 1 and parent_id = 7.
                    searchCriteriaList.add(new SearchCriteria(new SearchFilter("1", "include_in_menu", SearchFilter.ConditionType.eq)));
                    searchCriteriaList.add(new SearchCriteria(new SearchFilter("" + primaryCategory[0].getId(), "parent_id", SearchFilter.ConditionType.eq)));

                    new FetchCategories(view.getContext(),
                            SearchCriteria.buildAndQueryParams(searchCriteriaList),
                            new RequestCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(JSONObject response) {

                                }

                                @Override
                                public void onSuccess(String response) {
                                    Log.i(tag, "The response is " + response.toString());
                                    // The body is parsed with Gson into CategorySearch, and its
                                    // items are converted and stored on the selected Category, the
                                    // same object held in the primary adapter's list.
                                    CategorySearch categorySearch = new Gson().fromJson(response, CategorySearch.class);

                                    primaryCategory[0].setSubCategories(Converter.convertFromMagCategoryListToCategoryList(categorySearch.getItems()));

                                    listSecondary.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));

                                    listSecondary.setHasFixedSize(false);
                                    // Row 0 gets the highlight because the first category is the
                                    // one whose children are shown; rows not yet laid out are
                                    // skipped by that method.
                                    CategoryFragment.updateListBackground(0, categoryList.size(), listPrimary);
                                    listSecondary.setAdapter(new CategoryOneLevelAdapter(view.getContext(), primaryCategory[0].getSubCategories()));

                                }

                                @Override
                                public void onError(VolleyError error) {
                                    // On failure only a log line is written; the secondary list
                                    // keeps whatever adapter it had, and the spinner was already
                                    // hidden.
                                    Log.i(tag, "The error is " + error.toString());
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onStop() {

                                }
                            }).execute();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Failed to read value
                }
            });
        } catch (IllegalStateException e) {

        } catch (NullPointerException n) {

        }

        imgBack.setVisibility(View.GONE);
        DashActivity.navView.setVisibility(View.VISIBLE);

        // Gaining focus in the search box swaps in a new SearchFragment through the activity's
        // static helper; losing focus does nothing.
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DashActivity.doFragmentTransaction(new SearchFragment());

                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so later database changes no longer touch
        // views of this destroyed layout.
        myRef.removeEventListener(menuListener);
    }

    /**
     * Gives the row at primaryIndex the highlight background and the others the plain one, for
     * rows 0 to rowCount - 1. findViewByPosition returns null for rows not laid out yet, such as
     * rows off screen or rows before the first layout pass; those rows are skipped.
     */
    public static void updateListBackground(int primaryIndex, int rowCount, RecyclerView primaryList) {
        try {
            for (int i = 0; i < rowCount; i++) {
                if (primaryList.getLayoutManager().findViewByPosition(i) == null) continue;
                if (i == primaryIndex)
                    primaryList.getLayoutManager().findViewByPosition(i).setBackgroundResource(R.color.colorBackgroundWhite);
                else
                    primaryList.getLayoutManager().findViewByPosition(i).setBackgroundResource(R.color.colorWhite);
            }
        } catch (NullPointerException n) {
            // getLayoutManager returns null when no layout manager is set; the
            // NullPointerException that follows is caught and logged, and the remaining rows are
            // not updated.
            Log.e(tag, "The error is  " + n.toString());
        }
    }

}
