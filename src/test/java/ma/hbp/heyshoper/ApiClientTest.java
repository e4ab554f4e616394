/*
 * Calls ApiClient.getCoupons for one popular page against the CouponsApiServer that AppTestBase
 * sets as the base URL, then checks how each outcome maps onto ApiResponse. A good answer gives a
 * parsed body with status 200. A 404 gives an HTTP error that keeps the real status. An unparsable
 * 200 gives a serializer error with its exception. No server gives an IO error with status 0.
 */
package ma.hbp.heyshoper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import api.CouponsApiServer;

import org.junit.Test;

import ma.hbp.heyshoper.Beans.Coupons;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiError;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.UrlHelpers;

public class ApiClientTest extends AppTestBase {

    private static ApiResponse<Coupons> popularPage() {
        // The last argument, 800, equals the default Utils.maxwidth.
        return new ApiClient().getCoupons("popular", "MA", "fr", 10, 0, 800);
    }

    @Test
    public void aGoodAnswerFillsItsBean() {
        ApiResponse<Coupons> r = popularPage();
        assertNull(r.getError());
        assertEquals(200, r.getStatus());
        // count is the server's total of 13, while the list holds only the 10 coupons returned for
        // this page.
        assertEquals(13, r.getBody().getCount());
        assertEquals(10, r.getBody().getCoupons().size());
        assertEquals("1", r.getBody().getCoupons().get(0).getId());
        assertEquals("Leather Jacket 30% off", r.getBody().getCoupons().get(0).getTitle());
    }

    @Test
    public void aNotFoundAnswerIsAnHttpErrorWithNoBody() {
        // AppTestBase's @Before restores the base URL before every test, so this change affects
        // only this test.
        UrlHelpers.GET_BASE_URL = CouponsApiServer.start() + "/nowhere";
        ApiResponse<Coupons> r = popularPage();
        assertNull(r.getBody());
        assertEquals(404, r.getStatus());
        assertEquals(ApiError.ErrorType.HTTP, r.getError().getType());
        assertEquals(404, r.getError().getStatus());
    }

    @Test
    public void aBodyThatDoesNotParseIsASerializerError() {
        // addresses under /deal/ answer an HTML page with status 200
        UrlHelpers.GET_BASE_URL = CouponsApiServer.start() + "/deal";
        // The status stays 200 because the HTTP exchange itself succeeded and only parsing failed.
        ApiResponse<Coupons> r = popularPage();
        assertNull(r.getBody());
        assertEquals(200, r.getStatus());
        assertEquals(ApiError.ErrorType.SERIALIZER, r.getError().getType());
        assertNotNull(r.getError().getException());
    }

    @Test
    public void noServerIsAnIoErrorWithStatusZero() {
        // Nothing listens on loopback port 1, so the connection fails before any HTTP status
        // exists.
        UrlHelpers.GET_BASE_URL = "http://127.0.0.1:1";
        ApiResponse<Coupons> r = popularPage();
        assertNull(r.getBody());
        assertEquals(0, r.getStatus());
        assertEquals(ApiError.ErrorType.IO, r.getError().getType());
        assertEquals(0, r.getError().getStatus());
    }
}
