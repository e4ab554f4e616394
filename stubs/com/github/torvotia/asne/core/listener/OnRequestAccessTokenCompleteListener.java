// Stand-in for the social sign-in SDK, written for this app from what its sign-in screen calls.
// Sign-in services are not rebuilt: a network answers with the account handed to SocialNetwork.setAccount.
package com.github.torvotia.asne.core.listener;

import com.github.torvotia.asne.core.AccessToken;

public interface OnRequestAccessTokenCompleteListener extends SocialNetworkListener {
    void onRequestAccessTokenComplete(int socialNetworkID, AccessToken accessToken);
}
