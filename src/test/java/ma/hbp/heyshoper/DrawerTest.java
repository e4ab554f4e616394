/*
 * Robolectric tests of MainActivity's navigation drawer: the header at row 0, and rows 1 to 4,
 * which open the profile popup, the manage-categories dialog and the manage-favorites dialog, or
 * log out. Tests build MainActivity with an intent carrying fullname, message and avatarURL, tap a
 * drawer row with performItemClick, and idle the main looper so the fragment transactions the tap
 * starts can run. Dialogs that download first are awaited until their validate button becomes
 * visible. Results are read from the widgets, MyApplication's static lists, Realm (RealmString and
 * Credentials rows) and the HeyShoperSignParams shared preferences, and from the server through
 * ApiClient when a session token exists.
 */
package ma.hbp.heyshoper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import io.realm.Realm;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Beans.Coupon;
import ma.hbp.heyshoper.Beans.Credentials;
import ma.hbp.heyshoper.Beans.RealmString;
import ma.hbp.heyshoper.Fragments.ManageCategoriesFragment;
import ma.hbp.heyshoper.Fragments.PopupContainerFragment;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SetPreferences;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SignupForm_;
import ma.hbp.heyshoper.Utils.UrlHelpers;
import ma.hbp.heyshoper.Utils.Utils;

/** The drawer's header and its rows (profile, categories, favorites, logout). */
public class DrawerTest extends AppTestBase {

    @Test
    public void headerGreetsWithTheAvatarOrTheGenericPicture() {
        // The avatar is served from the test server's base URL, so the header can load a real
        // picture; the second activity gets no extras at all.
        ListView list = drawer(main("Sam", UrlHelpers.GET_BASE_URL + "/img/avatar.png"));
        ListView anonymous = drawer(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Row 0 is the header; with no fullname it shows "Hey " with only the trailing space.
        assertEquals("Hey Sam", text(list.getChildAt(0), R.id.textDrawer));
        assertNotEquals(R.drawable.generic_profile_pic, headerPicture(list));
        assertEquals("Hey ", text(anonymous.getChildAt(0), R.id.textDrawer));
        assertEquals(R.drawable.generic_profile_pic, headerPicture(anonymous));
    }

    @Test
    public void profileSwitchesNotificationsOpensEachSettingsPageAndOkCloses() throws Exception {
        MainActivity main = main("Sam", "");
        // Row 1 opens the profile popup, a dialog holding UserProfileFragment as a child.
        tap(drawer(main), 1);
        PopupContainerFragment popup = fragment(main, "PopupContainerFragment");
        assertTrue(popup.getDialog().isShowing());
        FragmentManager fm = popup.getChildFragmentManager();

        Switch notifications = (Switch) fm.findFragmentByTag("UserProfileFragment").getView().findViewById(R.id.allow_notif);
        // The switch starts checked, and each click flips main.notification_enabled with it.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertFalse(main.notification_enabled);
        notifications.performClick();
        assertTrue(main.notification_enabled);

        // Rows 0 to 3 of the profile's settings list open these asset pages, in this order.
        String[] pages = {"about.html", "cgv.html", "privacy.html", "contact_us.html"};
        for (int i = 0; i < pages.length; i++) {
            // The list is looked up on every pass, after the previous page has been popped off the
            // back stack.
            ListView settings = (ListView) fm.findFragmentByTag("UserProfileFragment").getView().findViewById(R.id.listview);
            // performItemClick needs a row view; one freshly built by the adapter is enough for
            // the click listener.
            settings.performItemClick(settings.getAdapter().getView(i, null, settings), i, 0);
            idle();
            WebView page = (WebView) ((ViewGroup) fm.findFragmentByTag("SettingsContent").getView()).getChildAt(0);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
            // Opening the asset proves the page exists in the assets, since the WebView shadow
            // only records the URL; open throws when the file is missing, which is why the test
            // method declares throws.
            main.getAssets().open(pages[i]).close();
            // Pops the settings page at once, so the next pass finds the profile fragment again.
            fm.popBackStackImmediate();
        }

        fm.findFragmentByTag("UserProfileFragment").getView().findViewById(R.id.validate).performClick();
        idle();
        // The OK button dismisses the whole popup, so after idling its tag no longer resolves.
        assertNull(fragment(main, "PopupContainerFragment"));
    }

    @Test
    public void manageCategoriesChecksTheSavedOnesAndValidateSavesThem() {
        // Putting a fresh account's token in Utils.token makes the app use this session.
        Utils.token = signUp();
        SetPreferences saved = new SetPreferences();
        saved.setToken(Utils.token);
        saved.setCmd("set");
        // The server's preferences are seeded with categories 2 and 5 before the dialog loads
        // them.
        saved.setCategories("[2, 5]");
        new ApiClient().setPreferenceRequest(saved);
        DialogFragment dialog = openDialog(main("Sam", ""), 2);
        // Opening the dialog has filled the static category list from the server.
        assertEquals(Arrays.asList(2L, 5L), MyApplication.categories);
        ListView list = (ListView) dialog.getView().findViewById(R.id.listview);
        // Only rows 1 and 4 are checked, so row i stands for category id i + 1.
        for (int i = 0; i < 8; i++)
            assertEquals(i == 1 || i == 4, checked(list, i, R.id.checkCategory));

        // Clicking row 2 adds category 3 after the saved ones, which gives the order checked
        // below.
        list.getAdapter().getView(2, null, list).performClick();
        dialog.getView().findViewById(R.id.validate).performClick();
        // The dialog removes itself once the save has completed.
        waitFor(() -> !dialog.isAdded());
        assertEquals("Les categories sont ajoutés avec succes", ShadowToast.getTextOfLatestToast());
        assertEquals("[2, 5, 3]", savedCategories());
        assertEquals(Arrays.asList(2L, 5L, 3L), new ApiClient().getPreferences(Utils.token, "fr").getBody().getPreferences().getCategories());
    }

    @Test
    public void withoutSessionManageCategoriesKeepsTheLocalChoiceAndStoresItOnly() {
        // This category is added only locally; with no session the dialog keeps it and shows it
        // checked at row 5.
        MyApplication.categories.add(6L);
        DialogFragment dialog = openDialog(main("", ""), 2);
        assertTrue(checked((ListView) dialog.getView().findViewById(R.id.listview), 5, R.id.checkCategory));
        dialog.getView().findViewById(R.id.validate).performClick();
        waitFor(() -> !dialog.isAdded());
        // Without a session no toast appears, and the choice is only stored.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("[6]", savedCategories());
    }

    @Test
    public void manageFavoritesListsTheServersFavoritesAndValidateReturnsToMain() {
        Utils.token = signUp();
        // Two coupons are made favorites on the server before the dialog downloads the list.
        for (String id : new String[] {"5", "9"})
            new ApiClient().addFavorites(Utils.token, id, "fr");
        MainActivity main = main("Sam", "");
        // The fullname saved here is what the restart intent carries, not the activity's own
        // extra.
        prefs().edit().putString("fullname", "Sam").commit();
        DialogFragment dialog = openDialog(main, 3);
        assertFavorites(dialog, "Wireless Headphones half price", "Ceramic Cookware set");

        dialog.getView().findViewById(R.id.validate).performClick();
        idle();
        assertFalse(dialog.isAdded());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Validate starts MainActivity again as single top, with the stored fullname and avatar
        // values.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertEquals("Sam", next.getStringExtra("fullname"));
        assertEquals("http", next.getStringExtra("avatarURL"));
    }

    @Test
    public void whenTheServerFailsManageFavoritesListsTheLocalOnes() {
        // With no session the favorites request fails, so the dialog lists MyApplication.favorites
        // instead.
        Coupon local = new Coupon();
        local.setTitle("Kept here");
        MyApplication.favorites.add(local);
        assertFavorites(openDialog(main("", ""), 3), "Kept here");
    }

    @Test
    public void logoutForgetsTheSessionAndFinishes() {
        Realm realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        realm.beginTransaction();
        // A stored Credentials row, which logout has to delete.
        realm.createObject(Credentials.class).setToken("stored");
        realm.commitTransaction();
        prefs().edit().putString("fullname", "Sam").putString("message", "hi").putString("avatarURL", "http://a/b.png").commit();
        Utils.token = "stored";
        MainActivity main = main("Sam", "");
        // Row 4 is logout.
        tap(drawer(main), 4);
        assertEquals("", Utils.token);
        assertEquals(0, Realm.getInstance(main).where(Credentials.class).findAll().size());
        // Logout blanks fullname and message, and leaves avatarURL set to "http", the same value
        // the favorites test expects in its intent.
        assertEquals("", prefs().getString("fullname", null));
        assertEquals("", prefs().getString("message", null));
        assertEquals("http", prefs().getString("avatarURL", null));
        assertTrue(main.isFinishing());
    }

    /**
     * Builds MainActivity with the three extras it reads and runs it through setup, so the drawer
     * is laid out before any tap.
     */
    private static MainActivity main(String name, String avatar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fullname", name).putExtra("message", "").putExtra("avatarURL", avatar);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The drawer's list (the fragment's view wraps it); setup() has laid it out. */
    private static ListView drawer(MainActivity main) {
        // The drawer fragment's view wraps the ListView as its first child.
        return (ListView) ((ViewGroup) main.findViewById(R.id.navigation_drawer)).getChildAt(0);
    }

    /**
     * getChildAt indexes only on-screen children, so the row must be visible; idling then runs the
     * fragment transaction the click started.
     */
    private static void tap(ListView drawer, int row) {
        drawer.performItemClick(drawer.getChildAt(row), row, 0);
        idle();
    }

    /** Taps a drawer row and waits until its dialog's download shows the validate button. */
    private static DialogFragment openDialog(MainActivity main, int row) {
        tap(drawer(main), row);
        // Each dialog is a child of the drawer fragment, not of the activity; row 2 is the
        // categories dialog, and any other row is taken as favorites.
        final DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)
                .getChildFragmentManager().findFragmentByTag(row == 2 ? "ManageCategoriesFragment" : "ManageFavoritesFragment");
        // The validate button turns visible only once the dialog's download has been shown.
        waitFor(() -> dialog.getView().findViewById(R.id.validate).getVisibility() == View.VISIBLE);
        return dialog;
    }

    private static void assertFavorites(DialogFragment dialog, String... titles) {
        ListView list = (ListView) dialog.getView().findViewById(R.id.listview);
        // The list must hold exactly these titles, each with its favorite box checked.
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(list.getAdapter().getView(i, null, list), R.id.couponTitle));
            assertTrue(checked(list, i, R.id.addCouponToFavorite));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean checked(ListView list, int row, int id) {
        // Builds a new row without a recycled view, so the checkbox shows only what the adapter
        // binds for that position.
        return ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(id)).isChecked();
    }

    /** Waits for Picasso (it batches on the device clock) and gives the picture's resource. */
    private static int headerPicture(ListView drawer) {
        ImageView picture = (ImageView) drawer.getChildAt(0).findViewById(R.id.imageDrawer);
        // Up to 100 tries, each advancing the main looper's clock by 100 ms and sleeping 50 ms to
        // let Picasso's threads work, about 15 s in all; if no picture arrives, the cast below
        // fails.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The resource the bitmap was decoded from: the generic picture's id, or something else
        // for a downloaded avatar.
        return shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static String savedCategories() {
        List<RealmString> saved = Realm.getInstance(RuntimeEnvironment.getApplication()).where(RealmString.class).findAll();
        // Exactly one stored row is expected, so a save must replace the earlier text rather than
        // add a second row.
        assertEquals(1, saved.size());
        return saved.get(0).getStr();
    }

    private static String signUp() {
        SignupForm_ form = new SignupForm_();
        // nanoTime makes each sign-up email distinct.
        form.setEmail("drawer" + System.nanoTime() + "@example.com");
        form.setPassword("12345678");
        return new ApiClient().validateSignUp(form).getBody().getToken();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HeyShoperSignParams", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs only the tasks already queued on the main looper; background work is not awaited.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closingManageCategoriesWhileItSavesIsQuiet() {
        DialogFragment dialog = openDialog(main("", ""), 2);
        // Blocks the serial executor, so the save started by validate waits.
        CountDownLatch gate = MainScreenTest.hold();
        dialog.getView().findViewById(R.id.validate).performClick();
        dialog.getDialog().cancel();
        idle();
        gate.countDown();
        // Waits for the released save and for anything it posts back to the main thread.
        MainScreenTest.settle();
        assertFalse(dialog.isAdded());
        // Nothing was chosen, so the stored list is empty.
        assertEquals("[]", savedCategories());
    }

    @Test
    public void convertArrayToListKeepsTheValues() {
        // The Integer array comes back as a list with the same values in the same order.
        assertEquals(Arrays.asList(2, 5), new ManageCategoriesFragment().convertArrayToList(new Integer[] {2, 5}));
    }
}
