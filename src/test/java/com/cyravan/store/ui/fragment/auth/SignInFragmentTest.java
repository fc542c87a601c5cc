/*
 * Drives sign-in through the real screens under Robolectric. Each test launches the dashboard with
 * Host.launch, opens the account tab, taps the connect link and waits for the sign-in fragment. It
 * then fills the e-mail and password fields and taps the login button. The checks read what
 * sign-in left behind: the toast text, the connected flag kept by Methods, the customer JSON kept
 * by Customer, and the token, which one test sends to the shop's own-cart endpoint over HTTP.
 * openSignIn sets the activity field, so it must run before any other helper in a test.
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
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.util.Customer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Signing in from the account tab, against the stand-in shop. */
@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {
    /**
     * Set by openSignIn; shown() and type() read this activity's fragment container, so they fail
     * if called before it is launched.
     */
    private DashActivity activity;

    /**
     * Whatever fragment currently fills R.id.container; the tests compare its class to follow
     * navigation.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Assumes the shown fragment's view holds an EditText with that id; on another screen
     * findViewById gives null and the call throws a NullPointerException.
     */
    private void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /**
     * Navigation lands after the click returns, so each tap is followed by a wait of up to 2 s for
     * the expected fragment before the next step looks up its views.
     */
    private void openSignIn() {
        activity = Host.launch();
        DashActivity.navView.setSelectedItemId(Variable.ID_ACCOUNT);
        assertTrue(Host.until(() -> shown() instanceof UserFragment, 2000));
        shown().getView().findViewById(R.id.txtConnect).performClick();
        assertTrue(Host.until(() -> shown() instanceof SignInFragment, 2000));
    }

    /**
     * The toast record is reset before the tap, so the wait stops only on a toast from this
     * attempt; the wait's result is not asserted, so a missing toast shows up later as a wrong
     * latest text.
     */
    private void signIn(String email, String password) {
        type(R.id.edtEmail, email);
        type(R.id.edtPassword, password);
        ShadowToast.reset();
        shown().getView().findViewById(R.id.btnLogin).performClick();
        Host.until(() -> ShadowToast.shownToastCount() > 0, 5000);
    }

    @Test
    public void signInKeepsTheTokenAndProfileAndOpensTheAccount() throws IOException {
        openSignIn();
        signIn("aicha.mbarga@example.com", "Douala2024!");
        assertTrue(Host.until(() -> shown() instanceof UserFragment, 2000));
        assertEquals("Connexion réussie\nBon retour, Aïcha", ShadowToast.getTextOfLatestToast());
        // The stored customer JSON is parsed back into BodyCustomer to show that the profile from
        // the shop and the typed password are both kept.
        assertTrue(Methods.hasConnectedData(activity));
        BodyCustomer kept = new Gson().fromJson(Customer.getCustomerData(activity), BodyCustomer.class);
        assertEquals("aicha.mbarga@example.com", kept.getCustomer().getEmail());
        assertEquals("Mbarga", kept.getCustomer().getLastname());
        assertEquals("Douala2024!", kept.getPassword());
        // The kept token is one the shop accepts for the customer's own cart.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.SHOP.url() + "rest/fr_FR/V1/carts/mine").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + Methods.getUserTokenData(activity));
        // From 400 up the body sits on the error stream; reading it either way lets the check look
        // for the refusal text instead of relying on the status.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            assertFalse(new String(in.readAllBytes()).contains("isn't authorized"));
        }
        // The account screen now shows the first and last name in place of the connect link.
        assertEquals("Aïcha Mbarga", ((TextView) shown().getView().findViewById(R.id.txtConnect)).getText().toString());
    }

    @Test
    public void leavingBeforeTheShopAnswersStillSignsIn() {
        openSignIn();
        type(R.id.edtEmail, "aicha.mbarga@example.com");
        type(R.id.edtPassword, "Douala2024!");
        shown().getView().findViewById(R.id.btnLogin).performClick();
        // Back is pressed right after the tap, before the shop can answer, so the result must
        // still be stored once the request finishes.
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> Methods.hasConnectedData(activity), 5000));
        assertEquals("Connexion réussie\nBon retour, Aïcha", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordOrEmptyFieldsKeepTheUserOut() {
        openSignIn();
        // A password differing only in the case of one letter and an unknown e-mail are refused by
        // the shop and give the generic error; a password of a single space and an empty e-mail
        // are stopped in the app with the form message.
        String[][] cases = {{"aicha.mbarga@example.com", "douala2024!", "Une erreur est survenue, contactez-nous"},
                {"personne@example.com", "Douala2024!", "Une erreur est survenue, contactez-nous"},
                {"aicha.mbarga@example.com", " ", "Veuillez remplir le formulaire"},
                {"", "Douala2024!", "Veuillez remplir le formulaire"}};
        for (String[] c : cases) {
            signIn(c[0], c[1]);
            // Gives pending work 300 ms, so a late navigation or a late store would be caught by
            // the checks below.
            Host.settle(300);
            // The e-mail/password pair is the assertion message, so a failure names its case.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(shown() instanceof SignInFragment);
            assertFalse(Methods.hasConnectedData(activity));
            assertNull(Customer.getCustomerData(activity));
        }
    }
}
