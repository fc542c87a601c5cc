/*
 * Fills the first column of a two-column category browser. Each row shows a category's name and
 * image, and tapping it shows that category's subcategories in listSecondary through
 * CategoryOneLevelAdapter. The image URL comes either from the category's path or from its
 * attributes, as isFirebase selects. When Category.hasSubs reports none, the bind first requests
 * children whose parent_id is the category's id, stores the converted reply on the category and
 * only then installs the tap handler, showing a shimmer meanwhile. The tap handler also calls
 * CategoryFragment.updateListBackground with list and paints the tapped row white.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.cyravan.store.raw.Route;
import com.cyravan.store.R;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchCategories;
import com.cyravan.store.request.response.CategorySearch;
import com.cyravan.store.ui.fragment.category.CategoryFragment;
import com.cyravan.store.util.Attribute;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Converter;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryTextLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String tag = CategoryTextLevelAdapter.class.getSimpleName();
    /**
     * When true, images come from each category's path; when false, from the "image" attribute
     * value appended to the category base URL.
     */
    private boolean isFirebase;
    private List<Category> categories;
     private Context context;
     /**
      * listSecondary receives the tapped category's subcategories, and list is passed to
      * CategoryFragment.updateListBackground on every tap.
      */
     private RecyclerView listSecondary ;
     private RecyclerView list ;


    public CategoryTextLevelAdapter(Context context, List<Category> categories,  RecyclerView list, RecyclerView listSecondary, boolean isFirebase) {
        this.isFirebase = isFirebase;
        Log.i(tag, "The object constructor is called");
        this.context = context;
        this.categories = categories;
        this.listSecondary = listSecondary ;
        this.list = list ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_image_category_adapter, parent, false);

        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Category item = categories.get(position);
        final CategoryViewHolder itemHolder = (CategoryViewHolder) holder;
        itemHolder.txtName.setText(item.getName());

        // Starts as the base URL so a matching attribute value is appended to it. For example, the
        // value shoes.png gives the base URL followed by shoes.png; with no "image" attribute, the
        // bare base URL is loaded.
        String url = Route.BASE_URL_CATEGORY;
        if(!isFirebase) {

            //Getting the image
            for (int i = 0; i < item.getAttributes().size(); i++) {
                // An attribute whose name is null throws inside the try and is skipped, so the
                // search goes on to the next one and stops at the first match.
                try{
                    if (item.getAttributes().get(i).getName().equals("image")) {
                        url = url + item.getAttributes().get(i).getValue();
                        break;
                    }
                }catch (NullPointerException e){

                }

            }
        }else {
            url = item.getPath();
        }


        Log.i(tag, "The url is "+url);

        // An empty path, which Picasso throws on, loads "/" and shows the error icon.
        Picasso.get().load("".equals(url) ? "/" : url )
                .error(R.drawable.ic_categories_icons_24dp)
                .placeholder(R.drawable.ic_logo_cyravan_grey_svg)
                .into(itemHolder.imgCategory);

        // Categories that already have subcategories skip the network request and get their tap
        // handler at once in the else branch.
        if(Category.hasSubs(item) == false){
            // The query asks for categories that are both flagged include_in_menu = 1 and have
            // this category's id as parent_id.
            ArrayList<SearchCriteria> search_criteria = new ArrayList<>();
            search_criteria.add(new SearchCriteria(new SearchFilter("1", "include_in_menu", SearchFilter.ConditionType.eq)));
            search_criteria.add(new SearchCriteria(new SearchFilter(item.getId() + "", "parent_id", SearchFilter.ConditionType.eq)));
            // A recycled row drops the listener of the category it showed before.
            itemHolder.itemView.setOnClickListener(null);

            // Until the reply arrives the row has no click listener, so tapping it during loading
            // does nothing.
            new FetchCategories(context, SearchCriteria.buildAndQueryParams(search_criteria), new RequestCallback() {
                @Override
                public void onStart() {
                    itemHolder.containerAnimation.setVisibility(View.VISIBLE);
                    itemHolder.contentPanel.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String response) {
                    Log.i(tag, "The response is " + response.toString());
                    // A late reply for a row now showing another category is dropped.
                    if (itemHolder.getBindingAdapterPosition() != position) return;
                    itemHolder.containerAnimation.setVisibility(View.GONE);
                    itemHolder.contentPanel.setVisibility(View.VISIBLE);
                    CategorySearch categorySearch = new Gson().fromJson(response, CategorySearch.class);
                    // The converted children are stored on the shared Category object, so the tap
                    // handler and any later reader of categories see them.
                    item.setSubCategories(Converter.convertFromMagCategoryListToCategoryList(categorySearch.getItems()));

                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listSecondary.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                            listSecondary.setHasFixedSize(false);
                            // This call comes before this row is painted white, so whatever it
                            // does to the rows of list happens first and the tapped row's white
                            // background is applied last.
                            CategoryFragment.updateListBackground(position, categories.size(), list);
                            itemHolder.itemView.setBackgroundResource(R.color.colorBackgroundWhite);
                            listSecondary.setAdapter(new CategoryOneLevelAdapter(context, item.getSubCategories()));
                        }
                    });
                }

                @Override
                public void onError(VolleyError responseObject) {
                    if (itemHolder.getBindingAdapterPosition() != position) return;
                    // On failure the content is shown again but no click listener is set, so the
                    // row stays untappable until it is bound again.
                    itemHolder.containerAnimation.setVisibility(View.GONE);
                    itemHolder.contentPanel.setVisibility(View.VISIBLE);
                    Log.i(tag, "The error is " + responseObject.toString());
                }

                @Override
                public void onSuccess(JSONObject responseObject) {

                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onStop() {

                }
            }).execute();
        }else {
            // Hiding the shimmer here matters for recycled rows, which may still show it from a
            // fetch started for a previous category.
            itemHolder.containerAnimation.setVisibility(View.GONE);
            itemHolder.contentPanel.setVisibility(View.VISIBLE);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listSecondary.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    listSecondary.setHasFixedSize(false);
                    CategoryFragment.updateListBackground(position, categories.size(), list);
                    itemHolder.itemView.setBackgroundResource(R.color.colorBackgroundWhite);
                    listSecondary.setAdapter(new CategoryOneLevelAdapter(context, item.getSubCategories()));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public ImageView imgCategory;
        LinearLayout contentPanel ;
        ShimmerFrameLayout containerAnimation ;


        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtCategory);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            contentPanel = itemView.findViewById(R.id.contentPanel);
            containerAnimation = itemView.findViewById(R.id.shimmer_view_container);

        }
    }


}
