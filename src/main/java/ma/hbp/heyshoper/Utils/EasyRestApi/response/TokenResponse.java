/*
 * Holds the token from login's JSON reply. ignoreUnknown lets any other fields in the reply pass
 * without a mapping error.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenResponse implements Serializable {

	public TokenResponse() {
		super();
	}
	
	@JsonProperty("token")
	public String token;

}
