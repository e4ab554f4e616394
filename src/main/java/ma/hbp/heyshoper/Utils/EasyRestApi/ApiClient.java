/*
 * Calls the shop's JSON HTTP API through Spring's RestTemplate and Jackson, and returns every
 * outcome as an ApiResponse instead of throwing. Each public method builds a URL, either a
 * UrlHelpers constant or one composed by UrlHelpers.updateUrlHelpers. It then passes that URL, GET
 * or POST, a body object and the expected response class to processResponse. processResponse
 * builds a fresh template. Its request callback sets the headers and serializes the body, and its
 * extractor turns the status and body into data or an ApiError.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import ma.hbp.heyshoper.Beans.Bestsellers;
import ma.hbp.heyshoper.Beans.Categories;
import ma.hbp.heyshoper.Beans.Coupons;
import ma.hbp.heyshoper.Beans.Notifications;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.AuthenticationForm;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.LoginRequest;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.NotificationRequest;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SetPreferences;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SigninForm;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SignupForm_;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.AuthenticationResult;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.BasicResponse;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.SigninResult;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.TokenResponse;
import ma.hbp.heyshoper.Utils.UrlHelpers;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestTemplate;

public class ApiClient {

    /**
     * Connection and socket timeout in milliseconds: 1000 * 60 = 60000, one minute. Being public
     * and static, a change applies to every template built afterwards.
     */
    public static int TIMEOUT = ( 1000 * 60 );
    /**
     * Used by writeRequest for request bodies and by processResponse's extractor for replies, so
     * the Jackson converter added in restTemplate does not decode these responses.
     */
    private final ObjectMapper mapper;

    public ApiClient() {
        this.mapper = new ObjectMapper();
    }

    /**
     * Returns the path unchanged, so callers pass complete URLs. login passes the API's base
     * address and appends "/session".
     */
    protected String apiUrl(String path) {
        return path;
    }

    /**
     * T is not checked against responseClass, so each caller must pair them, as every public
     * method below does. Data is set only for a parsed reply with a status from 200 up to 399.
     */
    protected <T> ApiResponse<T> processResponse(String url, HttpMethod method, Object data, final Class<?> responseClass) {
        final ResponseExtractor<ApiResponse<T>> extractor = new ResponseExtractor<ApiResponse<T>>() {
            @Override
            public ApiResponse<T> extractData(ClientHttpResponse response) throws IOException {
                ApiResponse<T> result;
                // A 404 gives status 404, no data and an HTTP ApiError. A 204 or 302 falls into
                // the success branch.
                if ((response.getStatusCode().value() < 200) || (response.getStatusCode().value() >= 400)) {
                    result = new ApiResponse<T>(null, response.getStatusCode().value(), new ApiError(ApiError.ErrorType.HTTP, response.getStatusCode().value(), null), null);
                } else {
                    T data = null;
                    try {
                        // Void.class means no body is parsed: data stays null and the reply still
                        // counts as a success.
                        if (responseClass != Void.class) {
                            data = (T) mapper.readValue(response.getBody(), responseClass);
                        }
                        result = new ApiResponse<T>(data, response.getStatusCode().value(), null, null);
                    } catch (Exception e) {
                        // A body Jackson cannot map keeps the real status but carries a SERIALIZER
                        // error and no data.
                        result = new ApiResponse<T>(null, response.getStatusCode().value(), new ApiError(ApiError.ErrorType.SERIALIZER, response.getStatusCode().value(), e), null);
                    }
                }
                return result;
            }
        };

        ApiResponse<T> result;
        try {
            // Any exception from building the template, connecting, writing or reading becomes
            // status 0 with an IO error, so callers never get an exception from here.
            result = restTemplate().execute(url, method, getRequestCallback(data), extractor);
        } catch (Exception e) {
            result = new ApiResponse<T>(null, 0, new ApiError(ApiError.ErrorType.IO, 0, e), null);
        }
        return result;
    }

    /**
     * Every request gets the same fixed browser user-agent and a JSON content type before
     * writeRequest opens the body stream.
     */
    protected RequestCallback getRequestCallback(final Object data) {
        return new RequestCallback() {
            @Override
            public void doWithRequest(ClientHttpRequest clientHttpRequest) throws IOException {
                clientHttpRequest.getHeaders().set("user-agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.124 Safari/537.36");
                clientHttpRequest.getHeaders().set("Content-type", "application/json");
                writeRequest(clientHttpRequest, data);
            }
        };
    }

    /**
     * A null data writes no body and adds no Accept header. Any other value, a String included, is
     * written by Jackson as JSON. Jackson failures are rethrown as IOException, so they reach
     * processResponse's IO error branch.
     */
    protected void writeRequest(ClientHttpRequest request, Object data) throws IOException {
        if (data != null) {
            try {
                request.getHeaders().setContentType(MediaType.APPLICATION_JSON);
                request.getHeaders().setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
                mapper.writeValue(request.getBody(), data);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * A new template and HttpClient-backed factory are built on every call, so the value TIMEOUT
     * has at that moment applies.
     */
    protected RestTemplate restTemplate() {
        RestTemplate template = new RestTemplate();

        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
        factory.getHttpClient().getParams().setIntParameter("http.connection.timeout", TIMEOUT);
        factory.getHttpClient().getParams().setIntParameter("http.socket.timeout", TIMEOUT);
        template.setRequestFactory(factory);

        // Add the Jackson message converter
        List<HttpMessageConverter<?>> converters = template.getMessageConverters();
        // Appended after the template's default converters, which therefore keep precedence.
        converters.add(new MappingJacksonHttpMessageConverter());
        template.setMessageConverters(converters);
        // Because hasError answers false, RestTemplate never throws for 4xx or 5xx, handleError is
        // not reached, and the extractor alone decides what a status means.
        template.setErrorHandler(new ResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse clientHttpResponse) throws IOException {
                return false;  // Let callback handle errors
            }

            @Override
            public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {

            }
        });

        return template;
    }

    /**
     * Posts {"email","password"} to the base URL plus "/session" and maps the reply to a
     * TokenResponse.
     */
    public ApiResponse<TokenResponse> login(String email, String password) {
        LoginRequest login = new LoginRequest();
        login.email = email;
        login.password = password;
        return processResponse(apiUrl(UrlHelpers.GET_BASE_URL) + "/session", HttpMethod.POST,
                login, TokenResponse.class);
    }

    /**
     * The form methods post the given form as JSON to a fixed UrlHelpers endpoint and map the
     * reply to the named result class.
     */
    public ApiResponse<SigninResult> validateSignUp(SignupForm_ signupForm) {
        return processResponse(UrlHelpers.POST_SIGNUP_FORM, HttpMethod.POST, signupForm, SigninResult.class);
    }

    public ApiResponse<SigninResult> validateSignIn(SigninForm signinForm) {
        return processResponse(UrlHelpers.POST_SIGNIN_FORM, HttpMethod.POST, signinForm, SigninResult.class);
    }

    public ApiResponse<AuthenticationResult> validateAuthentication(AuthenticationForm authenticationForm) {
        return processResponse(UrlHelpers.POST_AUTHENTICATION_FORM, HttpMethod.POST, authenticationForm, AuthenticationResult.class);
    }

    //	native authentication
    public ApiResponse<SigninResult> nativeAuthentication(String email, String password, String langue_code) {
        // Credentials travel in the body, {"email":..., "password":...}, as in login.
        LoginRequest login = new LoginRequest();
        login.email = email;
        login.password = password;
        // The URL is composed from selector 7 with the email, password and language code, and
        // apiUrl returns it unchanged.
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(7, email, password, langue_code)), HttpMethod.POST, login, SigninResult.class);
    }

    //	google plus authentication
    public ApiResponse<SigninResult> gplusAuthentication(String accesToken, String langue_code) {
        // The token-based methods carry their arguments only in the composed URL. The empty String
        // they pass as data is still serialized by writeRequest.
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(8, accesToken, langue_code)), HttpMethod.POST, "", SigninResult.class);
    }

    //	Facebook authentication
    public ApiResponse<SigninResult> facebookAuthentication(String accesToken, String langue_code) {
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(9, accesToken, langue_code)), HttpMethod.POST, "", SigninResult.class);
    }

    //	Notification Request
    public ApiResponse<Notifications> notificationRequest(NotificationRequest notificationRequest) {
        return processResponse(UrlHelpers.POST_Notifications, HttpMethod.POST, notificationRequest, Notifications.class);
    }

    public ApiResponse<BasicResponse> setPreferenceRequest(SetPreferences preferences) {
        return processResponse(UrlHelpers.POST_Preferences, HttpMethod.POST, preferences, BasicResponse.class);
    }

    /**
     * This overload sends token, categories and language in a URL built from selector 12 instead
     * of posting a SetPreferences object.
     */
    public ApiResponse<BasicResponse> setPreferenceRequest(String token, String categories, String langue_code) {
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(12, token, categories, langue_code)), HttpMethod.POST, "", BasicResponse.class);
    }

    //	Get Coupons Request
    public ApiResponse<Coupons> getCoupons(String type, String country_code, String langue_code, int pagesize, int offset, int maxwidth) {
        // The coupon listings differ only in their updateUrlHelpers arguments: selector 0,
        // selector 11 with the fixed type "featured", selector 1 with a category id, and selector
        // 3 with a keyword. All of them GET and map to Coupons.
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(0, type, country_code, langue_code, pagesize, offset, maxwidth)), HttpMethod.GET, "", Coupons.class);
    }

    public ApiResponse<Coupons> getFeaturedCoupons(String country_code, String langue_code, int pagesize, int offset, int maxwidth) {
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(11, "featured", country_code, langue_code, pagesize, offset, maxwidth)), HttpMethod.GET, "", Coupons.class);
    }

    public ApiResponse<Coupons> getCoupons(String type, int category_id, String country_code, String langue_code, int pagesize, int offset, int maxwidth) {
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(1, type, category_id, country_code, langue_code, pagesize, offset, maxwidth)), HttpMethod.GET, "", Coupons.class);
    }

    //	Get Bestsellers Request
    public ApiResponse<Bestsellers> getBestsellers(String country_code, String langue_code, int maxwidth) {
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(2, country_code, langue_code, maxwidth)), HttpMethod.GET, "", Bestsellers.class);
    }

    //	Get SearchResult
    public ApiResponse<Coupons> getResultSearch(String key_word, String country_code, String langue_code, int pagesize, int offset, int maxwidth) {
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(3, key_word, country_code, langue_code, pagesize, offset, maxwidth)), HttpMethod.GET, "", Coupons.class);
    }

    //	Get Categories
    public ApiResponse<Categories> getCategories(String country_code, String langue_code, int number) {
        // Both overloads use selector 4. This one adds the number argument, and UrlHelpers decides
        // the resulting URL.
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(4, country_code, langue_code, number)),
                HttpMethod.GET, "", Categories.class);
    }

    public ApiResponse<Categories> getCategories(String country_code, String langue_code) {
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(4, country_code, langue_code)),
                HttpMethod.GET, "", Categories.class);
    }

    //	Get Preferences
    public ApiResponse<SigninResult> getPreferences(String token, String langue_code) {
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(5, token, langue_code)), HttpMethod.POST, "", SigninResult.class);
    }

    //	Add Favorites
    public ApiResponse<BasicResponse> addFavorites(String token, String couponId, String langue_code) {
        // addFavorites (selector 6) and removeFavorites (selector 10) take the same arguments.
        // CouponsAdapter's background tasks call them with the stored token and language.
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(6, token, couponId, langue_code)),
                HttpMethod.POST, "", BasicResponse.class);
    }

    //	Remove Favorite
    public ApiResponse<BasicResponse> removeFavorites(String token, String couponId, String langue_code) {
        return processResponse(apiUrl(UrlHelpers.updateUrlHelpers(10, token, couponId, langue_code)), HttpMethod.POST, "", BasicResponse.class);
    }

}
