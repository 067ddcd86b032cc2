/*
 * Carries a request's outcome: the parsed data, a result code (0 for success, -1 for a network
 * error, -2 for an error status), the HTTP status and any error. Constructors leave httpCode at
 * 200 unless it is given, so Result(999) reports status 200.
 */
package unnamed;

import java.net.HttpURLConnection;

public class Result<T> {
    static final int CODE_ERROR_RESPONSE = -2;
    static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_SUCCESS = 0;

    public T data;
    public int code = CODE_SUCCESS;
    public int httpCode = HttpURLConnection.HTTP_OK;
    public Throwable error;

    public Result(int code) {
        this.code = code;
    }

    public Result(int code, int httpCode) {
        this(code, httpCode, null);
    }

    public Result(int code, int httpCode, Throwable error) {
        this.code = code;
        this.httpCode = httpCode;
        this.error = error;
    }

    /**
     * Wraps parsed data with code 0 and status 200.
     */
    public Result(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "";
    }

}
