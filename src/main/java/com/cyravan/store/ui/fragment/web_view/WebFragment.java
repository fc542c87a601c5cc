/*
 * Displays one home special in a WebView. newInstance packs the special, as a JSON string, and a
 * title into the fragment arguments, and onCreate parses them back with Gson. onViewCreated then
 * binds the toolbar, progress bar and WebView from the web_fragment layout and sets the title. It
 * renders the page from the special's inline HTML or loads it from its url, and hides the progress
 * bar when a page finishes loading.
 */
package com.cyravan.store.ui.fragment.web_view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.util.Special;
import com.google.gson.Gson;

/**
 * Shows the page of a home special in a WebView, the special's name as the title.
 */
public class WebFragment extends Fragment {

    private static final String ARG_SPECIAL = "ARG_SPECIAL";
    private static final String ARG_TITLE = "ARG_TITLE";
    private Special special;
    private String title;
    Toolbar toolbar;
    ProgressBar progress;
    WebView webView;

    /**
     * The special is passed as a JSON string because arguments hold only bundle types, so it must
     * be the Gson form of a Special for onCreate to rebuild it.
     */
    public static WebFragment newInstance(String special, String title) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SPECIAL, special);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            special = new Gson().fromJson(getArguments().getString(ARG_SPECIAL), Special.class);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        progress = view.findViewById(R.id.progress);
        webView = view.findViewById(R.id.webView);

        toolbar.setTitle(title);
        DashActivity.setToolbarHome(toolbar, getActivity());

        // JavaScript is enabled so that scripted content in the special's page runs.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the page rather than in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This also fires on later in-page navigations, and setting GONE again changes
                // nothing.
                progress.setVisibility(View.GONE);
            }
        });
        // With load_data at 1 the special carries its own page in data; otherwise its url is opened.
        if ("1".equals(special.getLoad_data())) {
            // The special's url serves as the base, so relative links and resources in the inline
            // HTML resolve against it; null leaves no history url.
            webView.loadDataWithBaseURL(special.getUrl(), special.getData(), "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(special.getUrl());
        }
    }
}
