/*
 * Drives the product page in DashActivity under Robolectric, from a home search or the flash sale
 * screen to ProductFragment. It checks what the page shows and what reaches the shop's REST cart.
 * Most tests reach the page through open(), which keeps one activity in the activity field across
 * calls and goes back to the home tab before each new search. Cart effects are checked in two
 * ways: through the app's stored cart state and badges, and through shop(), which calls the shop's
 * REST API directly. lines() then turns a returned cart into "sku xqty" strings for comparison.
 */
package com.cyravan.store.ui.fragment.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.ui.adapter.recycle.VariationDataAdapter;
import com.cyravan.store.ui.fragment.cart.CartFragment;
import com.cyravan.store.util.Customer;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.cart.Cart;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductFragmentTest {

    /**
     * Set by open() on first use, or by a test that builds the activity itself. open() only
     * launches a new one while this is null, so a test that sets it first keeps its own
     * controller's activity.
     */
    private DashActivity activity;

    /**
     * The fragment currently in the activity's container. Navigation replaces it, so callers ask
     * for it again rather than keep a reference.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Root view of the shown fragment, looked up on each call because navigation replaces the
     * fragment and its views.
     */
    private View page() {
        return shown().getView();
    }

    /**
     * Measures and lays out the view at a fixed 1080 by 4000 so a RecyclerView binds its rows.
     * Without a layout pass, findViewHolderForAdapterPosition finds no holder. The tall height
     * lets several rows bind at once.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Searches the query from the home toolbar and taps the first product card. */
    private void open(String query) {
        // The first call launches the app. Later calls return to the home tab so the toolbar's
        // search item is on the shown page again.
        if (activity == null) {
            activity = Host.launch();
        } else {
            DashActivity.navView.setSelectedItemId(Variable.ID_HOME);
            Host.settle(300);
        }
        ((Toolbar) page().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.itemSearch, 0);
        Host.settle(300);
        EditText box = page().findViewById(R.id.edtSearch);
        box.setText(query);
        // Submits the query as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = page().findViewById(R.id.listProducts);
        // A card opens the product once its details are loaded.
        assertTrue(Host.until(() -> {
            // Each check lays the list out again, because results arrive after the search and new
            // rows must be bound. The query has to match exactly one product; any other count
            // keeps the condition false.
            layout(list);
            RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
            return list.getAdapter().getItemCount() == 1 && card != null && card.itemView.hasOnClickListeners();
        }, 5000));
        // Clicking the card replaces the shown fragment, and the assertion below fails if it led
        // anywhere else.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle(300);
        assertTrue(shown() instanceof ProductFragment);
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        page().findViewById(id).performClick();
    }

    /** Taps the option value shown under the option's label. */
    private void choose(String label, String value) {
        // The outer list has one row per option, each with its label and an inner list of values.
        // The whole page is laid out on each attempt so both levels are bound.
        RecyclerView options = page().findViewById(R.id.listVariations);
        assertTrue(Host.until(() -> {
            layout(page());
            for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
                View row = options.findViewHolderForAdapterPosition(i).itemView;
                if (!((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(label)) continue;
                RecyclerView values = row.findViewById(R.id.list);
                for (int j = 0; j < values.getAdapter().getItemCount(); j++) {
                    View cell = values.findViewHolderForAdapterPosition(j).itemView;
                    if (((TextView) cell.findViewById(R.id.txtValue)).getText().toString().equals(value)) {
                        // performClick returns true only when a click listener ran, so a cell that
                        // is bound but not yet clickable yields false and another attempt follows.
                        return cell.performClick();
                    }
                }
            }
            // Label or value not found yet, so the condition stays false.
            return false;
        }, 5000));
    }

    /** The value shown in cell i of the values list. */
    private static String value(RecyclerView values, int i) {
        // A position that is not laid out has no holder. In that case the empty string comes back,
        // so a polling condition reads false instead of throwing.
        RecyclerView.ViewHolder cell = values.findViewHolderForAdapterPosition(i);
        return cell == null ? "" : ((TextView) cell.itemView.findViewById(R.id.txtValue)).getText().toString();
    }

    private static String shop(String method, String path, String token, String body) {
        try {
            // Calls the shop's REST API outside the app to see what the app really sent. path is
            // appended to the base address plus "rest/V1/". A non-null token becomes a Bearer
            // header, and a non-null body is sent as UTF-8 JSON.
            HttpURLConnection c = (HttpURLConnection) new URL(Host.SHOP.url() + "rest/V1/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                // setDoOutput has to come before getOutputStream, which HttpURLConnection refuses
                // otherwise.
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            // For status 400 and above the body is on the error stream, so refusals come back as
            // text instead of throwing.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped unchecked so tests and lambdas can call this without declaring IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** The skus in a cart as the shop holds it, each with its quantity. */
    private static List<String> lines(String cartJson) {
        // Follows the order of the cart's "items" array, and a cart without lines gives an empty
        // list. For example, an item with sku CASQUE-JBL and qty 1 becomes "CASQUE-JBL x1".
        List<String> lines = new ArrayList<>();
        for (JsonElement item : JsonParser.parseString(cartJson).getAsJsonObject().getAsJsonArray("items")) {
            lines.add(item.getAsJsonObject().get("sku").getAsString() + " x" + item.getAsJsonObject().get("qty").getAsInt());
        }
        return lines;
    }

    private int barBadge() {
        // The number on the cart item of the bottom navigation bar, which is separate from the
        // page's own cart_badge.
        return DashActivity.navView.getBadge(Variable.ID_CART).getNumber();
    }

    /**
     * Builds the activity through a controller instead of open()'s launch so it can be recreated;
     * open() then reuses it through the activity field. The description dialog opened before
     * recreate() must be showing again afterwards with the same text.
     */
    @Test
    public void descriptionOpenWhenTheActivityIsRecreatedComesBack() {
        // The stand-in shop first: the app reads its address when it starts.
        Host.SHOP.url();
        // Picasso's content provider is set up by hand before the activity is built through the
        // controller.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<DashActivity> controller = Robolectric.buildActivity(DashActivity.class).setup();
        activity = controller.get();
        Host.settle(3000);
        open("Smartphone Tecno");
        tap(R.id.txtDescription);
        Host.settle(300);
        controller.recreate();
        Host.settle(500);
        // getLatestDialog gives the most recently created dialog, so this passes only if one is
        // shown for the recreated page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Écran 6,6 pouces, 128 Go, double SIM.",
                ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString().trim());
    }

    @Test
    public void pageShowsGalleryPricesDescriptionAndTheWishListHeart() {
        open("Smartphone Tecno");
        assertEquals("Smartphone Tecno Spark 10", text(R.id.txtName));
        // 79000 is the selling price and 85000.0 the struck-through original. 6000 off 85000 is
        // about 7.06%, which the label shows as 7% OFF.
        assertEquals("79000 FCFA", text(R.id.txtPrice));
        assertEquals("85000.0 FCFA", text(R.id.txtOriginalPrice));
        // Tests only the strike-through bit of the paint flags, since other bits may be set as
        // well.
        assertTrue((((TextView) page().findViewById(R.id.txtOriginalPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("7% OFF", text(R.id.txtReduction));
        // The page's cart badge stays hidden while nothing has been added.
        assertEquals(View.GONE, page().findViewById(R.id.cart_badge).getVisibility());

        ViewPager gallery = page().findViewById(R.id.viewPager);
        // Two gallery pages, and the first page carries an indicator with one child per page.
        assertEquals(2, gallery.getAdapter().getCount());
        View first = gallery.getChildAt(0);
        assertEquals(2, ((ViewGroup) first.findViewById(R.id.indicatorLay)).getChildCount());
        // The image arrives asynchronously, so the test waits for its drawable instead of checking
        // it at once.
        assertTrue(Host.until(() -> ((ImageView) first.findViewById(R.id.image)).getDrawable() != null, 5000));

        tap(R.id.txtDescription);
        Host.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Écran 6,6 pouces, 128 Go, double SIM.",
                ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString().trim());
        // It floats over the page, in the default dialog theme.
        assertTrue(dialog.getWindow().isFloating());
        // Closing through imgClose must dismiss the dialog.
        dialog.findViewById(R.id.imgClose).performClick();
        Host.settle(300);
        assertFalse(dialog.isShowing());

        ImageView heart = page().findViewById(R.id.imgFav);
        // A colour filter marks the heart as not in the wish list. A tap stores the sku in the
        // wish list JSON and clears the filter, and a second tap reverses both.
        assertNotNull(heart.getColorFilter());
        tap(R.id.imgFav);
        assertEquals("[\"TEL-SPARK10\"]", Product.getWishList(activity));
        assertNull(heart.getColorFilter());
        tap(R.id.imgFav);
        assertEquals("[]", Product.getWishList(activity));
        assertNotNull(heart.getColorFilter());
    }

    /**
     * Covers a configurable product: the starting price before a choice, the rule that every
     * option needs a value, and the child product sent to a guest cart once both options are
     * chosen.
     */
    @Test
    public void configurableOptionsShowTheirLabelsAndTheChosenChildReachesTheGuestCart() {
        open("T-shirt");
        // 7500.0 is shown as the lower bound before any choice; the blue M child checked below
        // costs 8000 in the shop's cart.
        assertEquals("À partir de 7500.0 FCFA", text(R.id.txtPrice));
        // Without a value for every option nothing is sent.
        choose("Couleur", "Bleu");
        // A colour's view bound to the other colour shows it and picks nothing until it is looked up.
        RecyclerView colours = ((ViewGroup) ((RecyclerView) page().findViewById(R.id.listVariations))
                .findViewHolderForAdapterPosition(0).itemView).findViewById(R.id.list);
        // Both colour cells are waited for, since the values are bound after the option list
        // appears.
        assertTrue(Host.until(() -> value(colours, 0).equals("Rouge") && value(colours, 1).equals("Bleu"), 3000));
        // The Bleu holder is rebound to position 0 and then back to 1, to check that a holder
        // takes its text and click behaviour from the position it was last bound to.
        RecyclerView.ViewHolder blue = colours.findViewHolderForAdapterPosition(1);
        ((VariationDataAdapter) colours.getAdapter()).onBindViewHolder(blue, 0);
        assertEquals("Rouge", value(colours, 1));
        // false here means no click listener ran, so nothing was chosen through the rebound
        // holder.
        assertFalse(blue.itemView.performClick());
        ((VariationDataAdapter) colours.getAdapter()).onBindViewHolder(blue, 1);
        // Only Couleur has a value at this point.
        tap(R.id.btnAddCart);
        Host.settle(300);
        assertEquals("Veuillez choisir une valeur pour chaque option", ShadowToast.getTextOfLatestToast());
        // Variable.NONE as the cart id shows that no guest cart was created for the refused add.
        assertEquals(Variable.NONE, Cart.getCartIDData(activity));

        choose("Taille", "M");
        // The summary lists each option with its chosen value, in option order.
        assertEquals("Couleur : Bleu   Taille : M", text(R.id.txtVariation));
        tap(R.id.btnAddCart);
        assertTrue(Host.until(() -> Cart.getCartQty(activity) == 1, 5000));
        // The cart id stored by the app reads the same guest cart from the shop, with no token
        // needed.
        String cart = shop("GET", "guest-carts/" + Cart.getCartIDData(activity), null, null);
        assertEquals(List.of("TSHIRT-KMER-BLEU-M x1"), lines(cart));
        // 8000 is the chosen child's own price, above the 7500.0 shown as the starting price.
        assertEquals(8000, JsonParser.parseString(cart).getAsJsonObject().getAsJsonArray("items")
                .get(0).getAsJsonObject().get("price").getAsInt());
        // Both badges show the single item, and the page stays open after adding.
        assertEquals("1", text(R.id.cart_badge));
        assertEquals(1, barBadge());
        assertTrue(shown() instanceof ProductFragment);
    }

    /**
     * The first add stores a guest cart id. The second product, added through Buy, must go to that
     * same cart and open the cart screen.
     */
    @Test
    public void aGuestCartIsMadeOnceThenReusedAndBuyNowOpensTheCart() {
        open("Casque");
        tap(R.id.btnAddCart);
        assertTrue(Host.until(() -> Cart.getCartQty(activity) == 1, 5000));
        String cartId = Cart.getCartIDData(activity);

        open("Kit cuisine");
        assertEquals("27200.0 FCFA", text(R.id.txtPrice));
        assertEquals("20% OFF", text(R.id.txtReduction));
        // Buy both adds the product and opens CartFragment, which the longer wait allows for.
        tap(R.id.btnBuy);
        assertTrue(Host.until(() -> shown() instanceof CartFragment, 8000));
        assertEquals(cartId, Cart.getCartIDData(activity));
        // Two lines of one unit each give the count of 2.
        assertEquals(2, Cart.getCartQty(activity));
        assertEquals(2, barBadge());
        String cart = shop("GET", "guest-carts/" + cartId, null, null);
        // The expected list follows the order of the shop's items array.
        assertEquals(List.of("CASQUE-JBL x1", "KIT-CUISINE x1"), lines(cart));
        // The bundle line is the second item. Its product_option must hold two bundle options,
        // showing the app sent the bundle's choices along with the sku.
        JsonObject bundle = JsonParser.parseString(cart).getAsJsonObject().getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals(2, bundle.getAsJsonObject("product_option").getAsJsonObject("extension_attributes")
                .getAsJsonArray("bundle_options").size());
    }

    /**
     * Creates a customer through the REST API and stores the same credentials as the app's
     * signed-in customer. It then checks that adding goes to that customer's own cart rather than
     * a guest cart.
     */
    @Test
    public void signedInTheItemGoesToTheCustomersCart() {
        String email = "fiche.produit@example.com", password = "Ndole2024!";
        shop("POST", "customers", null, "{\"customer\":{\"firstname\":\"Ngo\",\"lastname\":\"Balla\",\"email\":\""
                + email + "\"},\"password\":\"" + password + "\"}");
        // What signing in keeps: the customer with the password; the cart refreshes the token.
        Context context = RuntimeEnvironment.getApplication();
        BodyCustomer signedIn = new Gson().fromJson("{\"customer\":{\"email\":\"" + email + "\"},\"password\":\""
                + password + "\"}", BodyCustomer.class);
        // Storing the customer and setting the connected flag together put the app in the
        // signed-in state without a login screen.
        Customer.storeCustomerData(signedIn, context);
        Methods.setConnectedData(true, context);

        open("Mixeur");
        tap(R.id.btnAddCart);
        assertTrue(Host.until(() -> Cart.getCartQty(activity) == 1, 5000));
        // The token endpoint answers with a JSON string, so its quotes are stripped before it goes
        // into the Bearer header.
        String token = shop("POST", "integration/customer/token", null,
                "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}").replace("\"", "");
        String cart = shop("GET", "carts/mine", token, null);
        assertEquals(List.of("MIXEUR-BIN x1"), lines(cart));
        // The cart id the app keeps must equal the customer's cart id from carts/mine.
        assertEquals(JsonParser.parseString(cart).getAsJsonObject().get("id").getAsString(), Cart.getCartIDData(activity));

        // A second add of the same product raises that line's quantity to 2 instead of adding
        // another line.
        tap(R.id.btnAddCart);
        assertTrue(Host.until(() -> Cart.getCartQty(activity) == 2, 5000));
        assertEquals(List.of("MIXEUR-BIN x2"), lines(shop("GET", "carts/mine", token, null)));
    }

    /**
     * The shop refuses the out-of-stock item. The app must show an error toast and leave the count
     * and badge as they were.
     */
    @Test
    public void theShopRefusingAnOutOfStockItemShowsAnErrorAndKeepsTheBadge() {
        open("Tablette");
        tap(R.id.btnAddCart);
        // The toast text is polled because the refusal arrives asynchronously. null is checked
        // first, since no toast may exist yet.
        assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("réessayez plus tard"), 8000));
        // The guest cart id stored by the app reads back a cart with no line.
        assertEquals(List.of(), lines(shop("GET", "guest-carts/" + Cart.getCartIDData(activity), null, null)));
        assertEquals(0, Cart.getCartQty(activity));
        assertEquals(View.GONE, page().findViewById(R.id.cart_badge).getVisibility());
        // A failed add leaves the user on the product page.
        assertTrue(shown() instanceof ProductFragment);
    }

    /**
     * Reaches a flash sale product whose programme has not started. The page offers a reminder
     * instead of adding to the cart, asks for calendar permission first, and once that is granted
     * starts an edit intent for a calendar event.
     */
    @Test
    public void aFlashItemNotYetOnSaleAsksForTheCalendarThenAddsTheReminder() {
        // Launched directly rather than through open(), since this product comes from the flash
        // sale screen, not from search.
        activity = Host.launch();
        tap(R.id.imgFlashMore);
        Host.settle(500);
        // The second programme starts in 2099.
        ((ViewPager2) page().findViewById(R.id.pager)).setCurrentItem(1, false);
        Host.settle(500);
        // ViewPager2's FragmentStateAdapter tags each fragment with "f" followed by its item id,
        // so "f1" is the fragment on page 1.
        Fragment sale = shown().getChildFragmentManager().findFragmentByTag("f1");
        RecyclerView sales = sale.getView().findViewById(R.id.listSales);
        // Waits until the first sale card is bound and its inner product list has an adapter.
        assertTrue(Host.until(() -> {
            layout(sales);
            RecyclerView.ViewHolder card = sales.findViewHolderForAdapterPosition(0);
            return card != null && ((RecyclerView) card.itemView.findViewById(R.id.listSuperDeal)).getAdapter() != null;
        }, 5000));
        RecyclerView products = sales.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.listSuperDeal);
        layout(products);
        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle(300);
        assertTrue(shown() instanceof ProductFragment);
        assertEquals("Me le rappeler", text(R.id.btnBuy));
        assertEquals(View.GONE, page().findViewById(R.id.btnAddCart).getVisibility());

        tap(R.id.btnBuy);
        // Without the permission, the first tap asks for WRITE_CALENDAR.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Asking opens the system's permission screen; no event yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The permission screen was the only activity started, so no calendar intent followed it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Veuillez autoriser l'accès au calendrier", ShadowToast.getTextOfLatestToast());

        // Granting through the shadow application lets the permission check pass on the next tap.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        tap(R.id.btnBuy);
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Vente flash Cyravan", event.getStringExtra(CalendarContract.Events.TITLE));
        // The rrule repeats the reminder daily until the sale's end.
        assertEquals("FREQ=DAILY;UNTIL=20990602", event.getStringExtra("rrule"));
        assertEquals("Rappel ajouté à votre calendrier", ShadowToast.getTextOfLatestToast());
        // The reminder flow creates no cart.
        assertEquals(Variable.NONE, Cart.getCartIDData(activity));
    }
}
