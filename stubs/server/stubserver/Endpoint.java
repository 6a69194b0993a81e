/* Stand-in backend for tests and local runs: one API path; its result becomes the reply's "data". */
package stubserver;

@FunctionalInterface
public interface Endpoint {
    /** Returns the reply's data (Gson-serialized: maps, lists, JsonElements, beans, null), or a {@link Reply}. */
    Object handle(Call call) throws ApiError;

    /** A success reply with its own msg (the default msg is "成功"). */
    static Reply reply(String msg, Object data) {
        return new Reply(msg, data);
    }

    final class Reply {
        final String msg;
        final Object data;

        Reply(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }
}
