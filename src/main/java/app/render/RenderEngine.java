/*
 * The render engine behind a preview, a frame grab and an export. Its constructor reads the
 * settings pack from the assets, starts a dispatcher thread (a FlowProcessor) and creates on it,
 * through SliceTask, the EGL core, the GL context, the compositor and the media caches, then the
 * filter host. composeFrame draws every clip of a project at one time into one target texture, on
 * that thread: the clip's picture (FrameSampler for images and videos, TextRenderer for texts,
 * IconBitmapTask for stickers), its grade and look, its video effects, the state of its animations
 * and transitions (TransitionCalculator), then its pose, over the layers below.
 */
package app.render;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.HandlerThread;

import app.color.RendererLookup;
import app.color.TransitionCalculator;
import app.egl.EglCore;
import app.media.ClipAnimation;
import app.media.ClipState;
import app.media.ColorGrade;
import app.media.ColorGradeConfig;
import app.media.ComposedFunction;
import app.media.Compositor;
import app.media.DeferredValue;
import app.media.IrisMask;
import app.media.WipeLeftMask;
import app.media.EffectCatalog;
import app.media.EraseZone;
import app.media.FilmLook;
import app.media.FilterRegistry;
import app.media.FloatArrayHolder;
import app.media.FloatVolume;
import app.media.FlowProcessor;
import app.media.FrameResult;
import app.media.FrameSampler;
import app.media.GlContext;
import app.media.GpuTexture;
import app.media.GradeFactory;
import app.media.IconBitmapTask;
import app.media.IconTask;
import app.media.IntKeyCache;
import app.media.WipeDownMask;
import app.media.LayerFilter;
import app.media.LayerSettings;
import app.media.LookSettings;
import app.media.LutCache;
import app.media.LutRequest;
import app.media.LutSliceWriter;
import app.media.LutTexture;
import app.media.MaskShape;
import app.media.RevealMask;
import app.media.MultiTask;
import app.media.OutputTransform;
import app.media.PoseTransform;
import app.media.WipeUpMask;
import app.media.WipeRightMask;
import app.media.SizedTask;
import app.media.SliceTask;
import app.media.StrokeRenderer;
import app.media.TimelineClip;
import app.media.VideoEffect;
import app.media.VoxelTextureTask;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;
import render.MediaContext;
import util.collections.ArrayMaps;
import util.result.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.json.JSONException;
import org.json.JSONObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RenderEngine {
    /** The pack of look adjustments: an index of cubes and their 16-bit voxels. */
    public static final String SETTINGS_INDEX = "motioncut/settings.json";
    public static final String SETTINGS_DATA = "motioncut/settings.bin";

    /** The FlowProcessor whose thread owns every GL call of this engine. */
    public final FlowProcessor dispatcher;
    /** The settings pack, a FlowProcessor over the pack's index and blob. */
    public final FlowProcessor settings;
    public final MediaContext media;
    public final Compositor compositor;
    /** The PluginHost that runs the GPU filters. */
    public final PluginHost filters;
    public final int maxExtent;

    public RenderEngine(String threadName, AssetManager assets, int maxExtent) throws IOException, JSONException {
        this.maxExtent = maxExtent;
        settings = new FlowProcessor(new JSONObject(new String(readAsset(assets, SETTINGS_INDEX), StandardCharsets.UTF_8)),
                ByteBuffer.wrap(readAsset(assets, SETTINGS_DATA)));
        dispatcher = new FlowProcessor(threadName);
        media = new MediaContext(maxExtent);
        // The EGL context is made current on the dispatcher thread, so every later GL call runs
        // there; at most 16 baked lookup tables stay on the GPU.
        dispatcher.runOnHandlerThread(new SliceTask(16, 1, media, dispatcher));
        compositor = (Compositor) media.frameRenderer;
        filters = new PluginHost(0, media.gpu);
    }

    private static byte[] readAsset(AssetManager assets, String name) throws IOException {
        try (InputStream in = assets.open(name)) {
            return in.readAllBytes();
        }
    }

    public final EglCore eglCore() {
        return media.requireEglCore();
    }

    public final GlContext glContext() {
        return (GlContext) media.gpu;
    }

    /** Name used in GL error reports. */
    public String tag() {
        return getClass().getSimpleName();
    }

    /**
     * Draws the clips of clipStates (from AppUtils.buildClipStates), lane by lane, at time
     * into a width x height texture over opaque black. exact asks video for the frame at time
     * rather than a near one, and lets slow footage blend frames. Textures returned by the previous
     * call are recycled first. Must run on the dispatcher thread.
     */
    public GpuTexture composeFrame(Project timeline, List clipStates, double time, int width, int height, boolean exact) {
        GlContext gl = glContext();
        GlContext.recycleAll(gl);
        // Project pixels to output pixels.
        double unit = width / (double) Math.max(1, timeline.width);
        GpuTexture canvas = GlContext.runProgram(gl, "clear", "void main(){ outColor = vec4(0.0, 0.0, 0.0, 1.0); }",
                width, height, null, null, null, 0x170);
        FrameSampler sampler = new FrameSampler(this, exact, timeline);
        ArrayList<GpuTexture> uploads = new ArrayList<>();
        // Higher lanes draw over lower ones; within a lane the list order holds (a stable sort).
        ArrayList ordered = new ArrayList(clipStates);
        ordered.sort(Comparator.comparingInt(item -> ((ClipState) item).clip.layer));
        try {
            for (Object item : ordered) {
                ClipState state = (ClipState) item;
                TimelineClip clip = state.clip;
                double local = time - clip.start;
                if (local < -state.leadIn || local >= clip.duration + state.leadOut) {
                    continue;
                }
                LayerSettings motion = TransitionCalculator.clipState(clip, local, time, timeline.width, timeline.height, state);
                if ("effect".equals(clip.type)) {
                    // An effect clip works on everything below it.
                    GpuTexture done = applyEffects(clip, grade(clip, canvas), unit);
                    double amount = opacity(clip, local, motion);
                    canvas = amount >= 1.0 ? done : filters.mix2(canvas, done, amount);
                    continue;
                }
                GpuTexture layer;
                double fit = 1.0;
                RevealMask reveal = motion.mask;
                if ("image".equals(clip.type) || "video".equals(clip.type)) {
                    FrameResult frame = (FrameResult) sampler.invoke(clip, state, local);
                    if (frame == null) {
                        continue;
                    }
                    layer = compositor.resolve(frame);
                    if (clip.eraseZone != null) {
                        layer = erase(layer, clip.eraseZone);
                    }
                    fit = Math.min(width / (double) layer.width, height / (double) layer.height);
                } else {
                    Bitmap bitmap;
                    if ("text".equals(clip.type)) {
                        // Animated text is drawn for this moment; still text has no moment.
                        bitmap = clip.hasTextContent()
                                ? (Bitmap) new SizedTask(clip, timeline.width, local, unit).invoke()
                                : (Bitmap) new DeferredValue(clip, timeline.width, unit).invoke();
                    } else if ("sticker".equals(clip.type)) {
                        // Stickers are drawn on a 360-unit grid; a stroke sticker that its "draw"
                        // animation is tracing is drawn up to that point instead of wiped.
                        int size = Math.max(2, (int) Math.round(360 * unit));
                        ClipAnimation animation = clip.getAnimation();
                        StrokeRenderer stroke = clip.sticker != null ? RendererLookup.find(clip.sticker) : null;
                        if (stroke != null && reveal != null && ("draw".equals(animation.inPreset) || "draw".equals(animation.outPreset))) {
                            bitmap = (Bitmap) new IconTask(stroke, clip, size, new Pair(0.0, reveal.value)).invoke();
                            reveal = null;
                        } else {
                            bitmap = (Bitmap) new IconBitmapTask(clip, size).invoke();
                        }
                    } else {
                        continue;
                    }
                    if (bitmap == null) {
                        continue;
                    }
                    layer = GlContext.uploadBitmap(gl, bitmap);
                    bitmap.recycle();
                    uploads.add(layer);
                }
                layer = applyEffects(clip, grade(clip, layer), unit);
                if (clip.mask != null) {
                    layer = filters.blendWithMask(layer, shapeMask(layer, clip.mask), null);
                }
                // The clip's frame shape: an inscribed ellipse or rounded corners.
                String frameShape = clip.getFade().mask;
                if (!"none".equals(frameShape)) {
                    MaskShape shape = new MaskShape("ellipse".equals(frameShape) ? "circle" : "rectangle", 0, 0, 1, 1, 0, 0.01, 0.1, false);
                    layer = filters.blendWithMask(layer, shapeMask(layer, shape), null);
                }
                layer = applyMotion(motion, layer, unit);
                place(gl, canvas, layer, clip, local, motion, reveal, fit, unit);
            }
        } finally {
            for (GpuTexture texture : uploads) {
                GlContext.destroyTarget(texture);
            }
        }
        return canvas;
    }

    /** The pose's opacity times the animation state's and the clip's fades. */
    private static double opacity(TimelineClip clip, double local, LayerSettings motion) {
        PoseTransform pose = clip.getTransformAt(local);
        double fadeIn = clip.getFade().fadeIn;
        double fadeOut = clip.getFade().fadeOut;
        double amount = (pose != null ? pose.opacity : 1.0) * motion.opacity;
        if (fadeIn > 0.0) {
            amount *= Math.max(0.0, Math.min(1.0, local / fadeIn));
        }
        if (fadeOut > 0.0) {
            amount *= Math.max(0.0, Math.min(1.0, (clip.duration - local) / fadeOut));
        }
        return Math.max(0.0, Math.min(1.0, amount));
    }

    /**
     * Draws layer over canvas at the clip's pose and animation state: centred, then moved (x, y and
     * the state's offsets), scaled (fit, pose, state), turned (degrees) and revealed by the
     * wipe mask, with premultiplied "over" blending.
     */
    private void place(GlContext gl, GpuTexture canvas, GpuTexture layer, TimelineClip clip, double local,
                       LayerSettings motion, RevealMask mask, double fit, double unit) {
        PoseTransform pose = clip.getTransformAt(local);
        double x = pose != null ? pose.x : 0.0;
        double y = pose != null ? pose.y : 0.0;
        double scale = (pose != null ? pose.scale : 1.0) * motion.scale * fit;
        double angle = Math.toRadians((pose != null ? pose.rotation : 0.0) + motion.rotation);
        double[] rect = {canvas.width / 2.0 + (x + motion.offsetX) * unit, canvas.height / 2.0 + (y + motion.offsetY) * unit,
                layer.width * scale * motion.scaleX / 2.0, layer.height * scale * motion.scaleY / 2.0};
        int kind = mask instanceof WipeLeftMask ? 1 : mask instanceof WipeRightMask ? 2 : mask instanceof WipeUpMask ? 3
                : mask instanceof WipeDownMask ? 4 : mask instanceof IrisMask ? 5 : 0;
        Map uniforms = ArrayMaps.mapOf(new Pair("r", rect), new Pair("cs", new double[] {Math.cos(angle), Math.sin(angle)}),
                new Pair("o", opacity(clip, local, motion)), new Pair("m", new double[] {kind, mask != null ? mask.value : 1.0}));
        GlContext.runProgram(gl, "place", "uniform sampler2D a; uniform vec4 r; uniform vec2 cs; uniform float o; uniform vec2 m;\n"
                + "void main(){ vec2 p = px() - r.xy; vec2 q = vec2(cs.x * p.x + cs.y * p.y, cs.x * p.y - cs.y * p.x) / (2.0 * r.zw) + 0.5;\n"
                + "  if (q.x < 0.0 || q.y < 0.0 || q.x > 1.0 || q.y > 1.0) { outColor = vec4(0.0); return; }\n"
                + "  float k = m.x == 1.0 ? step(1.0 - m.y, q.x) : m.x == 2.0 ? step(q.x, m.y) : m.x == 3.0 ? step(1.0 - m.y, q.y)\n"
                + "    : m.x == 4.0 ? step(q.y, m.y) : m.x == 5.0 ? step(length(q - 0.5), m.y * 0.7072) : 1.0;\n"
                + "  outColor = texture(a, q) * o * k; }",
                canvas.width, canvas.height, uniforms, Collections.singletonMap("a", layer), canvas, 0);
    }

    /**
     * A white coverage matte of a mask shape over a texture of like's size: the shape is centred at
     * (x, y) in -1..1 across the picture, width and height are fractions of it, rotation is in
     * degrees, feather softens the edge, roundness rounds a rectangle's corners, and invert swaps
     * inside and outside.
     */
    private GpuTexture shapeMask(GpuTexture like, MaskShape shape) {
        int kind = Math.max(0, Arrays.asList("circle", "rectangle", "linear", "mirror", "heart", "star", "diamond", "band").indexOf(shape.kind));
        Map uniforms = ArrayMaps.mapOf(new Pair("g", new double[] {shape.posX, shape.posY, shape.width, shape.height}),
                new Pair("h", new double[] {Math.toRadians(shape.rotation), shape.feather, shape.roundness, shape.invert ? 1.0 : 0.0}),
                new Pair("k", kind));
        return GlContext.runProgram(glContext(), "shape", "uniform vec4 g; uniform vec4 h; uniform float k;\n"
                + "void main(){ vec2 p = uv - 0.5 - g.xy * 0.5; float c = cos(h.x), s = sin(h.x);\n"
                + "  vec2 q = vec2(c * p.x + s * p.y, c * p.y - s * p.x) / max(g.zw * 0.5, vec2(1e-3)); float d;\n"
                + "  if (k < 0.5) d = length(q) - 1.0;\n"
                + "  else if (k < 1.5) { vec2 e = abs(q) - (1.0 - h.z); d = length(max(e, 0.0)) + min(max(e.x, e.y), 0.0) - h.z; }\n"
                + "  else if (k < 2.5) d = q.y;\n"
                + "  else if (k < 3.5) d = abs(q.x) - 1.0;\n"
                + "  else if (k < 4.5) { vec2 v = vec2(q.x, 0.3 - q.y) * 1.2; float f = v.x * v.x + v.y * v.y - 1.0; d = f * f * f - v.x * v.x * v.y * v.y * v.y; }\n"
                + "  else if (k < 5.5) { float a = atan(q.y, q.x); d = length(q) - (0.5 + 0.5 * pow(abs(cos(2.5 * a)), 4.0)); }\n"
                + "  else if (k < 6.5) d = (abs(q.x) + abs(q.y) - 1.0) * 0.7071;\n"
                + "  else d = abs(q.y) - 1.0;\n"
                + "  float a = 1.0 - smoothstep(-max(h.y, 0.002), max(h.y, 0.002), d); if (h.w > 0.5) a = 1.0 - a;\n"
                + "  outColor = vec4(a); }", like.width, like.height, uniforms, null, null, 0x160);
    }

    /**
     * Covers the clip's erase zone (x, y, width, height as fractions of the picture, from its top
     * left) with the picture dy lower, blended in over feather times the zone's shorter side.
     */
    private GpuTexture erase(GpuTexture layer, EraseZone zone) {
        Map uniforms = ArrayMaps.mapOf(new Pair("z", new double[] {zone.x, zone.y, zone.width, zone.height}),
                new Pair("e", new double[] {zone.offsetY, zone.feather}));
        return GlContext.runProgram(glContext(), "erase", "uniform sampler2D a; uniform vec4 z; uniform vec2 e;\n"
                + "void main(){ vec2 d = max(z.xy - uv, uv - z.xy - z.zw); float f = max(e.y * 0.5 * min(z.z, z.w), 1e-4);\n"
                + "  float k = 1.0 - smoothstep(-f, f, max(d.x, d.y));\n"
                + "  outColor = mix(texture(a, uv), texture(a, vec2(uv.x, uv.y + e.x)), k); }",
                layer.width, layer.height, uniforms, Collections.singletonMap("a", layer), null, 0x140);
    }

    /** The filters that an animation or transition state asks for, in the layer's own pixels. */
    private GpuTexture applyMotion(LayerSettings motion, GpuTexture layer, double unit) {
        if (motion.blur > 0.3) {
            layer = filters.blur(layer, motion.blur * unit);
        }
        if (motion.pixelSize > 1.0) {
            layer = filters.pixellate(layer, 0.0, 0.0, motion.pixelSize * unit);
        }
        if (motion.zoomBlur > 0.3) {
            layer = filters.zoom(layer, layer.width / 2.0, layer.height / 2.0, motion.zoomBlur);
        }
        if (motion.stripes > 0.0) {
            layer = filters.stripes(layer, Math.min(1.0, motion.stripes) * 0.5, 3.0 * unit);
        }
        if (motion.whiteTint > 0.0) {
            layer = filters.tint(layer, new float[] {1f, 1f, 1f, 1f}, motion.whiteTint);
        }
        if (motion.blackTint > 0.0) {
            layer = filters.tint(layer, new float[] {0f, 0f, 0f, 1f}, motion.blackTint);
        }
        return layer;
    }

    /** The clip's colour grade, look and colorist nodes. */
    private GpuTexture grade(TimelineClip clip, GpuTexture layer) {
        ColorGrade basic = clip.getColorGrade();
        if (basic.brightness != 0.0 || basic.contrast != 1.0 || basic.saturation != 1.0) {
            layer = PluginHost.adjustColors(filters, layer, basic.saturation, basic.brightness, basic.contrast, 0);
        }
        LookSettings look = clip.look;
        if (look != null) {
            if (!"none".equals(look.filter) && look.amount > 0.0) {
                Object preset = ((Map) EffectCatalog.colorPresets).get(look.filter);
                FloatVolume volume = FilterRegistry.lookup(preset != null ? "look:" + preset : "builtin:" + look.filter);
                if (volume != null) {
                    layer = withLut(layer, cubeTexture(System.identityHashCode(volume), volume.data, volume.size, 3), look.amount);
                }
            }
            String[] names = {"temperature", "tint", "vibrance", "highlights", "shadows", "fade"};
            double[] values = {look.temperature, look.tint, look.vibrance, look.highlights, look.shadows, look.fade};
            for (int i = 0; i < names.length; i++) {
                if (values[i] != 0.0) {
                    layer = withLut(layer, adjustmentTexture((values[i] < 0 ? "-" : "") + names[i], Math.abs(values[i])), 1.0);
                }
            }
            if (look.hue != 0.0) {
                layer = PluginHost.applyColorMatrix(filters, layer, hueMatrix(Math.toRadians(look.hue)), null, 4);
            }
            if (look.sharpen > 0.0) {
                layer = filters.sharpen(layer, look.sharpen);
            }
            if (look.vignette > 0.0) {
                layer = filters.applyVignette(layer, look.vignette, layer.width / (double) layer.height);
            }
        }
        LayerFilter colorist = clip.colorist;
        if (colorist != null && !colorist.bypassed && !colorist.isNoop()) {
            // The nodes work in the colorist's log working space: the layer is decoded into it by
            // the input transform (log footage, or the inverse tone map of a display picture), each
            // node's grade, lookup table and qualifier matte are baked for that space (MultiTask
            // kinds 4, 2 and 3), and the output transform tone-maps the result back to display.
            OutputTransform transform = colorist.outputTransform();
            layer = filters.applyCubeLut(layer, bake("colorist:in:" + colorist.mode + ":" + transform, new ComposedFunction(0, colorist)), true);
            for (Object item : colorist.nodes) {
                ColorGradeConfig node = (ColorGradeConfig) item;
                if (!node.enabled) {
                    continue;
                }
                String key = "node:" + node.id + "@" + System.identityHashCode(node);
                GpuTexture graded = withLut(layer, bake(key, new MultiTask(4, transform, node.grade)), 1.0);
                FloatVolume lut = FilterRegistry.lookup(node.lut);
                if (lut != null && node.lutMix > 0.0) {
                    graded = withLut(graded, bake(key + ":" + node.lut, new MultiTask(2, transform, lut)), node.lutMix);
                }
                if (node.window != null) {
                    graded = filters.blendWithMask(graded, shapeMask(layer, node.window), layer);
                }
                if (node.qualifier != null) {
                    GpuTexture matte = filters.applyCubeLut(layer, bake(key + ":matte", new MultiTask(3, transform, node.qualifier)), true);
                    graded = filters.blendWithMask(graded, matte, layer);
                }
                layer = node.mix >= 1.0 ? graded : filters.mix2(layer, graded, node.mix);
            }
            layer = filters.applyCubeLut(layer, bake("colorist:out:" + transform, new ComposedFunction(3, transform)), true);
            FilmLook film = colorist.filmLook;
            if (film != null && film.bloom > 0.0) {
                layer = filters.bloom(layer, 0.01 * Math.max(layer.width, layer.height), film.bloom);
            }
        }
        return layer;
    }

    /** The clip's video effects that the filter host draws. */
    private GpuTexture applyEffects(TimelineClip clip, GpuTexture layer, double unit) {
        List effects = clip.effects;
        if (effects == null) {
            return layer;
        }
        for (Object item : effects) {
            VideoEffect effect = (VideoEffect) item;
            double k = effect.intensity;
            switch (effect.preset) {
                case "blur":
                    layer = filters.blur(layer, 24.0 * k * unit);
                    break;
                case "bloom":
                case "dreamGlow":
                    layer = filters.bloom(layer, 12.0 * unit, k);
                    break;
                case "sharpen":
                    layer = filters.sharpen(layer, 2.0 * k);
                    break;
                case "vignette":
                    layer = filters.applyVignette(layer, 2.0 * k, layer.width / (double) layer.height);
                    break;
                case "scanlines":
                case "interlace":
                    layer = filters.stripes(layer, 0.6 * k, 2.0 * unit);
                    break;
                case "letterbox": {
                    double bar = 0.12 * k * layer.height;
                    layer = filters.crop(layer, new double[] {0.0, bar, layer.width, layer.height - 2.0 * bar});
                    break;
                }
                case "pixelArt":
                    layer = filters.pixellate(layer, 0.0, 0.0, Math.max(2.0, 32.0 * k * unit));
                    break;
                case "chromaKey":
                    if (effect.key != null) {
                        layer = chromaKey(layer, (float[]) new GradeFactory(effect.key, k).invoke());
                    }
                    break;
                case "removeBackground": {
                    GpuTexture mask = LutCache.loadMask(new LutRequest(glContext(), filters), clip.id + "|" + clip.sourcePath(), layer);
                    if (mask != null) {
                        layer = filters.blendWithMask(layer, mask, null);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return layer;
    }

    /**
     * Keys out the colour GradeFactory packed in block: direction (u, v) of its chroma, strength,
     * softness, threshold, spill. A pixel's chroma along the key direction beyond the threshold,
     * less strength times its chroma across it, fades it out over softness; spill pulls the rest
     * of the key's chroma out of what stays.
     */
    private GpuTexture chromaKey(GpuTexture layer, float[] block) {
        return GlContext.runProgram(glContext(), "chromakey", "uniform sampler2D a; uniform float k[32];\n"
                + "void main(){ vec4 c = unpremul(texture(a, uv)); vec3 e = toSRGB(c.rgb); float y = dot(e, vec3(0.299, 0.587, 0.114));\n"
                + "  vec2 ch = vec2((e.b - y) * 0.564, (e.r - y) * 0.713), dir = vec2(k[0], k[1]); float along = dot(ch, dir);\n"
                + "  float m = along - k[4] - k[2] * length(ch - along * dir); float alpha = 1.0 - smoothstep(0.0, k[3], m);\n"
                + "  ch -= dir * max(along, 0.0) * k[5]; float r = y + ch.y / 0.713, b = y + ch.x / 0.564;\n"
                + "  outColor = premul(vec4(toLinear(vec3(r, (y - 0.299 * r - 0.114 * b) / 0.587, b)), c.a * alpha)); }",
                layer.width, layer.height, Collections.singletonMap("k", new FloatArrayHolder(block)),
                Collections.singletonMap("a", layer), null, 0x140);
    }

    private GpuTexture withLut(GpuTexture layer, LutTexture lut, double amount) {
        GpuTexture graded = filters.applyCubeLut(layer, lut, true);
        return amount >= 1.0 ? graded : filters.mix2(layer, graded, amount);
    }

    /**
     * A look slider's table from the settings pack: identity blended toward the slider's extreme
     * cube by amount (VoxelTextureTask), baked once per amount step of 1/100.
     */
    private LutTexture adjustmentTexture(String name, double amount) {
        JSONObject index = (JSONObject) settings.store;
        int size = index.optInt("size");
        int step = (int) Math.round(Math.min(1.0, amount) * 100);
        int key = (name + "#" + step).hashCode();
        LutTexture cached = (LutTexture) ((IntKeyCache) media.textureCache).entries.get(key);
        if (cached != null) {
            return cached;
        }
        JSONObject entries = index.optJSONObject("entries");
        float[] voxels = (float[]) new VoxelTextureTask(this, entries.optJSONObject("identity"), size,
                entries.optJSONObject(name), step / 100.0).invoke();
        return cubeTexture(key, voxels, size, 4);
    }

    /** A colorist transform sampled on a 33^3 lattice, as LambdaGroup kind 6 bakes a look. */
    private LutTexture bake(String key, ComposedFunction transform) {
        return bake(key, () -> {
            float[] values = new float[107811];
            IntStream.range(0, 33).parallel().forEach(new LutSliceWriter(33, transform, 32, values));
            return new FloatVolume(33, values);
        });
    }

    /** A colorist table, baked once per key (FilterRegistry) and uploaded once. */
    private LutTexture bake(String key, Function0 task) {
        FloatVolume volume = FilterRegistry.getOrCreate(key, task);
        return cubeTexture(System.identityHashCode(volume), volume.data, volume.size, 3);
    }

    /** Uploads (once per key) an n x n x n table of RGB or RGBA floats as a 3D texture. */
    private LutTexture cubeTexture(int key, float[] data, int size, int channels) {
        IntKeyCache cache = (IntKeyCache) media.textureCache;
        LutTexture cached = (LutTexture) cache.entries.get(key);
        if (cached != null) {
            return cached;
        }
        if (cache.entries.size() >= cache.capacity) {
            for (Object old : cache.entries.values()) {
                GLES20.glDeleteTextures(1, new int[] {((LutTexture) old).textureId}, 0);
            }
            cache.entries.clear();
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, ids[0]);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_WRAP_R, GLES20.GL_CLAMP_TO_EDGE);
        GLES30.glTexImage3D(GLES30.GL_TEXTURE_3D, 0, channels == 4 ? GLES30.GL_RGBA16F : GLES30.GL_RGB16F, size, size, size, 0,
                channels == 4 ? GLES20.GL_RGBA : GLES20.GL_RGB, GLES20.GL_FLOAT, FloatBuffer.wrap(data));
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, 0);
        LutTexture texture = new LutTexture(ids[0], size);
        cache.entries.put(key, texture);
        return texture;
    }

    /** Column-major rotation of hue by angle about the grey axis, keeping luma. */
    private static float[] hueMatrix(double angle) {
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new float[] {
                lr + c * (1 - lr) - s * lr, lr - c * lr + s * 0.143f, lr - c * lr - s * (1 - lr),
                lg - c * lg - s * lg, lg + c * (1 - lg) + s * 0.140f, lg - c * lg + s * lg,
                lb - c * lb + s * (1 - lb), lb - c * lb - s * 0.283f, lb + c * (1 - lb) + s * lb};
    }

    /** Frees the media caches and the GL and EGL objects on the dispatcher, then ends its thread. */
    public void release() {
        dispatcher.runOnHandlerThread(() -> {
            media.release();
            media.requireEglCore().release();
            return Unit.INSTANCE;
        });
        ((HandlerThread) dispatcher.store).quitSafely();
    }
}
