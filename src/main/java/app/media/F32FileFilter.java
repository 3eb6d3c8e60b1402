/*
 * Accepts only files whose names end in ".f32", matched case-sensitively.
 */
package app.media;

import java.io.File;
import java.io.FileFilter;

public final class F32FileFilter implements FileFilter
{
    @Override
    public final boolean accept(File file) {
        return file.getName().endsWith(".f32");
    }
}
