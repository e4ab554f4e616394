/*
 * Robolectric tests of the chooser dialog that sets country and categories after the splash
 * screen's sign-up or skip, up to the start of MainActivity. Each test starts the splash screen
 * with startToSignIn and waits until the chooser fragment has a view. It then uses the chooser's
 * spinner, list rows and validate button, and checks the MainActivity intent, the latest toast and
 * the category text saved in Realm; with a session it also checks the preferences the server
 * returns. The third test queues MainScreenTest.hold on the AsyncTask serial executor, so the
 * save's background work waits while the dialog is cancelled.
 */
package ma.hbp.heyshoper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ma.hbp.heyshoper.SignInTest.type;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import io.realm.Realm;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Activities.SplashActivity;
import ma.hbp.heyshoper.Beans.RealmString;
import ma.hbp.heyshoper.Fragments.ChooseCountryAndCategoriesFragment;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.Utils;

public class CountryAndCategoriesTest extends AppTestBase {

    // After a sign-up, the chooser sets the country and categories and opens MainActivity
    @Test
    public void validateStoresAndSendsTheChoiceAndOpensMainActivityWithTheProfile() {
        final SplashActivity splash = startToSignIn();
        splash.findViewById(R.id.signup).performClick();
        type(splash, R.id.fisrtName, "Karim");
        type(splash, R.id.lastName, "Alaoui");
        // A random UUID gives each run a distinct email to sign up with.
        type(splash, R.id.username, UUID.randomUUID() + "@example.com");
        type(splash, R.id.password, "12345678");
        type(splash, R.id.confirmpassword, "12345678");
        splash.findViewById(R.id.signup).performClick();
        // The chooser appears only after the sign-up has been answered, so both the fragment and
        // its view are awaited before any click.
        waitFor(() -> chooser(splash) != null && chooser(splash).getView() != null);
        // The token set by this sign-up is kept so the server's preferences can be read back at
        // the end of the test.
        String token = Utils.token;

        ((Spinner) chooser(splash).getView().findViewById(R.id.countrySpinner)).setSelection(2);
        // Waiting for Utils.COUNTRY to become TN shows that the spinner's selection at position 2
        // has been applied.
        waitFor(() -> "TN".equals(Utils.COUNTRY));

        ListView rows = (ListView) chooser(splash).getView().findViewById(R.id.listview);
        // Row 3 is clicked twice, so its category is added and then removed again; rows 0 and 2
        // stay, and the next assertion expects them as category ids 1 and 3.
        for (int row : new int[] {0, 2, 3, 3})
            rows.getChildAt(row).performClick();
        assertEquals(Arrays.asList(1L, 3L), MyApplication.categories);

        chooser(splash).getView().findViewById(R.id.validate).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it on the next line.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The fullname extra puts the last name before the first name.
        assertEquals("Alaoui Karim", main.getStringExtra("fullname"));
        assertEquals("Preferences saved", ShadowToast.getTextOfLatestToast());
        assertEquals("[1, 3]", stored());
        assertEquals(Arrays.asList(1L, 3L), new ApiClient().getPreferences(token, Utils.LANGUAGE).getBody().getPreferences().getCategories());
    }

    // Without a session the server refuses the preferences: the choice is still stored and MainActivity opens
    @Test
    public void withoutSessionTheChoiceIsKeptLocallyAndMainActivityStillOpens() {
        final SplashActivity splash = startToSignIn();
        // Skipping leaves no session token, so the server refuses the save.
        splash.findViewById(R.id.skip).performClick();
        waitFor(() -> chooser(splash) != null && chooser(splash).getView() != null);
        ((ListView) chooser(splash).getView().findViewById(R.id.listview)).getChildAt(4).performClick();

        chooser(splash).getView().findViewById(R.id.validate).performClick();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Without a session the intent carries no extras at all, not even an empty fullname.
        assertNull(main.getExtras());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("[5]", stored());
    }

    /**
     * Returns the fragment added under SignInTest.CHOOSER, or null while it is not yet added,
     * which is why callers check for null before reading its view.
     */
    static ChooseCountryAndCategoriesFragment chooser(SplashActivity splash) {
        return fragment(splash, SignInTest.CHOOSER);
    }

    /**
     * Reads the text of the first RealmString row; Realm's findFirst gives null when no row is
     * stored, so this then throws instead of returning an empty value.
     */
    static String stored() {
        return Realm.getInstance(RuntimeEnvironment.getApplication()).where(RealmString.class).findFirst().getStr();
    }

    // Closing the chooser by touching outside while it saves still stores the choice and opens MainActivity
    @Test
    public void closingTheChooserWhileItSavesStillOpensMainActivity() {
        final SplashActivity splash = startToSignIn();
        splash.findViewById(R.id.skip).performClick();
        waitFor(() -> chooser(splash) != null && chooser(splash).getView() != null);
        // The held task blocks the serial executor, so the save started by validate cannot run
        // until the gate opens.
        CountDownLatch gate = MainScreenTest.hold();
        chooser(splash).getView().findViewById(R.id.validate).performClick();
        chooser(splash).getDialog().cancel();
        // Runs the cancel's main-thread work before the save resumes, so the save finishes after
        // the dialog is already gone.
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // No row was clicked, so the stored list is empty.
        assertEquals("[]", stored());
    }
}
