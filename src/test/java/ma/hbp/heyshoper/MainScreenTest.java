/*
 * Robolectric tests of MainActivity's main screen against the test server: the bestsellers pager,
 * the deal-of-the-day, popular and category tabs, the search field, the favorite checkboxes,
 * opening links and back, then the paging rules and the races of the coupon lists. Downloads run
 * as AsyncTasks on AsyncTask.SERIAL_EXECUTOR. settle queues marker tasks behind them and idles the
 * main looper to show their results, and hold queues a blocking task so that tasks started after
 * it wait until its latch opens. Several tests point UrlHelpers.GET_BASE_URL at a failing address
 * to make requests fail, and assertPagingStops and assertRetried put the server back. The helpers
 * reach each tab's fragment through the pager's page tag, and its ListView as the first child of
 * the fragment's view.
 */
package ma.hbp.heyshoper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Activities.SplashActivity;
import ma.hbp.heyshoper.Beans.Bestseller;
import ma.hbp.heyshoper.Beans.Coupon;
import ma.hbp.heyshoper.Fragments.BestSellersFragment;
import ma.hbp.heyshoper.Fragments.DealOfDayFragment;
import ma.hbp.heyshoper.Fragments.PopularFragment;
import ma.hbp.heyshoper.Fragments.SearchCouponFragment;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.adapters.CouponsAdapter;
import ma.hbp.heyshoper.adapters.CouponsDealAdapter;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SignupForm_;
import ma.hbp.heyshoper.Utils.UrlHelpers;
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.widgets.VerticalViewPagerCustom;

/**
 * The main screen's tabs, search, favorites, opening a link, back; then the
 * paging stop rules of the deal, popular and search lists.
 */
public class MainScreenTest extends AppTestBase {

    /**
     * The activity under test, set by startMain or by the recreate test, and read by tab and
     * loadedUrl.
     */
    private MainActivity main;

    /** Opens MainActivity as the app's dialog does and waits for the first two tabs' downloads. */
    private void startMain() {
        // setup runs create, start, resume and the first layout, which starts the first tabs'
        // downloads.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    /** Moves the real pager to a tab and returns that tab's fragment. */
    private Fragment tab(int index) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(index);
        settle();
        // This is the tag FragmentPagerAdapter gives its pages; the lookup is null while the pager
        // has not created that page.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    /**
     * Waits until every AsyncTask started so far (and those their results start) has run and its
     * result is shown: the tasks run one after another on the serial executor, behind which a marker is queued.
     */
    static void settle() {
        // Three rounds: a result shown on the main thread may start a new task, which queues
        // behind this round's marker and is caught by the next round.
        for (int round = 0; round < 3; round++) {
            final AtomicBoolean done = new AtomicBoolean();
            // The serial executor runs tasks one at a time, in order, so when the marker runs
            // every earlier task's background work has ended.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            waitFor(done::get);
            // Delivers the results those tasks posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListView list(Fragment fragment) {
        return (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    private static int rows(Fragment fragment) {
        // Before any page arrives the list has no adapter, which counts as zero rows.
        return list(fragment).getAdapter() == null ? 0 : list(fragment).getAdapter().getCount();
    }

    private static String title(Fragment fragment, int row) {
        return ((Coupon) list(fragment).getAdapter().getItem(row)).getTitle();
    }

    /** Scrolls the list to its last row. */
    private static void scrollToEnd(Fragment fragment) {
        // Selecting the last row fires the list's scroll callback, which loads the next page; on
        // an empty list the index is -1.
        list(fragment).setSelection(rows(fragment) - 1);
        settle();
    }

    @Test
    public void tabsShowTheServersBestsellersDealsPopularAndCategories() {
        startMain();
        VerticalViewPagerCustom bestsellers = (VerticalViewPagerCustom) main.findViewById(R.id.verticalViewPager);
        assertEquals(7, bestsellers.getAdapter().getCount());
        assertEquals("Smart Watch", ((TextView) bestsellers.getChildAt(0).findViewById(R.id.bestSellerTitle)).getText().toString());

        ViewPager tabs = (ViewPager) main.findViewById(R.id.pager);
        assertEquals("Bestsellers|Deal of the day|Popular|Categories", tabs.getAdapter().getPageTitle(0) + "|"
                + tabs.getAdapter().getPageTitle(1) + "|" + tabs.getAdapter().getPageTitle(2) + "|" + tabs.getAdapter().getPageTitle(3));

        Fragment deal = tab(1);
        // The first page holds 10 rows; scrolling to the end loads the remaining 2 of the 12
        // deals.
        assertEquals(10, rows(deal));
        assertEquals("Summer Dresses sale", title(deal, 0));
        scrollToEnd(deal);
        assertEquals(12, rows(deal));

        Fragment popular = tab(2);
        assertEquals(10, rows(popular));
        assertEquals("Leather Jacket 30% off", title(popular, 0));
        scrollToEnd(popular);
        // Popular has 13 coupons in all, so the second page adds 3.
        assertEquals(13, rows(popular));

        ExpandableListView categories = (ExpandableListView) ((ViewGroup) tab(3).getView()).getChildAt(0);
        // Each of the 8 category groups starts with 2 coupons.
        assertEquals(8, categories.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < 8; g++)
            assertEquals(2, categories.getExpandableListAdapter().getChildrenCount(g));
        // Turns group 1 into its flat position, then subtracts the first visible position, because
        // getChildAt counts only on-screen rows.
        int flat = categories.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        // Clicking the group row loads that category's coupons, after which group 1 holds 4.
        categories.performItemClick(categories.getChildAt(flat - categories.getFirstVisiblePosition()), flat, 1);
        settle();
        assertEquals(4, categories.getExpandableListAdapter().getChildrenCount(1));   // Electronics has 4 in MA
    }

    @Test
    public void searchShowsTheMatchesUpdatesOnAKeystrokeAndClearingPopsIt() {
        startMain();
        EditText field = (EditText) main.findViewById(R.id.section_label);
        // Typing opens SearchCouponFragment; "sale" matches 3 coupons.
        field.setText("sale");
        settle();
        SearchCouponFragment search = fragment(main, "SearchCouponFragment");
        assertEquals(3, rows(search));
        // Each text change runs a new search, which replaces the rows.
        field.setText("sale to");
        settle();
        assertEquals(1, rows(search));
        assertEquals("Toy Train sale", title(search, 0));
        // Clearing the field pops the search fragment.
        field.setText("");
        settle();
        assertNull(fragment(main, "SearchCouponFragment"));
    }

    @Test
    public void aRowsCheckboxAddsAndRemovesTheFavoriteOnTheServer() {
        SignupForm_ form = new SignupForm_();
        form.setEmail("fav" + System.nanoTime() + "@example.com");
        form.setPassword("12345678");
        // A fresh account's token, so the checkbox talks to the server.
        Utils.token = new ApiClient().validateSignUp(form).getBody().getToken();
        startMain();
        Fragment deal = tab(1);
        View box = list(deal).getChildAt(0).findViewById(R.id.addCouponToFavorite);

        // The first click adds the first deal, id 2, both on the server and to
        // MyApplication.favorites.
        box.performClick();
        waitFor(() -> "Coupon added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        List<Coupon> favorites = new ApiClient().getPreferences(Utils.token, "fr").getBody().getPreferences().getFavorites();
        assertEquals("2", favorites.get(0).getId());
        assertEquals(1, MyApplication.favorites.size());

        // Clicking the same box again removes the favorite on the server.
        box.performClick();
        waitFor(() -> "Coupon removed from favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new ApiClient().getPreferences(Utils.token, "fr").getBody().getPreferences().getFavorites().isEmpty());
    }

    @Test
    public void withoutASessionTheCheckboxAsksToSignIn() {
        startMain();
        // Without a token, only the toast asking to sign in appears.
        list(tab(1)).getChildAt(0).findViewById(R.id.addCouponToFavorite).performClick();
        waitFor(() -> "You should signin to add favorites".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A recycled row shows the favorite state of the coupon now bound to it and changes no favorite. */
    @Test
    public void aRecycledRowShowsItsOwnCouponsFavoriteState() {
        startMain();
        ListView deal = list(tab(1));
        CouponsAdapter coupons = (CouponsAdapter) deal.getAdapter();
        // The first coupon is made a favorite by hand, so a row freshly built for it is checked.
        MyApplication.favorites.add(coupons.getItem(0));
        View row = coupons.getView(0, null, deal);
        assertTrue(((CheckBox) row.findViewById(R.id.addCouponToFavorite)).isChecked());
        // Reusing that row for coupon 1 must clear the box, and the rebinding must neither add nor
        // remove a favorite.
        assertFalse(((CheckBox) coupons.getView(1, row, deal).findViewById(R.id.addCouponToFavorite)).isChecked());
        assertEquals(1, MyApplication.favorites.size());

        ExpandableListView categories = (ExpandableListView) ((ViewGroup) tab(3).getView()).getChildAt(0);
        ExpandableListAdapter groups = categories.getExpandableListAdapter();
        // The same checks for the category list's child rows, with the favorite now group 0's
        // first child.
        MyApplication.favorites.set(0, (Coupon) groups.getChild(0, 0));
        row = groups.getChildView(0, 0, false, null, categories);
        // The row of child 0, rebound to child 1, is unchecked; rebound back to child 0, it is
        // checked again.
        assertFalse(((CheckBox) groups.getChildView(0, 1, false, row, categories).findViewById(R.id.addCouponToFavorite)).isChecked());
        assertTrue(((CheckBox) groups.getChildView(0, 0, false, row, categories).findViewById(R.id.addCouponToFavorite)).isChecked());
        assertEquals(groups.getChild(0, 0), MyApplication.favorites.get(0));
        assertEquals(1, MyApplication.favorites.size());
    }

    @Test
    public void aPageAddedToAnEmptyAdapterShowsEachCouponOnce() {
        startMain();
        ListView deal = list(tab(1));
        // New adapters with no rows on the real list; adding one page of 10 must give 10 rows, not
        // the page twice.
        CouponsAdapter coupons = new CouponsAdapter(main, null, deal);
        coupons.add(new ApiClient().getFeaturedCoupons("MA", "fr", 10, 0, 0).getBody());
        assertEquals(10, coupons.getCount());
        CouponsDealAdapter reversed = new CouponsDealAdapter(main, null, deal, null);
        reversed.add(new ApiClient().getFeaturedCoupons("MA", "fr", 10, 0, 0).getBody());
        assertEquals(10, reversed.getCount());
    }

    @Test
    public void aCouponRowOrABestsellerPageOpensItsLinkAndBackReturns() {
        startMain();
        // Clicking the first deal row opens its link in WebViewFragment.
        list(tab(1)).getChildAt(0).performClick();
        settle();
        assertEquals(UrlHelpers.GET_BASE_URL + "/deal/2", loadedUrl());
        main.onBackPressed();
        settle();
        assertNull(fragment(main, "WebViewFragment"));

        VerticalViewPagerCustom bestsellers = (VerticalViewPagerCustom) main.findViewById(R.id.verticalViewPager);
        // A bestseller page's item opens its link the same way.
        bestsellers.getChildAt(0).findViewById(R.id.bestSellerItem).performClick();
        settle();
        assertEquals(UrlHelpers.GET_BASE_URL + "/deal/best-1", loadedUrl());
    }

    private String loadedUrl() {
        Fragment web = fragment(main, "WebViewFragment");
        assertEquals(R.id.container, web.getId());
        return shadowOf((WebView) ((ViewGroup) web.getView()).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void backPopsOneFragmentElseSendsTheTaskBack() {
        startMain();
        ((EditText) main.findViewById(R.id.section_label)).setText("sale");
        settle();
        // The first back pops the search fragment and keeps the task in front.
        main.onBackPressed();
        settle();
        assertNull(fragment(main, "SearchCouponFragment"));
        assertFalse(shadowOf(main).isTaskMovedToBack());
        // With nothing left to pop, back moves the task to the back instead of finishing the
        // activity.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());

        SplashActivity splash = startToSignIn();
        // The splash screen handles back the same way.
        splash.onBackPressed();
        assertTrue(shadowOf(splash).isTaskMovedToBack());
        assertFalse(splash.isFinishing());
    }

    // Paging stop rules: a failed request adds nothing, scrolling to the end appends the page at
    // offset = rows shown, and once the adapter holds the server's total no rows are added.

    /** Runs a download task of a list and waits until its result is handled. */
    private static void run(AsyncTask<String, ?, ?> task, String... params) {
        // The task runs on AsyncTask's default serial executor; its status turns FINISHED once its
        // result has been handled, and that is what is awaited.
        task.execute(params);
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * A failed page adds nothing; scrolling to the end appends the page at offset = rows shown;
     * once the list holds the server's total, another page adds nothing.
     */
    private static void assertPagingStops(Fragment list, IntFunction<AsyncTask<String, ?, ?>> task, int total, String... query) {
        String server = UrlHelpers.GET_BASE_URL;
        // Requests to this address fail, so the page request below fails.
        UrlHelpers.GET_BASE_URL = "http://127.0.0.1:1";
        // A failed page at offset 10 leaves the 10 rows shown.
        run(task.apply(10), query);
        assertEquals(10, rows(list));
        UrlHelpers.GET_BASE_URL = server;
        // With the server back, scrolling to the end loads the page at offset 10, which brings the
        // rows up to the total.
        scrollToEnd(list);
        assertEquals(total, rows(list));
        // A further page at offset 5 adds nothing once the adapter holds the total.
        run(task.apply(5), query);
        assertEquals(total, rows(list));
    }

    @Test
    public void dealOfDayPagingStops() {
        startMain();
        DealOfDayFragment deal = (DealOfDayFragment) tab(1);
        // Each call builds a new inner task of this fragment for the given offset.
        assertPagingStops(deal, offset -> deal.new CouponsDownloadTask(offset), 12);
    }

    @Test
    public void popularPagingStops() {
        startMain();
        PopularFragment popular = (PopularFragment) tab(2);
        assertPagingStops(popular, offset -> popular.new CouponsDownloadTask(offset), 13);
    }

    @Test
    public void searchPagingStops() {
        startMain();
        ((EditText) main.findViewById(R.id.section_label)).setText("n");   // 16 matches in MA
        settle();
        SearchCouponFragment search = fragment(main, "SearchCouponFragment");
        // The search task also takes the query as its execute parameter.
        assertPagingStops(search, offset -> search.new SearchDownloadTask(offset), 16, "n");
    }

    // Pages past the seventh, leaving or recreating the screen, scroll callbacks and searches
    // typed while a page task waits, and first pages that fail.

    @Test
    public void anEighthBestsellerPageGetsAColour() {
        startMain();
        Bundle args = new Bundle();
        // Position 7 is the eighth page, past the seven bestsellers; the test passes if the page
        // gets a view.
        args.putInt("EXTRA_POSITION", 7);
        BestSellersFragment.PlaceholderFragment page = new BestSellersFragment.PlaceholderFragment(new Bestseller());
        page.setArguments(args);
        // Added directly to the activity's container rather than through the pager.
        main.getSupportFragmentManager().beginTransaction().add(R.id.container, page).commit();
        settle();
        assertTrue(page.getView() != null);
    }

    @Test
    public void bestsellerPagesAreTheFragmentsChildrenNotTheActivitys() {
        startMain();
        // The bestseller pages are hosted by the first tab's child fragment manager, so the
        // activity's manager finds none.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.verticalViewPager));
        assertTrue(tab(0).getChildFragmentManager().findFragmentById(R.id.verticalViewPager) != null);
    }

    @Test
    public void aDealFailureAfterTheScreenClosedIsQuiet() {
        // Every request fails; the screen is destroyed before its downloads return, and settle
        // delivers the failures afterwards, so the test passes if nothing throws.
        UrlHelpers.GET_BASE_URL = "http://127.0.0.1:1";
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        settle();
    }

    @Test
    public void aRecreatedScreenShowsItsBestsellersAndAllItsDeals() {
        // The controller is kept so that the same activity can be recreated.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        settle();
        // Loads all 12 deals before recreating.
        scrollToEnd(tab(1));
        main = screen.recreate().get();
        settle();
        // The recreated screen starts again from the first page of 10.
        assertEquals(10, rows(tab(1)));
        // read from the fragment: the tabs' views stay in the pager of the placeholder the drawer replaces
        assertEquals(7, ((VerticalViewPagerCustom) tab(0).getView().findViewById(R.id.verticalViewPager)).getAdapter().getCount());
    }

    /** Holds the tasks' background work until the returned gate opens. */
    static CountDownLatch hold() {
        // A latch of one: the queued task blocks the serial executor until countDown, so every
        // task started later waits behind it.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // An interruption fails the test instead of letting the queued tasks run early.
                throw new AssertionError(e);
            }
        });
        return gate;
    }

    /** Searches first, then runs the steps (a query to type, or null to scroll to the end) while the page tasks wait. */
    private SearchCouponFragment search(String first, String... steps) {
        EditText field = (EditText) main.findViewById(R.id.section_label);
        // The first query settles fully before the gate is set.
        field.setText(first);
        settle();
        SearchCouponFragment search = fragment(main, "SearchCouponFragment");
        CountDownLatch gate = hold();
        for (String step : steps) {
            // A null step scrolls to the last row; any other step types that query.
            if (step == null) list(search).setSelection(rows(search) - 1);
            else field.setText(step);
            // Runs each step's main-thread callbacks, while the page tasks they start stay queued
            // behind the gate.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Opens the gate, then waits for every queued task and its result.
        gate.countDown();
        settle();
        return search;
    }

    @Test
    public void twoScrollCallbacksAtTheEndLoadOnePage() {
        startMain();
        // Two scroll callbacks at the end, both while the page task waits, load one page: 10 + 10
        // = 20 of the 23 matches.
        assertEquals(20, rows(search("o", null, null)));   // 23 matches
    }

    @Test
    public void aSearchTypedOverShownResultsShowsItsFirstPage() {
        startMain();
        // "n" shows its results, then "sale" is typed and the list scrolled while its task waits;
        // the rows are the first page of "sale".
        SearchCouponFragment search = search("n", "sale", null);
        assertEquals(3, rows(search));
        assertEquals("Summer Dresses sale", title(search, 0));
    }

    @Test
    public void aPageOfTheEarlierSearchIsDropped() {
        startMain();
        // The scroll queues a page of "n", then "sale" is typed; the "n" page is dropped, leaving
        // only the 3 matches of "sale".
        SearchCouponFragment search = search("n", null, "sale");
        assertEquals(3, rows(search));
        assertEquals("Summer Dresses sale", title(search, 0));
    }

    /** A first page fails; once the server answers, the list's next layout loads it. */
    private static void assertRetried(Fragment fragment, Runnable failing) {
        String server = UrlHelpers.GET_BASE_URL;
        // Requests fail until the restore below runs.
        UrlHelpers.GET_BASE_URL = "http://127.0.0.1:1";
        failing.run();
        // Queued on the serial executor, the restore runs only after the failing task's background
        // work, so that request still sees the failing URL.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> UrlHelpers.GET_BASE_URL = server);
        settle();
        // A new layout of the list is what triggers the retry of the first page.
        list(fragment).requestLayout();
        settle();
        assertTrue(rows(fragment) > 0);
    }

    @Test
    public void aFailedFirstPopularPageIsTriedAgain() {
        // TN has no coupons, so the stored total is 0, as at the app's first start.
        Utils.COUNTRY = "TN";   // no coupons there: the stored total is 0, as at the app's first start
        startMain();
        PopularFragment popular = (PopularFragment) tab(2);
        // Back to MA, so the retried page finds coupons.
        Utils.COUNTRY = "MA";
        assertRetried(popular, () -> popular.new CouponsDownloadTask(0).execute());
    }

    @Test
    public void aFailedFirstSearchIsTriedAgain() {
        startMain();
        EditText field = (EditText) main.findViewById(R.id.section_label);
        field.setText("zzz");   // no match: the stored total is 0
        settle();
        // Typing "sale" starts a first search that fails while the URL is failing.
        assertRetried(fragment(main, "SearchCouponFragment"), () -> field.setText("sale"));
    }
}
