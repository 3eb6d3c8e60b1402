/* Stand-in for androidx.emoji2's callback told when the emoji data has loaded. */
package textinput;

public interface LoadCallback {
}
