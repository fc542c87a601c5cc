/*
 * Checks the cart tab end to end. Products are added through their product pages as a shopper
 * would; after each tap the test compares the cart list, the total, the nav badge and the lines
 * the shop itself holds. shop() is a small HTTP client for the shop's REST API, used to prepare
 * data (creating customers, getting tokens, reading products) and, through shopLines, to read
 * guest or customer carts back. openCart and waitForLines wait until the adapter has the expected
 * number of lines and no loading dialog shows, then lay the list out at a fixed size so each line
 * has a view holder. Each test first sets activity from Host.launch.
 */
package com.cyravan.store.ui.fragment.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.ui.adapter.recycle.ProductCartAdapter;
import com.cyravan.store.ui.fragment.Screens;
import com.cyravan.store.ui.fragment.auth.SignInFragment;
import com.cyravan.store.ui.fragment.auth.SignUpFragment;
import com.cyravan.store.ui.fragment.delivery.DeliveryFragment;
import com.cyravan.store.ui.fragment.home.HomeFragment;
import com.cyravan.store.ui.fragment.product.ProductFragment;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.util.CartItem;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.Customer;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.cart.Cart;
import com.cyravan.store.util.magento.MagentoProduct;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** The cart tab, as a guest and as a signed-in customer, against the stand-in shop. */
@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {
    /**
     * Set at the start of each test; every view helper reads the fragment container of this
     * activity.
     */
    private DashActivity activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Looks the id up in the currently shown fragment, so the result follows navigation.
     */
    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Sends one request to the REST path with an optional bearer token and an optional JSON body.
     * It returns the body as UTF-8 text whatever the status, reading the error stream from 400 up;
     * callers parse or check that text themselves.
     */
    private static String shop(String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.SHOP.url() + "rest/fr_FR/V1/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The quantities of the cart's lines on the shop, as "sku x qty". */
    private static String shopLines(String path, String token) throws IOException {
        // Lines are joined in the shop's item order with ", ", for example "BOUILLOIRE x 2,
        // MIXEUR-BIN x 1"; a cart without items gives the empty string, which the tests use to
        // check that a removal reached the shop.
        StringBuilder lines = new StringBuilder();
        JsonArray items = JsonParser.parseString(shop("GET", path, token, null)).getAsJsonObject().getAsJsonArray("items");
        for (int i = 0; i < items.size(); i++) {
            lines.append(i > 0 ? ", " : "").append(items.get(i).getAsJsonObject().get("sku").getAsString())
                    .append(" x ").append(items.get(i).getAsJsonObject().get("qty").getAsInt());
        }
        return lines.toString();
    }

    /** Adds the product from its page, as a shopper does, and waits for the cart to hold it. */
    private void addFromProductPage(String sku) throws IOException {
        // Fetches the product from the shop and converts it as the app does, so the page is built
        // from the same data as a catalogue product.
        MagentoProduct product = new Gson().fromJson(shop("GET", "products/" + sku, null, null), MagentoProduct.class);
        Fragment page = ProductFragment.newInstance(new Gson().toJson(Converter.convertFromMagProductToProduct(product)));
        // Opens the product page through the dashboard's own transaction and waits for that exact
        // instance to be shown.
        DashActivity.doFragmentTransaction(page);
        assertTrue(Host.until(() -> shown() == page, 2000));
        // The cart quantity before the tap is the baseline; waiting up to 5 s for it to grow shows
        // the add went through.
        int before = Cart.getCartQty(activity);
        view(R.id.btnAddCart).performClick();
        assertTrue(Host.until(() -> Cart.getCartQty(activity) > before, 5000));
    }

    private RecyclerView openCart(int lines) {
        DashActivity.navView.setSelectedItemId(Variable.ID_CART);
        assertTrue(Host.until(() -> shown() instanceof CartFragment, 2000));
        return waitForLines(lines);
    }

    private RecyclerView waitForLines(int lines) {
        // The list is looked up again on every call, since the fragment may rebuild it. The wait
        // needs an adapter, the expected line count and no loading dialog, so counts are not read
        // mid-request.
        RecyclerView list = (RecyclerView) view(R.id.listProducts);
        assertTrue(Host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == lines
                && !loading(), 5000));
        // A fixed 1000 by 2000 layout gives a view holder to each of the few lines these tests
        // use; line() and tapInLine dereference the holder and throw if a row was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * A latest dialog that is still showing is taken to mean a cart request is in progress; no
     * dialog at all counts as not loading.
     */
    private static boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static String line(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Joins name, price and count with " | ", the format the assertions compare against.
        return ((TextView) row.findViewById(R.id.txtName)).getText() + " | " + ((TextView) row.findViewById(R.id.txtPrice)).getText()
                + " | " + ((TextView) row.findViewById(R.id.txtCount)).getText();
    }

    private static void tapInLine(RecyclerView list, int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /**
     * No badge on the cart item counts as 0.
     */
    private int badge() {
        return DashActivity.navView.getBadge(Variable.ID_CART) == null ? 0 : DashActivity.navView.getBadge(Variable.ID_CART).getNumber();
    }

    @Test
    public void guestCartShowsItsLinesAndFollowsEachChangeOnTheShop() throws Exception {
        activity = Host.launch();
        addFromProductPage("BOUILLOIRE");
        addFromProductPage("MIXEUR-BIN");
        // The first add stores the guest cart id; the path built from it lets the test read the
        // same cart from the shop.
        String path = "guest-carts/" + Cart.getCartIDData(activity);

        RecyclerView list = openCart(2);
        assertEquals("Bouilloire électrique 1,7 L | 9000 FCFA | 1", line(list, 0));
        assertEquals("Mixeur Binatone 1,5 L | 25000 FCFA | 1", line(list, 1));
        // The total sums price times count over the lines: 9000 + 25000 = 34000. The badge counts
        // items, 2.
        assertEquals("34000 XAF", text(R.id.txtTotalPrice));
        assertEquals(2, badge());

        // Plus on the first line: 2 × 9000 + 25000 = 43000, and the badge follows the quantity to
        // 3.
        tapInLine(list, 0, R.id.btnAdd);
        assertTrue(Host.until(() -> text(R.id.txtTotalPrice).equals("43000 XAF"), 5000));
        list = waitForLines(2);
        assertEquals("Bouilloire électrique 1,7 L | 9000 FCFA | 2", line(list, 0));
        assertEquals("BOUILLOIRE x 2, MIXEUR-BIN x 1", shopLines(path, null));
        assertEquals(3, badge());

        // Minus brings the first line back to 1: 9000 + 25000 = 34000 again, on the app and on the
        // shop.
        tapInLine(list, 0, R.id.btnSubtract);
        assertTrue(Host.until(() -> text(R.id.txtTotalPrice).equals("34000 XAF"), 5000));
        assertEquals("BOUILLOIRE x 1, MIXEUR-BIN x 1", shopLines(path, null));
        assertEquals(2, badge());

        // Deleting the second line leaves one line, 9000 in total, and shows the removal toast.
        tapInLine(waitForLines(2), 1, R.id.btnDelete);
        list = waitForLines(1);
        assertTrue(ShadowToast.showedToast("Supprimé\nProduit retiré du panier"));
        assertEquals("Bouilloire électrique 1,7 L | 9000 FCFA | 1", line(list, 0));
        assertEquals("9000 XAF", text(R.id.txtTotalPrice));
        assertEquals("BOUILLOIRE x 1", shopLines(path, null));
        assertEquals(1, badge());

        // The shop drops the connection: the update fails and its dialog closes.
        HttpServer server = Host.shopServer();
        // A handler on the guest-carts prefix closes each exchange without an answer, so the app's
        // update fails; it is removed in finally so that later steps reach the shop again.
        server.createContext("/rest/fr_FR/V1/guest-carts", HttpExchange::close);
        try {
            tapInLine(waitForLines(1), 0, R.id.btnAdd);
            // Only the dialog is checked here: a failed update must not leave the loading dialog
            // showing.
            assertTrue(Host.until(() -> !loading(), 5000));
        } finally {
            server.removeContext("/rest/fr_FR/V1/guest-carts");
        }

        // The continue button leads back to the home screen.
        view(R.id.btnContinue).performClick();
        assertTrue(Host.until(() -> shown() instanceof HomeFragment, 2000));

        // Leaving the cart while a line is being removed: the line still goes.
        tapInLine(openCart(1), 0, R.id.btnDelete);
        DashActivity.onBackPressedFragments(activity);
        // A fixed 1 s wait, then both checks: home stays shown and the shop's cart has no lines
        // left.
        Host.settle(1000);
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("", shopLines(path, null));
    }

    @Test
    public void signedInCartIsTheCustomersOwnAndChecksOutToDelivery() throws IOException {
        String email = "cart.customer@example.com";
        // Creates the customer directly on the shop and takes a token for reading their cart; the
        // token comes back as a JSON string, so its quotes are removed.
        shop("POST", "customers", null, "{\"customer\":{\"firstname\":\"Ruth\",\"lastname\":\"Tchami\",\"email\":\"" + email
                + "\"},\"password\":\"Limbe2024!\"}");
        String token = shop("POST", "integration/customer/token", null,
                "{\"username\":\"" + email + "\",\"password\":\"Limbe2024!\"}").replace("\"", "");
        activity = Host.launch();
        // Signed in as the sign-in screen leaves it: the customer with the password.
        BodyCustomer signedIn = new Gson().fromJson("{\"customer\":{\"email\":\"" + email
                + "\",\"firstname\":\"Ruth\",\"lastname\":\"Tchami\"},\"password\":\"Limbe2024!\"}", BodyCustomer.class);
        // Stores the customer with the password and sets the connected flag as sign-in would,
        // without going through the sign-in screen.
        Customer.storeCustomerData(signedIn, activity);
        Methods.setConnectedData(true, activity);
        addFromProductPage("BOUILLOIRE");

        RecyclerView list = openCart(1);
        assertEquals("Bouilloire électrique 1,7 L | 9000 FCFA | 1", line(list, 0));
        assertEquals("9000 XAF", text(R.id.txtTotalPrice));
        // carts/mine with the customer's token reads the customer's own cart, showing that the add
        // went there and not to a guest cart.
        assertEquals("BOUILLOIRE x 1", shopLines("carts/mine", token));

        tapInLine(list, 0, R.id.btnAdd);
        // Plus on the line: 2 × 9000 = 18000, and the shop's cart holds 2.
        assertTrue(Host.until(() -> text(R.id.txtTotalPrice).equals("18000 XAF"), 5000));
        assertEquals("BOUILLOIRE x 2", shopLines("carts/mine", token));
        assertEquals(2, badge());

        // A signed-in customer goes straight from checkout to delivery with no choice dialog; back
        // returns to the cart.
        view(R.id.btnCheckOut).performClick();
        assertTrue(Host.until(() -> shown() instanceof DeliveryFragment, 2000));
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> shown() instanceof CartFragment, 2000));

        // Deleting the last line empties the list, the shop's cart and the badge.
        tapInLine(waitForLines(1), 0, R.id.btnDelete);
        waitForLines(0);
        assertEquals("", shopLines("carts/mine", token));
        assertEquals(0, badge());
    }

    @Test
    public void signingInAtCheckoutLeavesTheGuestCartForTheCustomersOwn() throws IOException {
        String email = "guest.then.customer@example.com";
        // The customer exists only on the shop; the app signs in through the screen below.
        shop("POST", "customers", null, "{\"customer\":{\"firstname\":\"Joel\",\"lastname\":\"Biya\",\"email\":\"" + email
                + "\"},\"password\":\"Buea2024!\"}");
        activity = Host.launch();
        addFromProductPage("BOUILLOIRE");
        openCart(1);
        // For a guest, checkout opens a dialog in the fragment's child manager under the tag
        // CheckOutSelectionDialog; 200 ms lets it be added before the lookup.
        view(R.id.btnCheckOut).performClick();
        Host.settle(200);
        DialogFragment dialog = (DialogFragment) shown().getChildFragmentManager().findFragmentByTag("CheckOutSelectionDialog");
        dialog.getView().findViewById(R.id.btnConnect).performClick();
        assertTrue(Host.until(() -> shown() instanceof SignInFragment, 2000));
        ((TextView) view(R.id.edtEmail)).setText(email);
        ((TextView) view(R.id.edtPassword)).setText("Buea2024!");
        view(R.id.btnLogin).performClick();
        assertTrue(Host.until(() -> shown() instanceof UserFragment, 5000));
        // After sign-in the badge is 0: the guest cart holding the kettle is left behind.
        assertEquals(0, badge());

        addFromProductPage("MIXEUR-BIN");
        String token = shop("POST", "integration/customer/token", null,
                "{\"username\":\"" + email + "\",\"password\":\"Buea2024!\"}").replace("\"", "");
        // The next add goes to the customer's own cart, which holds only the mixer, and the cart
        // tab shows that one line.
        assertEquals("MIXEUR-BIN x 1", shopLines("carts/mine", token));
        openCart(1);
    }

    @Test
    public void guestCheckoutOffersSignInGuestDeliveryOrANewAccount() throws IOException {
        activity = Host.launch();
        addFromProductPage("BOUILLOIRE");
        openCart(1);
        // Each pair is a dialog button id and the fragment class it must lead to; the close icon
        // stays on the cart.
        Object[][] choices = {{R.id.btnConnect, SignInFragment.class}, {R.id.btnContinue, DeliveryFragment.class},
                {R.id.btnCreateAcc, SignUpFragment.class}, {R.id.imgClose, CartFragment.class}};
        for (Object[] choice : choices) {
            view(R.id.btnCheckOut).performClick();
            Host.settle(200);
            DialogFragment dialog = (DialogFragment) shown().getChildFragmentManager().findFragmentByTag("CheckOutSelectionDialog");
            // The dialog must be showing before the choice and gone after it.
            assertTrue(dialog.getDialog().isShowing());
            dialog.getView().findViewById((Integer) choice[0]).performClick();
            Host.settle(300);
            assertEquals(choice[1], shown().getClass());
            assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
            // Every other choice goes back to the cart and waits for its line, so the next round
            // can open the dialog again.
            if (choice[1] != CartFragment.class) {
                DashActivity.onBackPressedFragments(activity);
                assertTrue(Host.until(() -> shown() instanceof CartFragment, 2000));
                waitForLines(1);
            }
        }
    }

    @Test
    public void noCartShowsTheEmptyStateAndACartTheShopNoLongerKnowsShowsNoLines() {
        activity = Host.launch();
        DashActivity.navView.setSelectedItemId(Variable.ID_CART);
        assertTrue(Host.until(() -> shown() instanceof CartFragment, 2000));
        // With no stored cart id, the cart shows the empty message and hides the content layout.
        assertEquals(View.VISIBLE, view(R.id.txtEmptyCart).getVisibility());
        assertEquals("Votre panier est vide", text(R.id.txtEmptyCart));
        assertEquals(View.GONE, view(R.id.contentLay).getVisibility());

        // A cart id kept from before the shop dropped that cart: the shop answers 404.
        Cart.storeCartIDData("dropped0cart0id", activity);
        DashActivity.navView.setSelectedItemId(Variable.ID_CART);
        // Waits for a dialog that has been shown and closed again, meaning the request for the
        // dropped cart finished; after it no adapter is set and the badge is cleared.
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertNull(((RecyclerView) view(R.id.listProducts)).getAdapter());
        assertEquals(0, badge());
    }

    /** The local cart rows: products without pictures, a reused row, a tap on a row. */
    @Test
    public void localCartRowsShowTheirOwnCountAndOpenTheirProduct() throws IOException {
        activity = Host.launch();
        String json = shop("GET", "products/BOUILLOIRE", null, null);
        Product none = Converter.convertFromMagProductToProduct(new Gson().fromJson(json, MagentoProduct.class));
        Product empty = Converter.convertFromMagProductToProduct(new Gson().fromJson(json, MagentoProduct.class));
        // One product with null paths and one with an empty list: both rows must bind without a
        // picture.
        none.setpaths(null);
        empty.setpaths(new ArrayList<>());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built directly over two items with counts 0 and 2, in a list outside the
        // cart fragment.
        list.setAdapter(new ProductCartAdapter(activity, Arrays.asList(new CartItem(none, 0), new CartItem(empty, 2))));
        View first = Screens.row(list, 0);
        // With count 0 the minus button is hidden, and a tap on it leaves it hidden.
        first.findViewById(R.id.imgSubtract).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.imgSubtract).getVisibility());
        // The row reused for the second item shows its count and its minus button.
        ((ProductCartAdapter) list.getAdapter()).onBindViewHolder(list.getChildViewHolder(first), 1);
        assertEquals("2", ((TextView) first.findViewById(R.id.edtCount)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgSubtract).getVisibility());

        // A tap on the row opens that product's page in the dashboard.
        first.performClick();
        assertTrue(Host.until(() -> shown() instanceof ProductFragment, 2000));
        assertEquals("Bouilloire électrique 1,7 L", text(R.id.txtName));
    }
}
