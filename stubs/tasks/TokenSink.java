/* Stand-in for the receiver of a token. */
package tasks;

public interface TokenSink {
    void accept(String token);
}
