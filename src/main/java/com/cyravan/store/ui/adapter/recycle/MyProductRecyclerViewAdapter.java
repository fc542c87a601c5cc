/*
 * Shows store products as cards, in either a list-row or a grid layout, and fills each card in up
 * to two stages. A product whose stock item is present is bound at once by populateViewHolder.
 * Otherwise onBindViewHolder fetches the full product by SKU and shows a shimmer placeholder
 * meanwhile. It then writes the result back into productList and, for configurable products,
 * fetches the children before binding. Replies can arrive after the holder has been reused, so
 * each reply compares the product's list index with getBindingAdapterPosition before touching the
 * holder. populateViewHolder sets the name, rating, stock-driven buy button, dated discount, a
 * badge that may need a further attribute request, the image, and a tap that opens the product
 * screen.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.cyravan.store.raw.Route;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchAttribute;
import com.cyravan.store.request.fetch.FetchChildrenProducts;
import com.cyravan.store.request.fetch.FetchProduct;
import com.cyravan.store.request.response.AttributeSearch;
import com.cyravan.store.ui.fragment.product.ProductFragment;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.magento.MagentoProduct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * getItemViewType defers to the base class and onCreateViewHolder ignores viewType, so every row
 * is an ItemViewHolder; list and grid differ only in the inflated layout.
 */
public class MyProductRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int LIST_TYPE = 1;
    private static final int GRID_TYPE = 2;
    private static final int FOOTER_VIEW = 3;
    private String tag = MyProductRecyclerViewAdapter.class.getSimpleName();
    /**
     * Read and written only through getItems and setItems; binding and getItemCount use
     * productList, which these two methods do not touch.
     */
    private List<Product> items;
    /**
     * The caller's list itself, not a copy, so the productList.set calls in fetch replies replace
     * entries in the caller's list as well.
     */
    List<Product> productList;
    /**
     * Read only in onCreateViewHolder, so a change made after construction affects only holders
     * created after it.
     */
    public boolean isList;
    Context context;
    /**
     * Gives the buy button a red background instead of the primary colour; only the four-argument
     * constructor can set it to true.
     */
    private final boolean isFlash;



    /**
     * items must not be null, since its size is logged straight away. Adapters built this way
     * always have isFlash false.
     */
    public MyProductRecyclerViewAdapter(Context context, List<Product> items, boolean isList){
        this.context = context;
        this.productList = items;
        this.isList = isList;
        isFlash = false;
        Log.i(tag, "The recycler is starting with "+productList.size());
    }

    /**
     * Same as the three-argument form, but the caller chooses isFlash.
     */
    public MyProductRecyclerViewAdapter(Context context, List<Product> items, boolean isList, boolean isFlash){
        this.context = context;
        this.isFlash = isFlash;
        this.productList = items;
        this.isList = isList;
        Log.i(tag, "The recycler is starting with "+productList.size());
    }





    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

            // isList alone picks between the list-row layout and the grid-cell layout.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(isList ? R.layout.adapter_product_item_list :R.layout.adapter_product_item,parent,false);



        return new ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // item is the list entry at bind time; the fetch reply uses it to find where the product
        // sits after the wait.
        final Product item = productList.get(position);
        // The cast holds because onCreateViewHolder creates nothing but ItemViewHolder.
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Log.i(tag, "The process is binding");

        // A present stock item is taken to mean the product is complete, as it is once a fetch
        // reply has replaced the entry. Otherwise only a partial product is held and the full one
        // is requested by SKU.
        if (productList.get(position).getExtensionAttribute().getStock_item() != null) {
            // The holder may still show the placeholder of a product it was fetching before.
            itemHolder.containerAnimation.setVisibility(View.GONE);
            itemHolder.cardContainer.setVisibility(View.VISIBLE);
            populateViewHolder(itemHolder, item, position);


        }

        else {

            // The SKU becomes a string by concatenation, so a null SKU would be sent as the text
            // "null".
            new FetchProduct(context, item.getSku()+ "", new RequestCallback() {
                @Override
                public void onSuccess(JSONObject object) {

                }

                @Override
                public void onSuccess(String response) {
                    // The product is looked up again, as the list may have changed meanwhile, and
                    // the holder is written only while it still shows it. An earlier reply for a
                    // rebind may already have put it in the list: then it stands, under its SKU,
                    // at the position that this holder shows.
                    int at = productList.indexOf(item);
                    final int bound = itemHolder.getBindingAdapterPosition();
                    if (at < 0 && bound >= 0 && item.getSku().equals(productList.get(bound).getSku())) {
                        at = bound;
                    }
                    // True only when the product is still in the list and this holder still binds
                    // that same index. Example: the item sits at 4 but the holder has been rebound
                    // to 7; shown is false, so the entry at 4 is still replaced but the card at 7
                    // is left alone.
                    final boolean shown = at >= 0 && bound == at;
                    if (shown) {
                        itemHolder.containerAnimation.setVisibility(View.GONE);
                        itemHolder.cardContainer.setVisibility(View.VISIBLE);
                    }
                    Log.i(tag, "The process is response " + response);
                    // The reply body is the full product as JSON, parsed into a MagentoProduct and
                    // converted to the app's Product.
                    final Product itemFetch = Converter.convertFromMagProductToProduct(new Gson().fromJson(response, MagentoProduct.class));


                    // Puts the full product in place of the partial one or of an earlier reply's,
                    // so later binds of this position go straight to populateViewHolder without a
                    // new fetch and the children's reply finds it. A product no longer in the list
                    // is left out.
                    if (at >= 0) {
                        productList.set(at, itemFetch);
                    }

                    // Configurable products are not bound here. Both the success and the failure
                    // of the children request bind the card, so until that reply the card keeps
                    // whatever it showed before.
                    if (itemFetch.getType_id().equals(MagentoProduct.Type_id.configurable)) {
                        new FetchChildrenProducts(context, itemFetch, new RequestCallback() {
                            @Override
                            public void onSuccess(JSONObject object) {

                            }

                            @Override
                            public void onSuccess(String response) {
                                Log.i(tag, "The response is " + response);
                                Type type = new TypeToken<List<MagentoProduct>>(){}.getType();
                                // The reply is a JSON array of children, parsed into
                                // MagentoProduct objects and converted for setLinkProducts.
                                List<MagentoProduct> magentoProductList = new Gson().fromJson(response, type);
                                itemFetch.setLinkProducts(
                                        Converter.convertListMagProductToProduct(magentoProductList)
                                );

                                // The lowest child price, as text, becomes the product's actual
                                // price, which populateViewHolder prints after "from".
                                itemFetch.setActualPrice(
                                        Product.getLowestPrice(magentoProductList)+""
                                );

                                // The list is searched again because it may have changed during
                                // the children request. As in the outer reply, the holder is
                                // written only if it still binds that index.
                                int now = productList.indexOf(itemFetch);
                                if (now >= 0 && itemHolder.getBindingAdapterPosition() == now) {
                                    populateViewHolder(itemHolder, itemFetch, now);
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                Log.i(tag, "The error is "+error.toString());
                                // Without its children the card shows the product's own price.
                                int now = productList.indexOf(itemFetch);
                                if (now >= 0 && itemHolder.getBindingAdapterPosition() == now) {
                                    populateViewHolder(itemHolder, itemFetch, now);
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onCancelled() {

                            }
                        }).execute();
                    }



                    else if (shown) {
                        // A non-configurable product needs nothing more, so it is bound straight
                        // from the reply.
                        populateViewHolder(itemHolder, itemFetch, at);
                    }

                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onStart() {
                    // Runs as the request begins: the shimmer replaces the card until a reply that
                    // still matches this holder swaps them back.
                    Log.i(tag, "The process is starting");
                    itemHolder.containerAnimation.setVisibility(View.VISIBLE);
                    itemHolder.cardContainer.setVisibility(View.GONE);
                }

                @Override
                public void onStop() {

                }

                @Override
                public void onCancelled() {

                }
            }).execute();
        }

    }

    /**
     * Pending fetches are not cancelled here, which is why their replies check
     * getBindingAdapterPosition before writing to a holder.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        Log.i(tag, "The view is recycled");
    }

    public List<Product> getItems() {
        return items;
    }

    public void setItems(List<Product> items) {
        this.items = items;
    }

    /**
     * Counts productList, so replacing entries through set leaves the count unchanged.
     */
    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Holds the row's views, each looked up once when the holder is created. containerAnimation is
     * the shimmer placeholder and cardContainer the real card; binding keeps one of the two
     * visible.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtPrice;
        public ImageView imgProduct;
        public TextView txtName;
        ImageView imgFav;
        TextView txtFlash;
        Button btnBuy;
        TextView txtRating;
        TextView txtReduction;
        TextView txtOriginalPrice;
        ImageView imgFlag;
        ProgressBar progress;
        CardView cardContainer;
        ShimmerFrameLayout containerAnimation;

        public ItemViewHolder(View itemView) {
            super(itemView);
            containerAnimation = itemView.findViewById(R.id.shimmer_view_container);
            cardContainer = itemView.findViewById(R.id.cardContainer);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            txtName = itemView.findViewById(R.id.txtName);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            progress = itemView.findViewById(R.id.progress);
            imgFlag = itemView.findViewById(R.id.imgFlag);
            txtOriginalPrice = itemView.findViewById(R.id.txtOriginalPrice);
            txtReduction = itemView.findViewById(R.id.txtReduction);
            txtRating = itemView.findViewById(R.id.txtRating);
            btnBuy = itemView.findViewById(R.id.btnBuy);
            txtFlash = itemView.findViewById(R.id.txtFlag);
            imgFav = itemView.findViewById(R.id.imgFav);
        }
    }

     /**
      * Writes item into the holder. position must be the index where item now sits in productList,
      * because the image is read from that list entry rather than from item. Most views have their
      * visibility set on both paths because holders are reused and would otherwise keep the last
      * product's state.
      */
     void populateViewHolder(ItemViewHolder itemHolder, final Product item, final int position) {
        itemHolder.txtName.setText(item.getName());

        itemHolder.txtRating.setText(item.getRating() + "");
        if (isFlash) {
            itemHolder.btnBuy.setBackgroundResource(R.color.colorRed);
        } else {
            itemHolder.btnBuy.setBackgroundResource(R.color.colorPrimary);
        }

        //check if the extensionAttribute is null
        try {

        // The buy button is hidden when stock is managed and the product is either out of stock or
        // has a quantity of zero or below, and shown otherwise.
        itemHolder.btnBuy.setVisibility(View.VISIBLE);
        // A null extension attribute or stock item throws here and is caught below, leaving the
        // button visible as set just above.
        if (item.getExtensionAttribute().getStock_item().isManage_stock() && !item.getExtensionAttribute().getStock_item().isIs_in_stock()) {
            itemHolder.btnBuy.setVisibility(View.GONE);
        }

        else if (item.getExtensionAttribute().getStock_item().isManage_stock() && item.getExtensionAttribute().getStock_item().getQty() <= 0) {
            itemHolder.btnBuy.setVisibility(View.GONE);
        }

        }
        catch (NullPointerException exp) {
            //no need to do anything
        }



        if (item.getType_id().equals(MagentoProduct.Type_id.configurable)) {
            // Configurable products show a "from" price and no discount. The price text is
            // replaced further down with the first child's price once the children are loaded.
            itemHolder.txtPrice.setText(context.getText(R.string.from) + " " + item.getActualPrice() + " FCFA");
            itemHolder.txtReduction.setEnabled(false);
            itemHolder.txtReduction.setVisibility(View.INVISIBLE);
            itemHolder.txtOriginalPrice.setVisibility(View.GONE);
        }
        else {


            // A discount is considered only when the original price exceeds the actual price. Both
            // strings must parse as numbers, or parseDouble throws.
            if (Double.parseDouble(item.getOriginalPrice()) > Double.parseDouble(item.getActualPrice())) {

                String date_from = null;
                String date_to = null;

                //we try extracting the special from and to
                for (int j = 0; j < item.getAttributes().size(); j++) {
                    // If an attribute name occurs more than once, its last occurrence wins.
                    if (item.getAttributes().get(j).getName().equals("special_from_date")) {
                        date_from = item.getAttributes().get(j).getValue();
                    }
                    if (item.getAttributes().get(j).getName().equals("special_to_date")) {
                        date_to = item.getAttributes().get(j).getValue();
                    }
                }

                // With no start date, the discount is shown whatever the end date. With a start
                // date, it is shown only when the start has passed and any end date is still
                // ahead.
                if (date_from != null) {
                    // Both dates must match this pattern. Otherwise the ParseException is caught
                    // below, and this bind does not touch the reduction or original-price views.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = format.parse(date_from);
                        Calendar calendar = Calendar.getInstance();
                        // Copies the parsed fields into a fresh local Calendar. Date counts years
                        // from 1900, hence the offset, and months are zero-based in both; the
                        // milliseconds stay those of the current time.
                        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds());


                        // isBefore is only logged; the same test is made again below.
                        boolean isBefore = calendar.before(Calendar.getInstance());
                        Log.i(tag, "The calendar is " + Calendar.getInstance().getTime().toGMTString() + " \n The date is before " + isBefore);

                        if (calendar.before(Calendar.getInstance())) {

                            //now test the to if is after
                            if (date_to != null) {
                                date = format.parse(date_to);
                                calendar = Calendar.getInstance();
                                calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds());
                                boolean isAfter = calendar.after(Calendar.getInstance());

                                Log.i(tag, "The date is : " + calendar.getTime().toGMTString() + "\n The calendar is " + Calendar.getInstance().getTime().toGMTString() + " \n The date is after is " + isAfter + " the date is before " + isBefore);

                                // The sale counts as running only while its end date is still
                                // ahead of now.
                                if (calendar.after(Calendar.getInstance())) {
                                    itemHolder.txtOriginalPrice.setVisibility(View.VISIBLE);
                                    itemHolder.txtOriginalPrice.setText("FCFA " + item.getOriginalPrice());
                                    itemHolder.txtOriginalPrice.setPaintFlags(itemHolder.txtName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    itemHolder.txtReduction.setEnabled(true);
                                    itemHolder.txtReduction.setVisibility(View.VISIBLE);
                                    // Example: an original price of 10000 and an actual price of
                                    // 7500 give a difference of 2500, and 2500 * 100 / 10000 = 25,
                                    // shown as "25% OFF".
                                    double price = Double.parseDouble(item.getOriginalPrice().trim()) - Double.parseDouble(item.getActualPrice().trim());
                                    double percentage = (price * 100) / Double.parseDouble(item.getOriginalPrice().trim());
                                    DecimalFormat decimalFormat = new DecimalFormat("#0");
                                    itemHolder.txtReduction.setText(decimalFormat.format(percentage) + "% OFF");
                                } else {
                                    itemHolder.txtReduction.setEnabled(false);
                                    itemHolder.txtReduction.setVisibility(View.INVISIBLE);
                                    itemHolder.txtOriginalPrice.setVisibility(View.GONE);
                                }
                            }
                            //here consider the special from as the only valid date
                            else {
                                itemHolder.txtOriginalPrice.setVisibility(View.VISIBLE);
                                itemHolder.txtOriginalPrice.setText(item.getOriginalPrice() + " FCFA");
                                itemHolder.txtOriginalPrice.setPaintFlags(itemHolder.txtName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                itemHolder.txtReduction.setEnabled(true);
                                itemHolder.txtReduction.setVisibility(View.VISIBLE);
                                double price = Double.parseDouble(item.getOriginalPrice().trim()) - Double.parseDouble(item.getActualPrice().trim());
                                double percentage = (price * 100) / Double.parseDouble(item.getOriginalPrice().trim());
                                // "#0" prints a whole percent with half-even rounding, so 12.5
                                // becomes "12" and 33.33 becomes "33".
                                DecimalFormat decimalFormat = new DecimalFormat("#0");
                                itemHolder.txtReduction.setText(decimalFormat.format(percentage) + "% OFF");
                            }
                        } else {
                            itemHolder.txtReduction.setEnabled(false);
                            itemHolder.txtReduction.setVisibility(View.INVISIBLE);
                            itemHolder.txtOriginalPrice.setVisibility(View.GONE);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {



                    itemHolder.txtOriginalPrice.setVisibility(View.VISIBLE);
                    itemHolder.txtOriginalPrice.setText(Methods.formatPrice(item.getOriginalPrice()) + " FCFA");
                    itemHolder.txtOriginalPrice.setPaintFlags(itemHolder.txtName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    itemHolder.txtReduction.setEnabled(true);
                    itemHolder.txtReduction.setVisibility(View.VISIBLE);
                    double price = Double.parseDouble(item.getOriginalPrice().trim()) - Double.parseDouble(item.getActualPrice().trim());
                    double percentage = (price * 100) / Double.parseDouble(item.getOriginalPrice().trim());
                    DecimalFormat decimalFormat = new DecimalFormat("#0");
                    itemHolder.txtReduction.setText(decimalFormat.format(percentage) + "% OFF");
                }
            }

            else {
                // The reduction is made INVISIBLE rather than GONE, so it keeps its space in the
                // layout; the struck-through price gives up its space.
                itemHolder.txtReduction.setEnabled(false);
                itemHolder.txtReduction.setVisibility(View.INVISIBLE);

                itemHolder.txtOriginalPrice.setVisibility(View.GONE);
            }

        }

        // When Methods.hasBadgeConfig holds, a quantity above 3 gets the express badge. Otherwise
        // a fournisseur attribute lookup decides whether the global badge is shown.
        if (Methods.hasBadgeConfig(context)) {
            Log.i(tag, "The stock qty is "+item.getExtensionAttribute().getStock_item().getQty());
            if (item.getExtensionAttribute().getStock_item().getQty() > 3) {
                itemHolder.imgFlag.setImageResource(R.drawable.ic_cyravan_express);
            }

            else {

                // Asks for the attribute whose attribute_code is fournisseur, to get its list of
                // options.
                List<SearchCriteria> criteriaList = new ArrayList<>();
                criteriaList.add(new SearchCriteria(new SearchFilter("fournisseur", "attribute_code")));


               String value = null;
                // The product's own fournisseur value is the option value to match. An attribute
                // with a null code throws and is skipped by the catch, and the last match wins.
                for (int k = 0; k < item.getAttributes().size(); k++) {
                    try {
                        if (item.getAttributes().get(k).getAttribute_code().equalsIgnoreCase("fournisseur")) {
                            value = item.getAttributes().get(k).getValue();
                        }
                    }
                    catch (NullPointerException exp) {

                    }
                }

                final String finalValue = value;

                // Without such a value no request is made and the badge image is left as it is.
                if (finalValue != null) {
                    new FetchAttribute(context, SearchCriteria.buildAndQueryParams(criteriaList), new RequestCallback() {
                        @Override
                        public void onSuccess(JSONObject object) {

                        }

                        @Override
                        public void onSuccess(String response) {
                            AttributeSearch attributeSearch = new Gson().fromJson(response, AttributeSearch.class);

                            // Only the first attribute item is checked. The global badge is set
                            // only when the option whose value matches is labelled "CYRAVAN",
                            // compared without regard to case.
                            for (int k = 0; k < attributeSearch.getItems().get(0).getOptions().size(); k++) {
                                if (attributeSearch.getItems().get(0).getOptions().get(k).getValue().equalsIgnoreCase(finalValue)) {
                                    if (attributeSearch.getItems().get(0).getOptions().get(k).getLabel().equalsIgnoreCase("CYRAVAN")) {
                                        itemHolder.imgFlag.setImageResource(R.drawable.ic_cyravan_global);
                                    }
                                }
                            }


                        }

                        @Override
                        public void onError(VolleyError error) {
                            // On failure the badge is removed from view.
                            itemHolder.imgFlag.setVisibility(View.GONE);
                            Log.i(tag, "The error is " + error.toString());
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onCancelled() {

                        }
                    }).execute();
                }
            }
        }

        else {
            itemHolder.imgFlag.setVisibility(View.GONE);
        }

        if (item.getType_id().equals(MagentoProduct.Type_id.configurable)) {
            // Overwrites the "from" price set above with the first linked product's price, once
            // the linked products are loaded.
            if (item.getLinkProducts() != null && !item.getLinkProducts().isEmpty()) {
                itemHolder.txtPrice.setText(Methods.formatPrice(item.getLinkProducts().get(0).getActualPrice()) + " FCFA");
            }
        }
        else {
            // Non-configurable products show their actual price, formatted by Methods.formatPrice.
            itemHolder.txtPrice.setText(Methods.formatPrice(item.getActualPrice()+"") + " FCFA");
        }

        // hasFlag shows the flagged label in txtFlash; otherwise the view is removed from the
        // layout.
        if (item.hasFlag()) {
            //show the flag
            itemHolder.txtFlash.setVisibility(View.VISIBLE);
            itemHolder.txtFlash.setText(R.string.flagged);
        }

        else {
            //hide it
            itemHolder.txtFlash.setVisibility(View.GONE);
        }


        /* Loading the image and displaying the image
        */

        if (productList.get(position).getpaths().size() > 0) {
            //Load the image

            Picasso.get()
                    .load(Route.BASE_URL_PRODUCT + productList.get(position).getpaths().get(0).getFile())
                    .error(R.drawable.ic_box)
                    .into(itemHolder.imgProduct, new Callback() {
                        // Both callbacks hide the spinner, whether the image loads or fails; on
                        // failure .error has already put the box icon in place.
                        @Override
                        public void onSuccess() {
                            itemHolder.progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            itemHolder.progress.setVisibility(View.GONE);
                        }
                    });
        }





        // The listener is set again on every bind so that it captures this bind's item. The item
        // is serialized with Gson and handed to ProductFragment through DashActivity's static
        // transaction.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashActivity.doFragmentTransaction(ProductFragment.newInstance(new Gson().toJson(item)));
            }
        });
    }

}
