/*
 * Drives the sign-in screen of SplashActivity through each way in: email login, sign-up, the
 * Facebook and Google buttons, skip, and a stored token at startup. Outcomes are read from four
 * places: the arguments handed to the ChooseCountryAndCategoriesFragment found under the CHOOSER
 * tag, the static Utils.token, the first Credentials row in Realm, and the latest AlertDialog.
 * Social sign-in is simulated by giving SocialNetwork an account for the network before the click
 * and clearing it afterwards. Server answers arrive after the click returns, so tests wait for the
 * fragment, the token or the dialog before asserting. Checks that the device refuses by itself are
 * asserted at once.
 */
package ma.hbp.heyshoper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.torvotia.asne.core.SocialNetwork;
import com.github.torvotia.asne.core.persons.SocialPerson;
import com.github.torvotia.asne.facebook.FacebookSocialNetwork;
import com.github.torvotia.asne.googleplus.GooglePlusSocialNetwork;

import io.realm.Realm;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Activities.SplashActivity;
import ma.hbp.heyshoper.Beans.Credentials;
import ma.hbp.heyshoper.Fragments.ChooseCountryAndCategoriesFragment;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.SigninResult;
import ma.hbp.heyshoper.Utils.Utils;

public class SignInTest extends AppTestBase {

    /**
     * The tag that is passed to fragment() to look up the chooser on the splash activity.
     */
    static final String CHOOSER = "ChooseCountryAndCategoriesFragment";

    @Test
    public void signInByEmailStoresTheProfileAndOpensTheChooser() {
        SplashActivity splash = startToSignIn();
        // This is the demo account known to the server, with first name Demo and last name User.
        type(splash, R.id.username, "demo@example.com");
        type(splash, R.id.password, "12345678");
        splash.findViewById(R.id.login).performClick();
        Bundle args = chooserArgs(splash);
        // The full name is the last name followed by the first name: Demo and User give "User
        // Demo", just as Amal and Idrissi give "Idrissi Amal" in the sign-up test.
        assertEquals("User Demo", args.getString("fullname"));
        // The message is the server's sign-in message, passed through unchanged.
        assertEquals("Signed in as demo@example.com", args.getString("message"));
        assertFalse(Utils.token.isEmpty());
        Credentials stored = credentials();
        // The in-memory token and the one written to Realm must match, because startup reads the
        // stored row back, as aStoredTokenOpensMainActivityAtOnce shows.
        assertEquals(Utils.token, stored.getToken());
        assertEquals("User Demo", stored.getUsername());
        // The full name is also written to the HeyShoperSignParams preferences read by prefs().
        assertEquals("User Demo", prefs().getString("fullname", null));
    }

    @Test
    public void signUpShowsTheFormThenRegisters() {
        SplashActivity splash = startToSignIn();
        TextView login = (TextView) splash.findViewById(R.id.login);
        TextView signup = (TextView) splash.findViewById(R.id.signup);
        // The first click on Sign up only reveals the extra fields and relabels both buttons;
        // nothing is sent yet.
        signup.performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fisrtName).getVisibility());
        assertEquals("Back", login.getText().toString());
        assertEquals("OK", signup.getText().toString());

        type(splash, R.id.fisrtName, "Amal");
        type(splash, R.id.lastName, "Idrissi");
        // A fresh address is used each run, because a known one is refused, as
        // signUpWithAKnownEmailGivesTheEmailTakenAlert shows.
        type(splash, R.id.username, unique());
        type(splash, R.id.password, "secret-123");
        type(splash, R.id.confirmpassword, "secret-123");
        // The second click, with every field filled and matching passwords, sends the
        // registration.
        signup.performClick();
        // On success the form folds back to the sign-in layout before the chooser opens.
        assertEquals(View.GONE, splash.findViewById(R.id.fisrtName).getVisibility());
        assertEquals("Sign in", login.getText().toString());
        assertEquals("Idrissi Amal", chooserArgs(splash).getString("fullname"));
        assertEquals(Utils.token, credentials().getToken());
        assertFalse(Utils.token.isEmpty());
    }

    // The Facebook button
    @Test
    public void facebookSignInStoresTheServerTokenAndThePerson() {
        // The access token is unique per run and must be non-empty, since an empty one is refused
        // (see aSocialSignInTheServerRefusesResetsTheToken).
        SplashActivity splash = socialSignIn(FacebookSocialNetwork.ID, R.id.facebook_login, "fb-" + unique());
        Bundle args = chooserArgs(splash);
        // The name and avatar are the ones set on the SocialPerson in socialSignIn, so the chooser
        // shows the network's profile rather than the server's.
        assertEquals("Nadia", args.getString("fullname"));
        assertEquals("id='7'\nname='Nadia'\navatarURL='http://127.0.0.1/a.png'", args.getString("message"));
        assertEquals("http://127.0.0.1/a.png", args.getString("avatarURL"));
        // The token comes from the server answer, which can arrive after the chooser has opened,
        // hence the wait.
        waitFor(() -> !Utils.token.isEmpty());
        Credentials stored = credentials();
        assertEquals(Utils.token, stored.getToken());
        assertEquals("Nadia", stored.getUsername());
        assertEquals("http://127.0.0.1/a.png", stored.getAvatarURL());
    }

    // The Google button: the other listener and the other endpoint
    @Test
    public void googleSignInStoresTheServerToken() {
        // The same helper with the Google network ID and button covers the other click listener
        // and the gplus login address.
        SplashActivity splash = socialSignIn(GooglePlusSocialNetwork.ID, R.id.google_login, "g-" + unique());
        assertEquals("Nadia", chooserArgs(splash).getString("fullname"));
        waitFor(() -> !Utils.token.isEmpty());
        assertEquals(Utils.token, credentials().getToken());
    }

    @Test
    public void skipOpensTheChooserWithoutProfile() {
        SplashActivity splash = startToSignIn();
        // Skip sends nothing and opens the chooser with no arguments, which is why chooserArgs,
        // which demands arguments, is not used here.
        splash.findViewById(R.id.skip).performClick();
        waitFor(() -> fragment(splash, CHOOSER) != null);
        assertNull(((ChooseCountryAndCategoriesFragment) fragment(splash, CHOOSER)).getArguments());
        assertEquals("", Utils.token);
    }

    @Test
    public void aStoredTokenOpensMainActivityAtOnce() {
        // A Credentials row with a non-empty token is written before the activity starts, so
        // startup finds it.
        Realm realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        realm.beginTransaction();
        Credentials c = realm.createObject(Credentials.class);
        c.setToken("stored-token");
        c.setUsername("Stored Name");
        c.setInfoProfile("Stored text");
        c.setAvatarURL("http://127.0.0.1/me.png");
        realm.commitTransaction();

        SplashActivity splash = startToSignIn();
        // The extras of the intent SplashActivity started must carry the stored row's values.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Stored Name", next.getStringExtra("fullname"));
        assertEquals("Stored text", next.getStringExtra("message"));
        assertEquals("http://127.0.0.1/me.png", next.getStringExtra("avatarURL"));
        // Startup also restores the static token from the row.
        assertEquals("stored-token", Utils.token);
        assertTrue(splash.isFinishing());
    }

    // Sign-in branches

    @Test
    public void aWrongPasswordGivesTheServersUnauthorizedAlert() {
        SplashActivity splash = startToSignIn();
        type(splash, R.id.username, "demo@example.com");
        type(splash, R.id.password, "wrong-password");
        splash.findViewById(R.id.login).performClick();
        // The refusal comes back from the server, so the dialog is awaited.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertAlert("Authentication Error", "The token is not valid");
        assertEquals("", Utils.token);
        // A refused login writes no Credentials row, so credentials() gives null.
        assertNull(credentials());
    }

    @Test
    public void anEmptyEmailOrAShortPasswordAsksForCredentials() {
        SplashActivity splash = startToSignIn();
        type(splash, R.id.password, "12345678");
        splash.findViewById(R.id.login).performClick();
        // The device refuses this by itself, so no wait is needed.
        assertAlert("Authentication Error", "Please enter your credentials");

        // Clears the latest dialog so the next assertAlert cannot pass on the first one.
        ShadowAlertDialog.reset();
        type(splash, R.id.username, "demo@example.com");
        // Seven characters are refused, while the eight of "12345678" are accepted in the email
        // sign-in test.
        type(splash, R.id.password, "1234567");
        splash.findViewById(R.id.login).performClick();
        assertAlert("Authentication Error", "Please enter your credentials");
        // no request was sent: the fields are kept
        assertEquals("1234567", ((EditText) splash.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void anEmptySignUpFormAsksToFillItAndBackReturnsToSignIn() {
        SplashActivity splash = startToSignIn();
        TextView login = (TextView) splash.findViewById(R.id.login);
        TextView signup = (TextView) splash.findViewById(R.id.signup);
        // The first click opens the form and the second tries to send it with every field empty.
        signup.performClick();
        signup.performClick();
        assertAlert("Signup Error", "Please fill forms");

        // While the form is open the Sign in button reads Back; clicking it restores both labels
        // and hides the form.
        login.performClick();
        assertEquals("Sign in", login.getText().toString());
        assertEquals("Sign up", signup.getText().toString());
        assertEquals(View.GONE, splash.findViewById(R.id.fisrtName).getVisibility());
    }

    @Test
    public void signUpWithAKnownEmailGivesTheEmailTakenAlert() {
        SplashActivity splash = startToSignIn();
        splash.findViewById(R.id.signup).performClick();
        type(splash, R.id.fisrtName, "Other");
        type(splash, R.id.lastName, "Person");
        type(splash, R.id.username, "demo@example.com");
        type(splash, R.id.password, "12345678");
        type(splash, R.id.confirmpassword, "12345678");
        splash.findViewById(R.id.signup).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertAlert("Registration Error", "Email already in use, registration unsuccessful");
        // A refused registration sets no token.
        assertEquals("", Utils.token);
    }

    @Test
    public void aSocialSignInTheServerRefusesResetsTheToken() {
        // the refusal carries no token; the branch turns it into ""
        socialSignIn(FacebookSocialNetwork.ID, R.id.facebook_login, "");
        // The refusal arrives asynchronously and shows the same dialog as a wrong email password.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertAlert("Authentication Error", "The token is not valid");
        assertEquals("", Utils.token);
        // A Credentials row is still written for the refused social sign-in, holding the empty
        // token.
        assertEquals("", credentials().getToken());
    }

    // The email login requests: the credentials go in the body, to the API's host
    @Test
    public void theEmailLoginRequestsSignInWithTheirBody() {
        // These are two client calls for the same account: the native login with a language, and
        // the plain login.
        SigninResult r = new ApiClient().nativeAuthentication("demo@example.com", "12345678", "fr").getBody();
        assertEquals("SUCCESS", r.getResponse());
        // Both calls must return the same token, so signing in again does not issue a new token
        // for the account.
        assertEquals(r.getToken(), new ApiClient().login("demo@example.com", "12345678").getBody().token);
    }

    // Startup reads the first Credentials row
    @Test
    public void anEmailSignInAfterATokenlessRowIsWhatStartupReads() {
        // A first Credentials row with an empty token, such as a refused social sign-in leaves
        // behind.
        Realm realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        realm.beginTransaction();
        realm.createObject(Credentials.class).setToken("");
        realm.commitTransaction();
        SplashActivity splash = startToSignIn();
        type(splash, R.id.username, "demo@example.com");
        type(splash, R.id.password, "12345678");
        splash.findViewById(R.id.login).performClick();
        waitFor(() -> !Utils.token.isEmpty());
        // credentials() reads the first row, so the sign-in must update or replace that row rather
        // than add a second one after it; otherwise startup would keep reading the empty token.
        assertEquals(Utils.token, credentials().getToken());
        assertEquals("User Demo", credentials().getUsername());
    }

    @Test
    public void aSignUpWithAnEmptyFieldOrAnotherConfirmationIsNotSent() {
        SplashActivity splash = startToSignIn();
        splash.findViewById(R.id.signup).performClick();
        type(splash, R.id.fisrtName, "Amal");
        // With only the first name filled, the form is refused as incomplete.
        splash.findViewById(R.id.signup).performClick();
        assertAlert("Signup Error", "Please fill forms");

        ShadowAlertDialog.reset();
        type(splash, R.id.lastName, "Idrissi");
        type(splash, R.id.username, unique());
        type(splash, R.id.password, "secret-123");
        type(splash, R.id.confirmpassword, "secret-124");
        splash.findViewById(R.id.signup).performClick();
        assertAlert("Signup Error", "Passwords do not match");
        // The first name is still there, showing that the form was neither sent nor cleared.
        assertEquals("Amal", ((EditText) splash.findViewById(R.id.fisrtName)).getText().toString());
    }

    // Helpers

    static SplashActivity socialSignIn(int networkId, int button, String accessToken) {
        SocialPerson person = new SocialPerson();
        person.id = "7";
        person.name = "Nadia";
        person.avatarURL = "http://127.0.0.1/a.png";
        // SocialNetwork hands this person and token to the sign-in for networkId, so the click
        // below must happen while they are set.
        SocialNetwork.setAccount(networkId, person, accessToken);
        try {
            SplashActivity splash = startToSignIn();
            splash.findViewById(button).performClick();
            return splash;
        } finally {
            // Cleared in finally, so a later test never sees this account, even when the start
            // throws.
            SocialNetwork.setAccount(networkId, null, null);
        }
    }

    static Bundle chooserArgs(final SplashActivity splash) {
        // Waits for the chooser fragment, then requires arguments, which a skip does not give.
        waitFor(() -> fragment(splash, CHOOSER) != null);
        Bundle args = ((ChooseCountryAndCategoriesFragment) fragment(splash, CHOOSER)).getArguments();
        assertNotNull(args);
        return args;
    }

    /**
     * Sets the text directly, without key events, before a click reads the field.
     */
    static void type(SplashActivity splash, int id, String text) {
        ((EditText) splash.findViewById(id)).setText(text);
    }

    static String unique() {
        // A random UUID gives an address that no earlier run has registered.
        return UUID.randomUUID() + "@example.com";
    }

    static Credentials credentials() {
        // The first Credentials row, or null when there is none.
        return Realm.getInstance(RuntimeEnvironment.getApplication()).where(Credentials.class).findFirst();
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HeyShoperSignParams", Context.MODE_PRIVATE);
    }

    static void assertAlert(String title, String message) {
        // The latest dialog stays until ShadowAlertDialog.reset(), so a test that checks two
        // refusals resets in between.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(title, shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
    }
}
