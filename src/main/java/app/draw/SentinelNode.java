/*
 * Builds a node whose w() answer is computed once in the constructor: after super(true) and
 * B(null), it reads its own state through s0_2.c and, while that state is an h_2, follows j() from
 * node to node. The result is stored in a final field, and x() always reports true.
 */
package app.draw;

import app.draw.g;
import app.draw.h_2;
import app.draw.s0_2;

public class SentinelNode extends s0_2 {
    public final boolean empty;

    public SentinelNode() {
        super(true);
        B(null);
        g currentState = (g) s0_2.c.get(this);
        h_2 removedState = currentState instanceof h_2 ? (h_2) currentState : null;
        boolean isEmpty = false;
        if (removedState != null) {
            s0_2 currentNode = removedState.j();
            while (true) {
                // The walk ends with true at the first node whose w() is true, and with false as
                // soon as a node's state is not an h_2.
                if (currentNode.w()) {
                    isEmpty = true;
                    break;
                }

                g nextState = (g) s0_2.c.get(currentNode);
                h_2 nextRemovedState = nextState instanceof h_2 ? (h_2) nextState : null;
                if (nextRemovedState != null) {
                    currentNode = nextRemovedState.j();
                } else {
                    break;
                }
            }
        }
        this.empty = isEmpty;
    }

    @Override
    public final boolean w() {
        return empty;
    }

    @Override
    public final boolean x() {
        return true;
    }
}
