/*
 * JSON request body for login and native sign-in, written as {"email": ..., "password": ...}.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi.request;

import org.codehaus.jackson.annotate.JsonProperty;

public class LoginRequest {
    @JsonProperty("email")
    public String email;
    @JsonProperty("password")
    public String password;
}
