package ma.hbp.heyshoper.Fragments;

import android.os.Bundle;

/**
 * One settings page (about, terms, privacy, contact) from the app's assets, in a WebView.
 */
public class SettingsContent extends WebViewFragment {

    /**
     * The caller shows the title as the dialog title; only the page is kept here.
     */
    public static SettingsContent create(String title, String page) {
        SettingsContent fragment = new SettingsContent();
        Bundle args = new Bundle();
        args.putString(ARG_LINK, "file:///android_asset/" + page);
        fragment.setArguments(args);
        return fragment;
    }
}
