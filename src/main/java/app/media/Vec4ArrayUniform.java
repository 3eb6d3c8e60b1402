/*
 * A uniform array of vec4 values, four floats per element, uploaded by GlContext.runProgram.
 */
package app.media;

public final class Vec4ArrayUniform {
    public final float[] values;

    public Vec4ArrayUniform(float[] values) {
        this.values = values;
    }
}
