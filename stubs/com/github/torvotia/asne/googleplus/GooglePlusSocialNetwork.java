// Stand-in for the social sign-in SDK, written for this app from what its sign-in screen calls.
// Sign-in services are not rebuilt: a network answers with the account handed to SocialNetwork.setAccount.
package com.github.torvotia.asne.googleplus;

import android.support.v4.app.Fragment;

import com.github.torvotia.asne.core.SocialNetwork;

public class GooglePlusSocialNetwork extends SocialNetwork {

    public static final int ID = 3;

    public GooglePlusSocialNetwork(Fragment fragment) {
        super(ID);
    }
}
