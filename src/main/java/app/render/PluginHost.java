/*
 * Implements many unrelated roles in one class: the kind field is fixed at construction and
 * decides what target holds and which branch of each shared interface method runs. The largest
 * group builds GPU image filters. Each filter writes a GLSL fragment shader as a string and passes
 * it to renderPass, which fills in defaults from a bit mask and hands the pass to the GlContext
 * stored in target. Other methods cast target to types from the io.flutter.plugin.platform
 * package, a MessageDispatcher, a CountDownLatch, a PendingCall, a RegexMatch holding an Intent,
 * or a ProfileInstallReceiver. Because target is an untyped Object, calling a method on an
 * instance built with a different kind ends in a ClassCastException rather than a compile error.
 */
package app.render;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.KindHolder;
import androidx.lifecycle.Throws;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.linusu.flutter_web_auth_2.AuthenticationManagementActivity;

import core.CallbackRegistry;
import core.TransportTask;

import tasks.CallHandler;
import tasks.PendingCall;
import tasks.ResultListener;
import tasks.TokenSession;
import tasks.TokenSink;

import java.util.Objects;
import app.color.WindowLayout;

import app.input.Sentinel;

import java.util.concurrent.atomic.AtomicReference;
import util.collections.ArrayMaps;

import io.flutter.plugin.editing.a_2;
import io.flutter.plugin.editing.k_2;
import io.flutter.plugin.platform.d_2;
import io.flutter.plugin.platform.f_2;
import io.flutter.plugin.platform.j_2;
import io.flutter.plugin.platform.p_2;
import io.flutter.view.q_2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import util.result.Pair;

import app.media.GpuTexture;
import app.media.LutTexture;
import app.media.FloatData;
import app.media.GlContext;
import app.media.FlowProcessor;
import app.media.PreviewController;
import app.media.SurfaceTask;

import javax.inject.Provider;
import channels.ViewRequestHandler;
import channels.ClipboardFormat;
import channels.OverlayStyle;
import channels.SystemUiOverlay;
import channels.ViewCreationRequest;
import channels.TouchRequest;
import channels.ResizeRequest;
import sync.GuardedWork;
import sync.GuardedAction;
import profiles.ResultCallback;
import events.EventSink;
import messaging.Messenger;
import messaging.Reply;
import messaging.MessageHandler;
import messaging.QueueOptions;
import queues.WorkQueue;
import executor.MessageDispatcher;
import util.text.RegexMatch;
import bridge.Coordinator;
import textinput.InputWatcher;
import textinput.LoadCallback;
import textinput.WrappingKeyListener;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;
import storage.ContextRowMapper;
import storage.EventStore;
import storage.SchemaManager;
import storage.StoreConfig;
import transport.TransportEntry;
import timing.WallClock;
import ticks.UptimeClock;
import registry.ViewFactoryRegistry;
import host.HostContext;

/** One class serving several roles; {@code kind} selects which one and what {@code target} holds. */
public final class PluginHost implements ResultListener, Provider, a_2, ViewRequestHandler, GuardedWork, GuardedAction, q_2, ResultCallback, EventSink, Messenger {
    /**
     * Volatile, so a value published from one thread is visible to readers on other threads
     * without locking.
     */
    public static volatile PluginHost instance;
    /**
     * Chosen once per object. Every switch on it sends unlisted values to its default branch, so a
     * kind a method does not name silently takes the default role.
     */
    public final int kind;
    /**
     * Role-specific payload, cast at each use; its runtime type must match what the called method
     * expects for this kind.
     */
    public Object target;

    /**
     * Builds a fresh empty container for kinds 2, 8, 17 and 18, leaves target null for kind 29,
     * and gives every other kind an empty HashMap.
     */
    public PluginHost(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                this.target = new LinkedHashMap();
                return;
            case 8:
                this.target = new ArrayList();
                new HashMap();
                new HashMap();
                return;
            case 17:
                this.target = new KindHolder(12);
                return;
            case 18:
                // Count of 1, so a single countDown from deliverResult's default branch or from
                // onFailure releases every thread waiting on it.
                this.target = new CountDownLatch(1);
                return;
            case 29:
                return;
            default:
                this.target = new HashMap();
                return;
        }
    }

    /**
     * Computes m times rgb plus bias on unpremultiplied color, so the matrix sees true channel
     * values, then premultiplies the result; alpha is multiplied by a fixed 1.0. Mask bit 4
     * replaces bias with zeros, so a caller may pass null for it then.
     */
    public static GpuTexture applyColorMatrix(final PluginHost host, GpuTexture source, final float[] m, double[] bias, int mask) {
        if ((mask & 4) != 0) {
            bias = new double[]{0.0d, 0.0d, 0.0d};
        }
        // These getClass calls act only as null checks: a null argument throws
        // NullPointerException here, before any GPU work starts.
        host.getClass();
        source.getClass();
        // Mask 112 = 16 + 32 + 64: the input is bound as sampler a and the output takes the
        // input's width and height. Uniforms are kept because bit 8 is clear.
        return renderPass(host, "matrix", "uniform sampler2D a; uniform mat3 m; uniform vec3 bias; uniform float alphaK; void main(){ vec4 c = unpremul(texture(a, uv)); outColor = premul(vec4(m * c.rgb + bias, c.a * alphaK)); }", source, ArrayMaps.mapOf(new Pair("m", new FloatData(m)), new Pair("bias", bias), new Pair("alphaK", Double.valueOf(1.0d))), null, 0, 0, 112);
    }

    // Bits of mask pick defaults: 8 = no uniforms, 16 = input bound as sampler "a", 32/64 = input width/height.
    public static GpuTexture renderPass(PluginHost host, String name, String shader, GpuTexture input, Map uniforms, Map samplers, int width, int height, int mask) {
        // Bit 8 swaps in the shared empty map, so null uniforms are only acceptable when that bit
        // is set. Example: copy passes 120 = 8 + 16 + 32 + 64, which gives no uniforms, the input
        // as a, and the input's size.
        Map passUniforms = (mask & 8) != 0 ? Collections.emptyMap() : uniforms;
        Map passSamplers;
        if ((mask & 16) != 0) {
            // With bit 16 set, the samplers argument is ignored entirely. Filters that need a
            // second texture therefore clear this bit and build their own map, as mix2 does with
            // mask 96.
            passSamplers = Collections.singletonMap("a", input);
        } else {
            passSamplers = samplers;
        }
        // With bits 32 and 64 clear, the explicit width and height are used as given. For example,
        // downsample passes mask 16 with half-size dimensions, and blur's resample passes 24 with
        // the source size.
        int passWidth = (mask & 32) != 0 ? input.width : width;
        int passHeight = (mask & 64) != 0 ? input.height : height;
        // Callers whose shader text varies append the variant flag to name, so each distinct
        // shader reaches render under a distinct name, such as "cubetrue" and "cubefalse".
        return GlContext.runProgram((GlContext) host.target, name, shader, passWidth, passHeight, passUniforms, passSamplers, null, 448);
    }

    /**
     * Mask bit 4 forces rotation to 0, and translation is always zero here. Example: scale 2,
     * rotation 1.0 and mask 4 render a pure 2x magnification about the image center.
     */
    public static GpuTexture transformWithDefaults(PluginHost host, GpuTexture source, double scale, double rotation, int mask) {
        return host.transform(source, scale, (mask & 4) != 0 ? 0.0d : rotation, 0.0d, 0.0d);
    }

    public static GpuTexture translate(PluginHost host, GpuTexture source, double dx, double dy) {
        host.getClass();
        source.getClass();
        // The shader samples at px() minus d, so content moves by plus dx and plus dy; at()
        // receives the image size for its lookups. The pass name is the string "translatetrue".
        return renderPass(host, "translate" + true, "uniform sampler2D a; uniform vec2 d; void main(){ vec2 q = px() - d; outColor = " + "at" + "(a, q, size); }", source, Collections.singletonMap("d", new double[]{dx, dy}), null, 0, 0, 112);
    }

    /**
     * Mask bits 2, 4 and 8 reset saturation to 1, brightness to 0 and contrast to 1, each of which
     * leaves the image unchanged.
     */
    public static GpuTexture adjustColors(PluginHost host, GpuTexture source, double saturation, double brightness, double contrast, int mask) {
        if ((mask & 2) != 0) {
            saturation = 1.0d;
        }
        if ((mask & 4) != 0) {
            brightness = 0.0d;
        }
        if ((mask & 8) != 0) {
            contrast = 1.0d;
        }
        host.getClass();
        source.getClass();
        // The shader mixes from luma toward the original color by p.x, scales around 0.5 by p.z,
        // then adds p.y. Example: saturation 0, brightness 0 and contrast 1 turn rgb (1,0,0) into
        // gray 0.2125, since l = 0.2125 and (0.2125 - 0.5) * 1 + 0.5 = 0.2125.
        return renderPass(host, "controls", "uniform sampler2D a; uniform vec3 p;\n      void main(){ vec4 c = unpremul(texture(a, uv)); float l = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n        vec3 v = (mix(vec3(l), c.rgb, p.x) - 0.5) * p.z + 0.5 + p.y; outColor = premul(vec4(v, c.a)); }", source, Collections.singletonMap("p", new double[]{saturation, brightness, contrast}), null, 0, 0, 112);
    }

    /**
     * Mask 120 means no uniforms, the source as a, and the source's size, so this is a one-to-one
     * copy into a new texture. Blur, mix2, tint and zoom reuse the same shader for their no-op
     * cases.
     */
    public GpuTexture copy(GpuTexture source) {
        source.getClass();
        return renderPass(this, "copy", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }", source, null, null, 0, 0, 120);
    }

    /**
     * rect is x, y, width and height in px() pixel coordinates. Pixels outside it become
     * transparent black, and the output keeps the full input size. Example: {10,10,100,50} keeps
     * pixels with 10 <= x <= 110 and 10 <= y <= 60.
     */
    public GpuTexture crop(GpuTexture source, double[] rect) {
        source.getClass();
        return renderPass(this, "crop", "uniform sampler2D a; uniform vec4 r; void main(){ vec2 p = px(); bool inside = p.x >= r.x && p.y >= r.y && p.x <= r.x + r.z && p.y <= r.y + r.w; outColor = inside ? texture(a, uv) : vec4(0.0); }", source, Collections.singletonMap("r", rect), null, 0, 0, 112);
    }

    public GpuTexture applyCubeLut(GpuTexture source, LutTexture lut, boolean applyAlpha) {
        source.getClass();
        // The shader converts to sRGB and clamps to [0,1], then samples the lut at (e*(n-1)+0.5)/n
        // so that 0 and 1 land on texel centers. With n = 33, e = 0 samples 0.5/33 and e = 1
        // samples 32.5/33.
        String shaderPrefix = "uniform sampler2D a; uniform sampler3D lut; uniform float n;\n      void main(){ vec4 c = unpremul(texture(a, uv)); vec3 e = clamp(toSRGB(c.rgb), 0.0, 1.0);\n        vec4 v = texture(lut, (e * (n - 1.0) + 0.5) / n); vec4 u = unpremul(v);\n        ";
        // When applyAlpha is true the output keeps the source pixel's alpha; when false it takes
        // alpha from the lut sample. Mask 96 keeps the n uniform and uses this method's own
        // sampler map holding a and lut.
        return renderPass(this, "cube" + applyAlpha, shaderPrefix + (applyAlpha ? "outColor = premul(vec4(toLinear(u.rgb), c.a));" : "outColor = premul(vec4(toLinear(u.rgb), v.a));") + " }", source, Collections.singletonMap("n", Double.valueOf(lut.size)), ArrayMaps.mapOf(new Pair("a", source), new Pair("lut", lut)), 0, 0, 96);
    }

    /**
     * Unpremultiplies, converts the color from sRGB to linear with toLinear, and premultiplies
     * again; alpha passes through unchanged.
     */
    public GpuTexture decodeSrgb(GpuTexture source) {
        source.getClass();
        return renderPass(this, "decode", "uniform sampler2D a; void main(){ vec4 c = unpremul(texture(a, uv)); outColor = premul(vec4(toLinear(c.rgb), c.a)); }", source, null, null, 0, 0, 120);
    }

    /**
     * Averages four samples at offsets of plus or minus 0.5 around twice the output pixel, which
     * is a 2x2 box filter. Output size is half the input, rounded up and at least 1, so a 5x1
     * source gives 3x1. The src uniform carries the source size for at().
     */
    public GpuTexture downsample(GpuTexture source) {
        source.getClass();
        return renderPass(this, "down", "uniform sampler2D a; uniform vec2 src; void main(){ vec2 p = px() * 2.0;\n      outColor = 0.25 * (at(a, p + vec2(-0.5, -0.5), src) + at(a, p + vec2(0.5, -0.5), src) + at(a, p + vec2(-0.5, 0.5), src) + at(a, p + vec2(0.5, 0.5), src)); }", source, Collections.singletonMap("src", new double[]{source.width, source.height}), null, Math.max(1, (int) Math.ceil(source.width / 2.0d)), Math.max(1, (int) Math.ceil(source.height / 2.0d)), 16);
    }

    /**
     * Reverses decodeSrgb. When clamp is true, the encoded color and the alpha are limited to
     * [0,1]; when false, out-of-range values pass through unchanged.
     */
    public GpuTexture encodeSrgb(GpuTexture source, boolean clamp) {
        source.getClass();
        String shaderPrefix = "uniform sampler2D a; void main(){ vec4 c = unpremul(texture(a, uv)); vec3 e = toSRGB(c.rgb); ";
        return renderPass(this, "encode" + clamp, shaderPrefix + (clamp ? "e = clamp(e, 0.0, 1.0); c.a = clamp(c.a, 0.0, 1.0);" : "") + " outColor = premul(vec4(e, c.a)); }", source, null, null, 0, 0, 120);
    }

    /**
     * Separable Gaussian blur that uses radius as sigma. Below 0.3 it returns a copy, so the
     * caller always receives a new texture. Larger values first reduce the image, then blur
     * horizontally and vertically, and finally resample to the source size.
     */
    public GpuTexture blur(GpuTexture source, double radius) {
        source.getClass();
        if (radius < 0.3d) {
            return renderPass(this, "copy", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }", source, null, null, 0, 0, 120);
        }
        // Holds every downsampled level except the current one, so they can all be released after
        // the blur passes; the source itself is never added.
        ArrayList intermediates = new ArrayList();
        GpuTexture level = source;
        // scale is the total reduction, always a power of two, so radius / scale is the sigma to
        // use in the reduced image.
        double scale = 1.0d;
        double sigma;
        // Halve the image until the remaining blur radius is small enough for one pass.
        while (true) {
            sigma = radius / scale;
            // Stops once sigma is at most 32 or the shorter side is 16 or less. Example: radius
            // 100 on a 1024x1024 image halves to 512 (sigma 50), then to 256 (sigma 25), and the
            // loop ends with scale 4.
            if (!(sigma > 32.0d) || Math.min(level.width, level.height) <= 16) {
                break;
            }
            GpuTexture downsampled = downsample(level);
            if (level != source) {
                intermediates.add(level);
            }
            level = downsampled;
            scale *= 2;
        }
        // Taps span ceil(3*sigma) pixels on each side, capped at 128. Each iteration merges two
        // neighbor taps into one sample at offset i + w2/(w1+w2) with weight w1+w2, mirrored on
        // both sides. With sigma 32, n is 96, giving 48 iterations.
        String blurShader = "uniform sampler2D a; uniform vec3 d;\n      void main(){ vec2 p = px(); float sg = d.z; int n = int(ceil(sg * 3.0)); vec4 acc = vec4(0.0); float wsum = 0.0;\n        acc += at(a, p, size); wsum += 1.0;\n        for (int i = 1; i <= 128; i += 2) { if (i > n) break;\n          float w1 = exp(-float(i * i) / (2.0 * sg * sg)), w2 = exp(-float((i + 1) * (i + 1)) / (2.0 * sg * sg)), w = w1 + w2, o = float(i) + w2 / max(w, 1e-9);\n          vec2 off = d.xy * o; acc += (at(a, p + off, size) + at(a, p - off, size)) * w; wsum += 2.0 * w; }\n        outColor = acc / wsum; }";
        // d = (1, 0, sigma) selects the horizontal axis; the second pass uses (0, 1, sigma) for
        // the vertical axis.
        Map horizontalUniforms = Collections.singletonMap("d", new double[]{1.0d, 0.0d, sigma});
        horizontalUniforms.getClass();
        GpuTexture horizontal = renderPass(this, "blur1d", blurShader, level, horizontalUniforms, null, 0, 0, 112);
        Map verticalUniforms = Collections.singletonMap("d", new double[]{0.0d, 1.0d, sigma});
        verticalUniforms.getClass();
        GpuTexture vertical = renderPass(this, "blur1d", blurShader, horizontal, verticalUniforms, null, 0, 0, 112);
        // horizontal is only the input to the vertical pass, so it is released as soon as that
        // pass has run.
        recycle(horizontal);
        int size = intermediates.size();
        for (int i = 0; i < size; i++) {
            recycle((GpuTexture) intermediates.get(i));
        }
        // Without downsampling, vertical already has the source size and is returned directly.
        if (scale == 1.0d) {
            return vertical;
        }
        // Mask 24 = 8 + 16 means no uniforms, vertical bound as a, and an explicit output size
        // equal to the original source, so texture() stretches the blurred small image back up.
        GpuTexture resampled = renderPass(this, "resample", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }", vertical, null, null, source.width, source.height, 24);
        recycle(vertical);
        // The smallest level is released last, because the passes above read it. When scale is not
        // 1, at least one halving happened, so this level is never the source.
        if (level != source) {
            recycle(level);
        }
        return resampled;
    }

    /**
     * Returns only plain text. It returns null when the clipboard is empty, when the clip is null,
     * or when a format other than PLAIN_TEXT is requested; a null format counts as plain text.
     * Otherwise it tries the first item's text, then a content URI.
     */
    public CharSequence getClipboardText(ClipboardFormat format) {
        // Field a of the d_2 in target is the Activity; it supplies both the clipboard service and
        // the content resolver.
        Activity activity = ((d_2) this.target).a;
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
        boolean hasPrimaryClip = clipboardManager.hasPrimaryClip();
        try {
            if (!hasPrimaryClip) {
                return null;
            }
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip == null || (format != null && format != ClipboardFormat.PLAIN_TEXT)) {
                return null;
            }
            // Only item 0 is read; any further items in a multi-item clip are ignored.
            ClipData.Item item = primaryClip.getItemAt(0);
            CharSequence text = item.getText();
            if (text != null) {
                return text;
            }
            Uri uri = item.getUri();
            if (uri == null) {
                Log.w("PlatformPlugin", "Clipboard item contained no textual content nor a URI to retrieve it from.");
                return null;
            }
            String scheme = uri.getScheme();
            // Only content URIs are read. Any other scheme is logged and yields null.
            if (!scheme.equals("content")) {
                Log.w("PlatformPlugin", "Clipboard item contains a Uri with scheme '" + scheme + "'that is unhandled.");
                return null;
            }
            AssetFileDescriptor fileDescriptor = activity.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
            CharSequence coercedText = item.coerceToText(activity);
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (FileNotFoundException e) {
                    // A FileNotFoundException from close is rethrown to the outer handler, which
                    // returns null; any other IOException on close is logged and the coerced text
                    // is still returned.
                    throw e;
                } catch (IOException e) {
                    Log.w("PlatformPlugin", "Failed to close AssetFileDescriptor while trying to read text from URI.", e);
                    return coercedText;
                }
            }
            return coercedText;
        } catch (SecurityException e) {
            Log.w("PlatformPlugin", "Attempted to get clipboard data that requires additional permission(s).\nSee the exception details for which permission(s) are required, and consider adding them to your Android Manifest as described in:\nhttps://developer.android.com/guide/topics/permissions/overview", e);
            return null;
        } catch (FileNotFoundException e) {
            Log.w("PlatformPlugin", "Clipboard text was unable to be received from content URI.");
            return null;
        }
    }

    /**
     * Returns a snapshot of the list built for kind 8, so callers can iterate it without holding
     * its lock. An empty list yields the shared immutable EMPTY_LIST, so callers must not modify
     * the result.
     */
    public List copyList() {
        if (((ArrayList) this.target).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        ArrayList list = (ArrayList) this.target;
        // The copy is made while holding the list's monitor, so writers that synchronize on the
        // same list cannot change it mid-copy.
        synchronized (list) {
            list = new ArrayList((ArrayList) this.target);
        }
        return list;
    }

    public Intent getIntent() {
        // Kind 9 reads the Intent from the value of a KindHolder; every other kind expects a RegexMatch
        // whose first value is the Intent. In both cases a null Intent throws NullPointerException
        // through getClass.
        switch (this.kind) {
            case 9:
                Object heldIntent = ((KindHolder) this.target).value;
                heldIntent.getClass();
                return (Intent) heldIntent;
            default:
                Object matchedIntent = ((RegexMatch) this.target).first;
                matchedIntent.getClass();
                return (Intent) matchedIntent;
        }
    }

    /**
     * Returns number key listeners and existing WrappingKeyListener instances unchanged and
     * returns null for null. Anything else is wrapped exactly once, so repeated calls never nest
     * wrappers.
     */
    public KeyListener wrapKeyListener(KeyListener listener) {
        boolean isNumeric = listener instanceof NumberKeyListener;
        if (isNumeric) {
            return listener;
        }
        ((RegexMatch) ((PluginHost) this.target).target).getClass();
        if (listener instanceof WrappingKeyListener) {
            return listener;
        }
        if (listener == null) {
            return null;
        }
        if (isNumeric) {
            return listener;
        }
        return new WrappingKeyListener(listener);
    }

    public void launchAuthIntent(AuthenticationManagementActivity authenticationActivity, Coordinator engine, Uri url, String callbackScheme) {
        // All three arguments are null-checked up front, including engine and callbackScheme,
        // which only the kind-9 branch uses.
        engine.getClass();
        url.getClass();
        callbackScheme.getClass();
        switch (this.kind) {
            case 9:
                // The stored Intent is changed in place, so its data and extras keep the values of
                // the most recent launch.
                Intent intent = (Intent) ((KindHolder) this.target).value;
                intent.setData(url);
                // Kind 9 passes the redirect scheme as the AndroidX browser auth extra and starts
                // the Intent through engine.launch.
                intent.putExtra("androidx.browser.auth.extra.REDIRECT_SCHEME", callbackScheme);
                engine.launch(intent);
                return;
            default:
                RegexMatch regexMatch = (RegexMatch) this.target;
                Intent matchedIntent = (Intent) regexMatch.first;
                matchedIntent.setData(url);
                // The other branch starts the RegexMatch's Intent from the activity and passes the
                // Bundle in second as start options; it adds no redirect extra.
                authenticationActivity.startActivity(matchedIntent, (Bundle) regexMatch.second);
                return;
        }
    }

    /**
     * Mirrors launchAuthIntent, except that kind 9 passes the HTTPS redirect host and path as two
     * extras in place of a scheme.
     */
    public void launchHttpsAuthIntent(AuthenticationManagementActivity authenticationActivity, Coordinator engine, Uri url, String callbackHost, String callbackPath) {
        engine.getClass();
        url.getClass();
        callbackHost.getClass();
        callbackPath.getClass();
        switch (this.kind) {
            case 9:
                Intent intent = (Intent) ((KindHolder) this.target).value;
                intent.setData(url);
                intent.putExtra("androidx.browser.auth.extra.HTTPS_REDIRECT_HOST", callbackHost);
                intent.putExtra("androidx.browser.auth.extra.HTTPS_REDIRECT_PATH", callbackPath);
                engine.launch(intent);
                return;
            default:
                RegexMatch regexMatch = (RegexMatch) this.target;
                Intent matchedIntent = (Intent) regexMatch.first;
                matchedIntent.setData(url);
                authenticationActivity.startActivity(matchedIntent, (Bundle) regexMatch.second);
                return;
        }
    }

    /**
     * Blends linearly from a toward b by t. Within 0.001 of either end it copies the nearer input
     * instead of blending, so t = 0.9995 copies b.
     */
    public GpuTexture mix2(GpuTexture a, GpuTexture b, double t) {
        a.getClass();
        b.getClass();
        if (t >= 0.999d) {
            return renderPass(this, "copy", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }", b, null, null, 0, 0, 120);
        } else if (t <= 0.001d) {
            return renderPass(this, "copy", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }", a, null, null, 0, 0, 120);
        } else {
            Map uniforms = Collections.singletonMap("t", Double.valueOf(t));
            uniforms.getClass();
            // Mask 96 binds both a and b from this method's own map, and the output takes a's
            // size.
            return renderPass(this, "mix", "uniform sampler2D a; uniform sampler2D b; uniform float t; void main(){ outColor = mix(texture(a, uv), texture(b, uv), t); }", a, uniforms, ArrayMaps.mapOf(new Pair("a", a), new Pair("b", b)), 0, 0, 96);
        }
    }

    /**
     * Snaps each pixel to the center of its cell in a grid anchored at (originX, originY). For
     * example, cell 8 with origin 0 maps x = 13 to 12, since floor(13/8) = 1 and (1 + 0.5) * 8 =
     * 12.
     */
    public GpuTexture pixellate(GpuTexture source, double originX, double originY, double cell) {
        source.getClass();
        // The cell center is sampled bilinearly with sRGB-encoded neighbors and then converted
        // back to linear. cell is floored at 1, so the shader never divides by zero or by a
        // negative size.
        return renderPass(this, "pixellate", "uniform sampler2D a; uniform vec3 t; vec4 enc(vec4 c){ vec4 u = unpremul(c); return premul(vec4(toSRGB(u.rgb), u.a)); }\n  vec4 atEnc(sampler2D t, vec2 p, vec2 s){ vec2 q = clamp(p, vec2(0.5), s - 0.5) - 0.5; vec2 i = floor(q), f = q - i;\n    vec4 a = enc(texture(t, (i + 0.5) / s)), b = enc(texture(t, (i + vec2(1.5, 0.5)) / s)), c = enc(texture(t, (i + vec2(0.5, 1.5)) / s)), d = enc(texture(t, (i + 1.5) / s));\n    vec4 m = mix(mix(a, b, f.x), mix(c, d, f.x), f.y); vec4 u = unpremul(m); return premul(vec4(toLinear(u.rgb), u.a)); }\n\n      void main(){ vec2 p = px() - t.xy; vec2 cell = (floor(p / t.z) + 0.5) * t.z; outColor = atEnc(a, cell + t.xy, size); }", source, Collections.singletonMap("t", new double[]{originX, originY, Math.max(1.0d, cell)}), null, 0, 0, 112);
    }

    /**
     * Filters call this only after the last pass that samples a texture, and never on the texture
     * they return.
     */
    public void recycle(GpuTexture texture) {
        ((GlContext) this.target).recycle(texture);
    }

    /**
     * Takes color from rgb and alpha from the a channel of alpha, then premultiplies by that new
     * alpha. Mask 104 = 8 + 32 + 64 means no uniforms, this method's samplers a and b, and output
     * sized like rgb.
     */
    public GpuTexture restoreAlpha(GpuTexture rgb, GpuTexture alpha) {
        alpha.getClass();
        return renderPass(this, "restoreAlpha", "uniform sampler2D a; uniform sampler2D b; void main(){ vec4 c = unpremul(texture(a, uv)); float m = texture(b, uv).a; outColor = vec4(c.rgb * m, m); }", rgb, null, ArrayMaps.mapOf(new Pair("a", rgb), new Pair("b", alpha)), 0, 0, 104);
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it removes the watcher's callback from
     * the shared CallbackRegistry on both enable and disable, stores the new state, and on enable
     * passes the registry's current state to InputWatcher.refresh.
     */
    public void setEnabled(boolean enabled) {
        InputWatcher watcher = (InputWatcher) ((RegexMatch) ((PluginHost) this.target).target).second;
        if (watcher.enabled != enabled) {
            if (watcher.callback != null) {
                CallbackRegistry registry = CallbackRegistry.getInstance();
                LoadCallback callback = watcher.callback;
                registry.getClass();
                Objects.requireNonNull(callback, "initCallback cannot be null");
                ReentrantReadWriteLock lock = registry.lock;
                // The write lock keeps readers of callbacks out during the removal. The unlock
                // sits in finally, so an exception cannot leave the registry locked.
                lock.writeLock().lock();
                try {
                    registry.callbacks.remove(callback);
                } finally {
                    lock.writeLock().unlock();
                }
            }
            watcher.enabled = enabled;
            if (enabled) {
                InputWatcher.refresh(watcher.target, CallbackRegistry.getInstance().getState());
            }
        }
    }

    /**
     * Unsharp mask: blurs with a fixed sigma of 1.6, then adds amount times the sRGB luma
     * difference between source and blur to each sRGB channel. Amount 0 reproduces the source and
     * negative amounts soften it. The blurred copy is released afterwards.
     */
    public GpuTexture sharpen(GpuTexture source, double amount) {
        source.getClass();
        GpuTexture blurred = blur(source, 1.6d);
        GpuTexture sharpened = renderPass(this, "sharpen", "uniform sampler2D a; uniform sampler2D b; uniform float k;\n      void main(){ vec4 c = unpremul(texture(a, uv)), s = unpremul(texture(b, uv)); float d = luma(toSRGB(c.rgb)) - luma(toSRGB(s.rgb));\n        vec3 e = toSRGB(c.rgb) + d * k; outColor = premul(vec4(toLinear(e), c.a)); }", source, Collections.singletonMap("k", Double.valueOf(amount)), ArrayMaps.mapOf(new Pair("a", source), new Pair("b", blurred)), 0, 0, 96);
        recycle(blurred);
        return sharpened;
    }

    /**
     * Starts from one flag value when no overlays are listed and another when some are, then
     * clears bits for each listed overlay: ordinal 0 clears 4, and ordinal 1 clears 2 and 512.
     * Example: both overlays listed give 1798 with 4 and 514 cleared, which is 1280.
     */
    public void applySystemUiFlags(ArrayList overlays) {
        int flags;
        d_2 platformPlugin = (d_2) this.target;
        // If f was set by mode 4 of setSystemUiMode, it is cleared and the window's
        // fitsSystemWindows is restored before the new flags are stored.
        if (platformPlugin.f) {
            platformPlugin.f = false;
            WindowLayout.setFitsSystemWindows(platformPlugin.a.getWindow(), true);
        }
        if (overlays.isEmpty()) {
            flags = 5894;
        } else {
            flags = 1798;
        }
        for (int i = 0; i < overlays.size(); i++) {
            int ordinal = ((SystemUiOverlay) overlays.get(i)).ordinal();
            if (ordinal == 0) {
                flags &= -5;
            } else if (ordinal == 1) {
                flags &= -515;
            }
        }
        platformPlugin.e = flags;
        // The computed value is stored in e before b() is called, so b() sees the new flags.
        platformPlugin.b();
    }

    /**
     * Modes 1, 2 and 3 store a fixed value in e and call b(). On API 29 and later, mode 4 sets f,
     * zeroes the decor view's visibility flags, turns off fitsSystemWindows and passes d to a()
     * when present, without calling b(). Other modes only undo an earlier mode 4.
     */
    public void setSystemUiMode(int mode) {
        d_2 platformPlugin = (d_2) this.target;
        Activity activity = platformPlugin.a;
        // Switching to any mode other than 4 undoes the window change that mode 4 made; a repeated
        // mode 4 keeps it.
        if (mode != 4 && platformPlugin.f) {
            platformPlugin.f = false;
            WindowLayout.setFitsSystemWindows(activity.getWindow(), true);
        }
        if (mode == 1) {
            platformPlugin.e = 1798;
            platformPlugin.b();
            return;
        }
        if (mode == 2) {
            platformPlugin.e = 3846;
        } else if (mode != 3) {
            if (mode == 4) {
                if (Build.VERSION.SDK_INT >= 29) {
                    platformPlugin.f = true;
                    activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    WindowLayout.setFitsSystemWindows(activity.getWindow(), false);
                    OverlayStyle overlayStyle = platformPlugin.d;
                    if (overlayStyle != null) {
                        platformPlugin.a(overlayStyle);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        } else {
            platformPlugin.e = 5894;
        }
        platformPlugin.b();
    }

    /**
     * Darkens horizontal bands of height s.y that repeat every 2 * s.y and raises their alpha
     * toward 1. Position is measured as size.y minus px().y with a 150-pixel phase shift, and band
     * edges are smoothed over 10% of the band height. period is floored at 0.05.
     */
    public GpuTexture stripes(GpuTexture source, double strength, double period) {
        source.getClass();
        return renderPass(this, "stripes", "uniform sampler2D a; uniform vec2 s;\n      void main(){ float y = size.y - px().y, w = s.y, ph = mod(y - 150.0, 2.0 * w), h = 0.1 * w;\n        float d = ph >= w ? min(ph - w, 2.0 * w - ph) : -min(ph, w - ph); float v = smoothstep(-h, h, d);\n        vec4 dst = texture(a, uv); float k = s.x * v; outColor = vec4(dst.rgb * (1.0 - k), dst.a + k * (1.0 - dst.a)); }", source, Collections.singletonMap("s", new double[]{strength, Math.max(0.05d, period)}), null, 0, 0, 112);
    }

    /**
     * Pulls color toward rgba's rgb by amount, weighting the tint by pixel alpha so fully
     * transparent pixels stay black; alpha is unchanged. amount takes the place of rgba[3].
     * Example: amount 0.5 with a red tint on opaque black gives (0.5, 0, 0).
     */
    public GpuTexture tint(GpuTexture source, float[] rgba, double amount) {
        if (amount <= 0.001d) {
            return renderPass(this, "copy", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }", source, null, null, 0, 0, 120);
        }
        Map uniforms = Collections.singletonMap("c", new float[]{rgba[0], rgba[1], rgba[2], (float) amount});
        return renderPass(this, "tint", "uniform sampler2D a; uniform vec4 c; void main(){ vec4 d = texture(a, uv); outColor = vec4(c.rgb * c.a * d.a + d.rgb * (1.0 - c.a), d.a); }", source, uniforms, null, 0, 0, 112);
    }

    /**
     * Maps each output pixel back to a source pixel: it subtracts the center and the translation,
     * rotates by t.y radians, divides by scale and adds the center back. A scale of 0 would make
     * the shader divide by zero.
     */
    public GpuTexture transform(GpuTexture source, double scale, double rotation, double translateX, double translateY) {
        source.getClass();
        return renderPass(this, "transform", "uniform sampler2D a; uniform vec4 t;\n      void main(){ vec2 c = size * 0.5, p = px() - c - vec2(t.z, t.w); float s = sin(t.y), k = cos(t.y);\n        vec2 q = vec2(k * p.x - s * p.y, s * p.x + k * p.y) / t.x + c; outColor = at(a, q, size); }", source, Collections.singletonMap("t", new double[]{scale, rotation, translateX, translateY}), null, 0, 0, 112);
    }

    @Override
    public void deliverResult(Object result) {
        // Kind 4 ignores the Void result and has the CallHandler finish the listener with true.
        // Kind 5 passes the String result to the session's TokenSink. Every other kind counts down
        // the latch.
        switch (this.kind) {
            case 4:
                Void unused = (Void) result;
                PendingCall pendingCall = (PendingCall) this.target;
                CallHandler handler = (CallHandler) pendingCall.handler;
                ResultListener listener = (ResultListener) pendingCall.listener;
                Charset charset = CallHandler.CHARSET;
                handler.finish(listener, true);
                return;
            case 5:
                ((TokenSink) ((TokenSession) ((Coordinator) this.target).handler).sink).accept((String) result);
                return;
            default:
                ((CountDownLatch) this.target).countDown();
                return;
        }
    }

    @Override
    public void rejectComposition(ViewCreationRequest compositionRequest) {
        // Always throws IllegalStateException, with the request included in the message.
        throw new IllegalStateException("Trying to create an HC++ platform view from within PlatformViewsController1. Request: " + compositionRequest);
    }

    @Override
    public void setVisible(boolean visible) {
        ((j_2) this.target).t = visible;
    }

    /**
     * Maps type through Outlines.ordinalOf to an index from 0 to 7 and fires the matching
     * decor-view haptic constant. Indexes 5, 6 and 7 fire only on API 30 and later, and any index
     * outside 0 to 7 does nothing.
     */
    public void performHaptic(int type) {
        View decorView = ((d_2) this.target).a.getWindow().getDecorView();
        int index = Outlines.ordinalOf(type);
        if (index != 0) {
            if (index != 1) {
                if (index == 2) {
                    decorView.performHapticFeedback(3);
                    return;
                }
                if (index == 3) {
                    decorView.performHapticFeedback(6);
                    return;
                }
                if (index == 4) {
                    decorView.performHapticFeedback(4);
                    return;
                }
                if (index != 5) {
                    if (index != 6) {
                        if (index == 7 && Build.VERSION.SDK_INT >= 30) {
                            decorView.performHapticFeedback(17);
                            return;
                        }
                        return;
                    } else if (Build.VERSION.SDK_INT >= 30) {
                        decorView.performHapticFeedback(3);
                        return;
                    } else {
                        return;
                    }
                } else if (Build.VERSION.SDK_INT >= 30) {
                    decorView.performHapticFeedback(16);
                    return;
                } else {
                    return;
                }
            }
            decorView.performHapticFeedback(1);
            return;
        }
        decorView.performHapticFeedback(0);
    }

    /**
     * Forwards to the MessageDispatcher. dispatchBuffer uses the same send with a null reply.
     */
    @Override
    public void dispatchMessage(String channel, ByteBuffer message, Reply reply) {
        ((MessageDispatcher) this.target).send(channel, message, reply);
    }

    /**
     * Darkens each pixel by pow(cos(d), 1.5 * strength), where d is the distance from the center
     * times falloff divided by the shorter side. d is capped at pi/2, so the factor reaches 0
     * instead of going negative.
     */
    public GpuTexture applyVignette(GpuTexture source, double strength, double aspect) {
        double[][] table = {new double[]{1.0d, 1.08d}, new double[]{1.2d, 1.176d}, new double[]{1.4d, 1.268d}, new double[]{2.0d, 1.64d}};
        double falloff = table[3][1];
        int i = 0;
        // Interpolate the falloff for the given aspect ratio from the table.
        while (true) {
            if (i >= 3) {
                break;
            }
            int next = i + 1;
            double upperAspect = table[next][0];
            if (aspect <= upperAspect) {
                double lowerAspect = table[i][0];
                double lowerFalloff = table[i][1];
                // Linear interpolation between table rows. For aspect 1.3: t = (1.3 - 1.2) / 0.2 =
                // 0.5, so falloff = 1.176 + 0.5 * 0.092 = 1.222. Below 1.0 the clamp at 0 pins
                // falloff to 1.08, and above 2.0 the loop ends with 1.64.
                falloff = Math.max(0.0d, (aspect - lowerAspect) / (upperAspect - lowerAspect)) * (table[next][1] - lowerFalloff) + lowerFalloff;
                break;
            }
            i = next;
        }
        return renderPass(this, "vignette", "uniform sampler2D a; uniform vec2 v;\n      void main(){ float d = length(px() - size * 0.5) * v.y / min(size.x, size.y); float g = pow(max(cos(min(d, 1.5707963)), 0.0), 1.5 * v.x);\n        vec4 c = texture(a, uv); outColor = vec4(c.rgb * g, c.a); }", source, Collections.singletonMap("v", new double[]{strength, falloff}), null, 0, 0, 112);
    }

    @Override
    public void setOffset(int viewId, double left, double top) {
        j_2 platformViews = (j_2) this.target;
        if (platformViews.i(viewId)) {
            return;
        }
        f_2 virtualView = (f_2) platformViews.q.get(viewId);
        Log.e("PlatformViewsController", "Setting offset for unknown platform view with id: " + viewId);
    }

    /**
     * Radial zoom blur around (focusX, focusY). It takes 64 samples along the line from the focus
     * to the pixel, scaled by exp(-K * t) with K = 0.0206 * blurRadius. Weights fall from about 1
     * to 0.5, so samples near the pixel count most. Below 0.3 it returns a copy.
     */
    public GpuTexture zoom(GpuTexture source, double focusX, double focusY, double blurRadius) {
        if (blurRadius < 0.3d) {
            return renderPass(this, "copy", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }", source, null, null, 0, 0, 120);
        }
        Map uniforms = Collections.singletonMap("z", new double[]{focusX, focusY, blurRadius});
        uniforms.getClass();
        return renderPass(this, "zoom", "uniform sampler2D a; uniform vec3 z;\n      void main(){ vec2 p = px(), c = z.xy; float K = 0.0206 * z.z; vec4 acc = vec4(0.0); float wsum = 0.0;\n        for (int i = 0; i < 64; i++) { float t = (float(i) + 0.5) / 64.0, w = 1.0 - 0.5 * t;\n          acc += at(a, c + (p - c) * exp(-K * t), size) * w; wsum += w; }\n        outColor = acc / wsum; }", source, uniforms, null, 0, 0, 112);
    }

    /**
     * Only directions 0 and 1 are accepted; anything else throws before any lookup. Ids for which
     * i holds take the l branch, and its view must be non-null. Ids missing from n are logged, and
     * only ids found in n reach Throws.unsupportedVirtualDisplay().
     */
    @Override
    public void setDirection(int viewId, int direction) {
        j_2 platformViews = (j_2) this.target;
        if (direction != 0 && direction != 1) {
            throw new IllegalStateException("Trying to set unknown direction value: " + direction + "(view id: " + viewId + ")");
        }
        if (platformViews.i(viewId)) {
            p_2 view = (p_2) platformViews.l.get(viewId);
            view.getClass();
            Log.e("PlatformViewsController", "Setting direction to a null view with id: " + viewId);
            return;
        }
        if (platformViews.n.get(viewId) == null) {
            Log.e("PlatformViewsController", "Setting direction to an unknown view with id: " + viewId);
            return;
        }
        Throws.unsupportedVirtualDisplay();
    }

    /**
     * Registers handler for channel with no queue; the queue overload of setMessageHandler makes
     * the same call but passes a queue.
     */
    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        ((MessageDispatcher) this.target).setHandler(channel, handler, null);
    }

    @Override
    public Object get() {
        // Kind 11 builds a Coordinator from the Context held by the nested PluginHost, with fresh
        // clocks. Kind 16 returns target itself. Other kinds build an EventStore with DEFAULT
        // config and the SchemaManager from the KindHolder's get(). Every kind except 16 returns a new
        // object on each call.
        switch (this.kind) {
            case 11:
                Context context = (Context) ((PluginHost) this.target).target;
                return new Coordinator(context, new WallClock(8), new UptimeClock(8), 18);
            case 16:
                return this.target;
            default:
                WallClock wallClock = new WallClock(8);
                UptimeClock uptimeClock = new UptimeClock(8);
                SchemaManager schemaManager = (SchemaManager) ((KindHolder) this.target).get();
                return new EventStore(wallClock, uptimeClock, StoreConfig.DEFAULT, schemaManager);
        }
    }

    @Override
    public WorkQueue makeBackgroundTaskQueue(QueueOptions options) {
        return ((MessageDispatcher) this.target).createQueue(options);
    }

    /**
     * Sends with a null reply, so the sender receives no response.
     */
    @Override
    public void dispatchBuffer(String channel, ByteBuffer message) {
        ((MessageDispatcher) this.target).send(channel, message, null);
    }

    @Override
    public void resizeView(ResizeRequest viewResizeRequest, Throws onComplete) {
        j_2 platformViews = (j_2) this.target;
        // Both requested sizes pass through f before they are used.
        int width = platformViews.f(viewResizeRequest.width);
        int height = platformViews.f(viewResizeRequest.height);
        int viewId = viewResizeRequest.viewId;
        if (platformViews.i(viewId)) {
            float density = platformViews.e.getResources().getDisplayMetrics().density;
            p_2 view = (p_2) platformViews.l.get(viewId);
            k_2 textInput = platformViews.i;
            if (textInput != null) {
                // When the text input's e.a equals 3, p is set to true before the view is checked.
                if (textInput.e.a == 3) {
                    textInput.p = true;
                }
                view.getClass();
            }
            view.getClass();
            if (width == 0 && height == 0) {
                throw null;
            }
            if (Build.VERSION.SDK_INT >= 31) {
                throw null;
            }
            throw null;
        }
        // Ids missing from n are logged and ignored; known ids reach Throws.unsupportedVirtualDisplay().
        if (platformViews.n.get(viewId) == null) {
            f_2 virtualView = (f_2) platformViews.q.get(viewId);
            Log.e("PlatformViewsController", "Resizing unknown platform view with id: " + viewId);
            return;
        }
        Throws.unsupportedVirtualDisplay();
    }

    /**
     * Reads every transport context that still has at least one event, then schedules each one
     * with the Coordinator using 1 and false. Scheduling runs only after the transaction has
     * ended. Returns null.
     */
    @Override
    public Object clearTransports() {
        TransportTask task = (TransportTask) this.target;
        SQLiteDatabase database = ((EventStore) task.store).getDatabase();
        database.beginTransaction();
        List entries;
        try {
            // DISTINCT collapses a context that has many events into one row, so each context is
            // scheduled only once.
            entries = (List) EventStore.readAll(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), ContextRowMapper.INSTANCE);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction in finally rolls the transaction back if readAll threw, because
            // setTransactionSuccessful was never reached in that case.
            database.endTransaction();
        }
        for (TransportEntry entry : (List<TransportEntry>) entries) {
            ((Coordinator) task.scheduler).schedule(entry, 1, false);
        }
        return null;
    }

    @Override
    public void sendTouch(TouchRequest touchRequest) {
        int viewId = touchRequest.viewId;
        j_2 platformViews = (j_2) this.target;
        float density = platformViews.e.getResources().getDisplayMetrics().density;
        if (platformViews.i(viewId)) {
            p_2 view = (p_2) platformViews.l.get(viewId);
            long motionEventId = touchRequest.motionEventId;
            int pointerCount = touchRequest.pointerCount;
            Object sentinel = Sentinel.VALUE;
            // The tracker pairs a LongSparseArray of stored events keyed by id with a
            // PriorityQueue of those ids, so the smallest id is always at the head.
            RegexMatch tracker = platformViews.w;
            tracker.getClass();
            LongSparseArray pendingEvents = (LongSparseArray) tracker.first;
            PriorityQueue pendingIds = (PriorityQueue) tracker.second;
            // Drop tracked events older than the requested one.
            while (!pendingIds.isEmpty() && ((Long) pendingIds.peek()).longValue() < motionEventId) {
                pendingEvents.remove(((Long) pendingIds.poll()).longValue());
            }
            // An id equal to the request is removed as well, so only newer ids stay queued.
            // Example: a queue of {3, 5, 9} and a request for 5 leaves {9}.
            if (!pendingIds.isEmpty() && ((Long) pendingIds.peek()).longValue() == motionEventId) {
                pendingIds.poll();
            }
            MotionEvent trackedEvent = (MotionEvent) pendingEvents.get(motionEventId);
            pendingEvents.remove(motionEventId);
            // Each coordinate entry is a list of nine Doubles: orientation, pressure, size,
            // toolMajor, toolMinor, touchMajor, touchMinor, x and y. The last six are multiplied
            // by display density, so x = 100 at density 2.5 becomes 250.
            List coordsList = (List) touchRequest.rawPointerCoords;
            ArrayList coords = new ArrayList();
            for (Object coordsEntry : coordsList) {
                List values = (List) coordsEntry;
                MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                pointerCoords.orientation = (float) ((Double) values.get(0)).doubleValue();
                pointerCoords.pressure = (float) ((Double) values.get(1)).doubleValue();
                pointerCoords.size = (float) ((Double) values.get(2)).doubleValue();
                double scale = density;
                pointerCoords.toolMajor = (float) (((Double) values.get(3)).doubleValue() * scale);
                pointerCoords.toolMinor = (float) (((Double) values.get(4)).doubleValue() * scale);
                pointerCoords.touchMajor = (float) (((Double) values.get(5)).doubleValue() * scale);
                pointerCoords.touchMinor = (float) (((Double) values.get(6)).doubleValue() * scale);
                pointerCoords.x = (float) (((Double) values.get(7)).doubleValue() * scale);
                pointerCoords.y = (float) (((Double) values.get(8)).doubleValue() * scale);
                coords.add(pointerCoords);
            }
            // toArray fills the presized array when there are at most pointerCount entries,
            // leaving any trailing slots null. A longer list gets a new, larger array.
            MotionEvent.PointerCoords[] coordsArray = (MotionEvent.PointerCoords[]) coords.toArray(new MotionEvent.PointerCoords[pointerCount]);
            List propertiesList = (List) touchRequest.rawPointerProperties;
            ArrayList properties = new ArrayList();
            for (Object propertiesEntry : propertiesList) {
                // Each property entry is a two-element list of Integers: the pointer id, then the
                // tool type.
                List values = (List) propertiesEntry;
                MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
                pointerProperties.id = ((Integer) values.get(0)).intValue();
                pointerProperties.toolType = ((Integer) values.get(1)).intValue();
                properties.add(pointerProperties);
            }
            MotionEvent.PointerProperties[] propertiesArray = (MotionEvent.PointerProperties[]) properties.toArray(new MotionEvent.PointerProperties[pointerCount]);
            // Down and event times are unboxed from Longs, so a null time throws
            // NullPointerException here.
            MotionEvent.obtain(touchRequest.downTime.longValue(), touchRequest.eventTime.longValue(), touchRequest.action, touchRequest.pointerCount, propertiesArray, coordsArray, touchRequest.metaState, touchRequest.buttonState, touchRequest.xPrecision, touchRequest.yPrecision, touchRequest.deviceId, touchRequest.edgeFlags, touchRequest.source, touchRequest.flags);
            view.getClass();
            return;
        }
        if (platformViews.n.get(viewId) == null) {
            Log.e("PlatformViewsController", "Sending touch to an unknown view with id: " + viewId);
            return;
        }
        Throws.unsupportedVirtualDisplay();
    }

    /**
     * Validates the request in order: j_2.a checks it, HC++ surface-control mode is rejected, and
     * an unregistered viewType throws with the type in the message.
     */
    @Override
    public void createHybridView(ViewCreationRequest request) {
        j_2 platformViews = (j_2) this.target;
        j_2.a(platformViews, request);
        if (platformViews.g.IsSurfaceControlEnabled()) {
            throw new IllegalStateException("Trying to create a Hybrid Composition view with HC++ enabled.");
        }
        ViewFactoryRegistry registry = platformViews.d;
        String viewType = request.viewType;
        if (registry.factories.get(viewType) == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        throw new ClassCastException();
    }

    @Override
    public void logCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onInstallResult(int code, Object error) {
        // Codes 9 and any unlisted code map to an empty label.
        String label;
        switch (code) {
            case 1:
                label = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                label = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                label = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                label = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                label = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                label = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                label = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                label = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                label = "";
                break;
            case 10:
                label = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                label = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with error cast to Throwable, so error must be a
        // Throwable or null for those codes. All other codes are logged at debug level before
        // setResultCode reports the code.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", label);
        } else {
            Log.e("ProfileInstaller", label, (Throwable) error);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler, WorkQueue queue) {
        ((MessageDispatcher) this.target).setHandler(channel, handler, queue);
    }

    @Override
    public void onError(Exception exc) {
        // Kind 4 forwards the exception to the pending call's listener. Any other kind expects a
        // Coordinator whose handler is a TokenSession and fails that session.
        switch (this.kind) {
            case 4:
                ((ResultListener) ((PendingCall) this.target).listener).onError(exc);
                return;
            default:
                ((TokenSession) ((Coordinator) this.target).handler).fail(exc);
                return;
        }
    }

    @Override
    public void clearFocus(int viewId) {
        // Uses the same three-way lookup as setDirection: the i branch, then unknown ids logged,
        // then Throws.unsupportedVirtualDisplay() for ids found in n.
        j_2 platformViews = (j_2) this.target;
        if (platformViews.i(viewId)) {
            p_2 view = (p_2) platformViews.l.get(viewId);
            view.getClass();
            Log.e("PlatformViewsController", "Clearing focus on a null view with id: " + viewId);
        } else if (platformViews.n.get(viewId) == null) {
            Log.e("PlatformViewsController", "Clearing focus on an unknown view with id: " + viewId);
        } else {
            Throws.unsupportedVirtualDisplay();
        }
    }

    /**
     * Releases the latch exactly as deliverResult's default branch does, so a waiter cannot tell
     * failure from success through the latch alone.
     */
    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Mask strength k is the luma of the unpremultiplied mask times its alpha, clamped to [0,1];
     * the output is mix(background, source, k). Without a background it mixes with transparent
     * black, so an opaque white mask pixel keeps the source and a black one clears it.
     */
    public GpuTexture blendWithMask(GpuTexture source, GpuTexture mask, GpuTexture background) {
        source.getClass();
        boolean hasBackground = background != null;
        Map samplers = hasBackground ? ArrayMaps.mapOf(new Pair("a", source), new Pair("m", mask), new Pair("b", background)) : ArrayMaps.mapOf(new Pair("a", source), new Pair("m", mask));
        // Mask 104 means no uniforms, this method's own samplers, and the source's size. Names
        // differ, as "blendmasktrue" and "blendmaskfalse", because the shader text depends on the
        // background.
        return renderPass(this, "blendmask" + hasBackground, "uniform sampler2D a; uniform sampler2D m; " + (hasBackground ? "uniform sampler2D b;" : "") + "\n      void main(){ vec4 mm = texture(m, uv); float k = clamp(dot(unpremul(mm).rgb, vec3(0.2126,0.7152,0.0722)) * mm.a, 0.0, 1.0);\n        vec4 bg = " + (hasBackground ? "texture(b, uv)" : "vec4(0.0)") + "; outColor = mix(bg, texture(a, uv), k); }", source, null, samplers, 0, 0, 104);
    }

    @Override
    public String toString() {
        // Kind 12 shows the target String in angle brackets, such as "<abc>"; other kinds use
        // Object's default text.
        switch (this.kind) {
            case 12:
                return "<" + ((String) this.target) + ">";
            default:
                return super.toString();
        }
    }

    @Override
    public long createTextureView(ViewCreationRequest request) {
        // Checks in order: j_2.a validates the request, no view with this id may exist in q, and
        // h, f and a registered viewType must all be present. Each failure throws
        // IllegalStateException naming the id or the type.
        j_2 platformViews = (j_2) this.target;
        j_2.a(platformViews, request);
        int viewId = request.viewId;
        if (platformViews.q.get(viewId) != null) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + viewId);
        }
        if (platformViews.h == null) {
            throw new IllegalStateException("Texture registry is null. This means that platform views controller was detached, view id: " + viewId);
        }
        if (platformViews.f == null) {
            throw new IllegalStateException("Flutter view is null. This means the platform views controller doesn't have an attached view, view id: " + viewId);
        }
        ViewFactoryRegistry registry = platformViews.d;
        String viewType = request.viewType;
        if (registry.factories.get(viewType) == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        throw new ClassCastException();
    }

    @Override
    public void disposeView(int viewId) {
        // Only n is checked here, with no i(viewId) branch. Unknown ids are logged and ignored,
        // and known ids reach Throws.unsupportedVirtualDisplay().
        if (((j_2) this.target).n.get(viewId) == null) {
            Log.e("PlatformViewsController", "Disposing unknown platform view with id: " + viewId);
            return;
        }
        Throws.unsupportedVirtualDisplay();
    }

    /**
     * Adds only the positive part of (blur minus source), scaled by strength, so bright halos
     * spread onto darker neighbors and nothing is darkened. Alpha comes from the source, and the
     * blur uses 1.08 times sigma.
     */
    public GpuTexture bloom(GpuTexture source, double sigma, double strength) {
        source.getClass();
        GpuTexture blurred = blur(source, sigma * 1.08d);
        GpuTexture bloomed = renderPass(this, "bloom", "uniform sampler2D a; uniform sampler2D b; uniform float k; void main(){ vec4 c = texture(a, uv), s = texture(b, uv); outColor = vec4(c.rgb + max(s.rgb - c.rgb, 0.0) * k, c.a); }", source, Collections.singletonMap("k", Double.valueOf(strength)), ArrayMaps.mapOf(new Pair("a", source), new Pair("b", blurred)), 0, 0, 96);
        recycle(blurred);
        return bloomed;
    }

    @Override
    public boolean x() {
        return false;
    }

    /**
     * Sets the AtomicReference held in the value of the KindHolder target to null.
     */
    public void clearCallback() {
        ((AtomicReference) ((KindHolder) this.target).value).set(null);
    }

    /**
     * Stores target by reference; kind must match the type that later methods cast target to.
     */
    public PluginHost(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 7 nests a kind-6 PluginHost built from the same HostContext, which in turn holds a
     * RegexMatch. All other kinds hold a RegexMatch directly. wrapKeyListener and setEnabled read
     * through the kind-7 nesting.
     */
    public PluginHost(HostContext hostContext, int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.target = new PluginHost(hostContext, 6);
                return;
            default:
                this.target = new RegexMatch(hostContext);
                return;
        }
    }

    /**
     * Kind 22, the preview's surface callback: a new surface from the producer gets a new EGL
     * window surface on the preview's dispatcher, then a render (SurfaceTask action 2).
     */
    @Override
    public void onSurfaceAvailable() {
        PreviewController preview = (PreviewController) this.target;
        ((FlowProcessor) preview.dispatcher).runOnHandlerThread(new SurfaceTask(preview, 2));
    }

    /**
     * Kind 22: the window surface is destroyed (SurfaceTask action 0) before the producer's
     * surface goes away; the call waits for the dispatcher.
     */
    @Override
    public void onSurfaceCleanup() {
        PreviewController preview = (PreviewController) this.target;
        ((FlowProcessor) preview.dispatcher).runOnHandlerThread(new SurfaceTask(preview, 0));
    }
}
