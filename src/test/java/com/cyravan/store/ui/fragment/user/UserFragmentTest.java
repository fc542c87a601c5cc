/*
 * Launches the app and switches to the account tab through the activity's static bottom
 * navigation, then checks which fragment the container holds. The first test checks the guest view
 * and its link to sign-in. It then stores a customer, marks the session connected as a sign-in
 * would, and reopens the tab to read the name, the email and two outward links from the intents
 * the shadow activity recorded. The second test builds a contact list on its own to read the
 * initial letter each row shows.
 */
package com.cyravan.store.ui.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.ui.adapter.recycle.PhoneAdapter;
import com.cyravan.store.ui.fragment.Screens;
import com.cyravan.store.ui.fragment.auth.SignInFragment;
import com.cyravan.store.util.Contact;
import com.cyravan.store.util.Customer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The account tab for a guest and for a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    private DashActivity activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private void openAccount() {
        // Selecting the item on the static navigation view switches the container; settling lets
        // that finish before the type check.
        DashActivity.navView.setSelectedItemId(Variable.ID_ACCOUNT);
        Host.settle(300);
        assertTrue(shown() instanceof UserFragment);
    }

    @Test
    public void accountShowsTheSignedInCustomerAndItsLinks() {
        activity = Host.launch();
        openAccount();
        // For a guest the email line is hidden and the connect text leads to sign-in.
        assertEquals(View.GONE, view(R.id.txtEmail).getVisibility());
        view(R.id.txtConnect).performClick();
        assertTrue(Host.until(() -> shown() instanceof SignInFragment, 2000));

        // Signed in as the sign-in screen leaves it.
        Customer.storeCustomerData(new Gson().fromJson("{\"customer\":{\"email\":\"aicha.mbarga@example.com\","
                + "\"firstname\":\"Aïcha\",\"lastname\":\"Mbarga\"},\"password\":\"Douala2024!\"}", BodyCustomer.class), activity);
        // The stored customer only shows once the connected flag is set and the tab is opened
        // again.
        Methods.setConnectedData(true, activity);
        openAccount();
        assertEquals("Aïcha Mbarga", ((TextView) view(R.id.txtConnect)).getText().toString());
        assertEquals("aicha.mbarga@example.com", ((TextView) view(R.id.txtEmail)).getText().toString());

        view(R.id.txtContactUs).performClick();
        // Links start a VIEW intent rather than a screen inside the app; getNextStartedActivity
        // hands them back in the order they were started.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/examplestore", page.getDataString());
        view(R.id.txtWeb).performClick();
        assertEquals("https://store.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactsWithoutANameAreListedWithoutAnInitial() {
        activity = Host.launch();
        RecyclerView contacts = new RecyclerView(activity);
        contacts.setLayoutManager(new LinearLayoutManager(activity));
        // An empty name and a null name both give an empty initial, and only the named contact
        // shows its first letter; the click listener does nothing, and the list is added to the
        // content view before its texts are read.
        contacts.setAdapter(new PhoneAdapter(activity, Arrays.asList(new Contact("", "+237600000001"),
                new Contact(null, "+237600000002"), new Contact("Service Client", "+237600000000")), contact -> { }));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(contacts);
        assertEquals(Arrays.asList("", "", "S"), Screens.texts(contacts, R.id.txtLetter));
    }
}
