package ma.hbp.heyshoper.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * One settings page (about, terms, privacy, contact) from the app's assets, in a WebView.
 */
public class SettingsContent extends Fragment {

    private static final String ARG_PAGE = "page";

    /**
     * The caller shows the title as the dialog title; only the page is kept here.
     */
    public static SettingsContent create(String title, String page) {
        SettingsContent fragment = new SettingsContent();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl("file:///android_asset/" + getArguments().getString(ARG_PAGE));
        return webView;
    }
}
