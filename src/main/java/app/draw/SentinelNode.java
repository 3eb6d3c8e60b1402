/*
 * Builds a node whose w() answer is computed once in the constructor: after super(true) and
 * B(null), it reads its own parent handle through s0_2.c and, while that handle is an h_2, follows
 * j() from job to job. The result is stored in a final field, and x() always reports true.
 */
package app.draw;

import app.draw.g;
import app.draw.h_2;
import app.draw.s0_2;

public class SentinelNode extends s0_2 {
    public final boolean handlesException;

    public SentinelNode() {
        super(true);
        B(null);
        g handle = (g) s0_2.c.get(this);
        h_2 childHandle = handle instanceof h_2 ? (h_2) handle : null;
        boolean handlesException = false;
        if (childHandle != null) {
            s0_2 currentNode = childHandle.j();
            while (true) {
                // The walk ends with true at the first node whose w() is true, and with false as
                // soon as a node's parent handle is not an h_2.
                if (currentNode.w()) {
                    handlesException = true;
                    break;
                }

                g nextHandle = (g) s0_2.c.get(currentNode);
                h_2 nextChildHandle = nextHandle instanceof h_2 ? (h_2) nextHandle : null;
                if (nextChildHandle != null) {
                    currentNode = nextChildHandle.j();
                } else {
                    break;
                }
            }
        }
        this.handlesException = handlesException;
    }

    @Override
    public final boolean w() {
        return handlesException;
    }

    @Override
    public final boolean x() {
        return true;
    }
}
