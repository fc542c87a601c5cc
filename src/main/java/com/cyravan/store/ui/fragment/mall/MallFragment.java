/*
 * Shows a mall screen built from one Special passed in as JSON: a three-column grid of shops and a
 * pager of slides taken from those shops. newInstance stores the JSON both in the static mSpecial
 * and in the fragment arguments. onCreate parses the argument back into paramSpecial with Gson.
 * onViewCreated feeds paramSpecial's shops to the grid and slider adapters and logs a screen_view
 * event.
 */
package com.cyravan.store.ui.fragment.mall;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.adapter.recycle.ShopAdapter;
import com.cyravan.store.ui.adapter.viewpager.SliderIndicatorAdapter;
import com.cyravan.store.util.Shop;
import com.cyravan.store.util.Special;
import com.google.gson.Gson;

import java.util.List;

public class MallFragment extends Fragment {

    private String tag = MallFragment.class.getSimpleName();
    private static final String ARG_OFFICIAL_SHOP = "ARG_OFFICIAL_SHOP";
    Toolbar toolbar;
    /**
     * Static copy of the latest JSON passed in; onCreate overwrites it from the arguments.
     */
    static String mSpecial;
    private ViewPager listSliders;
    private RecyclerView listOfficialShops;
    private RecyclerView listProductCollections;
    Special paramSpecial;
    private MallViewModel mViewModel;

    public static MallFragment newInstance(String specialJson) {
        mSpecial = specialJson;
        MallFragment fragment = new MallFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so the JSON is still available when the system recreates the
        // fragment through the empty constructor.
        args.putString(ARG_OFFICIAL_SHOP, specialJson);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MallFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mSpecial = getArguments().getString(ARG_OFFICIAL_SHOP);
            // paramSpecial stays null when there are no arguments, and onViewCreated reads it
            // without a check, so the fragment must be created through newInstance.
            paramSpecial =
                    new Gson().fromJson(mSpecial, Special.class);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_fragment, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MallViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.cyravan_mall);
        listSliders =  view.findViewById(R.id.listSlider);
        listOfficialShops =  view.findViewById(R.id.listShops);
        listProductCollections =  view.findViewById(R.id.listProductCollections);
        DashActivity.navView.show(Variable.ID_HOME,true);
        // The bundle names this screen under the keys screen_name and screen_class and goes with
        // the event name screen_view to Methods.logEvent.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "MALL_PAGE");
        bundle.putString("screen_class", MallFragment.class.getSimpleName());

        Methods.logEvent(view.getContext(), bundle, "screen_view");
        DashActivity.setToolbarHome(toolbar, getActivity());
        // Three columns, scrolling vertically.
        listOfficialShops.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        List<Shop> sortedShops = Shop.sort(paramSpecial.getShops());
        // Guards the get(0) below, since an empty shop list would otherwise throw.
        if (!sortedShops.isEmpty()) {
            Log.e(tag,"The l "+sortedShops.get(0).getLogo());
        }
        // The grid adapter receives paramSpecial.getShops() directly, while the slider receives
        // the slides that Shop.retreiveSlides derives from the same list.
        listOfficialShops.setAdapter(new ShopAdapter(paramSpecial.getShops(), view.getContext()));
        listSliders.setAdapter(new SliderIndicatorAdapter(Shop.retreiveSlides(paramSpecial.getShops()), view.getContext()));
    }
}
