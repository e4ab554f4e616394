package ma.hbp.heyshoper.Utils.EasyRestApi;

import org.springframework.http.HttpHeaders;

/**
 * What every ApiClient call returns: the parsed body (null on error), the HTTP status (0 when no
 * answer came) and the error (null on success).
 */
public class ApiResponse<T> {

    private final T body;
    private final int status;
    private final ApiError error;
    private final HttpHeaders headers;

    public ApiResponse(T body, int status, ApiError error, HttpHeaders headers) {
        this.body = body;
        this.status = status;
        this.error = error;
        this.headers = headers;
    }

    public T getBody() {
        return body;
    }

    public int getStatus() {
        return status;
    }

    public ApiError getError() {
        return error;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }
}
