// Stand-in for the social sign-in SDK, written for this app from what its sign-in screen calls.
// Sign-in services are not rebuilt: a network answers with the account handed to SocialNetwork.setAccount.
package com.github.torvotia.asne.core;

import com.github.torvotia.asne.core.listener.OnLoginCompleteListener;
import com.github.torvotia.asne.core.listener.OnRequestAccessTokenCompleteListener;
import com.github.torvotia.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.torvotia.asne.core.listener.SocialNetworkListener;
import com.github.torvotia.asne.core.persons.SocialPerson;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers at once (on the caller's thread) with the account handed for its network id,
 * or with onError when none was handed.
 */
public abstract class SocialNetwork {

    private static final Map<Integer, SocialPerson> persons = new HashMap<Integer, SocialPerson>();
    private static final Map<Integer, String> tokens = new HashMap<Integer, String>();

    /** Hands the account a network answers with; a null person clears it. */
    public static void setAccount(int networkId, SocialPerson person, String accessToken) {
        if (person == null) {
            persons.remove(networkId);
            tokens.remove(networkId);
        } else {
            persons.put(networkId, person);
            tokens.put(networkId, accessToken);
        }
    }

    private final int id;
    private boolean connected;
    private AccessToken accessToken;
    private OnLoginCompleteListener loginListener;
    private OnRequestSocialPersonCompleteListener personListener;

    protected SocialNetwork(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        loginListener = listener;
    }

    public void requestLogin() {
        requestLogin(loginListener);
    }

    public void requestLogin(OnLoginCompleteListener listener) {
        if (!persons.containsKey(id)) {
            noAccount(listener, "login");
            return;
        }
        connected = true;
        if (listener != null)
            listener.onLoginSuccess(id);
    }

    public void requestAccessToken(OnRequestAccessTokenCompleteListener listener) {
        if (!connected || !persons.containsKey(id)) {
            noAccount(listener, "access_token");
            return;
        }
        accessToken = new AccessToken(tokens.get(id));
        listener.onRequestAccessTokenComplete(id, accessToken);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setOnRequestCurrentPersonCompleteListener(OnRequestSocialPersonCompleteListener listener) {
        personListener = listener;
    }

    public void requestCurrentPerson() {
        SocialPerson person = persons.get(id);
        if (person == null)
            noAccount(personListener, "current_person");
        else
            personListener.onRequestSocialPersonSuccess(id, person);
    }

    public void logout() {
        connected = false;
        accessToken = null;
    }

    private void noAccount(SocialNetworkListener listener, String requestID) {
        String message = persons.containsKey(id) ? "Not logged in" : "No account handed";
        if (listener != null)
            listener.onError(id, requestID, message, message);
    }
}
