/*
 * Checks what SplashActivity shows while and after it loads. On success the progress bar gives way
 * to the sign-in screen, even across Back and a stop in the middle. A failed download hides the
 * bar without adding a sign-in screen, and a missing network brings up the connection alert
 * instead.
 */
package ma.hbp.heyshoper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ma.hbp.heyshoper.Activities.SplashActivity;
import ma.hbp.heyshoper.Fragments.SignInFragment_;
import ma.hbp.heyshoper.Utils.UrlHelpers;

public class SplashTest extends AppTestBase {

    @Test
    public void withConnectionTheSignInScreenAppears() {
        SplashActivity splash = startToSignIn();
        assertEquals(View.GONE, splash.findViewById(R.id.waitingContentProgress).getVisibility());
    }

    @Test
    public void backDuringTheDownloadThenReturningShowsTheSignInScreen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.onBackPressed();
        controller.pause().stop();
        // The wait lets the download end while the activity is stopped.
        waitFor(() -> splash.findViewById(R.id.waitingContentProgress).getVisibility() == View.GONE);
        controller.restart().start().resume();
        // The sign-in fragment must still be there once the activity comes back, even though the
        // download ended while it was stopped.
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.authentication_container) instanceof SignInFragment_);
    }

    @Test
    public void aFailedDownloadHidesTheProgressBar() {
        // Port 1 on the loopback address makes the download request fail.
        UrlHelpers.GET_BASE_URL = "http://127.0.0.1:1";
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The bar is still showing right after setup, since the request runs in the background.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.waitingContentProgress).getVisibility());
        waitFor(() -> splash.findViewById(R.id.waitingContentProgress).getVisibility() == View.GONE);
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.authentication_container));
    }

    @Test
    public void withoutConnectionTheAlertShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, as when the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The alert appears during setup, so no wait is needed.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection Error", shadowOf(alert).getTitle().toString());
        assertTrue(alert.isShowing());
    }
}
