package ma.hbp.heyshoper.Utils.EasyRestApi.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of validateAuthentication, which nothing reads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationResult implements Serializable {
}
