package ma.hbp.heyshoper.Utils.EasyRestApi.request;

/**
 * Body of validateAuthentication, which nothing calls.
 */
public class AuthenticationForm {
}
