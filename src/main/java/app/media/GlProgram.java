/*
 * A linked GL program and its cache of uniform locations, filled by GlContext.uniformLocation.
 */
package app.media;

import java.util.HashMap;

public final class GlProgram {
    public final int programId;
    public final HashMap uniformLocations = new HashMap();

    public GlProgram(int programId) {
        this.programId = programId;
    }
}
