package ma.hbp.heyshoper.Utils.EasyRestApi;

/**
 * Why an ApiClient call failed: HTTP (status outside 200..399), SERIALIZER (body did not parse)
 * or IO (no answer; status 0).
 */
public class ApiError {

    public enum ErrorType {
        HTTP, SERIALIZER, IO
    }

    private final ErrorType type;
    private final int status;
    private final Exception exception;

    public ApiError(ErrorType type, int status, Exception exception) {
        this.type = type;
        this.status = status;
        this.exception = exception;
    }

    public ErrorType getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public Exception getException() {
        return exception;
    }
}
