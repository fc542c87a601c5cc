/*
 * Robolectric checkout tests that run against the shop at Host.SHOP, checking both the screens and
 * the shop's REST data. checkoutFromCart puts SKU in the cart from its product page and reaches
 * DeliveryFragment. The helpers then follow the screen's required order: contact fields, town
 * (which loads the shipping estimate), street with method (which sets the total), then Pay. All
 * view helpers resolve through the activity field and the fragment in R.id.container, so after a
 * recreate or a navigation they read the new screen. shop and ordersOf call the REST API directly,
 * to set up data (a customer, an emptied cart) and to check carts and orders the app wrote.
 */
package com.cyravan.store.ui.fragment.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.fragment.cart.CartFragment;
import com.cyravan.store.ui.fragment.order.OrderFragment;
import com.cyravan.store.ui.fragment.product.ProductFragment;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.cart.Cart;
import com.cyravan.store.util.magento.MagentoProduct;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Checkout from a cart holding one item, by taps and typed text, against the stand-in shop. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryFragmentTest {
    /**
     * Prefix between Host.SHOP.url() and each path: shop("GET", "products/" + SKU, null) requests
     * Host.SHOP.url() + "rest/fr_FR/V1/products/PAGNE-WAX".
     */
    private static final String V1 = "rest/fr_FR/V1/";
    /** 12000 XAF (special price), plenty in stock; no other area orders it. */
    private static final String SKU = "PAGNE-WAX";
    /**
     * Set by Host.launch or the activity controller, and reassigned after each recreate so the
     * helpers read the live instance.
     */
    private DashActivity activity;

    /**
     * Returns the fragment now in R.id.container, so every lookup follows navigation; view throws
     * NullPointerException if none is shown or it has no view.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    /**
     * Casts to TextView, which covers EditText fields and buttons such as btnSelectTown, whose
     * label holds the chosen town.
     */
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events or focus change.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void tap(int id) {
        view(id).performClick();
    }

    /**
     * Returns the response body as a string whatever the status: for codes of 400 and above it
     * reads the error stream, because HttpURLConnection.getInputStream throws for those.
     */
    private static String shop(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.SHOP.url() + V1 + path).openConnection();
        c.setRequestMethod(method);
        // A null body sends the request with no content, as the GET and DELETE calls do.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Searches orders by exact customer e-mail; callers read "items" and "total_count" from the
     * result, and total_count is 0 when nothing matched.
     */
    private static JsonObject ordersOf(String email) throws IOException {
        return JsonParser.parseString(shop("GET", "orders?searchCriteria[filterGroups][0][filters][0][field]=customer_email"
                + "&searchCriteria[filterGroups][0][filters][0][value]=" + email, null)).getAsJsonObject();
    }

    /**
     * Forces a 1000x2000 measure and layout so rows exist and findViewHolderForAdapterPosition
     * returns holders; returns the same list for chaining.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Starts the app, buys the product from its page (which opens the cart) and taps Checkout. */
    private void checkoutFromCart(boolean launch) throws IOException {
        if (launch) {
            activity = Host.launch();
        }
        // Loads the product from the shop and converts it to the app's product type, so the
        // product page gets the JSON it takes as its argument.
        MagentoProduct product = new Gson().fromJson(shop("GET", "products/" + SKU, null), MagentoProduct.class);
        DashActivity.doFragmentTransaction(ProductFragment.newInstance(
                new Gson().toJson(Converter.convertFromMagProductToProduct(product))));
        assertTrue(Host.until(() -> shown() instanceof ProductFragment, 2000));
        tap(R.id.btnBuy);
        // A quantity of exactly 1 also holds on a second purchase, because paying emptied the
        // local cart.
        assertTrue(Host.until(() -> shown() instanceof CartFragment && Cart.getCartQty(activity) == 1, 10000));
        tap(R.id.btnCheckOut);
        // Gives the Checkout tap time to open either DeliveryFragment or a selection dialog.
        Host.settle(200);
        // If a CheckOutSelectionDialog child of the cart fragment appeared instead, Continue is
        // pressed to reach the delivery screen.
        if (!(shown() instanceof DeliveryFragment)) {
            DialogFragment choice = (DialogFragment) shown().getChildFragmentManager().findFragmentByTag("CheckOutSelectionDialog");
            choice.getView().findViewById(R.id.btnContinue).performClick();
        }
        assertTrue(Host.until(() -> shown() instanceof DeliveryFragment, 2000));
    }

    private void contact(String first, String last, String email, String phone) {
        type(R.id.edtFirstName, first);
        type(R.id.edtLastName, last);
        type(R.id.edtEmail, email);
        type(R.id.edtPhone, phone);
    }

    /**
     * Returns null once the dialog is closed, which the tests use to check that it has closed.
     */
    private DialogFragment townDialog() {
        return (DialogFragment) shown().getChildFragmentManager().findFragmentByTag("TownDialog");
    }

    /** Opens the town picker, types the query, picks the first town left and waits for the estimate. */
    private void pickTown(String query) {
        tap(R.id.btnSelectTown);
        assertTrue(Host.until(() -> townDialog() != null && townDialog().getView() != null, 2000));
        RecyclerView towns = townDialog().getView().findViewById(R.id.listTown);
        assertTrue(Host.until(() -> towns.getAdapter() != null, 3000));
        ((EditText) townDialog().getView().findViewById(R.id.edtSearch)).setText(query);
        laidOut(towns).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Host.until(() -> view(R.id.progressShippingMethod).getVisibility() == View.GONE, 3000));
    }

    /**
     * The method picker is a platform android.app.DialogFragment found through
     * DashActivity.universalMan, not the support fragment manager. Callers must already meet the
     * picker's conditions, or the dialog lookup returns null.
     */
    private RecyclerView methodList() {
        tap(R.id.btnSelectMethod);
        // Lets the dialog transaction commit before the lookup.
        Host.settle(100);
        android.app.DialogFragment dialog = (android.app.DialogFragment) DashActivity.universalMan.findFragmentByTag("DeliveryMethodDialog");
        return laidOut((RecyclerView) dialog.getView().findViewById(R.id.listMethod));
    }

    /** Types the street, opens the methods and picks one; waits for the total. */
    private void pickMethod(String street, int position) {
        type(R.id.edtStreet, street);
        methodList().findViewHolderForAdapterPosition(position).itemView.performClick();
        // "?" is the total shown before a method is chosen; any other text means the total has
        // been worked out.
        assertTrue(Host.until(() -> !text(R.id.txtTotal).equals("?"), 3000));
    }

    /**
     * The wait is not asserted, so a coupon bar that stays visible does not fail here; the 300 ms
     * settle lets the toast or info text appear.
     */
    private void validateCoupon(String code) {
        type(R.id.edtCoupon, code);
        tap(R.id.btnValidateCoupon);
        Host.until(() -> view(R.id.couponBar).getVisibility() == View.GONE, 3000);
        Host.settle(300);
    }

    /**
     * Not asserted either: when Pay is refused, DeliveryFragment stays shown and the caller checks
     * the toast.
     */
    private void pay() {
        tap(R.id.btnPay);
        Host.until(() -> !(shown() instanceof DeliveryFragment), 3000);
    }

    /** Opens the pending orders from the account screen and returns the list once it is filled. */
    private RecyclerView pendingOrders() {
        tap(R.id.txtPending);
        assertTrue(Host.until(() -> shown() instanceof OrderFragment, 2000));
        RecyclerView list = (RecyclerView) view(R.id.listOrder);
        assertTrue(Host.until(() -> list.getAdapter() != null, 3000));
        return laidOut(list);
    }

    @Test
    public void townPickerNarrowsAndTheChosenMethodGivesTheTotalWithShipping() throws IOException {
        checkoutFromCart(true);
        assertEquals("?", text(R.id.txtTotal));
        contact("Paul", "Eto", "paul.delivery@example.com", "677000001");
        tap(R.id.btnSelectTown);
        assertTrue(Host.until(() -> townDialog() != null && townDialog().getView() != null, 2000));
        RecyclerView towns = townDialog().getView().findViewById(R.id.listTown);
        assertTrue(Host.until(() -> towns.getAdapter() != null, 3000));
        // All 12 towns are listed before filtering; after typing "dou" one remains, counted at
        // once with no wait.
        assertEquals(12, towns.getAdapter().getItemCount());
        ((EditText) townDialog().getView().findViewById(R.id.edtSearch)).setText("dou");
        assertEquals(1, towns.getAdapter().getItemCount());
        laidOut(towns).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Host.until(() -> view(R.id.progressShippingMethod).getVisibility() == View.GONE, 3000));
        // Choosing a town closes the picker.
        assertNull(townDialog());
        // The button shows the town with its region, while the stored city below is only "Douala".
        assertEquals("Douala-Littoral", text(R.id.btnSelectTown));

        type(R.id.edtStreet, "Rue Joss, Akwa");
        RecyclerView methods = methodList();
        // The method picker floats over the checkout, in the default dialog theme.
        assertTrue(((android.app.DialogFragment) DashActivity.universalMan.findFragmentByTag("DeliveryMethodDialog"))
                .getDialog().getWindow().isFloating());
        // Douala gets all 3 methods; Kribi gets 1 in the last step test.
        assertEquals(3, methods.getAdapter().getItemCount());
        View standard = methods.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Standard (48 h)", ((TextView) standard.findViewById(R.id.txtMethod)).getText().toString());
        assertEquals("1000 XAF", ((TextView) standard.findViewById(R.id.txtPrice)).getText().toString());
        standard.performClick();
        assertTrue(Host.until(() -> !text(R.id.txtTotal).equals("?"), 3000));
        // 12000 for the item plus 1000 for standard shipping gives 13000.
        assertEquals("13000 XAF", text(R.id.txtTotal));
        // The method button shows the price, then the method name.
        assertEquals("1000 - Standard (48 h)", text(R.id.btnSelectMethod));

        // Reads the guest cart back from the shop to prove the chosen method, town and street were
        // saved there, not only on screen.
        JsonObject cart = JsonParser.parseString(shop("GET", "guest-carts/" + Cart.getCartIDData(activity), null)).getAsJsonObject();
        JsonObject shipping = cart.getAsJsonObject("extension_attributes").getAsJsonArray("shipping_assignments")
                .get(0).getAsJsonObject().getAsJsonObject("shipping");
        assertEquals("flatrate_flatrate", shipping.get("method").getAsString());
        assertEquals("Douala", shipping.getAsJsonObject("address").get("city").getAsString());
        assertEquals("Rue Joss, Akwa", shipping.getAsJsonObject("address").getAsJsonArray("street").get(0).getAsString());
    }

    @Test
    public void validCouponIsAppliedToTheCart() throws IOException {
        checkoutFromCart(true);
        // A usage limit of 0 is no limit: the coupon is put on the cart, then replaced by the next.
        validateCoupon("FIDELITE5");
        // A successful coupon leaves the info line empty and reports through a toast; the refused
        // codes in another test write to this line instead.
        assertEquals("", text(R.id.txtCouponInfo));
        assertEquals("Code promo ajouté", ShadowToast.getTextOfLatestToast());
        // Because the second code replaces the first, the final 11800 includes only BIENVENUE10's
        // discount.
        validateCoupon("BIENVENUE10");
        assertEquals("Code promo ajouté", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.txtCouponInfo));
        contact("Awa", "Bello", "awa.coupon@example.com", "677000002");
        pickTown("dou");
        pickMethod("Bonapriso", 0);
        // 12000 less 10 %, plus 1000 of shipping.
        assertEquals("11800 XAF", text(R.id.txtTotal));
    }

    @Test
    public void pickersOpenWhenTheActivityIsRecreatedCloseAndOpenAgain() throws IOException {
        // The stand-in shop first: the app reads its address when it starts.
        Host.SHOP.url();
        // Registers Picasso's content provider, because this test builds the activity itself
        // instead of calling Host.launch.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The controller is kept so the same activity can be recreated later.
        ActivityController<DashActivity> controller = Robolectric.buildActivity(DashActivity.class).setup();
        activity = controller.get();
        Host.settle(3000);
        checkoutFromCart(false);
        contact("Ines", "Abega", "ines.turn@example.com", "677000007");
        tap(R.id.btnSelectTown);
        assertTrue(Host.until(() -> townDialog() != null && townDialog().getView() != null, 2000));
        // After recreation the fragment comes back, but the town picker does not reopen until it
        // is tapped again.
        activity = controller.recreate().get();
        Host.settle(500);
        assertTrue(shown() instanceof DeliveryFragment);
        assertNull(townDialog());
        pickTown("dou");
        assertEquals("Douala-Littoral", text(R.id.btnSelectTown));

        type(R.id.edtStreet, "Akwa");
        methodList();
        // The method dialog opened just before does not survive this recreation either.
        activity = controller.recreate().get();
        Host.settle(500);
        assertNull(DashActivity.universalMan.findFragmentByTag("DeliveryMethodDialog"));
        // The town is chosen again before the method; the total is still 12000 + 1000 = 13000.
        pickTown("dou");
        pickMethod("Akwa", 0);
        assertEquals("13000 XAF", text(R.id.txtTotal));
    }

    @Test
    public void refusedCouponsAndSellerCodeShowTheAppsMessages() {
        // DeliveryFragment is opened with an empty cart, so no cart exists in the shop.
        activity = Host.launch();
        DashActivity.doFragmentTransaction(DeliveryFragment.newInstance());
        assertTrue(Host.until(() -> shown() instanceof DeliveryFragment, 2000));
        // Each pair holds a code and the info text expected for it; the code is passed as the
        // assertion message to show which case failed.
        String[][] cases = {{"INCONNU99", "Coupon invalide"}, {"NOEL2023", "Ce coupon a expiré"},
                {"FLASH50", "Limite d'utilisation du coupon atteinte"}};
        for (String[] c : cases) {
            validateCoupon(c[0]);
            assertEquals(c[0], c[1], text(R.id.txtCouponInfo));
        }
        // A valid code the shop cannot put on a cart (there is none yet).
        validateCoupon("REMISE5000");
        assertEquals("Impossible d'effectuer cette action", ShadowToast.getTextOfLatestToast());

        // VND001 is refused here, while VND042 is accepted in the payment test.
        type(R.id.edtCode, "VND001");
        tap(R.id.btnValidateCode);
        assertTrue(Host.until(() -> view(R.id.txtCodeInfo).getVisibility() == View.VISIBLE, 3000));
        assertEquals("Code non ajouté", text(R.id.txtCodeInfo));
    }

    @Test
    public void guestPaysWithTheOfferedMethodAndFindsTheOrderAmongPending() throws IOException {
        checkoutFromCart(true);
        String cartId = Cart.getCartIDData(activity);
        contact("Jean", "Mbida", "jean.pay@example.com", "677000003");
        pickTown("yaou");
        // Method 1 brings the total to 15000, so its shipping costs 15000 - 12000 = 3000.
        pickMethod("Bastos", 1);
        assertEquals("15000 XAF", text(R.id.txtTotal));
        type(R.id.edtCode, "VND042");
        tap(R.id.btnValidateCode);
        assertTrue(Host.until(() -> view(R.id.txtCodeInfo).getVisibility() == View.VISIBLE, 3000));
        assertEquals("Code rajouté avec succès", text(R.id.txtCodeInfo));

        pay();
        assertTrue(shown() instanceof UserFragment);
        assertEquals("Succès\nVotre commande a été enregistrée", ShadowToast.getTextOfLatestToast());
        // Paying clears the local cart: quantity 0, no cart badge, and the stored cart id reset to
        // Variable.NONE.
        assertEquals(0, Cart.getCartQty(activity));
        assertNull(DashActivity.navView.getBadge(Variable.ID_CART));
        assertEquals(Variable.NONE, Cart.getCartIDData(activity));

        // The newest order for this e-mail carries the cash-on-delivery payment, the total, the
        // seller code and the street typed on screen.
        JsonObject order = ordersOf("jean.pay@example.com").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("cashondelivery", order.getAsJsonObject("payment").get("method").getAsString());
        assertEquals(15000, order.get("grand_total").getAsInt());
        assertEquals("VND042", order.getAsJsonObject("extension_attributes").get("seller_code").getAsString());
        assertEquals("Bastos", order.getAsJsonObject("billing_address").getAsJsonArray("street").get(0).getAsString());

        RecyclerView orders = pendingOrders();
        assertEquals(1, orders.getAdapter().getItemCount());
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        // The order list shows the amount in FCFA, where checkout shows XAF.
        assertEquals("15000 FCFA", ((TextView) row.findViewById(R.id.txtTotal)).getText().toString());

        // The next purchase makes a new cart, and checkout is prefilled from the last address.
        checkoutFromCart(false);
        // Paying dropped the old cart id, so this purchase gets a new cart.
        assertNotEquals(cartId, Cart.getCartIDData(activity));
        assertEquals("Jean", text(R.id.edtFirstName));
        assertEquals("Mbida", text(R.id.edtLastName));
        assertEquals("jean.pay@example.com", text(R.id.edtEmail));
        assertEquals("677000003", text(R.id.edtPhone));
    }

    @Test
    public void signedInCustomerIsPrefilledPaysAndGetsANewCartNextTime() throws IOException {
        // Creates the customer in the shop first; the response is not checked.
        shop("POST", "customers", "{\"customer\":{\"firstname\":\"Marie\",\"lastname\":\"Ngo\","
                + "\"email\":\"marie.checkout@example.com\"},\"password\":\"Secret123!\"}");
        activity = Host.launch();
        DashActivity.navView.setSelectedItemId(Variable.ID_ACCOUNT);
        Host.settle(200);
        // Login is done through the account tab and its form.
        tap(R.id.txtConnect);
        Host.settle(200);
        type(R.id.edtEmail, "marie.checkout@example.com");
        type(R.id.edtPassword, "Secret123!");
        tap(R.id.btnLogin);
        assertTrue(Host.until(() -> shown() instanceof UserFragment, 5000));

        checkoutFromCart(false);
        String cartId = Cart.getCartIDData(activity);
        // Name and e-mail come from the signed-in account; only the phone is typed.
        assertEquals("Marie", text(R.id.edtFirstName));
        assertEquals("Ngo", text(R.id.edtLastName));
        assertEquals("marie.checkout@example.com", text(R.id.edtEmail));
        type(R.id.edtPhone, "699000004");
        pickTown("dou");
        pickMethod("Bali", 2);
        // Method 2 leaves the total at the item price, so its shipping costs 12000 - 12000 = 0.
        assertEquals("12000 XAF", text(R.id.txtTotal));
        pay();
        assertTrue(shown() instanceof UserFragment);
        assertEquals(0, Cart.getCartQty(activity));
        assertNull(DashActivity.navView.getBadge(Variable.ID_CART));

        JsonObject order = ordersOf("marie.checkout@example.com").getAsJsonArray("items").get(0).getAsJsonObject();
        // 0 means the order belongs to the signed-in customer, not a guest.
        assertEquals(0, order.get("customer_is_guest").getAsInt());
        assertEquals("Retrait en magasin - Retrait au point relais", order.get("shipping_description").getAsString());
        assertEquals(1, pendingOrders().getAdapter().getItemCount());

        checkoutFromCart(false);
        assertNotEquals(cartId, Cart.getCartIDData(activity));
    }

    @Test
    public void eachStepWaitsForTheOneBeforeAndAFailedEstimateCanBeReloaded() throws IOException {
        checkoutFromCart(true);
        // Pay and the method picker both refuse before any field or town is set.
        tap(R.id.btnPay);
        assertEquals("Attention\nVeuillez remplir le formulaire", ShadowToast.getTextOfLatestToast());
        tap(R.id.btnSelectMethod);
        assertEquals("Choisissez une ville ou rechargez les modes de livraison", ShadowToast.getTextOfLatestToast());

        // The town picker needs the first name, the e-mail and the phone, in that order.
        String[][] steps = {{"edtFirstName", "Veuillez saisir votre prénom"}, {"edtEmail", "Veuillez saisir votre e-mail"},
                {"edtPhone", "Veuillez saisir votre numéro de téléphone"}};
        int[] fields = {R.id.edtFirstName, R.id.edtEmail, R.id.edtPhone};
        String[] values = {"Lea", "lea.steps@example.com", "677000005"};
        // Each round taps the town picker with one more field filled: empty form, then first name
        // asked; after "Lea", e-mail asked; then phone. The last name is never typed, yet the
        // picker opens later.
        for (int i = 0; i < fields.length; i++) {
            tap(R.id.btnSelectTown);
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
            assertTrue(steps[i][0], view(fields[i]).hasFocus());
            assertNull(townDialog());
            type(fields[i], values[i]);
        }

        // The shop does not know the cart: the estimate fails and offers a reload.
        String cartId = Cart.getCartIDData(activity);
        // An id the shop does not know makes the estimate fail; the real id is kept to restore
        // before the reload.
        Cart.storeCartIDData("gone", activity);
        pickTown("kribi");
        assertEquals(View.VISIBLE, view(R.id.txtReloadMethods).getVisibility());
        tap(R.id.btnSelectMethod);
        assertEquals("Choisissez une ville ou rechargez les modes de livraison", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.txtReloadMethods).getVisibility());
        // The real id is restored so the reload succeeds and hides the reload link.
        Cart.storeCartIDData(cartId, activity);
        tap(R.id.txtReloadMethods);
        assertTrue(Host.until(() -> view(R.id.progressShippingMethod).getVisibility() == View.GONE, 3000));
        assertEquals(View.GONE, view(R.id.txtReloadMethods).getVisibility());

        // A method needs the street; Pay needs a method.
        tap(R.id.btnSelectMethod);
        // With a town but no street, the method picker moves focus to the street field.
        assertEquals("Indiquez-nous votre quartier", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.edtStreet).hasFocus());
        tap(R.id.btnPay);
        assertEquals("Attention\nVeuillez remplir le formulaire", ShadowToast.getTextOfLatestToast());
        // None of the refused taps created an order in the shop.
        assertEquals(0, ordersOf("lea.steps@example.com").get("total_count").getAsInt());
        // Kribi is outside Littoral and Centre: only the standard rate applies.
        type(R.id.edtStreet, "Plage");
        assertEquals(1, methodList().getAdapter().getItemCount());
    }

    @Test
    public void orderRefusedByTheShopKeepsTheCart() throws IOException {
        checkoutFromCart(true);
        String cartId = Cart.getCartIDData(activity);
        contact("Eric", "Tchoua", "eric.refused@example.com", "677000006");
        pickTown("dou");
        pickMethod("Deido", 0);
        // The cart is emptied elsewhere before Pay.
        JsonObject cart = JsonParser.parseString(shop("GET", "guest-carts/" + cartId, null)).getAsJsonObject();
        // Removes the only item through the REST API, so the shop's cart is empty while the app
        // still counts 1.
        shop("DELETE", "guest-carts/" + cartId + "/items/" + cart.getAsJsonArray("items").get(0).getAsJsonObject().get("item_id"), null);
        tap(R.id.btnPay);
        assertTrue(Host.until(() -> "Erreur\nUne erreur est survenue, contactez-nous".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // The refused order leaves the screen, the cart id and the local quantity as they were,
        // and the shop records no order.
        assertTrue(shown() instanceof DeliveryFragment);
        assertEquals(cartId, Cart.getCartIDData(activity));
        assertEquals(1, Cart.getCartQty(activity));
        assertFalse(ordersOf("eric.refused@example.com").get("total_count").getAsInt() > 0);
    }
}
