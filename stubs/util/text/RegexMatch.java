/*
 * Stand-in for the library pairs R8 merged under this name (emoji2's edit field and its watcher,
 * the platform views touch tracker, the web-auth intent and its options): a Pair.
 */
package util.text;

import host.HostContext;
import textinput.InputWatcher;
import util.result.Pair;

public final class RegexMatch extends Pair<Object, Object> {
    public RegexMatch(Object first, Object second) {
        super(first, second);
    }

    /** The edit field and a new watcher on it. */
    public RegexMatch(HostContext field) {
        super(field, new InputWatcher(field));
    }
}
