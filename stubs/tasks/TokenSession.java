/* Stand-in for a token request session: the sink that takes the token, and the failure if one came. */
package tasks;

public final class TokenSession {
    public final Object sink;
    public Exception error;

    public TokenSession(TokenSink sink) {
        this.sink = sink;
    }

    public void fail(Exception error) {
        this.error = error;
    }
}
