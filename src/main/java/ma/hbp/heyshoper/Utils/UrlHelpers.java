/*
 * Holds the app's request addresses as static strings and rebuilds them on demand. Every field is
 * static and shared across the process. updateUrlHelpers takes a numeric selector and positional
 * arguments, stores the arguments into the matching static fields, reassigns the corresponding
 * public URL field and returns the new string. The public URL fields are first built at class
 * load, in declaration order, from whatever the parameter fields hold at that moment; after that
 * they change only through updateUrlHelpers, so each one reflects the latest call of its kind. The
 * base address comes from the system property heyshoper.api.url, with a fixed default.
 */
package ma.hbp.heyshoper.Utils;

public class UrlHelpers {
    public static final String SERVER_URL = "http://api.domain.com/api/statistic/save";
    private static String type ;
    private static String country_code ;
    private static String langue_code ;
    private static int pageSize ;
    private static int offset ;
    /**
     * The value 800 only reaches the class-load GET_COUPONS string; every case that puts maxwidth
     * in an address sets it from its arguments first.
     */
    private static int maxwidth = 800;
    private static String coupon_type ;
    private static String key_words ;
    /**
     * Read only by case 4 when a third argument is given; it keeps the last value set.
     */
    private static int coupons = 2;
    private static String token ;
    private static String coupon_id = "";
    private static String email ;
    private static String password ;
    private static String access_token ;
    public static final String LANG = "LANG";
    public static final String LANG_EXTRA_FR = "&langue=fr";
    public static final String LANG_EXTRA_EN = "&langue=en";
    /**
     * Public and mutable; starts as the French suffix, with LANG_EXTRA_EN as the other prepared
     * value.
     */
    public static String LANG_EXTRA = LANG_EXTRA_FR;
    /**
     * Public; case 1 sets it and puts it in the address, while case 0 leaves it unchanged and
     * omits the category parameter.
     */
    public static int category_id = 0;
    private static String categories ;
    private static String timestamp ;
    // BASES
    public static String GET_BASE_URL = System.getProperty("heyshoper.api.url", "http://api.coupons.example");
    // coupon
    public static String GET_COUPONS = GET_BASE_URL + "/request/coupons?type="+type+"&category="+category_id+"&country="+country_code+"&lang="+langue_code+"&pagesize="+pageSize+"&offset="+offset+"&maxwidth="+maxwidth;
    /**
     * These three form addresses carry no parameters and are never reassigned by updateUrlHelpers;
     * they depend on GET_BASE_URL being declared above them.
     */
    public static String POST_SIGNUP_FORM = GET_BASE_URL + "/request/register";
    public static String POST_SIGNIN_FORM = GET_BASE_URL + "/request/login/native";
    public static String POST_AUTHENTICATION_FORM = GET_BASE_URL + "/request/authentication";
    // Authentication
    public static String POST_Native_Authentication = GET_BASE_URL + "/request/login/native?lang="+langue_code;
    /**
     * Class-load forms only; cases 8 and 9 replace them with addresses shaped like
     * <base>/request/login/gplus?access_token=<token>&lang=<code>.
     */
    public static String POST_GPlus_Authentication = GET_BASE_URL + "/request/login/gplus?access_token?a="+access_token+"&lang="+langue_code;
    public static String POST_Facebook_Authentication = GET_BASE_URL + "/request/login/facebook?access_token?a="+access_token+"&lang="+langue_code;
    // Best_Sellers
    public static String GET_Bestsellers_Collection = GET_BASE_URL + "/request/bestsellers?country="+country_code+"&lang="+langue_code;
    // Search
    public static String GET_Search_Coupons_Collection = GET_BASE_URL + "/search?query="+key_words+"&country="+country_code+"&lang="+langue_code;
    // Categories
    public static String GET_Categories_Collection = GET_BASE_URL + "/request/categories?country="+country_code+"&lang="+langue_code;
    // Favourites
    public static String POST_Favorites= GET_BASE_URL + "/request/favorites?token="+token+"&id="+coupon_id+"&lang="+langue_code;
    // Preferences
    public static String POST_Preferences= GET_BASE_URL + "/request/preferencesjson";
    /**
     * Case 5 replaces this with a version that also carries the language code.
     */
    public static String GET_Preferences= GET_BASE_URL + "/request/preferences?token="+token+"&cmd=get";
    // Notifications
    public static String POST_Notifications= GET_BASE_URL + "/request/notificationsjson";


    /**
     * The selector fixes how updated_params is read. Arguments are positional and cast to String
     * or int, so a wrong type throws ClassCastException, a null where an int is expected throws
     * NullPointerException, and too few arguments throw ArrayIndexOutOfBoundsException. Values are
     * appended to the address exactly as passed. A selector with no matching case changes nothing
     * and returns an empty string.
     */
    public static String updateUrlHelpers(int urlNumber, Object... updated_params){
        String updated_url = "";

        switch(urlNumber) {
            case 0:
                // Case 0 example: ("A", "ma", "fr", 20, 40, 800) gives
                // <base>/request/coupons?type=A&country=ma&lang=fr&pagesize=20&offset=40&maxwidth=800,
                // with no category parameter.
                coupon_type = (String) updated_params[0];
                country_code = (String) updated_params[1];
                langue_code = (String) updated_params[2];
                pageSize = (int) updated_params[3];
                offset = (int) updated_params[4];
                maxwidth = (int) updated_params[5];

                GET_COUPONS = GET_BASE_URL + "/request/coupons?type="+coupon_type+"&country="+country_code+"&lang="+langue_code+"&pagesize="+pageSize+"&offset="+offset+"&maxwidth="+maxwidth;
                updated_url = GET_COUPONS;
                break;

            case 1:
                // Same layout as case 0, with category_id inserted at index 1 and every later
                // argument shifted up by one.
                coupon_type = (String) updated_params[0];
                category_id = (int) updated_params[1];
                country_code = (String) updated_params[2];
                langue_code = (String) updated_params[3];
                pageSize = (int) updated_params[4];
                offset = (int) updated_params[5];
                maxwidth = (int) updated_params[6];

                GET_COUPONS = GET_BASE_URL + "/request/coupons?type="+coupon_type+"&category="+category_id+"&country="+country_code+"&lang="+langue_code+"&pagesize="+pageSize+"&offset="+offset+"&maxwidth="+maxwidth;
                updated_url = GET_COUPONS;
                break;

            case 2:
                // Unlike the class-load form, the rebuilt bestsellers address also carries
                // maxwidth.
                country_code = (String) updated_params[0];
                langue_code = (String) updated_params[1];
                maxwidth = (int) updated_params[2];

                GET_Bestsellers_Collection = GET_BASE_URL + "/request/bestsellers?country="+country_code+"&lang="+langue_code+"&maxwidth="+maxwidth;
                updated_url = GET_Bestsellers_Collection;
                break;

            case 3:
                // Rebuilds the search address under /request/search with paging and maxwidth,
                // whereas the class-load form used /search with neither.
                key_words = (String) updated_params[0];
                country_code = (String) updated_params[1];
                langue_code = (String) updated_params[2];
                pageSize = (int) updated_params[3];
                offset = (int) updated_params[4];
                maxwidth = (int) updated_params[5];

                GET_Search_Coupons_Collection = GET_BASE_URL + "/request/search?query="+key_words+"&country="+country_code+"&lang="+langue_code+"&pagesize="+pageSize+"&offset="+offset+"&maxwidth="+maxwidth;
                updated_url = GET_Search_Coupons_Collection;
                break;

            case 4:
                country_code = (String) updated_params[0];
                langue_code = (String) updated_params[1];

                // With ("ma", "fr", 5) the address ends in &coupons=5; with only two arguments the
                // parameter is left out and the stored coupons value stays as it was.
                if(updated_params.length == 3){
                    coupons = (int) updated_params[2];
                    GET_Categories_Collection = GET_BASE_URL + "/request/categories?country="+country_code+"&lang="+langue_code+"&coupons="+coupons;
                }
                else GET_Categories_Collection = GET_BASE_URL + "/request/categories?country="+country_code+"&lang="+langue_code;

                updated_url = GET_Categories_Collection;
                break;

            case 5:
                // The language code is appended, which the class-load GET_Preferences lacked.
                token = (String) updated_params[0];
                langue_code = (String) updated_params[1];

                GET_Preferences = GET_BASE_URL + "/request/preferences?token="+token+"&cmd=get&lang="+langue_code;
                updated_url = GET_Preferences;
                break;

            case 6:
                token = (String) updated_params[0];
                // Writes cmd=add into POST_Favorites; case 10 writes the same address with
                // cmd=remove into the same field, so the field holds whichever of the two ran
                // last.
                coupon_id = (String) updated_params[1];
                langue_code = (String) updated_params[2];

                POST_Favorites = GET_BASE_URL + "/request/favorites?token="+token+"&cmd=add&id="+coupon_id+"&lang="+langue_code;
                updated_url = POST_Favorites;
                break;

            case 7:
                // Email and password are stored in static fields, but only the language code goes
                // into the returned address.
                email = (String) updated_params[0];
                password = (String) updated_params[1];
                langue_code = (String) updated_params[2];

                POST_Native_Authentication = GET_BASE_URL + "/request/login/native?lang="+langue_code;
                updated_url = POST_Native_Authentication;
                break;

            case 8:
                // Cases 8 and 9 share the access_token field, so each overwrites the token the
                // other stored.
                access_token = (String) updated_params[0];
                langue_code = (String) updated_params[1];

                POST_GPlus_Authentication = GET_BASE_URL + "/request/login/gplus?access_token="+access_token+"&lang="+langue_code;
                updated_url = POST_GPlus_Authentication;
                break;

            case 9:
                access_token = (String) updated_params[0];
                langue_code = (String) updated_params[1];

                POST_Facebook_Authentication = GET_BASE_URL + "/request/login/facebook?access_token="+access_token+"&lang="+langue_code;
                updated_url = POST_Facebook_Authentication;
                break;

            case 10:
                token = (String) updated_params[0];
                coupon_id = (String) updated_params[1];
                langue_code = (String) updated_params[2];

                POST_Favorites= GET_BASE_URL + "/request/favorites?token="+token+"&cmd=remove&id="+coupon_id+"&lang="+langue_code;
                updated_url = POST_Favorites;
                break;

            case 11:
                // Arguments follow case 0's order and coupon_type is stored, but the address
                // always uses type=featured whatever type is passed.
                coupon_type = (String) updated_params[0];
                country_code = (String) updated_params[1];
                langue_code = (String) updated_params[2];
                pageSize = (int) updated_params[3];
                offset = (int) updated_params[4];
                maxwidth = (int) updated_params[5];

                GET_COUPONS = GET_BASE_URL + "/request/coupons?type=featured"+"&country="+country_code+"&lang="+langue_code+"&pagesize="+pageSize+"&offset="+offset+"&maxwidth="+maxwidth;
                updated_url = GET_COUPONS;
                break;

            case 12:
                // The categories string is passed through into the query as one value.
                token = (String) updated_params[0];
                categories = (String) updated_params[1];
                langue_code = (String) updated_params[2];

                POST_Preferences = GET_BASE_URL + "/request/preferencesjson?token="+token+"&cmd=set&categories="+categories+"&lang="+langue_code;
                updated_url = POST_Preferences;
                break;

            case 13:
                // The three values are kept in static fields; the returned address is the fixed
                // notifications path with no query parameters.
                categories = (String) updated_params[0];
                country_code = (String) updated_params[1];
                timestamp = (String) updated_params[2];

                POST_Notifications= GET_BASE_URL + "/request/notificationsjson";
                updated_url = POST_Notifications;
                break;
        }
        // The same string also stays in the matching public field until the next call of that
        // kind.
        return updated_url;
    }
}
