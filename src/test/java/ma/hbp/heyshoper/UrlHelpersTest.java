/*
 * Pins the address that updateUrlHelpers builds for each integer selector from 0 to 13, together
 * with the argument order each selector takes. The base is set before each test, and every
 * expected string is prefixed with it.
 */
package ma.hbp.heyshoper;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import ma.hbp.heyshoper.Utils.UrlHelpers;

/** The addresses the app calls, built from the address setting at the time of the call. */
public class UrlHelpersTest {

    /**
     * Only compared as text; no request is made to it.
     */
    private static final String B = "http://127.0.0.1:9";

    @Before
    public void base() {
        // JUnit runs this before every test, so a base left by another test cannot change the
        // expected prefix.
        UrlHelpers.GET_BASE_URL = B;
    }

    @Test
    public void catalogueAddresses() {
        // Selectors 0 and 11 leave out the category, while selector 1 takes it as an int between
        // the type and the country.
        assertEquals(B + "/request/coupons?type=popular&country=MA&lang=fr&pagesize=10&offset=20&maxwidth=800",
                UrlHelpers.updateUrlHelpers(0, "popular", "MA", "fr", 10, 20, 800));
        assertEquals(B + "/request/coupons?type=featured&category=3&country=MA&lang=en&pagesize=10&offset=0&maxwidth=480",
                UrlHelpers.updateUrlHelpers(1, "featured", 3, "MA", "en", 10, 0, 480));
        assertEquals(B + "/request/coupons?type=featured&country=FR&lang=fr&pagesize=5&offset=5&maxwidth=800",
                UrlHelpers.updateUrlHelpers(11, "featured", "FR", "fr", 5, 5, 800));
        assertEquals(B + "/request/bestsellers?country=MA&lang=fr&maxwidth=720",
                UrlHelpers.updateUrlHelpers(2, "MA", "fr", 720));
        // The query is passed already encoded and appears as given, so the caller does the
        // encoding.
        assertEquals(B + "/request/search?query=summer+dress&country=MA&lang=fr&pagesize=10&offset=0&maxwidth=800",
                UrlHelpers.updateUrlHelpers(3, "summer+dress", "MA", "fr", 10, 0, 800));
        // The coupons parameter appears only with the four-argument form.
        assertEquals(B + "/request/categories?country=MA&lang=fr&coupons=4",
                UrlHelpers.updateUrlHelpers(4, "MA", "fr", 4));
        assertEquals(B + "/request/categories?country=MA&lang=fr",
                UrlHelpers.updateUrlHelpers(4, "MA", "fr"));
    }

    @Test
    public void accountAddresses() {
        // The email and password do not appear in the address; the email login carries them in the
        // request body.
        assertEquals(B + "/request/login/native?lang=fr",
                UrlHelpers.updateUrlHelpers(7, "a@b.c", "pw", "fr"));
        assertEquals(B + "/request/login/gplus?access_token=G1&lang=en",
                UrlHelpers.updateUrlHelpers(8, "G1", "en"));
        assertEquals(B + "/request/login/facebook?access_token=F1&lang=fr",
                UrlHelpers.updateUrlHelpers(9, "F1", "fr"));
        assertEquals(B + "/request/preferences?token=T&cmd=get&lang=fr",
                UrlHelpers.updateUrlHelpers(5, "T", "fr"));
        // The category list goes in as text, brackets and space included.
        assertEquals(B + "/request/preferencesjson?token=T&cmd=set&categories=[1, 3]&lang=fr",
                UrlHelpers.updateUrlHelpers(12, "T", "[1, 3]", "fr"));
        assertEquals(B + "/request/favorites?token=T&cmd=add&id=7&lang=fr",
                UrlHelpers.updateUrlHelpers(6, "T", "7", "fr"));
        assertEquals(B + "/request/favorites?token=T&cmd=remove&id=7&lang=fr",
                UrlHelpers.updateUrlHelpers(10, "T", "7", "fr"));
        // None of the three arguments appears in the address.
        assertEquals(B + "/request/notificationsjson",
                UrlHelpers.updateUrlHelpers(13, "[1, 3]", "MA", "0"));
    }
}
