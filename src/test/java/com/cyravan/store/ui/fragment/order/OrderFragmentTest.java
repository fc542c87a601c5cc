/*
 * Tests the order entries of the account tab under Robolectric. placeOrder() drives the shop's
 * REST API over HTTP to create a customer and place a cash-on-delivery order of two items.
 * openEntry() then opens an entry, waits for the list, a toast or the empty text, and lays the
 * list out so its rows can be read. Orders are looked up by the e-mail stored by
 * Address.storeCartPreference. Each test therefore stores an address first, then checks each
 * status entry's title, its row count or toast, and the detail screen.
 */
package com.cyravan.store.ui.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.fragment.order_detail.OrderDetailFragment;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.util.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The orders entries of the account tab and an order's detail, against the stand-in shop. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
    /**
     * The one e-mail used both to create the customer and to look up orders, so the screen finds
     * the placed order.
     */
    private static final String EMAIL = "orders.list@example.com";
    /**
     * Set by each test before any helper that reads the shown fragment.
     */
    private DashActivity activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sends one request to the shop's REST base, with an optional bearer token and optional JSON
     * body, and returns the response text. A status of 400 or more reads the error stream instead,
     * so failures come back as text rather than exceptions.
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

    /** A customer's order of two kettles, delivered in Douala, paid on delivery. */
    private static void placeOrder() throws IOException {
        // Creates the customer. The token answer is a JSON string, so its quotes are stripped
        // before use as a bearer token.
        shop("POST", "customers", null, "{\"customer\":{\"firstname\":\"Yves\",\"lastname\":\"Ndongo\",\"email\":\"" + EMAIL
                + "\"},\"password\":\"Ebolowa24!\"}");
        String token = shop("POST", "integration/customer/token", null,
                "{\"username\":\"" + EMAIL + "\",\"password\":\"Ebolowa24!\"}").replace("\"", "");
        // The cart is created before items are added, then shipping, then payment. The order is
        // placed by the payment step, so the sequence must stay in this order.
        shop("POST", "carts/mine", token, null);
        shop("POST", "carts/mine/items", token, "{\"cartItem\":{\"sku\":\"BOUILLOIRE\",\"qty\":2}}");
        String address = "{\"firstname\":\"Yves\",\"lastname\":\"Ndongo\",\"email\":\"" + EMAIL + "\",\"telephone\":\"699112233\","
                + "\"country_id\":\"CM\",\"region\":\"Littoral\",\"city\":\"Douala\",\"postcode\":\"-\",\"street\":[\"Rue Njo-Njo\"]}";
        shop("POST", "carts/mine/shipping-information", token, "{\"addressInformation\":{\"shipping_address\":" + address
                + ",\"shipping_carrier_code\":\"flatrate\",\"shipping_method_code\":\"flatrate\"}}");
        shop("POST", "carts/mine/payment-information", token, "{\"paymentMethod\":{\"method\":\"cashondelivery\"},\"email\":\""
                + EMAIL + "\",\"billing_address\":" + address + "}");
    }

    /** Taps the entry on the account tab and returns the list once the shop has answered. */
    private RecyclerView openEntry(int entry) {
        // Switches to the account tab, then clears the toasts so that only this entry's toast can
        // count.
        DashActivity.navView.setSelectedItemId(Variable.ID_ACCOUNT);
        assertTrue(Host.until(() -> shown() instanceof UserFragment, 2000));
        ShadowToast.reset();
        shown().getView().findViewById(entry).performClick();
        assertTrue(Host.until(() -> shown() instanceof OrderFragment, 2000));
        RecyclerView list = shown().getView().findViewById(R.id.listOrder);
        // Waits for the first of three outcomes: a list adapter, a toast, or the no-orders text.
        // The result is not asserted, so callers check which one happened.
        Host.until(() -> list.getAdapter() != null || ShadowToast.shownToastCount() > 0
                || shown().getView().findViewById(R.id.txtNoOrders).getVisibility() == View.VISIBLE, 5000);
        // An explicit 1000 × 2000 layout makes the list bind its rows, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void eachOrdersScreenKeepsItsOwnStatusAndLeavingBeforeTheAnswerIsSafe() {
        activity = Host.launch();
        // An address whose e-mail has no orders, so every entry ends in the no-orders toast.
        Address checkout = new Address();
        checkout.setEmail("no.orders@example.com");
        Address.storeCartPreference(checkout, activity);
        // Pending, then accepted from the account tab; going back twice shows pending again.
        openEntry(R.id.txtPending);
        Fragment pending = shown();
        // Accepted is opened on top of pending. After two backs, pending must come back with its
        // own title, not the last one opened.
        openEntry(R.id.txtAccepted);
        DashActivity.onBackPressedFragments(activity);
        Host.settle(200);
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> shown() == pending && pending.getView() != null, 2000));
        assertEquals("En attente", ((Toolbar) pending.getView().findViewById(R.id.toolbar)).getTitle().toString());

        DashActivity.navView.setSelectedItemId(Variable.ID_ACCOUNT);
        assertTrue(Host.until(() -> shown() instanceof UserFragment, 2000));
        ShadowToast.reset();
        shown().getView().findViewById(R.id.txtAccepted).performClick();
        // Executing the pending transaction shows the orders screen at once. The back press then
        // leaves it before the shop has answered.
        activity.getSupportFragmentManager().executePendingTransactions();
        DashActivity.onBackPressedFragments(activity);
        // The late answer still produces its toast, but the account tab stays shown and nothing
        // navigates.
        assertTrue(Host.until(() -> ShadowToast.shownToastCount() > 0, 5000));
        assertTrue(shown() instanceof UserFragment);
        assertEquals("Aucune commande passée avec l'adresse no.orders@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachStatusEntryListsTheShopsOrdersAndARowOpensTheDetail() throws IOException {
        placeOrder();
        activity = Host.launch();
        // Orders are looked up by the e-mail of the last checkout address; without one none are asked for.
        RecyclerView list = openEntry(R.id.txtAll);
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.txtNoOrders).getVisibility());
        assertNull(list.getAdapter());

        Address checkout = new Address();
        checkout.setEmail(EMAIL);
        Address.storeCartPreference(checkout, activity);
        // Each row holds the entry's view id, its expected toolbar title, and 1 or 0 for whether
        // the placed order appears. The new order is pending, so only "all" and "pending" list it.
        Object[][] entries = {{R.id.txtAll, "Toutes mes commandes", 1}, {R.id.txtPending, "En attente", 1},
                {R.id.txtAccepted, "Commandes acceptées", 0}, {R.id.txtTerminated, "Commandes terminées", 0},
                {R.id.txtProcessing, "En cours de traitement", 0}};
        for (Object[] entry : entries) {
            list = openEntry((Integer) entry[0]);
            assertEquals(entry[1], ((Toolbar) shown().getView().findViewById(R.id.toolbar)).getTitle().toString());
            if ((Integer) entry[2] == 0) {
                // A zero count means no adapter and a toast that names the looked-up e-mail.
                assertNull(entry[1].toString(), list.getAdapter());
                assertEquals("Aucune commande passée avec l'adresse " + EMAIL, ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(entry[1].toString(), 1, list.getAdapter().getItemCount());
            }
        }

        list = openEntry(R.id.txtAll);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Yves Ndongo", text(row, R.id.txtName));
        // 19000 is two items at 9000 plus 1000 shipping.
        assertEquals("19000 FCFA", text(row, R.id.txtTotal));
        assertEquals("2 articles", text(row, R.id.txtQty));
        assertEquals("Livraison à domicile - Standard (48 h)", text(row, R.id.txtMethod));
        row.performClick();
        assertTrue(Host.until(() -> shown() instanceof OrderDetailFragment, 2000));
        View detail = shown().getView();
        assertEquals("pending", text(detail, R.id.txtStatusValue));
        assertEquals("Yves", text(detail, R.id.txtFirstNameValue));
        assertEquals("Ndongo", text(detail, R.id.txtLastNameValue));
        assertEquals(EMAIL, text(detail, R.id.txtEmailValue));
        assertEquals("699112233", text(detail, R.id.txtTelValue));
        assertEquals("Douala", text(detail, R.id.txtTownValue));
        assertEquals("Rue Njo-Njo", text(detail, R.id.txtStreetValue));
        assertEquals("cashondelivery", text(detail, R.id.txtPaymentModeValue));
        assertEquals("1000 FCFA", text(detail, R.id.txtShippingPriceValue));
        assertEquals("19000 FCFA", text(detail, R.id.txtPriceValue));
        RecyclerView items = detail.findViewById(R.id.listItems);
        // Laid out like the orders list so the single item row is bound.
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1000, 2000);
        assertEquals(1, items.getAdapter().getItemCount());
        View item = items.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bouilloire électrique 1,7 L", text(item, R.id.txtName));
        // The item row's total field shows the 9000 unit price, not the 18000 line total.
        assertEquals("9000 FCFA", text(item, R.id.txtTotal));
        assertEquals("Quantité: 2", text(item, R.id.txtQtty));

        // The shop's earlier orders of another customer: complete, canceled, delivered and processing.
        checkout.setEmail("orders.history@example.com");
        // Storing another e-mail changes which customer's orders the following lookups return.
        Address.storeCartPreference(checkout, activity);
        // For this customer, the terminated entry groups three orders and the processing entry
        // one.
        assertEquals(3, openEntry(R.id.txtTerminated).getAdapter().getItemCount());
        assertEquals(1, openEntry(R.id.txtProcessing).getAdapter().getItemCount());
    }
}
