/*
 * Shows flash-sale products as cards in a RecyclerView. A product bound without stock data is
 * first shown as a shimmer placeholder while its full record is fetched by SKU. The reply replaces
 * the entry in the shared productList, and configurable products make a second request for their
 * children. Because replies arrive after the holder may have been rebound, each one writes to the
 * holder only while the holder's adapter position still matches the product's index.
 * populateViewHolder stamps the sale's dates onto the product and fills in the name, prices,
 * reduction badge, stock badge, image and click handler.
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

import androidx.annotation.NonNull;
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
import com.cyravan.store.util.FlashSale;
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

public class FlashProductRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The log tag is taken from MyProductRecyclerViewAdapter's simple name, so log lines from this
     * adapter carry that name.
     */
    private String tag = MyProductRecyclerViewAdapter.class.getSimpleName();

    private static final int LIST_TYPE = 1;
    private static final int GRID_TYPE = 2;
    private static final int FOOTER_VIEW = 3;
    Context context;
    /**
     * The list is kept by reference. The network callbacks below replace entries in it with set at
     * an index, so its size stays the same while their results are seen by whoever passed it in.
     */
    List<Product> productList;
    boolean isList;
    /**
     * Its start and end dates are written onto every product that populateViewHolder draws.
     */
    FlashSale sale;
    public FlashProductRecyclerViewAdapter(Context context, List<Product> productList, boolean isList, FlashSale sale) {
        this.context = context;
        this.sale=sale;
        this.productList = productList;
        this.isList = isList;
        Log.i(tag, "The recycler is starting with " + this.productList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View inflate = null;


        // Every view type gets the same flash list layout. Passing false for attachToRoot leaves
        // adding the view to RecyclerView.
        inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_item_flash_list, parent, false);



        return new ItemViewHolder(inflate);
    }

    /**
     * Returns the default view type, so all rows share one type and one holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Product item = productList.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // populateViewHolder calls setFlash(true) on each product it draws. A freshly bound
        // product may therefore still show buy_now, while later binds of the same object depend on
        // Methods.isPurchaseActive.
        if(item.isFlash()){
            if(!Methods.isPurchaseActive(item)){
                itemHolder.btnBuy.setText(R.string.re_call);
            }
            else{
                itemHolder.btnBuy.setText(R.string.buy_now);
            }

        }
        else{
            itemHolder.btnBuy.setText(R.string.buy_now);
        }



        Log.i(tag, "The process is binding");
        // A missing stock item marks a partial product that must be fetched before it can be
        // drawn. Once a fetched product is stored in the list, later binds take the else branch
        // and make no request.
        if (item.getExtensionAttribute().getStock_item() == null) {
            FetchProduct fetchProduct = new FetchProduct(context, "" + item.getSku(), new RequestCallback() {
                @Override
                public void onStart() {
                    Log.i(tag, "The process is starting");

                    // Until the reply arrives, the holder shows only the shimmer. The card stays
                    // hidden even if the fetch fails, since onError does nothing here.
                    itemHolder.containerAnimation.setVisibility(View.VISIBLE);
                    itemHolder.cardContainer.setVisibility(View.GONE);


                }

                @Override
                public void onSuccess(JSONObject object) {

                }

                @Override
                public void onSuccess(String s) {
                    // The product is looked up again, as the list may have changed meanwhile, and
                    // the holder is written only while it still shows it. An earlier reply for a
                    // rebind may already have put it in the list: then it stands, under its SKU,
                    // at the position that this holder shows.
                    int at = productList.indexOf(item);
                    // For example, an item at index 4 bound to a holder at 4 gives shown true. If
                    // the holder was rebound to 7 meanwhile, shown is false and only the list
                    // entry at 4 is updated. If the item itself is gone but list[4] has the same
                    // SKU and the holder still shows 4, at becomes 4.
                    final int bound = itemHolder.getBindingAdapterPosition();
                    if (at < 0 && bound >= 0 && item.getSku().equals(productList.get(bound).getSku())) {
                        at = bound;
                    }
                    final boolean shown = at >= 0 && bound == at;
                    if (shown) {
                        itemHolder.containerAnimation.setVisibility(View.GONE);
                        itemHolder.cardContainer.setVisibility(View.VISIBLE);
                    }
                    Log.i(tag, "The process is response " + s);


                    // The reply string is parsed as a single MagentoProduct and converted into the
                    // app's Product type.
                    final Product itemFetch = Converter.convertFromMagProductToProduct(new Gson().fromJson(s, MagentoProduct.class));
                    // The fetched product replaces the partial one, or an earlier reply's, wherever
                    // it now is. Later binds of this position then find a stock item and skip the
                    // network fetch, and the children's reply finds it.
                    if (at >= 0) {
                        productList.set(at, itemFetch);
                    }
                    // For configurable products, drawing waits for the children's reply even when
                    // shown is true. The placeholder has already been hidden, so the card stays as
                    // the holder last had it until then.
                    if (itemFetch.getType_id().equals(MagentoProduct.Type_id.configurable)) {
                        FetchChildrenProducts fetchChildren = new FetchChildrenProducts(context, itemFetch, new RequestCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(JSONObject object) {

                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.i(tag, "The response is " + s);
                                Type type = new TypeToken<List<MagentoProduct>>() {
                                }.getType();
                                // The children reply is a JSON array of products, parsed with a
                                // TypeToken so Gson keeps the element type.
                                List<MagentoProduct> magentoProductList = new Gson().fromJson(s, type);

                                itemFetch.setLinkProducts(Converter.convertListMagProductToProduct(magentoProductList));
                                // The actual price becomes the lowest child price, stored as a
                                // string. populateViewHolder prints it after the "from" label.
                                itemFetch.setActualPrice("" + Product.getLowestPrice(magentoProductList));
                                // The children's reply is drawn only if itemFetch was actually
                                // stored in the list (at >= 0 above) and the holder still shows
                                // that index.
                                int now = productList.indexOf(itemFetch);
                                if (now >= 0 && itemHolder.getBindingAdapterPosition() == now) {
                                    populateViewHolder(itemHolder, itemFetch, now);
                                }

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onError(VolleyError e) {
                                Log.i(tag, "The error is " + e.toString());
                                // Without its children the card shows the product's own price.
                                int now = productList.indexOf(itemFetch);
                                if (now >= 0 && itemHolder.getBindingAdapterPosition() == now) {
                                    populateViewHolder(itemHolder, itemFetch, now);
                                }
                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
                        fetchChildren.execute();

                    } else if (shown) {
                        populateViewHolder(itemHolder, itemFetch, at);
                    }


                }

                @Override
                public void onStop() {

                }

                @Override
                public void onError(VolleyError e) {

                }

                @Override
                public void onCancelled() {

                }
            });
            fetchProduct.execute();

        } else {
            // The holder may still show the placeholder of a product it was fetching before.
            itemHolder.containerAnimation.setVisibility(View.GONE);
            itemHolder.cardContainer.setVisibility(View.VISIBLE);
            populateViewHolder(itemHolder, item, position);
        }

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Recycling only logs. Requests started for this holder keep running, which is why every
        // callback rechecks the holder's position before writing.
        super.onViewRecycled(holder);
        Log.i(tag, "The view is recycled");

    }

    /**
     * This list is separate from productList. The count and all binds read productList only.
     */
    private List<Product> items;

    public List<Product> getItems() {
        return items;
    }

    public void setItems(List<Product> items) {
        this.items = items;

    }

    @Override
    public int getItemCount() {
        // Fetch replies replace entries rather than adding or removing them, so this count is
        // unaffected by them.
        return productList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        ImageView imgProduct;
        ProgressBar progress;
        TextView txtPrice;

        TextView txtFlash;
        TextView txtReduction;
        TextView txtRating;

        ImageView imgFav;
        Button btnBuy;
        TextView txtOriginalPrice;
        CardView cardContainer;
        ShimmerFrameLayout containerAnimation;
        ImageView imgFlag;

        public ItemViewHolder(View item) {
            super(item);
            // The view lookups run once per holder and are reused across binds. txtFlash is bound
            // to R.id.txtFlag.
            containerAnimation = item.findViewById(R.id.shimmer_view_container);
            cardContainer = item.findViewById(R.id.cardContainer);
            imgProduct = item.findViewById(R.id.imgProduct);
            txtName = item.findViewById(R.id.txtName);
            txtPrice = item.findViewById(R.id.txtPrice);
            progress = item.findViewById(R.id.progress);
            imgFlag=item.findViewById(R.id.imgFlag);
            txtOriginalPrice=item.findViewById(R.id.txtOriginalPrice);
            txtReduction=item.findViewById(R.id.txtReduction);
            txtRating=item.findViewById(R.id.txtRating);
            btnBuy=item.findViewById(R.id.btnBuy);
            txtFlash=item.findViewById(R.id.txtFlag);
            imgFav=item.findViewById(R.id.imgFav);

        }
    }
    /**
     * The product passed in is modified, not only read: its flash flag and sale dates are set
     * before anything is drawn. The position is used to read the image path from productList, so
     * callers pass the index where this product is stored.
     */
    void populateViewHolder(final ItemViewHolder itemHolder, final Product item, final int position){


        //set the view

        item.setFlash(true);
        // The sale's dates overwrite whatever dates the product had. They are then part of the
        // JSON sent to the product screen on click.
        item.setEndDate(sale.getEnd_date());
        item.setStartDate(sale.getStart_date());


        itemHolder.txtName.setText(item.getName());
        // The rating is converted to text by string concatenation, so a number is shown as written
        // by Java.
        itemHolder.txtRating.setText(""+item.getRating());

        //Set the original price now
        if(item.getType_id().equals(MagentoProduct.Type_id.configurable)){
            // Configurable products show a "from" price with no reduction badge. The price text
            // here is replaced further down by the first linked product's price once loaded.
            itemHolder.txtPrice.setText(context.getText(R.string.from)+" "+item.getActualPrice()+" FCFA");
            itemHolder.txtReduction.setEnabled(false);
            itemHolder.txtReduction.setVisibility(View.INVISIBLE);
            itemHolder.txtOriginalPrice.setVisibility(View.GONE);
        }
        else{
            // Both prices are parsed as doubles. A reduction is considered only when the original
            // price is strictly greater, so equal prices go to the plain branch at the end.
            if(Double.parseDouble(item.getOriginalPrice())>Double.parseDouble(item.getActualPrice())){
                //We have a reduction
                //Check if the reduction is active
                String special_from_date= null;
                String  special_to_date=null;
                // The attribute list is scanned for both special dates. If a name appears more
                // than once, the last value wins, and a null value means the date is absent.
                for(int i=0;i<item.getAttributes().size();i++){
                    if(item.getAttributes().get(i).getName().equals("special_from_date")){
                        special_from_date=item.getAttributes().get(i).getValue();
                    }
                    if(item.getAttributes().get(i).getName().equals("special_to_date")){
                        special_to_date=item.getAttributes().get(i).getValue();
                    }
                }
                // With no start date, the reduction is shown unconditionally. With a start date,
                // it is shown only if that date is past and any end date is still ahead.
                if(special_from_date!=null){
                    //Check the date
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date=dateFormat.parse(special_from_date);
                        Calendar c = Calendar.getInstance();
                        // The parsed fields are copied into a Calendar of the current time, in the
                        // default time zone. Its milliseconds come from the moment it was created,
                        // not from the parsed string.
                        c.set(date.getYear() + 1900, date.getMonth(), date.getDate(),date.getHours(), date.getMinutes(), date.getSeconds());
                        Boolean dateFrom=c.before(Calendar.getInstance());
                        Log.i(tag,"The calendar is "+Calendar.getInstance().getTime().toGMTString()+" \n The date is before "+dateFrom);
                        if(c.before(Calendar.getInstance())){
                            //Check the date in the future
                            if(special_to_date!=null){
                                date=dateFormat.parse(special_to_date);
                                c = Calendar.getInstance();
                                c.set(date.getYear() + 1900, date.getMonth(), date.getDate(),date.getHours(), date.getMinutes(), date.getSeconds());

                                Boolean dateTo=c.after(Calendar.getInstance());
                                Log.i(tag,"The date is : "+c.getTime().toGMTString()+"\n The calendar is "+Calendar.getInstance().getTime().toGMTString()+" \n The date is after is "+dateTo+" the date is before "+dateFrom);
                                // For example, with a start date of yesterday and an end date of
                                // tomorrow, both checks pass and the badge shows. An end date
                                // already past hides the original price and the badge.
                                if(c.after(Calendar.getInstance())){
                                    //Display the reduction
                                    itemHolder.txtOriginalPrice.setVisibility(View.VISIBLE);
                                    itemHolder.txtOriginalPrice.setText("FCFA "+item.getOriginalPrice());

                                    // The strike-through flag is added to txtName's paint flags,
                                    // and the result replaces the original price view's own flags.
                                    itemHolder.txtOriginalPrice.setPaintFlags(itemHolder.txtName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    itemHolder.txtReduction.setEnabled(true);
                                    itemHolder.txtReduction.setVisibility(View.VISIBLE);

                                    // For example, an original price of 10000 and an actual price
                                    // of 7500 give 100*2500/10000 = 25, shown as "25% OFF". The
                                    // "#0" pattern rounds to a whole number, so 3000 against 2000
                                    // gives 33.33, shown as "33% OFF".
                                    double displayReductionText=100*(Double.parseDouble(item.getOriginalPrice().trim())-Double.parseDouble(item.getActualPrice().trim()))/Double.parseDouble(item.getOriginalPrice().trim());
                                    DecimalFormat form=new DecimalFormat("#0");
                                    itemHolder.txtReduction.setText(form.format(displayReductionText)+"% OFF");
                                }

                                else {
                                    itemHolder.txtReduction.setEnabled(false);
                                    itemHolder.txtReduction.setVisibility(View.INVISIBLE);
                                    itemHolder.txtOriginalPrice.setVisibility(View.GONE);

                                }
                            }
                            else{
                                itemHolder.txtOriginalPrice.setVisibility(View.VISIBLE);
                                itemHolder.txtOriginalPrice.setText(item.getOriginalPrice()+" FCFA");
                                itemHolder.txtOriginalPrice.setPaintFlags(itemHolder.txtName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                itemHolder.txtReduction.setEnabled(true);
                                itemHolder.txtReduction.setVisibility(View.VISIBLE);

                                double displayReductionText=100*(Double.parseDouble(item.getOriginalPrice().trim())-Double.parseDouble(item.getActualPrice().trim()))/Double.parseDouble(item.getOriginalPrice().trim());
                                DecimalFormat form=new DecimalFormat("#0");
                                itemHolder.txtReduction.setText(form.format(displayReductionText)+"% OFF");

                            }

                        }
                        else{
                            itemHolder.txtReduction.setEnabled(false);
                            itemHolder.txtReduction.setVisibility(View.INVISIBLE);
                            itemHolder.txtOriginalPrice.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        // A date that does not match the pattern only prints a stack trace. The
                        // reduction views keep the state this holder had from its previous bind.
                        e.printStackTrace();
                    }
                }
                else{
                    itemHolder.txtOriginalPrice.setVisibility(View.VISIBLE);
                    itemHolder.txtOriginalPrice.setText(item.getOriginalPrice()+" FCFA");
                    itemHolder.txtOriginalPrice.setPaintFlags(itemHolder.txtName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    itemHolder.txtReduction.setEnabled(true);
                    itemHolder.txtReduction.setVisibility(View.VISIBLE);

                    double displayReductionText=100*(Double.parseDouble(item.getOriginalPrice().trim())-Double.parseDouble(item.getActualPrice().trim()))/Double.parseDouble(item.getOriginalPrice().trim());
                    DecimalFormat form=new DecimalFormat("#0");
                    itemHolder.txtReduction.setText(form.format(displayReductionText)+"% OFF");
                }

            }
            else{
                // No reduction means the badge is made invisible, keeping its space, while the
                // original price is removed from the layout.
                itemHolder.txtReduction.setEnabled(false);
                itemHolder.txtReduction.setVisibility(View.INVISIBLE);
                itemHolder.txtOriginalPrice.setVisibility(View.GONE);
            }
        }
        //Add the logic to show badge
        if (Methods.hasBadgeConfig(context)) {
            // This branch reads the stock item's quantity, so the product must already carry stock
            // data, which is the case for items drawn from onBindViewHolder.
            Log.i(tag, "The stock qty is " + item.getExtensionAttribute().getStock_item().getQty());
            // More than 3 in stock gets the express badge at once. Lower stock falls through to a
            // lookup of the product's supplier attribute.
            if (item.getExtensionAttribute().getStock_item().getQty() > 3) {
                itemHolder.imgFlag.setImageResource(R.drawable.ic_cyravan_express);
            } else {
                //Fetch the attribute

                List<SearchCriteria> searchCriteria = new ArrayList<>();

                // The search asks for the attribute whose attribute_code is "fournisseur". Its
                // options map stored values to labels.
                searchCriteria.add(new SearchCriteria(new SearchFilter("fournisseur", "attribute_code")));
                String value = null;
                // Attributes whose code is null are skipped by catching the NullPointerException.
                // If several match, the last value is used.
                for (int i = 0; i < item.getAttributes().size(); i++) {
                    try {
                        if (item.getAttributes().get(i).getAttribute_code().equalsIgnoreCase("fournisseur")) {
                            value = item.getAttributes().get(i).getValue();
                        }
                    } catch (NullPointerException e) {

                    }
                }
                // Without a supplier value, no request is made, and imgFlag keeps whatever image
                // this holder showed before.
                if (value != null) {
                    final String finalValue = value;
                    FetchAttribute fetchAttribute = new FetchAttribute(context, SearchCriteria.buildAndQueryParams(searchCriteria), new RequestCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(JSONObject object) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            AttributeSearch attributeSearch = new Gson().fromJson(s, AttributeSearch.class);
                            // Only the first returned attribute's options are scanned. Each option
                            // whose value matches the product's supplier value, ignoring case, is
                            // checked for its label.
                            for (int j = 0; j < attributeSearch.getItems().get(0).getOptions().size(); j++) {
                                if (attributeSearch.getItems().get(0).getOptions().get(j).getValue().equalsIgnoreCase(finalValue)) {
                                    // The global badge is set only when the matching option's
                                    // label is "CYRAVAN", ignoring case. Other labels leave the
                                    // image unchanged.
                                    if ((attributeSearch.getItems().get(0).getOptions().get(j).getLabel()).equalsIgnoreCase("CYRAVAN")) {
                                        itemHolder.imgFlag.setImageResource(R.drawable.ic_cyravan_global);
                                    }
                                }
                            }


                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onError(VolleyError e) {
                            // A failed attribute lookup hides the badge for this holder. This
                            // callback writes to the holder without checking whether it still
                            // shows the same product.
                            itemHolder.imgFlag.setVisibility(View.GONE);
                            Log.i(tag, "The error is " + e.toString());
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });

                    fetchAttribute.execute();
                }


            }
        } else {
            // With badges turned off in the configuration, the badge is hidden.
            itemHolder.imgFlag.setVisibility(View.GONE);
        }




        // The price is written a second time here. The earlier "from" text stays for configurable
        // products without loaded children, and is otherwise overwritten.
        if (item.getType_id().equals(MagentoProduct.Type_id.configurable)) {
            // For configurable products this replaces the "from" price with the first linked
            // product's price, once the linked products are loaded.
            if (item.getLinkProducts() != null && !item.getLinkProducts().isEmpty()) {
                // This shows the first linked product's price, which need not be the lowest price
                // stored in actualPrice by the children callback.
                itemHolder.txtPrice.setText(item.getLinkProducts().get(0).getActualPrice() + " FCFA");
            }
        } else {
            itemHolder.txtPrice.setText(item.getActualPrice() + " FCFA");
        }

        // Flagged products show the flagged label in txtFlash. Others have it removed from the
        // layout.
        if (item.hasFlag()) {
            itemHolder.txtFlash.setVisibility(View.VISIBLE);
            itemHolder.txtFlash.setText(R.string.flagged);
        } else {
            itemHolder.txtFlash.setVisibility(View.GONE);

        }


        // The image path is read from productList at position, not from item. With no paths,
        // nothing is loaded and the progress view is left as it was.
        if (productList.get(position).getpaths().size() > 0) {
            // The URL is Route.BASE_URL_PRODUCT followed by the first path's file. ic_box is shown
            // if loading fails.
            Picasso.get().load(Route.BASE_URL_PRODUCT
                + productList.get(position).getpaths().get(0).getFile()).error(R.drawable.ic_box).into(itemHolder.imgProduct, new Callback() {
                @Override
                public void onSuccess() {
                    // The progress view is hidden on both success and error, so it never stays up
                    // after a load ends.
                    itemHolder.progress.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    itemHolder.progress.setVisibility(View.GONE);
                }
            });
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product, including the flash fields set above, is serialized to JSON and
                // passed to a new ProductFragment through DashActivity's static transaction
                // method.
                DashActivity.doFragmentTransaction(ProductFragment.newInstance(new Gson().toJson(item)));
            }
        });



    }



}
