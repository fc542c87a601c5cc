/*
 * Renders a product passed in as JSON and lets the user add it to the cart, buy it or mark it as a
 * wish. onCreate parses the argument, and onViewCreated binds the views, toolbar and badge and
 * fills them from the product. A single onClick dispatches on the clicked view. Option picks from
 * VariationAdapter arrive through onVariationSelected and build up in selectedOptions and
 * selectedLabels, which addToCart checks before it builds a configurable item. The wish list is
 * stored as JSON, read and rewritten on each heart tap, and the cart badge is shared across
 * instances through a static view.
 */
package com.cyravan.store.ui.fragment.product;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.ProductCallBack;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.adapter.recycle.VariationAdapter;
import com.cyravan.store.ui.adapter.viewpager.ProductSliderIndicatorAdapter;
import com.cyravan.store.ui.dialog.DescriptionDialog;
import com.cyravan.store.ui.fragment.cart.CartFragment;
import com.cyravan.store.ui.fragment.search.SearchFragment;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.Variation;
import com.cyravan.store.util.cart.Cart;
import com.cyravan.store.util.cart.CartBundleItem;
import com.cyravan.store.util.cart.CartConfigurableItem;
import com.cyravan.store.util.cart.CartItem;
import com.cyravan.store.util.cart.ConfigurableOption;
import com.cyravan.store.util.magento.MagentoProduct;
import com.cyravan.store.util.magento.MediaGalleries;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vdx.designertoast.DesignerToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One product: gallery, prices, description, options and the wish-list heart, with add to cart
 * and buy now. A flash product whose sale is not open offers a calendar reminder instead.
 */
public class ProductFragment extends Fragment implements View.OnClickListener, ProductCallBack,
        Toolbar.OnMenuItemClickListener {

    /**
     * Key under which newInstance stores the product JSON and from which onCreate reads it back.
     */
    private static final String ARG_PRODUCT = "ARG_PRODUCT";
    /**
     * Static like in ProductsFragment, so Cart can refresh the badge of the page created last.
     */
    private static TextView textCartItemCount;
    private ProductViewModel mViewModel;
    private Product product;
    /**
     * Holds one entry for each configurable attribute the user has picked, kept through
     * ConfigurableOption.addInList. addToCart compares its size with the number of variations.
     */
    private final List<ConfigurableOption> selectedOptions = new ArrayList<>();
    /**
     * Maps an attribute label to its chosen value label. The LinkedHashMap keeps the order in
     * which attributes were first picked, and a new pick for the same attribute replaces its value
     * in place.
     */
    private final Map<String, String> selectedLabels = new LinkedHashMap<>();
    Toolbar toolbar;
    ViewPager viewPager;
    TextView txtName, txtPrice, txtOriginalPrice, txtReduction, txtFlag, txtShortDescription,
            txtDescription, txtVariation;
    RecyclerView listVariations;
    Button btnAddCart, btnBuy;
    ImageView imgFav;

    public static ProductFragment newInstance(String product) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Every later step reads product, which is set only here, from the arguments that
            // newInstance provides.
            product = new Gson().fromJson(getArguments().getString(ARG_PRODUCT), Product.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment. It is assigned in
        // onActivityCreated, which runs after onViewCreated.
        mViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        viewPager = view.findViewById(R.id.viewPager);
        txtName = view.findViewById(R.id.txtName);
        txtPrice = view.findViewById(R.id.txtPrice);
        txtOriginalPrice = view.findViewById(R.id.txtOriginalPrice);
        txtReduction = view.findViewById(R.id.txtReduction);
        txtFlag = view.findViewById(R.id.txtFlag);
        txtShortDescription = view.findViewById(R.id.txtShortDescription);
        txtDescription = view.findViewById(R.id.txtDescription);
        txtVariation = view.findViewById(R.id.txtVariation);
        listVariations = view.findViewById(R.id.listVariations);
        btnAddCart = view.findViewById(R.id.btnAddCart);
        btnBuy = view.findViewById(R.id.btnBuy);
        imgFav = view.findViewById(R.id.imgFav);

        toolbar.setTitle(product.getName());
        DashActivity.setToolbarHome(toolbar, getActivity());
        toolbar.inflateMenu(R.menu.products_menu);
        // The cart item uses a custom action view, and clicks on an action view go to its own
        // listener rather than to onMenuItemClick, so both routes open the cart.
        View actionView = toolbar.getMenu().findItem(R.id.itemCart).getActionView();
        // This must be set before setupBadge on the next lines, which reads the static field.
        textCartItemCount = actionView.findViewById(R.id.cart_badge);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashActivity.doFragmentTransaction(CartFragment.newInstance());
            }
        });
        toolbar.setOnMenuItemClickListener(this);
        setupBadge(view.getContext());

        // A product without gallery paths gets an empty slider instead of a null list.
        List<MediaGalleries> paths = product.getpaths() != null ? product.getpaths() : new ArrayList<MediaGalleries>();
        viewPager.setAdapter(new ProductSliderIndicatorAdapter(paths, view.getContext()));

        txtName.setText(product.getName());
        showWish(view.getContext());
        showPrices(view.getContext());
        if (product.hasFlag()) {
            txtFlag.setVisibility(View.VISIBLE);
            txtFlag.setText(R.string.flagged);
        } else {
            txtFlag.setVisibility(View.GONE);
        }
        if (product.getShortDescription() != null) {
            txtShortDescription.setText(HtmlCompat.fromHtml(product.getShortDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        } else {
            txtShortDescription.setVisibility(View.GONE);
        }
        if (product.getDescription() == null) {
            txtDescription.setVisibility(View.GONE);
        }

        // The option list is filled only for configurable products that carry variations; for
        // other types it stays without an adapter.
        if (product.getType_id() == MagentoProduct.Type_id.configurable && product.getVariations() != null) {
            listVariations.setLayoutManager(new LinearLayoutManager(view.getContext()));
            listVariations.setAdapter(new VariationAdapter(view.getContext(), product.getVariations(), this, product));
        }

        // A flash product can be bought only while its sale is open.
        if (product.isFlash() && !Methods.isPurchaseActive(product)) {
            // The buy button becomes a reminder button. onClick tests the same condition and adds
            // a calendar event instead of a cart item.
            btnBuy.setText(R.string.re_call);
            btnAddCart.setVisibility(View.GONE);
        }

        // Logs a screen view to Firebase Analytics with the product page name and this class's
        // simple name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, Variable.PRODUCT_PAGE);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, ProductFragment.class.getSimpleName());
        Methods.logEvent(view.getContext(), bundle, FirebaseAnalytics.Event.SCREEN_VIEW);
        DashActivity.navView.show(Variable.ID_HOME, true);

        txtDescription.setOnClickListener(this);
        btnAddCart.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        imgFav.setOnClickListener(this);
    }

    /**
     * The wish list is stored as a JSON list of skus.
     */
    private List<String> getWishList(Context context) {
        // When nothing is stored, an empty list is returned, so the first heart tap creates a
        // stored list holding one sku.
        String stored = Product.getWishList(context);
        return stored == null ? new ArrayList<String>()
                : new Gson().<List<String>>fromJson(stored, new TypeToken<List<String>>() {}.getType());
    }

    /**
     * The heart keeps its colour while the product is on the wish list, and is grey otherwise.
     */
    private void showWish(Context context) {
        // Any index of 0 or more counts as present, the same test that onClick uses to toggle.
        if (Product.skuPosInList(product.getSku(), getWishList(context)) >= 0) {
            imgFav.clearColorFilter();
        } else {
            imgFav.setColorFilter(ContextCompat.getColor(context, R.color.colorGreyClair));
        }
    }

    /**
     * A configurable product shows its lowest price as a "from" price. Otherwise a higher original
     * price is struck through beside the reduction.
     */
    private void showPrices(Context context) {
        if (product.getType_id() == MagentoProduct.Type_id.configurable) {
            // For example, an actual price of 5000 shows as the "from" label, the formatted price
            // and FCFA; for this type the original price and the reduction are hidden.
            txtPrice.setText(context.getText(R.string.from) + " " + Methods.formatPrice(product.getActualPrice()) + " FCFA");
            txtOriginalPrice.setVisibility(View.GONE);
            txtReduction.setVisibility(View.GONE);
            return;
        }
        txtPrice.setText(Methods.formatPrice(product.getActualPrice()) + " FCFA");
        // Both prices are held as text, and trim removes surrounding spaces before parsing.
        double original = Double.parseDouble(product.getOriginalPrice().trim());
        double actual = Double.parseDouble(product.getActualPrice().trim());
        if (original > actual) {
            txtOriginalPrice.setText(Methods.formatPrice(product.getOriginalPrice()) + " FCFA");
            txtOriginalPrice.setPaintFlags(txtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The reduction is rounded to a whole percent: an original of 10000 and an actual of
            // 7500 give 100 * 2500 / 10000 = 25, shown as "25% OFF".
            txtReduction.setText(new DecimalFormat("#0").format(100 * (original - actual) / original) + "% OFF");
        } else {
            // An original price equal to or below the actual price hides both the struck price and
            // the reduction.
            txtOriginalPrice.setVisibility(View.GONE);
            txtReduction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity, since this fragment is the click listener of all four
        // views.
        if (v == txtDescription) {
            // The description view is hidden when the product has none, so this branch runs only
            // when a description exists.
            new DescriptionDialog(product.getDescription()).show(DashActivity.universalMan,
                    DescriptionDialog.class.getSimpleName());
        } else if (v == imgFav) {
            List<String> skus = getWishList(v.getContext());
            // position is an int, so remove takes it as an index and not as an element. The whole
            // list is then stored again and the heart is repainted.
            int position = Product.skuPosInList(product.getSku(), skus);
            if (position >= 0) {
                skus.remove(position);
            } else {
                skus.add(product.getSku());
            }
            Product.storeWishList(v.getContext(), new Gson().toJson(skus));
            showWish(v.getContext());
        } else if (v == btnAddCart) {
            addToCart(v.getContext(), true);
        } else if (v == btnBuy) {
            // This is the same test as in onViewCreated: while a flash sale is not open, the
            // button adds the sale's start and end dates to the calendar.
            if (product.isFlash() && !Methods.isPurchaseActive(product)) {
                Methods.AddToCalendar(v.getContext(), product.getStartDate(), product.getEndDate(), getActivity());
            } else {
                addToCart(v.getContext(), false);
            }
        }
    }

    /**
     * Builds the cart item for the product's type and sends it; a first item creates the cart.
     * addCart true stays on the page, false opens the cart once the item is added.
     */
    private void addToCart(Context context, boolean addCart) {
        // Only the item for this product's type is built below; the other two stay null when
        // passed on to Cart.
        CartItem cartItem = null;
        CartConfigurableItem configurableItem = null;
        CartBundleItem bundleItem = null;
        if (product.getType_id() == MagentoProduct.Type_id.configurable) {
            // Every variation needs a picked option. With two variations and only one picked, 1 <
            // 2, so a warning toast stops the add.
            if (selectedOptions.size() < product.getVariations().size()) {
                DesignerToast.Warning(context, getString(R.string.please_select_options), Gravity.TOP, Toast.LENGTH_SHORT);
                return;
            }
            configurableItem = Cart.buildCartConfigurableItem(product, selectedOptions);
        } else if (product.getType_id() == MagentoProduct.Type_id.bundle) {
            bundleItem = Cart.buildCartBundleItem(product);
        } else {
            cartItem = Cart.buildSimpleCartItem(product);
        }

        // The toolbar is a direct child of the CollapsingToolbarLayout, as Cart's snackbar needs.
        if (Cart.getCartIDData(context).equalsIgnoreCase(Variable.NONE)) {
            // A stored cart id equal to Variable.NONE means no cart exists yet, so buildNewCart
            // creates one and receives all three item slots.
            Cart.buildNewCart(context, cartItem, configurableItem, bundleItem, product.getType_id(),
                    toolbar, addCart, getLayoutInflater());
        } else {
            // Same quote as Cart uses after creating a cart.
            String quote;
            // When hasConnectedData is true and a full cart is stored, that cart's numeric id is
            // the quote; otherwise the stored cart id string is used.
            if (Methods.hasConnectedData(context) && Cart.getCartData(context) != null) {
                quote = "" + new Gson().fromJson(Cart.getCartData(context), Cart.class).getId();
            } else {
                quote = Cart.getCartIDData(context);
            }
            // Only the item built for this type was assigned above, so only that one gets the
            // quote id before it is sent.
            if (configurableItem != null) {
                configurableItem.setQuote_id(quote);
            } else if (bundleItem != null) {
                bundleItem.setQuote_id(quote);
            } else {
                cartItem.setQuote_id(quote);
            }
            Cart.addItemToCart(toolbar, cartItem, bundleItem, product.getType_id(), configurableItem,
                    addCart, getLayoutInflater());
        }
    }

    @Override
    public void onVariationSelected(Product product, Variation.VariationData variation_data, Variation variation) {
        // Turns the picked value into a cart option, with the attribute id as the option id and
        // the value index parsed as an int; for example, "93" becomes 93.
        ConfigurableOption option = new ConfigurableOption();
        option.setOption_id(variation.getAttribute_id());
        option.setOption_value(Integer.parseInt(variation_data.getValue_index()));
        ConfigurableOption.addInList(selectedOptions, option);

        // Rebuilds the summary from all picks in first-pick order, for example "Color : Red   Size
        // : M", and trim drops the trailing spaces.
        selectedLabels.put(variation.getLabel(), variation_data.getLabel());
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : selectedLabels.entrySet()) {
            text.append(entry.getKey()).append(" : ").append(entry.getValue()).append("   ");
        }
        txtVariation.setText(text.toString().trim());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.itemCart) {
            DashActivity.doFragmentTransaction(CartFragment.newInstance());
        } else if (item.getItemId() == R.id.itemSearch) {
            DashActivity.doFragmentTransaction(new SearchFragment());
        }
        // Returns true for every item, so the click counts as handled even for ids that match
        // neither branch.
        return true;
    }

    /**
     * Shows the cart quantity on the toolbar badge, hidden at 0, and on the bottom bar.
     */
    public static void setupBadge(Context context) {
        // The bottom bar count is set before the null check, so it is updated even when no product
        // page has created a badge yet.
        DashActivity.navView.setCount(Variable.ID_CART, "" + Cart.getCartQty(context));
        if (textCartItemCount != null) {
            if (Cart.getCartQty(context) == 0) {
                textCartItemCount.setVisibility(View.GONE);
            } else {
                textCartItemCount.setText(String.valueOf(Cart.getCartQty(context)));
                textCartItemCount.setVisibility(View.VISIBLE);
            }
        }
    }
}
