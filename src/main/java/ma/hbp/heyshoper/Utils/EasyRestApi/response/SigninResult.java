/*
 * Jackson bean for several kinds of answer. Unknown JSON fields are ignored and missing ones stay
 * null, so the token and preferences can be null when an answer leaves them out.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi.response;

import java.io.Serializable;

import ma.hbp.heyshoper.Beans.Preferences;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of sign-in, sign-up and preferences requests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SigninResult implements Serializable {

    private String response;
    /**
     * This is set only when the answer carries a token field.
     */
    private String token;
    private String message;
    /**
     * The nested Preferences object is parsed from the same answer and is null when the answer has
     * none.
     */
    private Preferences preferences;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }
}
