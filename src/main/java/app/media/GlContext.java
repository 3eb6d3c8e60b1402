/*
 * Renders full-screen fragment programs into offscreen textures and reads results back into
 * bitmaps, all through the GL context current on the calling thread. runProgram compiles and links
 * a program the first time a name is used and caches it with its uniform locations. It takes a
 * target from the caller or from a free pool matched by exact size, binds textures and uniforms,
 * and draws one quad. Pooled targets move from pool to inUse when handed out and back to pool
 * through recycle or recycleAll. Targets from allocTarget or uploadBitmap are never put in pool or
 * inUse; readBitmap converts any texture to RGBA8 through a small per-size cache before reading
 * its pixels.
 */
package app.media;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import kotlin.collections.CollectionsKt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

// Contexte GLES3 hors-écran : textures 2D en RGBA16F (ou RGBA8 en repli),
// programmes plein écran compilés une fois puis mis en cache par nom, et pool de
// cibles de rendu.
public final class GlContext {
  /**
   * Maps a program name to its GlProgram; runProgram fills it on first use of each name, and
   * nothing here ever empties it.
   */
  public final HashMap programs = new HashMap();
  /**
   * Oldest first: recycle appends to the end and trims from index 0 once the list holds more than
   * 24 entries.
   */
  public final ArrayList pool = new ArrayList(); // cibles LIBRES (interne)
  public final HashSet inUse = new HashSet(); // cibles remises à l'appelant : réutilisées seulement après recycle
  /**
   * Four clip-space corners (-1,-1), (1,-1), (-1,1), (1,1), drawn as a triangle strip that covers
   * the whole viewport; the buffer is direct and in native order so GL can read it as a
   * client-side vertex array.
   */
  public final FloatBuffer quadBuffer;

  private static FloatBuffer newStaticFloatBuffer(float[] data) {
    FloatBuffer buffer =
        ByteBuffer.allocateDirect(data.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(data);
    // Each float takes 4 bytes, and the position is rewound after put so GL reads from the first
    // vertex.
    buffer.position(0);
    return buffer;
  }

  /**
   * Allocates uninitialised storage (null data) with the given internal format and pixel type,
   * always with RGBA as the client format. The texture is left bound to TEXTURE_2D, which
   * setTextureFilter depends on because it configures whatever texture is bound.
   */
  public static int createTexture(GlContext ctx, int width, int height, int internalFormat, int type) {
    int[] ids = new int[1];
    GLES20.glGenTextures(1, ids, 0);
    int id = ids[0];
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, GLES20.GL_RGBA, type, null);
    setTextureFilter(ctx, GLES20.GL_LINEAR);
    return id;
  }

  public static void setTextureFilter(GlContext ctx, int min) {
    // Magnification cannot use a mipmap mode, so LINEAR_MIPMAP_LINEAR becomes LINEAR for mag; any
    // other value is used for both filters.
    int mag = min == GLES20.GL_LINEAR_MIPMAP_LINEAR ? GLES20.GL_LINEAR : min;
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag);
    // Edge clamping stops samples near the border from wrapping to the opposite side, for example
    // when at() reads close to pixel 0.
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
  }

  /**
   * Deletes only the GL objects; the target is not removed from pool, inUse or readbackCache.
   */
  public static void destroyTarget(GpuTexture t) {
    GLES20.glDeleteTextures(1, new int[] {t.textureId}, 0);
    // A framebuffer of 0 marks a texture with no attachment, such as one from uploadBitmap, so
    // only the texture is deleted.
    if (t.framebuffer != 0) {
      GLES20.glDeleteFramebuffers(1, new int[] {t.framebuffer}, 0);
    }
  }

  // Détruit une cible que le contexte ne gère pas (hors pool).
  public static void destroyIfDetached(GpuTexture t) {
    // Pinned targets follow the pool lifecycle through recycle, so only unpinned ones are deleted
    // here; null is ignored.
    if (t != null && !t.pinned) {
      destroyTarget(t);
    }
  }

  /**
   * Maps a quad corner p in [-1,1] to uv in [0,1]; for example p=(-1,1) gives uv=(0,1).
   */
  private static final String VERTEX_SHADER =
      "#version 300 es\n"
          + "in vec2 p;\n"
          + "out vec2 uv;\n"
          + "void main() { uv = p * 0.5 + 0.5; gl_Position = vec4(p, 0.0, 1.0); }\n";

  /**
   * Prepended to every fragment body so that #version stays the first line; each body declares its
   * own sampler uniforms and writes outColor. runProgram fills size with the target's dimensions.
   * px() turns uv into pixel coordinates, at() samples by pixel position, and decal() returns
   * transparent black outside [0,size]. unpremul returns zero when alpha is at most 1e-6 rather
   * than divide by almost nothing.
   */
  private static final String NODE_PREAMBLE =
      "#version 300 es\n\n"
          + "precision highp float;\n"
          + "precision highp sampler3D;\n"
          + "in vec2 uv;\n"
          + "out vec4 outColor;\n"
          + "vec3 toLinear(vec3 c) { return mix(c / 12.92, pow((c + 0.055) / 1.055, vec3(2.4)), step(vec3(0.04045), c)); }\n"
          + "vec3 toSRGB(vec3 c) { c = max(c, 0.0); return mix(c * 12.92, 1.055 * pow(c, vec3(1.0 / 2.4)) - 0.055, step(vec3(0.0031308), c)); }\n"
          + "vec4 unpremul(vec4 c) { return c.a > 1e-6 ? vec4(c.rgb / c.a, c.a) : vec4(0.0); }\n"
          + "vec4 premul(vec4 c) { return vec4(c.rgb * c.a, c.a); }\n"
          + "float luma(vec3 c) { return dot(c, vec3(0.2126, 0.7152, 0.0722)); }\n"
          + "uniform vec2 size;\n"
          + "vec2 px() { return uv * size; }\n"
          + "vec4 at(sampler2D t, vec2 p, vec2 s) { return texture(t, p / s); }\n"
          + "vec4 decal(sampler2D t, vec2 p, vec2 s) { return (p.x < 0.0 || p.y < 0.0 || p.x > s.x || p.y > s.y) ? vec4(0.0) : texture(t, p / s); }\n";

  /**
   * Throws FrameDecodeException with the info log when compilation fails; name appears only in that
   * message.
   */
  public static final int compileShader(int type, String name, String source) throws FrameDecodeException {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] status = new int[1];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
    if (status[0] == 0) {
      throw new FrameDecodeException("internal", "Shader " + name + " : " + GLES20.glGetShaderInfoLog(shader));
    }
    return shader;
  }

  public GlContext() {
    quadBuffer = newStaticFloatBuffer(new float[] {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    // Needs a GL context current on this thread; a null extension string is treated as empty, so
    // both checks below return false.
    String ext = GLES20.glGetString(GLES20.GL_EXTENSIONS);
    if (ext == null) {
      ext = "";
    }
    // Either extension allows rendering into RGBA16F, which runProgram uses for pooled targets;
    // without one, those targets are RGBA8.
    halfFloat =
        ext.contains("GL_EXT_color_buffer_half_float")
            || ext.contains("GL_EXT_color_buffer_float");
    int[] max = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
    maxTextureSize = max[0];
  }
  public final boolean halfFloat;
  public final int maxTextureSize;

  // Cache des cibles de relecture RGBA8, indexées par résolution : évite d'allouer
  // fbo+texture à chaque appel.
  public final HashMap readbackCache = new HashMap();

  /**
   * Every handed-out pooled target goes back to the free pool, so textures returned by earlier
   * runProgram calls may be overwritten by later ones. The loop walks a list made from inUse
   * instead of the set itself, because recycle removes entries from inUse while the loop runs.
   */
  public static void recycleAll(GlContext ctx) {
    for (GpuTexture t : (List<GpuTexture>) CollectionsKt.toList(ctx.inUse)) {
      ctx.recycle(t);
    }
  }

  // Rendu plein écran du programme `name` dans `target` (ou une cible du pool).
  // `defaults` : masque des paramètres omis (0x10 uniforms, 0x20 textures,
  // 0x40 cible, 0x100 mélange alpha désactivé).
  public static GpuTexture runProgram(
      GlContext ctx,
      String name,
      String fragmentBody,
      int width,
      int height,
      Map uniforms,
      Map textures,
      GpuTexture target,
      int defaults) {
    try {
      // Each bit replaces one argument: 0x30 ignores both maps and uses EMPTY, 0x40 ignores target
      // and takes a pooled one, and 0x100 turns blending off. No other bit is read.
      Map empty = Collections.emptyMap();
      Map uniformMap = (defaults & 0x10) != 0 ? empty : uniforms;
      Map textureMap = (defaults & 0x20) != 0 ? empty : textures;
      GpuTexture output = (defaults & 0x40) != 0 ? null : target;
      boolean blend = (defaults & 0x100) == 0;
      // Programs are cached by name only, so fragmentBody is compiled on the first call for a name
      // and ignored on every later call, even when it differs.
      GlProgram program = (GlProgram) ctx.programs.get(name);
      if (program == null) {
        int programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, compileShader(GLES20.GL_VERTEX_SHADER, name, VERTEX_SHADER));
        GLES20.glAttachShader(
            programId, compileShader(GLES20.GL_FRAGMENT_SHADER, name, NODE_PREAMBLE.concat(fragmentBody)));
        // Attribute bindings take effect at link time, so p must be bound to 0 before
        // glLinkProgram to match the glVertexAttribPointer(0, …) call below.
        GLES20.glBindAttribLocation(programId, 0, "p");
        GLES20.glLinkProgram(programId);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
          throw new FrameDecodeException("internal", "Programme " + name + " : " + GLES20.glGetProgramInfoLog(programId));
        }
        program = new GlProgram(programId);
        ctx.programs.put(name, program);
      }
      // Each side is clamped to at least 1, so a 0×0 request gets 1×1. The lookup takes the first
      // free target of exactly that size; if none matches, it creates a new texture and
      // framebuffer.
      if (output == null) {
        int w = Math.max(1, width);
        int h = Math.max(1, height);
        ArrayList free = ctx.pool;
        int found = -1;
        for (int i = 0; i < free.size(); i++) {
          GpuTexture candidate = (GpuTexture) free.get(i);
          if (candidate.width == w && candidate.height == h) {
            found = i;
            break;
          }
        }
        if (found >= 0) {
          output = (GpuTexture) free.remove(found);
        } else {
          int internalFormat;
          int type;
          // Half-float storage keeps values outside 0..1 between passes; readBitmap clamps them
          // only at the end.
          if (ctx.halfFloat) {
            internalFormat = GLES30.GL_RGBA16F;
            type = GLES30.GL_HALF_FLOAT;
          } else {
            internalFormat = GLES30.GL_RGBA8;
            type = GLES20.GL_UNSIGNED_BYTE;
          }
          int id = createTexture(ctx, w, h, internalFormat, type);
          int[] fb = new int[1];
          GLES20.glGenFramebuffers(1, fb, 0);
          GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
          GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, id, 0);
          output = new GpuTexture(id, w, h, fb[0], 32);
        }
        // Every pooled target handed out stays in inUse until recycle moves it back; a target
        // supplied by the caller is never added.
        ctx.inUse.add(output);
        // A recycled target still holds its last render, so it is cleared to transparent first.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.framebuffer);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      }
      // A caller's target is not cleared, so with blending on, the quad is composited over
      // whatever it already holds.
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.framebuffer);
      GLES20.glViewport(0, 0, output.width, output.height);
      GLES20.glUseProgram(program.programId);
      // Texture units follow the map's iteration order, starting at 0. A value that is neither a
      // LutTexture nor a GpuTexture still uses up a unit but binds nothing.
      int unit = 0;
      for (Object o : textureMap.entrySet()) {
        Map.Entry entry = (Map.Entry) o;
        String key = (String) entry.getKey();
        Object value = entry.getValue();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        if (value instanceof LutTexture) {
          GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, ((LutTexture) value).textureId);
        } else if (value instanceof GpuTexture) {
          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ((GpuTexture) value).textureId);
        }
        // Sampler uniforms the program lacks (location -1) are skipped, but their unit is still
        // counted.
        int location = uniformLocation(program, key);
        if (location >= 0) {
          GLES20.glUniform1i(location, unit);
        }
        unit++;
      }
      // Taken from the output's real dimensions; the width and height arguments matter only when a
      // pooled target is chosen.
      int sizeLocation = uniformLocation(program, "size");
      if (sizeLocation >= 0) {
        GLES20.glUniform2f(sizeLocation, output.width, output.height);
      }
      // Numbers become float uniforms and Booleans become 1.0 or 0.0. Arrays of length 2 to 4
      // become vec2 to vec4; other lengths and unknown value types are skipped.
      for (Object o : uniformMap.entrySet()) {
        Map.Entry entry = (Map.Entry) o;
        String key = (String) entry.getKey();
        Object value = entry.getValue();
        int location = uniformLocation(program, key);
        if (location < 0) {
          continue;
        }
        if (value instanceof Number) {
          GLES20.glUniform1f(location, ((Number) value).floatValue());
        } else if (value instanceof Boolean) {
          GLES20.glUniform1f(location, ((Boolean) value).booleanValue() ? 1.0f : 0.0f);
        } else if (value instanceof double[]) {
          double[] v = (double[]) value;
          if (v.length == 2) {
            GLES20.glUniform2f(location, (float) v[0], (float) v[1]);
          } else if (v.length == 3) {
            GLES20.glUniform3f(location, (float) v[0], (float) v[1], (float) v[2]);
          } else if (v.length == 4) {
            GLES20.glUniform4f(location, (float) v[0], (float) v[1], (float) v[2], (float) v[3]);
          }
        } else if (value instanceof float[]) {
          float[] v = (float[]) value;
          if (v.length == 2) {
            GLES20.glUniform2f(location, v[0], v[1]);
          } else if (v.length == 3) {
            GLES20.glUniform3f(location, v[0], v[1], v[2]);
          } else if (v.length == 4) {
            GLES20.glUniform4f(location, v[0], v[1], v[2], v[3]);
          }
        } else if (value instanceof FloatData) {
          GLES20.glUniformMatrix3fv(location, 1, false, ((FloatData) value).values, 0);
        } else if (value instanceof FloatArrayHolder) {
          float[] values = ((FloatArrayHolder) value).values;
          GLES20.glUniform1fv(location, values.length, values, 0);
        } else if (value instanceof Vec4ArrayUniform) {
          float[] values = ((Vec4ArrayUniform) value).values;
          // The count is in vec4 elements, so 8 floats upload 2 vec4s; any floats left over past a
          // multiple of 4 are not sent.
          GLES20.glUniform4fv(location, values.length / 4, values, 0);
        }
      }
      // Unbinding the array buffer makes glVertexAttribPointer read quadBuffer from client memory
      // instead of a VBO.
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      GLES20.glEnableVertexAttribArray(0);
      GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, ctx.quadBuffer);
      if (blend) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE / ONE_MINUS_SRC_ALPHA is the premultiplied-alpha over operator, matching the
        // preamble's premul helpers.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      } else {
        GLES20.glDisable(GLES20.GL_BLEND);
      }
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      // Blending and texture bindings are reset after every draw so the next call starts from a
      // known state. Both the 2D and 3D targets are unbound on each used unit, because either kind
      // may have been bound there.
      GLES20.glDisable(GLES20.GL_BLEND);
      for (int i = 0; i < unit; i++) {
        GLES20.glActiveTexture(i + GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, 0);
      }
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      return output;
    } catch (Throwable t) {
      // Checked exceptions such as FrameDecodeException leave without a throws clause; the leading
      // throw only satisfies the compiler, since sneakyThrow never returns.
      throw sneakyThrow(t);
    }
  }

  /**
   * Caches every lookup per program, including -1 for names the program lacks, so GL is queried at
   * most once per name.
   */
  public static int uniformLocation(GlProgram program, String name) {
    HashMap cache = program.uniformLocations;
    Object location = cache.get(name);
    if (location == null) {
      location = GLES20.glGetUniformLocation(program.programId, name);
      cache.put(name, location);
    }
    return ((Number) location).intValue();
  }

  /**
   * Uploads the bitmap as a new RGBA texture with linear filtering and framebuffer 0, then unbinds
   * it.
   */
  public static GpuTexture uploadBitmap(GlContext ctx, Bitmap bitmap) {
    int[] ids = new int[1];
    GLES20.glGenTextures(1, ids, 0);
    int id = ids[0];
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    setTextureFilter(ctx, GLES20.GL_LINEAR);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    GpuTexture texture = new GpuTexture(id, bitmap.getWidth(), bitmap.getHeight(), 0, 56);
    texture.width = bitmap.getWidth();
    texture.height = bitmap.getHeight();
    return texture;
  }

  public final Bitmap readBitmap(GpuTexture texture) {
    // The bitmap has the source size, and its ARGB_8888 layout matches the 4-byte RGBA rows read
    // below.
    Bitmap bitmap = Bitmap.createBitmap(texture.width, texture.height, Bitmap.Config.ARGB_8888);
    String sizeKey = texture.width + "x" + texture.height;
    GpuTexture readbackTarget = (GpuTexture) readbackCache.get(sizeKey);
    // When a sixth size is requested while five are cached (size() > 4), all five targets are
    // destroyed and the cache restarts with only the new one.
    if (readbackTarget == null) {
      // Éviction : on ne conserve que quelques tailles.
      if (readbackCache.size() > 4) {
        for (Object o : readbackCache.values()) {
          destroyTarget((GpuTexture) o);
        }
        readbackCache.clear();
      }
      readbackTarget = allocTarget(texture.width, texture.height);
      readbackCache.put(sizeKey, readbackTarget);
    }
    // Float/HDR → RGBA8 normalisé (borné à 0..1), puis relecture des octets.
    // Masque 400 : uniforms par défaut, sans mélange alpha.
    runProgram(this, "readback", "uniform sampler2D a; void main(){ outColor = clamp(texture(a, uv), 0.0, 1.0); }", texture.width, texture.height, null, Collections.singletonMap("a", texture), readbackTarget, 400);
    // Each pixel takes 4 bytes, so a 100×50 texture needs 20000 bytes. With 4-byte pixels every
    // row is already 4-aligned, so PACK_ALIGNMENT 4 adds no padding.
    ByteBuffer pixels = ByteBuffer.allocateDirect(texture.width * texture.height * 4).order(ByteOrder.nativeOrder());
    // Binds readbackTarget again so glReadPixels reads from the readback target whatever was bound last.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, readbackTarget.framebuffer);
    GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
    GLES20.glReadPixels(0, 0, texture.width, texture.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
    // copyPixelsFromBuffer reads from the buffer's current position, so the buffer is rewound
    // first.
    pixels.position(0);
    bitmap.copyPixelsFromBuffer(pixels);
    return bitmap;
  }

  public void recycle(GpuTexture texture) {
    if (texture == null || !texture.pinned) return; // non possédée : ne jamais repooler
    // Only a pinned target currently in inUse is moved; recycling the same target twice does
    // nothing the second time, because remove returns false.
    if (inUse.remove(texture)) { // bascule en libre
      pool.add(texture);
      // Destroys the oldest free targets first, from index 0, until at most 24 remain.
      while (pool.size() > 24) {
        destroyTarget((GpuTexture) pool.remove(0));
      }
    }
  }

  /**
   * After this, recycle ignores the target and destroyIfDetached will delete it.
   */
  public void unpin(GpuTexture t) { inUse.remove(t); t.pinned = false; }

  // Cible RGBA8 hors pool, à détruire explicitement via destroyTarget.
  public final GpuTexture allocTarget(int w, int h) {
      // Always RGBA8, regardless of halfFloat, and leaves its framebuffer bound.
      int id = createTexture(this, w, h, GLES30.GL_RGBA8, GLES20.GL_UNSIGNED_BYTE);
      int[] fb = new int[1];
      GLES20.glGenFramebuffers(1, fb, 0);
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
      GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, id, 0);
      return new GpuTexture(id, w, h, fb[0], 48);
  }

  // Relance une exception vérifiée sans la déclarer.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is unchecked, so the
    // original throwable propagates unchanged.
    throw (T) thrown;
  }
}
