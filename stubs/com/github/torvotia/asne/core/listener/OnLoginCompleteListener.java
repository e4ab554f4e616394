// Stand-in for the social sign-in SDK, written for this app from what its sign-in screen calls.
// Sign-in services are not rebuilt: a network answers with the account handed to SocialNetwork.setAccount.
package com.github.torvotia.asne.core.listener;

public interface OnLoginCompleteListener extends SocialNetworkListener {
    void onLoginSuccess(int socialNetworkID);
}
