/*
 * A 3D LUT in the .cube text format, sampled with trilinear interpolation: a Function3 from r, g, b
 * in 0..1 to the looked-up colour. Kind 2 reads a built-in look, "builtin:NAME", from the bundled
 * asset motioncut/luts/NAME.cube; any other kind reads the .cube file at path. A LUT that cannot be
 * read is reported as missing.
 */
package app.media;

import app.color.ErrorReporter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;
import util.result.Triple;

public final class LutSource implements Function3 {
    public final int kind;
    public final String path;
    public final FloatVolume table;

    public LutSource(int kind, String path) {
        this.kind = kind;
        this.path = path;
        FloatVolume read = null;
        try (InputStream in = kind == 2
                ? SpeechDenoiser.assets.open("motioncut/luts/" + StringsKt.removePrefix(path, "builtin:") + ".cube")
                : new FileInputStream(path)) {
            read = parseCube(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException | RuntimeException e) {
            ErrorReporter.fileMissing(path);
        }
        this.table = read;
    }

    /** Red varies fastest, then green, then blue, as in FloatVolume; keywords other than the size are skipped. */
    public static FloatVolume parseCube(BufferedReader reader) throws IOException {
        int size = 0;
        float[] data = null;
        int count = 0;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            String[] parts = line.trim().split("\\s+");
            if (parts[0].equals("LUT_3D_SIZE")) {
                size = Integer.parseInt(parts[1]);
                data = new float[size * size * size * 3];
            } else if (data != null && parts.length == 3 && !Character.isLetter(parts[0].charAt(0))) {
                for (String part : parts) data[count++] = Float.parseFloat(part);
            }
        }
        if (data == null || count != data.length) throw new IOException("bad cube");
        return new FloatVolume(size, data);
    }

    @Override
    public final Object invoke(Object red, Object green, Object blue) {
        double maxIndex = table.size - 1;
        Triple r = FloatVolume.lerpIndex(maxIndex, table, (Double) red);
        Triple g = FloatVolume.lerpIndex(maxIndex, table, (Double) green);
        Triple b = FloatVolume.lerpIndex(maxIndex, table, (Double) blue);
        double[][] face = new double[2][];
        for (int z = 0; z < 2; z++) {
            int bi = ((Number) (z == 0 ? b.first : b.second)).intValue();
            double[][] edge = new double[2][];
            for (int y = 0; y < 2; y++) {
                int gi = ((Number) (y == 0 ? g.first : g.second)).intValue();
                edge[y] = FloatVolume.lerp(FloatVolume.voxelAt(table, ((Number) r.first).intValue(), gi, bi),
                        FloatVolume.voxelAt(table, ((Number) r.second).intValue(), gi, bi), ((Number) r.third).doubleValue());
            }
            face[z] = FloatVolume.lerp(edge[0], edge[1], ((Number) g.third).doubleValue());
        }
        return FloatVolume.lerp(face[0], face[1], ((Number) b.third).doubleValue());
    }
}
