/*
 * Creates a remote cart, adds a product to it and keeps a copy of the cart in shared preferences,
 * while a reshaped Snackbar shows progress. buildNewCart either refreshes the user's token and
 * then creates a cart, or creates one directly. It then stores the new id, sets it as the quote id
 * on the item that matches type_id and hands off to addItemToCart. addItemToCart posts the item
 * and, on success, calls getCartInfo, which fetches the cart and caches its JSON and item
 * quantity. terminateSnackBarAfterTimeLapse ends each add after a delay with a toast, and on one
 * success path it opens CartFragment. The build* helpers create request items with quantity 1.
 */
package com.cyravan.store.util.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.request.body.BodyUser;
import com.cyravan.store.request.fetch.FetchCart;
import com.cyravan.store.request.post.AddItemToCart;
import com.cyravan.store.request.post.CreateCart;
import com.cyravan.store.request.post.RefreshToken;
import com.cyravan.store.ui.fragment.cart.CartFragment;
import com.cyravan.store.ui.fragment.product.ProductFragment;
import com.cyravan.store.util.BillingAdress;
import com.cyravan.store.util.Currency;
import com.cyravan.store.util.Customer;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.User;
import com.cyravan.store.util.magento.MagentoBundleProductOption;
import com.cyravan.store.util.magento.MagentoProduct;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.vdx.designertoast.DesignerToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Gson reads this class from FetchCart responses and writes it to preferences, so its field names
 * serve as the JSON keys both ways.
 */
public class Cart {
    private static String tag = Cart.class.getSimpleName();
    int id;
    String created_at;
    String updated_at;
    boolean is_active;
    boolean is_virtual;
    /**
     * calculateTotalPrice sums price times qty over a list of this type.
     */
    List<CartIFullItem> items;
    int items_count;
    /**
     * getCartInfo stores items_qty, not items_count, as the cached quantity that backs the badge.
     */
    int items_qty;
    User customer;

    BillingAdress billing_adress;
    int orig_order_id;
    Currency currency;
    boolean customer_is_guest;
    boolean customer_note_notify;
    int customer_tax_class_id;
    int store_id;
    ExtensionAttribute extension_attributes;

    /******************----------Here is AppPrefs  keys----*****************/
    public static final String ACTIVE_CART = "ACTIVE_CART";
    /**
     * Preference key for the id string of the most recently created cart; getCartIDData reads it
     * back with the default "NONE".
     */
    public static final String ACTIVE_CART_ID_KEY = "ACTIVE_CART_ID_KEY";
    /**
     * Preference key for the int quantity of the cached cart; getCartInfo writes it and getCartQty
     * reads it with the default 0.
     */
    private static final String ACTIVE_CART_QTY_KEY = "ACTIVE_CART_QTY";


    /**
     * Milliseconds that addItemToCart waits, through terminateSnackBarAfterTimeLapse, between
     * showing the final progress text and dismissing it with a toast.
     */
    private static final int SNACK_TIMEGAP=2000;


    /**
     * Preconditions: the item that matches type_id must be non-null (cartBundleItem for bundle,
     * cartConfigurableItem for configurable, cartItem otherwise). The layout params of view must
     * be CollapsingToolbarLayout.LayoutParams, or the cast below throws. addCart is only passed on
     * to addItemToCart, where it decides whether the user stays on the page or the cart opens.
     */
    public static void buildNewCart(final Context context, final CartItem cartItem, @Nullable
            final CartConfigurableItem cartConfigurableItem, @Nullable final
                                    CartBundleItem cartBundleItem, final MagentoProduct.Type_id type_id,
                                    final View view, final boolean addCart, final LayoutInflater inflater){

        // Indefinite duration: the snackbar stays up until one of the callbacks dismisses it.
        final Snackbar snackbar=Snackbar.make(view,"",Snackbar.LENGTH_INDEFINITE);

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        // Hides the stock message and action views, so only the inflated progress layout is
        // visible.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setVisibility(View.GONE);
        }

        View processView=inflater.inflate(R.layout.process_add_cart,null);
        // The anchor view's own params object is reused. Setting gravity to TOP changes it on view
        // as well, and the same instance is then applied to the snackbar layout.
        CollapsingToolbarLayout.LayoutParams params=
                (CollapsingToolbarLayout.LayoutParams) view.getLayoutParams();
        params.gravity= Gravity.TOP;
        // Index 0 places the progress layout ahead of the hidden stock children.
        layout.addView(processView,0);
        final TextView txtProcess=processView.findViewById(R.id.txtProcess);
        final ProgressBar progress=processView.findViewById(R.id.progress);

        layout.setLayoutParams(params);
        layout.setBackgroundResource(R.color.colorGreen);

        /******************************----Cart_create process starts here-------**********************************************/

        if(Methods.hasConnectedData(context)){
            // This branch runs when Methods.hasConnectedData is true. The stored customer JSON is
            // parsed twice: once for the password and once for the customer email, which serves as
            // the username. Both go into a RefreshToken request.
            BodyUser bodyUser=new BodyUser();
            bodyUser.setPassword(new Gson().fromJson(Customer.getCustomerData(context), BodyCustomer.class)
            .getPassword());

            bodyUser.setUsername(new Gson().fromJson(Customer.getCustomerData(context), BodyCustomer.class)
                    .getCustomer().getEmail());

            // Chains two requests. Only a successful RefreshToken starts CreateCart, so a failed
            // refresh just dismisses the snackbar and no cart is created.
            RetroCallBack retroCallBack=new RetroCallBack(){
                @Override
                public void onStart() {
                    txtProcess.setText(R.string.creating_your_cart);
                    progress.setVisibility(View.VISIBLE);
                    snackbar.show();
                }

                @Override
                public void onSuccess(String response) {
                    Methods.storeUserTokenData(response, context);
                    Log.i(tag, "THe response is received");
                    new CreateCart(context, new RequestCallback() {
                        @Override
                        public void onStart() {
                            Log.i(tag, "The cart created process starting");
                            txtProcess.setText(R.string.creating_your_cart);
                            progress.setVisibility(View.VISIBLE);
                            snackbar.show();
                        }

                        @Override
                        public void onSuccess(String response) {
                            Log.i(tag, "The cart created with cart_id "+response);
                            // The id arrives as a JSON string literal. Removing every double quote
                            // turns "42" (with quotes) into 42 before it is stored and used as the
                            // quote.
                            response=response.replace(String.valueOf('"'),"");
                            Cart.storeCartIDData(response,context);
                            // The fetch is asynchronous, so the cached cart data may still be
                            // an older cart; the quote is the id just created.
                            Cart.getCartInfo(context);

                            txtProcess.setText(R.string.cart_successfully_created);
                            txtProcess.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shopping_cart_24, 0, 0, 0);
                            progress.setVisibility(View.GONE);
                            snackbar.dismiss();

                            String quote=response;

                            Log.i(tag, "The quote is "+quote);

                            // Only the item that matches type_id receives the quote id; the other
                            // two may be null here.
                            if(type_id.equals(MagentoProduct.Type_id.bundle)){
                                cartBundleItem.setQuote_id(quote);
                            }else if(type_id.equals(MagentoProduct.Type_id.configurable)){
                                cartConfigurableItem.setQuote_id(quote);
                            }else {
                                cartItem.setQuote_id(quote);
                            }

                            //the process of adding item to cart here
                            Cart.addItemToCart(view,cartItem,cartBundleItem,type_id,cartConfigurableItem,addCart,inflater);

                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A CreateCart error only dismisses the progress snackbar; no toast is
                            // shown.
                            snackbar.dismiss();
                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onSuccess(JSONObject item) {

                        }
                    }).execute();



                }

                @Override
                public void onFailed(Throwable message) {
                    // A failed or rejected token refresh ends the flow here, so CreateCart never
                    // runs.
                    Log.i(tag, "THe failure is "+message.toString());
                    snackbar.dismiss();
                }

                @Override
                public void onError(String e) {
                    Log.i(tag, "THe error response is "+e);
                    snackbar.dismiss();
                }
            };

            // Starts the chain; the retroCallBack above drives every later step.
            new RefreshToken(context, bodyUser, retroCallBack).execute();
        }else {
            // This branch runs when Methods.hasConnectedData is false: the cart is created without
            // a token refresh.
            RequestCallback requestCallback=new RequestCallback() {
                @Override
                public void onStart() {
                    Log.i(tag, "The cart created process starting");
                    txtProcess.setText(R.string.creating_your_cart);
                    progress.setVisibility(View.VISIBLE);
                    snackbar.show();
                }

                @Override
                public void onSuccess(String response) {
                    Log.i(tag, "The cart created with cart_id "+response);
                    response=response.replace(String.valueOf('"'),"");
                    Cart.storeCartIDData(response,context);
                    Cart.getCartInfo(context);

                    txtProcess.setText(R.string.cart_successfully_created);
                    txtProcess.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shopping_cart_24, 0, 0, 0);
                    progress.setVisibility(View.GONE);
                    snackbar.dismiss();

                    String quote="";
                    // hasConnectedData is checked again when the response arrives. If it is now
                    // true and a cart is cached, the cached cart's id becomes the quote instead of
                    // the response. For example, a cached id of 17 gives the quote "17" whatever
                    // id was returned.
                    if(Methods.hasConnectedData(context) && Cart.getCartData(context)!=null){
                        quote= Cart.getCartData(context) != null ? ""+new Gson().fromJson(Cart.getCartData(context),Cart.class).getId():null;
                    }else {
                        // Otherwise the id from the response, with its quotes stripped, is the
                        // quote.
                        quote=response;
                    }

                    Log.i(tag, "The quote is "+quote);

                    if(type_id.equals(MagentoProduct.Type_id.bundle)){
                        cartBundleItem.setQuote_id(quote);
                    }else if(type_id.equals(MagentoProduct.Type_id.configurable)){
                        cartConfigurableItem.setQuote_id(quote);
                    }else {
                        cartItem.setQuote_id(quote);
                    }

                    //the process of adding item to cart here
                    Cart.addItemToCart(view,cartItem,cartBundleItem,type_id,cartConfigurableItem,addCart,inflater);

                }

                @Override
                public void onError(VolleyError error) {
                    snackbar.dismiss();
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onSuccess(JSONObject item) {

                }
            };

            new CreateCart(context,requestCallback).execute();

        }
        /***********------Here ends-------*/
    }

    /**
     * Fetches the current cart with FetchCart. On success it caches items_qty, calls
     * ProductFragment.setupBadge and caches the whole cart JSON. Every failure callback is empty,
     * so on error the previously cached values stay as they were.
     */
    public static void getCartInfo(final Context context){

        new FetchCart(context, new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                // The response is parsed into this class, so its keys must match the field names
                // here for the values to be filled.
                Cart cart=new Gson().fromJson(response, Cart.class);
                Cart.storeCartQty(context,cart.getItems_qty());
                ProductFragment.setupBadge(context);
                Cart.storeCartData(cart,context);

            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onSuccess(JSONObject item) {

            }
        }).execute();

    }

    /**
     * Posts one item to the cart named by its quote id, so callers must set the quote id first, as
     * buildNewCart does. AddItemToCart receives all three items together with type_id, so the
     * unused items may be null. view supplies both the snackbar anchor and the Context for the
     * request.
     */
    public static void addItemToCart(final View view, CartItem cartItem,
                                     CartBundleItem cartBundleItem, MagentoProduct.Type_id type_id,
                                     CartConfigurableItem configurableItem, final boolean addCart,
                                     final LayoutInflater inflater){


        /******************----Snackbar building here---------******************/
        final Snackbar snackbar=Snackbar.make(view,"",Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setVisibility(View.GONE);
        }
        View processView=inflater.inflate(R.layout.process_add_cart,null);
        layout.addView(processView,0);
        // Same progress snackbar as in buildNewCart, except the progress layout is added before
        // the params are read. The cast again requires CollapsingToolbarLayout.LayoutParams.
        CollapsingToolbarLayout.LayoutParams params=
                (CollapsingToolbarLayout.LayoutParams) view.getLayoutParams();
        params.gravity= Gravity.TOP;
        final TextView txtProcess=processView.findViewById(R.id.txtProcess);
        final ProgressBar progress=processView.findViewById(R.id.progress);
        layout.setLayoutParams(params);
        layout.setBackgroundResource(R.color.colorGreen);

        /******************************----Cart_added process starts here-------**********************************************/

        RetroCallBack retroCallBack=new RetroCallBack() {
            @Override
            public void onStart() {
                txtProcess.setText(R.string.adding_product_to_cart);
                progress.setVisibility(View.VISIBLE);
                snackbar.show();
            }

            @Override
            public void onSuccess(String response) {
                // Refreshes the cached cart so the badge count can follow, then leaves the success
                // text up for SNACK_TIMEGAP before dismissing it.
                txtProcess.setText(R.string.successfully_added_to_cart);
                txtProcess.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_smile_24, 0, 0, 0);
                progress.setVisibility(View.GONE);
                Cart.getCartInfo(view.getContext());
                Cart.terminateSnackBarAfterTimeLapse(SNACK_TIMEGAP,snackbar,addCart,false, true);
            }

            @Override
            public void onFailed(Throwable e) {
                // onFailed passes hasException as false, which leads to the could_perform_action
                // toast.
                Cart.terminateSnackBarAfterTimeLapse(SNACK_TIMEGAP, snackbar, addCart, false, false);
            }

            @Override
            public void onError(String e) {
                // onError passes hasException as true, which leads to the error_try_later toast.
                Cart.terminateSnackBarAfterTimeLapse(SNACK_TIMEGAP,snackbar,addCart,true,false);
            }
        };

        new AddItemToCart(view.getContext(), cartItem, configurableItem, cartBundleItem, type_id,
                retroCallBack).execute();


        /***********------Here ends-------*/

    }

    /**
     * Adds price times qty for each item into an int. For example, prices 10 and 5 with quantities
     * 2 and 1 give 25. An empty list gives 0.
     */
    public static int calculateTotalPrice(List<CartIFullItem> items){
        int total=0;
        for (int i=0;i<items.size();i++){
            total += items.get(i).getPrice()*items.get(i).getQty();
        }
        return total;
    }


    /**
     * Request item for a plain product: its sku with quantity 1. No quote id is set here;
     * buildNewCart sets it later.
     */
    public static CartItem buildSimpleCartItem(Product product){
        CartItem cartItem=new CartItem();
        cartItem.setSku(product.getSku());
        cartItem.setQty(1);
        return cartItem;
    }

    /**
     * Like buildSimpleCartItem, plus the chosen options, nested as
     * product_option.extension_attributes.configurable_item_options. The list is stored as passed,
     * so later addInList changes to it show up in this item.
     */
    public static CartConfigurableItem buildCartConfigurableItem(Product product, List<ConfigurableOption>
            configurableOptions){
        CartConfigurableItem cartConfigurableItem=new CartConfigurableItem();
        cartConfigurableItem.setSku(product.getSku());
        cartConfigurableItem.setQty(1);

        ProductConfigurableOption productConfigurableOption=new ProductConfigurableOption();
        ItemConfigurableAttribute itemConfigurableAttribute=new ItemConfigurableAttribute();
        itemConfigurableAttribute.setConfigurable_item_options(configurableOptions);

        productConfigurableOption.setExtension_attributes(itemConfigurableAttribute);
        cartConfigurableItem.setProduct_option(productConfigurableOption);
        Log.i(tag,"Out with cart");
        return cartConfigurableItem;
    }

    /**
     * Builds a bundle request item with quantity 1 and one BundleOption per product link of each
     * bundle option of the product. For example, two options with 3 and 1 links give 4 entries.
     * Each entry takes the link's option_id and qty, and its id parsed as an int becomes the
     * single selection; a non-numeric id throws NumberFormatException.
     */
    public static CartBundleItem buildCartBundleItem(Product product){

        CartBundleItem cartBundleItem=new CartBundleItem();
        cartBundleItem.setSku(product.getSku());
        cartBundleItem.setQty(1);

        ProductBundleOption productBundleOption=new ProductBundleOption();
        ItemBundleExtensionAttribute itemBundleExtensionAttribute=new ItemBundleExtensionAttribute();
        List<MagentoBundleProductOption> magentoBundleProductOptions=product.getExtensionAttribute().getBundle_product_options();


        List<BundleOption> bundleOptions=new ArrayList<>();

        for (int i=0;i<magentoBundleProductOptions.size();i++){
            List<MagentoBundleProductOption.ProductOption> productOptions=magentoBundleProductOptions.get(i).getProduct_links();
            for (int j=0;j<productOptions.size();j++){
               BundleOption bundleOption=new BundleOption();
               bundleOption.setOption_id(productOptions.get(j).getOption_id());
               bundleOption.setOption_qty(productOptions.get(j).getQty());
               bundleOption.getOption_selections()[0]=Integer.parseInt(productOptions.get(j).getId());
               bundleOptions.add(bundleOption);
               // These setters run on every inner pass with the same objects, so repeating them
               // has no further effect. If no option has a link, product_option is never set and
               // stays null.
               itemBundleExtensionAttribute.setBundle_options(bundleOptions);
               productBundleOption.setExtension_attributes(itemBundleExtensionAttribute);
               cartBundleItem.setProduct_option(productBundleOption);
            }
        }



        Log.i(tag,"Out with cart");
        return cartBundleItem;
    }




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public boolean isIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public boolean isIs_virtual() {
        return is_virtual;
    }

    public void setIs_virtual(boolean is_virtual) {
        this.is_virtual = is_virtual;
    }

    public List<CartIFullItem> getItems() {
        return items;
    }

    public void setItems(List<CartIFullItem> items) {
        this.items = items;
    }

    public int getItems_count() {
        return items_count;
    }

    public void setItems_count(int items_count) {
        this.items_count = items_count;
    }

    public int getItems_qty() {
        return items_qty;
    }

    public void setItems_qty(int items_qty) {
        this.items_qty = items_qty;
    }

    public User getCustomer() {
        return customer;
    }

    public void setCustomer(User customer) {
        this.customer = customer;
    }

    public BillingAdress getBilling_adress() {
        return billing_adress;
    }

    public void setBilling_adress(BillingAdress billing_adress) {
        this.billing_adress = billing_adress;
    }

    public int getOrig_order_id() {
        return orig_order_id;
    }

    public void setOrig_order_id(int orig_order_id) {
        this.orig_order_id = orig_order_id;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public boolean isCustomer_is_guest() {
        return customer_is_guest;
    }

    public void setCustomer_is_guest(boolean customer_is_guest) {
        this.customer_is_guest = customer_is_guest;
    }

    public boolean isCustomer_note_notify() {
        return customer_note_notify;
    }

    public void setCustomer_note_notify(boolean customer_note_notify) {
        this.customer_note_notify = customer_note_notify;
    }

    public int getCustomer_tax_class_id() {
        return customer_tax_class_id;
    }

    public void setCustomer_tax_class_id(int customer_tax_class_id) {
        this.customer_tax_class_id = customer_tax_class_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }


    /**
     * All these helpers share the CYRAVAN_PREFS file. apply() writes asynchronously.
     */
    public static void storeCartData(Cart cart, Context context){
        SharedPreferences prefs=
                context.getSharedPreferences(Variable._PREF_DEF,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor=prefs.edit();

        // The whole cart is stored as JSON under ACTIVE_CART, and buildNewCart parses it back with
        // Gson to read the id.
        editor.putString(ACTIVE_CART,new Gson().toJson(cart));

        editor.apply();
    }
    /**
     * Returns 0 when no quantity has been stored yet.
     */
    public static int getCartQty(Context context){
        SharedPreferences prefs=
                context.getSharedPreferences(Variable._PREF_DEF,Context.MODE_PRIVATE);

        return prefs.getInt(ACTIVE_CART_QTY_KEY,0);
    }

    /**
     * getCartInfo calls this with the items_qty of the fetched cart.
     */
    public static void storeCartQty(Context context, int qty){
        SharedPreferences prefs=
                context.getSharedPreferences(Variable._PREF_DEF,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor=prefs.edit();
        editor.putInt(ACTIVE_CART_QTY_KEY,qty);
        editor.apply();
    }

    /**
     * Overwrites any earlier id. buildNewCart has already stripped the quotes from the value it
     * passes in.
     */
    public static void storeCartIDData(String cart_id, Context context){
        SharedPreferences prefs=
                context.getSharedPreferences(Variable._PREF_DEF,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor=prefs.edit();

        editor.putString(ACTIVE_CART_ID_KEY,cart_id);

        editor.apply();
    }

    /**
     * Returns null until storeCartData has run once, and buildNewCart checks for that null before
     * parsing.
     */
    public static String getCartData(Context context){
        SharedPreferences prefs=
                context.getSharedPreferences(Variable._PREF_DEF,Context.MODE_PRIVATE);

        return prefs.getString(ACTIVE_CART,null);
    }

    /**
     * Returns the string "NONE" when no id has been stored, so callers always get a non-null
     * value.
     */
    public static String getCartIDData(Context context){
        SharedPreferences prefs=
                context.getSharedPreferences(Variable._PREF_DEF,Context.MODE_PRIVATE);

        return prefs.getString(ACTIVE_CART_ID_KEY,"NONE");
    }

    /**
     * Waits millis, ignoring the ticks that come every second, then dismisses the snackbar and
     * shows one toast. isSuccess is checked first, so hasException only matters on failure: true
     * gives error_try_later and false gives could_perform_action. On success, addCart set to true
     * keeps the user on the page with the added_to_cart_continue_purchase message. addCart set to
     * false opens CartFragment through DashActivity before the toast is shown.
     */
    static void terminateSnackBarAfterTimeLapse(long millis, final Snackbar snackbar, final boolean addCart,
                                                final boolean hasException, final boolean isSuccess){
        new CountDownTimer(millis,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                snackbar.dismiss();
                if(isSuccess){
                    String message="";
                    if(addCart){
                        message=snackbar.getContext().getString(R.string.added_to_cart_continue_purchase);
                    }else {
                        message=snackbar.getContext().getString(R.string.added_to_cart_redirecting_cart);
                        DashActivity.doFragmentTransaction(CartFragment.newInstance());
                    }
                    DesignerToast.Success(snackbar.getContext(),snackbar.getContext().getString(R.string.great)
                            ,message, Gravity.BOTTOM,Toast.LENGTH_LONG,DesignerToast.STYLE_DARK);
                }else if(hasException){
                    DesignerToast.Error(snackbar.getContext(),snackbar.getContext().getString(R.string.sorry),
                            snackbar.getContext().getString(R.string.error_try_later), Gravity.BOTTOM,Toast.LENGTH_LONG,
                            DesignerToast.STYLE_DARK);
                }else {
                    DesignerToast.Error(snackbar.getContext(),snackbar.getContext().getString(R.string.sorry),
                            snackbar.getContext().getString(R.string.could_perform_action), Gravity.BOTTOM,Toast.LENGTH_LONG,
                            DesignerToast.STYLE_DARK);
                }
            }
        }.start();

    }

    /************************************SNACK_ELEMENTS*********************************/

    static void buildSnackBar(View view, LayoutInflater inflater){

        final Snackbar snackbar=Snackbar.make(view,"",Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setVisibility(View.GONE);
        }
        View processView=inflater.inflate(R.layout.process_add_cart,null);
        // Unlike the other two snackbar builders, this one casts to
        // CoordinatorLayout.LayoutParams, so view must carry params of that type.
        CoordinatorLayout.LayoutParams params=
                (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.gravity= Gravity.TOP;
        final TextView txtProcess=processView.findViewById(R.id.txtProcess);
        final ProgressBar progress=processView.findViewById(R.id.progress);
        layout.setLayoutParams(params);
        layout.setBackgroundResource(R.color.colorGreen);

    }
}
