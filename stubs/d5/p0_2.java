/* Stand-in for the kotlinx.coroutines continuation that DispatchHandler's kind 0 resumes with a failure. */
package d5;

public interface p0_2 {
    void l(Throwable cause);
}
