/*
 * Drives account creation through the screens: openSignUp goes from the account tab to the sign-in
 * screen and then to its sign-up link, waiting for each fragment, and register fills the five
 * fields and taps Register. Results are checked in the app (toast, connected flag, the account
 * screen's name and e-mail, cart id and badge) and on the shop. There tokenStatus asks for a
 * customer token with the same credentials, which shows whether the account exists with that
 * password. Every test relies on openSignUp having set activity first.
 */
package com.cyravan.store.ui.fragment.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.util.cart.Cart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Creating an account from the sign-in screen, against the stand-in shop. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFragmentTest {
    /**
     * Set by openSignUp; every lookup through shown() needs it.
     */
    private DashActivity activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Each step waits up to 2 s, because the fragment change lands only after the click returns.
     */
    private void openSignUp() {
        activity = Host.launch();
        DashActivity.navView.setSelectedItemId(Variable.ID_ACCOUNT);
        assertTrue(Host.until(() -> shown() instanceof UserFragment, 2000));
        shown().getView().findViewById(R.id.txtConnect).performClick();
        assertTrue(Host.until(() -> shown() instanceof SignInFragment, 2000));
        shown().getView().findViewById(R.id.txtSignUp).performClick();
        assertTrue(Host.until(() -> shown() instanceof SignUpFragment, 2000));
    }

    /** Fills the form (first name, last name, e-mail, password, confirmation) and taps Register. */
    private void register(String... fields) {
        // fields must hold at least five values, in this order; with fewer, the loop throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.edtFirstName, R.id.edtLastName, R.id.edtEmail, R.id.edtPassword, R.id.edtPasswordCon};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) shown().getView().findViewById(ids[i])).setText(fields[i]);
        }
        // Resetting the toast record first makes the wait below end only on a toast from this tap.
        ShadowToast.reset();
        shown().getView().findViewById(R.id.btnRegister).performClick();
        // Waits up to 5 s for a toast without asserting it, since both the app's own checks and
        // the shop's answers end in one.
        Host.until(() -> ShadowToast.shownToastCount() > 0, 5000);
    }

    /** The shop's answer to a sign-in with these credentials. */
    private static int tokenStatus(String email, String password) throws IOException {
        // Posts the credentials as JSON to the customer token endpoint; the values are joined in
        // unescaped, so they must not contain quotes.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.SHOP.url() + "rest/fr_FR/V1/integration/customer/token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        // The body is read and dropped; only the status code matters, 200 when the shop accepts
        // the credentials and 401 in the checks below when it refuses them.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.readAllBytes();
        }
        return c.getResponseCode();
    }

    @Test
    public void signUpCreatesTheCustomerOnTheShopAndSignsThemIn() throws IOException {
        // A guest cart from before: the customer gets a cart of their own at the next add.
        Cart.storeCartIDData("guest0cart", RuntimeEnvironment.getApplication());
        Cart.storeCartQty(RuntimeEnvironment.getApplication(), 2);
        openSignUp();
        register("Awa", "Fotso", "awa.signup@example.com", "Bafoussam24!", "Bafoussam24!");
        assertTrue(Host.until(() -> shown() instanceof UserFragment, 5000));
        assertEquals("Bienvenue, Awa", ShadowToast.getTextOfLatestToast());
        assertTrue(Methods.hasConnectedData(activity));
        assertEquals("Awa Fotso", ((TextView) shown().getView().findViewById(R.id.txtConnect)).getText().toString());
        assertEquals("awa.signup@example.com", ((TextView) shown().getView().findViewById(R.id.txtEmail)).getText().toString());
        // A 200 here shows the account was created on the shop with this password, not only stored
        // in the app.
        assertEquals(200, tokenStatus("awa.signup@example.com", "Bafoussam24!"));
        // After sign-up the guest cart id is reset to Variable.NONE and the cart badge removed, so
        // the two guest items do not carry over to the new customer.
        assertEquals(Variable.NONE, Cart.getCartIDData(activity));
        assertNull(DashActivity.navView.getBadge(Variable.ID_CART));
    }

    @Test
    public void leavingBeforeTheShopAnswersStillSignsTheNewCustomerIn() throws IOException {
        openSignUp();
        String[] fields = {"Luc", "Owona", "luc.leaves@example.com", "Kribi2024!", "Kribi2024!"};
        int[] ids = {R.id.edtFirstName, R.id.edtLastName, R.id.edtEmail, R.id.edtPassword, R.id.edtPasswordCon};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) shown().getView().findViewById(ids[i])).setText(fields[i]);
        }
        shown().getView().findViewById(R.id.btnRegister).performClick();
        // Back is pressed before the shop answers; creating the account and signing in must still
        // complete within 5 s.
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> Methods.hasConnectedData(activity), 5000));
        assertEquals(200, tokenStatus("luc.leaves@example.com", "Kribi2024!"));
    }

    @Test
    public void missingFieldsOrAnEmailAlreadyUsedShowTheAppsMessage() throws IOException {
        openSignUp();
        String failed = "Une erreur est survenue, contactez-nous";
        // The first four cases fail the app's own checks in field order: first name, e-mail
        // format, password, confirmation. The last two reach the shop and its refusal shows as the
        // generic message.
        String[][] cases = {
                {"", "Kamga", "eric.k@example.com", "Garoua2024!", "Garoua2024!", "Veuillez saisir votre prénom"},
                {"Eric", "Kamga", "eric.k@example", "Garoua2024!", "Garoua2024!", "Veuillez saisir un e-mail valide"},
                {"Eric", "Kamga", "eric.k@example.com", "", "", "Veuillez saisir un mot de passe"},
                {"Eric", "Kamga", "eric.k@example.com", "Garoua2024!", "Garoua2025!", "Les mots de passe ne correspondent pas"},
                // The shop refuses the last two: no last name, and the demo customer's e-mail.
                {"Eric", "", "eric.k@example.com", "Garoua2024!", "Garoua2024!", failed},
                {"Eric", "Kamga", "aicha.mbarga@example.com", "Garoua2024!", "Garoua2024!", failed}};
        for (String[] c : cases) {
            register(c[0], c[1], c[2], c[3], c[4]);
            // Gives pending work 300 ms so a late navigation or sign-in would fail the checks
            // below.
            Host.settle(300);
            assertEquals(String.join("/", c), c[5], ShadowToast.getTextOfLatestToast());
            assertTrue(shown() instanceof SignUpFragment);
            assertFalse(Methods.hasConnectedData(activity));
        }
        // 401 for both shows that no refused form created an account: the new e-mail has none, and
        // the e-mail already in use did not take the new password.
        assertEquals(401, tokenStatus("eric.k@example.com", "Garoua2024!"));
        assertEquals(401, tokenStatus("aicha.mbarga@example.com", "Garoua2024!"));
    }
}
