/*
 * Turns pending GL errors into a FrameDecodeException naming where they were seen.
 */
package app.media;

import android.opengl.GLES20;

public final class GlDebug {
    private GlDebug() {}

    public static void checkError(String tag) throws FrameDecodeException {
        int error = GLES20.glGetError();
        if (error == GLES20.GL_NO_ERROR) {
            return;
        }
        // Every pending flag is drained, so the next check starts clean.
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        }
        throw new FrameDecodeException("internal", tag + " : erreur GL 0x" + Integer.toHexString(error));
    }
}
