// Stand-in for the social sign-in SDK, written for this app from what its sign-in screen calls.
// Sign-in services are not rebuilt: a network answers with the account handed to SocialNetwork.setAccount.
package com.github.torvotia.asne.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A view-less fragment holding the networks. Once added, it reports them initialized.
 */
public class SocialNetworkManager extends Fragment {

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    private final List<SocialNetwork> socialNetworks = new ArrayList<SocialNetwork>();
    private final List<SocialNetwork> initialized = new ArrayList<SocialNetwork>();
    private OnInitializationCompleteListener listener;

    public void addSocialNetwork(SocialNetwork socialNetwork) {
        socialNetworks.add(socialNetwork);
    }

    public SocialNetwork getSocialNetwork(int id) {
        for (SocialNetwork socialNetwork : socialNetworks) {
            if (socialNetwork.getID() == id)
                return socialNetwork;
        }
        return null;
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        return initialized;
    }

    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialized.clear();
        initialized.addAll(socialNetworks);
        if (listener != null)
            listener.onSocialNetworkManagerInitialized();
    }
}
