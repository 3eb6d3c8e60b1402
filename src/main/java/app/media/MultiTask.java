/*
 * Runs one of several jobs chosen by kind, using first and second as that job's inputs. Kinds 0
 * and 1 create and destroy EGL window surfaces, and kinds 2 to 4 bake 33×33×33 FloatVolume tables.
 * Kind 5 replaces the host's preview renderer, kind 6 saves an exported video file into the device
 * gallery, and any other kind wraps a file as a frame source. Each case casts first and second to
 * its own types, so a caller that mixes up kind and inputs gets a ClassCastException.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Surface;

import app.draw.DispatchHandler;
import app.color.CloseableUtils;
import app.color.ErrorReporter;
import app.color.StreamUtils;
import app.egl.EglCore;
import app.render.RenderEngine;

import kotlin.Unit;

import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.stream.IntStream;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Ref;
import kotlin.io.FilesKt;

public final class MultiTask implements Function0<Object> {
    /**
     * Selects the case in invoke(); first and second mean something different in each case.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiTask(int kind, Object first, Object second) {
        super();
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke() {
        try {
        switch (kind) {
            case 0: {
                RenderEngine engine = (RenderEngine) first;
                Surface window = (Surface) second;
                // Returns the new EGL window surface created through the engine's EglCore for the
                // given Surface.
                return engine.eglCore().createWindowSurface(window);
            }

            case 1: {
                RenderEngine engine = (RenderEngine) first;
                EGLSurface surface = (EGLSurface) second;

                EglCore egl = engine.eglCore();
                EGLSurface ownSurface = egl.surface;
                EGLDisplay display = egl.display;
                // The engine's own surface is made current first, so the surface being destroyed
                // is no longer bound when eglDestroySurface runs.
                EGL14.eglMakeCurrent(display, ownSurface, ownSurface, egl.context);
                EGL14.eglDestroySurface(display, surface);
                return Unit.INSTANCE;
            }

            case 2: {
                OutputTransform transform = (OutputTransform) first;
                FloatVolume volume = (FloatVolume) second;
                // CompositeFunction kind 0 combines the transform with the given volume, and its
                // values fill the table below.
                CompositeFunction function = new CompositeFunction(0, transform, volume);
                // 33 x 33 x 33 lattice, three floats per point.
                float[] values = new float[107811];
                // The 33 slices along the first axis are filled in parallel by LutSliceWriter into
                // one shared array. forEach is terminal and waits for every slice, so the volume
                // is complete when it is returned.
                IntStream.range(0, 33).parallel().forEach(new LutSliceWriter(33, function, 32, values));
                return new FloatVolume(33, values);
            }

            case 3: {
                OutputTransform transform = (OutputTransform) first;
                ColorQualifier qualifier = (ColorQualifier) second;
                // Same baking as kind 2, but with CompositeFunction kind 2 over the transform and a
                // ColorQualifier.
                CompositeFunction function = new CompositeFunction(2, transform, qualifier);
                float[] values = new float[107811];
                IntStream.range(0, 33).parallel().forEach(new LutSliceWriter(33, function, 32, values));
                return new FloatVolume(33, values);
            }

            case 4: {
                OutputTransform transform = (OutputTransform) first;
                NodeColor node = (NodeColor) second;

                // Without a transform, only the node is applied, through ComposedFunction kind 1.
                // With a transform, CompositeFunction kind 1 combines the transform and the node.
                if (transform == null) {
                    ComposedFunction function = new ComposedFunction(1, node);
                    float[] values = new float[107811];
                    IntStream.range(0, 33).parallel().forEach(new LutSliceWriter(33, function, 32, values));
                    return new FloatVolume(33, values);
                } else {
                    CompositeFunction function = new CompositeFunction(1, transform, node);
                    float[] values = new float[107811];
                    IntStream.range(0, 33).parallel().forEach(new LutSliceWriter(33, function, 32, values));
                    return new FloatVolume(33, values);
                }
            }

            case 5: {
                MontagePlugin host = (MontagePlugin) first;
                TextureRegistry.SurfaceProducer producer = (TextureRegistry.SurfaceProducer) second;
                PreviewController previous = host.preview;
                // The old renderer is disposed before the new one is built, so this path never
                // leaves two previews alive.
                if (previous != null) {
                    previous.release();
                }
                Context context = host.context;
                AssetManager assets = context.getAssets();
                // Bound reference to host.emit(Map), passed to the renderer as its event emitter.
                DispatchHandler emitter = new DispatchHandler(1, host, MontagePlugin.class, "emit", "emit(Ljava/util/Map;)V", 0, 0, 1);
                // Stores the new renderer on the host and returns its texture id to the caller.
                return (host.preview = new PreviewController(producer, assets, emitter)).surfaceProducer.id();
            }

            case 6: {
                MontagePlugin host = (MontagePlugin) first;
                String path = (String) second;

                Context context = host.context;

                // The incoming path is first converted to a plain file path. A missing source is
                // reported by its file name through ErrorReporter.
                File source = new File(AppUtils.toFilePath(path));
                if (!source.exists()) {
                    ErrorReporter.missingFile(source.getName());
                    throw null;
                }

                // The copy is named from the current time in the pattern yyyyMMdd-HHmmss, placed
                // between a fixed prefix and ".mp4". Two saves within the same second therefore
                // produce the same name.
                String fileName = "MotionCut-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.FRANCE).format(new Date()) + ".mp4";

                // On API 29 and later the copy is written through MediaStore. Older versions copy
                // the file straight into a folder under the public Movies directory.
                if (Build.VERSION.SDK_INT >= 29) {
                    ContentValues values = new ContentValues();
                    values.put("_display_name", fileName);
                    values.put("mime_type", "video/mp4");
                    values.put("relative_path", Environment.DIRECTORY_MOVIES + "/MotionCut");
                    // is_pending 1 keeps the entry hidden from other apps while its bytes are
                    // still being written.
                    values.put("is_pending", 1);

                    ContentResolver resolver = context.getContentResolver();
                    Uri collection = MediaStore.Video.Media.getContentUri("external_primary");
                    Uri outUri = resolver.insert(collection, values);

                    // A null insert result means no gallery row exists, and that case ends in the
                    // same internal FrameDecodeException.
                    if (outUri != null) {
                        try {
                            OutputStream output = resolver.openOutputStream(outUri);

                            try {
                                FileInputStream input = new FileInputStream(source);
                                // Input is closed before output. On failure, each stream is closed
                                // through closeAndSuppress with the pending error, and that error
                                // is rethrown to the outer handler.
                                try {
                                    StreamUtils.copyStream(input, output);
                                } catch (Throwable copyError) {
                                    CloseableUtils.closeAndSuppress(input, copyError);
                                    throw copyError;
                                }
                                input.close();
                            } catch (Throwable writeError) {
                                CloseableUtils.closeAndSuppress(output, writeError);
                                throw writeError;
                            }
                            output.close();

                            // Clearing is_pending makes the finished video visible in the gallery.
                            ContentValues published = new ContentValues();
                            published.put("is_pending", 0);
                            resolver.update(outUri, published, null, null);
                            return null;

                        } catch (Exception e) {
                            // An Exception during writing deletes the half-written row before the
                            // generic internal error is thrown.
                            resolver.delete(outUri, null, null);
                            throw new FrameDecodeException("internal", "Enregistrement dans la galerie impossible.");
                        }
                    }

                    throw new FrameDecodeException("internal", "Enregistrement dans la galerie impossible.");
                } else {
                    File moviesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "MotionCut");
                    // The mkdirs result is not checked; a missing folder surfaces as a copy
                    // failure below.
                    moviesDir.mkdirs();

                    File target = new File(moviesDir, fileName);

                    try {
                        // Any exception from this copy is reported as a "permission" FrameDecodeException.
                        FilesKt.copyTo(source, target, false, 8192);
                    } catch (Exception e) {
                        throw new FrameDecodeException("permission", "Autorisez MotionCut à enregistrer dans la galerie.");
                    }

                    // Asks the media scanner to index the new file so it appears in the gallery.
                    // No completion callback is passed.
                    MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, new String[]{"video/mp4"}, null);
                    return null;
                }
            }

            default: {
                // Reached for any kind above 6, such as IntegrationTask's kind 7. The File in
                // fileRef.element becomes a FileFrameSource, which is recorded in collector and
                // also returned.
                Ref.ObjectRef fileRef = (Ref.ObjectRef) first;
                ArrayList collector = (ArrayList) second;

                File file = (File) fileRef.element;
                FileFrameSource frameSource = new FileFrameSource(file);
                collector.add(frameSource);
                return frameSource;
            }
        }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
