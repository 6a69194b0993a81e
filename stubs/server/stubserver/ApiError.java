/* Stand-in backend for tests and local runs: a business error, answered as {"code": code, "msg": msg, "data": null}. */
package stubserver;

public class ApiError extends Exception {
    private static final long serialVersionUID = 1L;
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
