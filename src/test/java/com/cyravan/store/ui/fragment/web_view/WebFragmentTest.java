/*
 * Taps the Livraison special on the home screen and checks that the web fragment opens under that
 * name. The last loadDataWithBaseURL call that Robolectric's shadow recorded for the WebView must
 * carry the special's own HTML as text/html, against the shop URL plus its page path.
 */
package com.cyravan.store.ui.fragment.web_view;

import static com.cyravan.store.ui.fragment.Screens.rowWith;
import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void aLinkSpecialOpensItsPageUnderItsName() {
        DashActivity activity = Host.launch();
        rowWith(view(activity).findViewById(R.id.listSpecials), R.id.txtName, "Livraison").performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof WebFragment, 3000));
        assertEquals("Livraison", ((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle());
        // This special brings its own page (load_data 1), shown against its url.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view(activity).findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL();
        // The base URL joins the shop's URL with pages/livraison, so relative links in the
        // supplied HTML resolve against the shop.
        assertEquals(Host.SHOP.url() + "pages/livraison", page.baseUrl);
        assertTrue(page.data.startsWith("<h2>Livraison</h2>"));
        assertEquals("text/html", page.mimeType);
    }
}
