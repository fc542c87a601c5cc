/*
 * Shows a list of flash sales that arrives as a JSON argument. newInstance stores the JSON in the
 * arguments bundle, and onCreate parses it back into FlashSale objects. onViewCreated then hands
 * that list to a FlashSaleAdapter in a vertical RecyclerView. Because the list lives in the
 * arguments, it is rebuilt when the fragment is recreated.
 */
package com.cyravan.store.ui.fragment.flash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.R;
import com.cyravan.store.ui.adapter.recycle.FlashSaleAdapter;
import com.cyravan.store.util.FlashSale;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One flash-sale program, a tab of FlashFragment: one card for each sale of the program.
 */
public class SaleFragment extends Fragment {

    private static final String ARG_PROGRAM = "ARG_PROGRAM";
    private List<FlashSale> program;
    RecyclerView listSales;

    /**
     * The second argument is not read.
     */
    public static SaleFragment newInstance(String program, String param) {
        SaleFragment fragment = new SaleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PROGRAM, program);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The TypeToken keeps the element type that a plain List.class would lose to erasure,
            // so the items come back as FlashSale objects and not as maps.
            program = new Gson().fromJson(getArguments().getString(ARG_PROGRAM),
                    new TypeToken<List<FlashSale>>() {
                    }.getType());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sale_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listSales = view.findViewById(R.id.listSales);
        // A vertical LinearLayoutManager gives one card per row in the order of the program list.
        listSales.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listSales.setAdapter(new FlashSaleAdapter(view.getContext(), program));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles the rows, which stops their countdowns.
        listSales.setAdapter(null);
    }
}
