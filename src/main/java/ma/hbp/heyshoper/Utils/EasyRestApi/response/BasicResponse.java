/*
 * Jackson parses this from a server answer. Unknown properties are skipped because of the
 * annotation, so extra JSON fields do not make parsing fail.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A status word (e.g. SUCCESS) and the server's message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicResponse implements Serializable {

    /**
     * This is null when the JSON leaves the field out.
     */
    private String response;
    private String message;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
