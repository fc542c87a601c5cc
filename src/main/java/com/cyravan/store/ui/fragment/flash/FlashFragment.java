/*
 * Shows flash-sale programs as swipeable pages, with one tab per program. newInstance stores the
 * programs in the static programList, and onViewCreated reads that list. Each inner list becomes a
 * SaleFragment built from its JSON and is titled by its first sale's start date, written as day
 * and short month. If programList is null, the screen is replaced with HomeFragment. If a start
 * date fails to parse, the stack trace is printed and the pager and tabs are left unset.
 */
package com.cyravan.store.ui.fragment.flash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.adapter.fragment.ProductFragmentStateAdapter;
import com.cyravan.store.ui.fragment.home.HomeFragment;
import com.cyravan.store.util.FlashSale;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FlashFragment extends Fragment {

    ViewPager2 pager2;
    TabLayout tab;
    Toolbar toolbar;
    /**
     * Static, so every instance shares the value from the latest newInstance call; it is not put
     * in the arguments.
     */
    static List<List<FlashSale>> programList;
    private FlashViewModel mViewModel;

    public static FlashFragment newInstance(List<List<FlashSale>> programs) {
        FlashFragment.programList = programs;
        return new FlashFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flash_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager2 = view.findViewById(R.id.pager);
        tab = view.findViewById(R.id.tabs);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.flash_sales);
        toolbar.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorRed));
        DashActivity.setToolbarHome(toolbar, getActivity());
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Start dates must match this pattern, or parse throws ParseException and the rest of the
        // setup is skipped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat titleFormat = new SimpleDateFormat("dd MMM");
        try {
            for (int i = 0; i < programList.size(); i++) {
                // Only the first sale of each program decides the tab title, so every program list
                // needs at least one entry.
                FlashSale flash = programList.get(i).get(0);
                String startDate = flash.getStart_date();

                startDate = titleFormat.format(format.parse(startDate));

                // titles and fragments grow together, so tab i shows the start date of the program
                // on page i.
                titles.add(startDate);
                fragments.add(SaleFragment.newInstance(new Gson().toJson(programList.get(i)), ""));

            }
            ProductFragmentStateAdapter pagerAdapter = new ProductFragmentStateAdapter(FlashFragment.this, fragments);
            pager2.setAdapter(pagerAdapter);
            // Turns off saving and restoring the pager's state with the view hierarchy.
            pager2.setSaveEnabled(false);
            DashActivity.navView.setVisibility(View.VISIBLE);
            new TabLayoutMediator(tab, pager2, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    tab.setText(titles.get(position));
                }
            }).attach();
        } catch (NullPointerException e){
            // Reached when programList was never set, since programList.size() then throws.
            DashActivity.doFragmentTransaction(HomeFragment.newInstance());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(FlashViewModel.class);

    }

}
