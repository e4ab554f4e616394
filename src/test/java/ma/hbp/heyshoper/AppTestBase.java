package ma.hbp.heyshoper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import api.CouponsApiServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Activities.SplashActivity;
import ma.hbp.heyshoper.Fragments.SignInFragment_;
import ma.hbp.heyshoper.Utils.UrlHelpers;
import ma.hbp.heyshoper.Utils.Utils;

/**
 * Test helper: the host's part (the stand-in server behind the API address setting, the device's
 * media), the app's static state reset before each test, and waiting for AsyncTasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void host() {
        UrlHelpers.GET_BASE_URL = CouponsApiServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Utils.token = "";
        Utils.COUNTRY = "MA";
        MyApplication.categories.clear();
        MyApplication.favorites.clear();
    }

    /** Idles the main looper until the condition holds, for at most 15 seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Starts the app from SplashActivity and waits for the sign-in screen. */
    protected static SplashActivity startToSignIn() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.getSupportFragmentManager().findFragmentById(R.id.authentication_container) instanceof SignInFragment_);
        return splash;
    }

    protected static <T> T fragment(FragmentActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
