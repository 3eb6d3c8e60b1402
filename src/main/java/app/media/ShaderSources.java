/*
 * Maps stage names to GLSL fragment shader bodies for a two-frame interpolation pipeline. The
 * stages compute luma, downsample it, take gradients, estimate flow, clean it up, choose a
 * mid-time flow, warp, and cross-fade. Stages feed one another through channels: grad writes
 * (luma, dx, dy), which flow reads as rgb, and mid writes (flow, weight, trust), which smooth
 * averages and warp reads as z and w. Each body uses outColor, size and helpers it does not
 * declare, so the bodies compile only with those declarations placed in front.
 */
package app.media;

import util.collections.ArrayMaps;
import util.result.Pair;

/** GLSL fragment sources keyed by stage name. */
public abstract class ShaderSources {
    /**
     * The map is typed as Object, so readers must cast it. In flow, adding 1e-4 to g11 and g22
     * keeps det nonzero in flat regions. In pick and mid, a later candidate must beat the best by
     * a margin, so on ties the zero offset or the direct flow is kept. In fill, 2 << r gives
     * spacings 2, 4, 8, 16 and 32. In mid at t = 0.25, wa = 0.75 * (0.01 + sa). In warp, v.w = 0
     * gives a plain mix by t and v.w = 1 gives the fully warped mix.
     */
    public static final Object shaders = ArrayMaps.mapOf(
            // Luma averaged over a 4x4 grid of subsamples per output pixel.
            new Pair<>("luma", "uniform sampler2D s; uniform vec2 srcSize; uniform vec2 k;\n"
                    + "    void main(){ vec2 d = px(); float sum = 0.0;\n"
                    + "      for (int j = 0; j < 4; j++) for (int i = 0; i < 4; i++)"
                    + " sum += luma(AT(s, (d - 0.5 + (vec2(float(i), float(j)) + 0.5) / 4.0) * k, srcSize).rgb);\n"
                    + "      outColor = vec4(sum / 16.0, 0.0, 0.0, 1.0); }"),
            // Point sample of the red channel; p = (source size, position scale).
            new Pair<>("down", "uniform sampler2D s; uniform vec4 p; void main(){"
                    + " outColor = vec4(AT(s, px() * p.zw, p.xy).r, 0.0, 0.0, 1.0); }"),
            // out = (luma, d/dx, d/dy) by central differences.
            new Pair<>("grad", "uniform sampler2D s;\n"
                    + "    void main(){ vec2 d = px();\n"
                    + "      float gx = 0.5 * (AT(s, d + vec2(1.0, 0.0), size).r - AT(s, d - vec2(1.0, 0.0), size).r);\n"
                    + "      float gy = 0.5 * (AT(s, d + vec2(0.0, 1.0), size).r - AT(s, d - vec2(0.0, 1.0), size).r);\n"
                    + "      outColor = vec4(AT(s, d, size).r, gx, gy, 1.0); }"),
            // Resample flow from a coarser level (size p.xy) and divide it by the scale p.zw.
            new Pair<>("up", "uniform sampler2D f; uniform vec4 p; void main(){"
                    + " outColor = vec4(AT(f, px() * p.zw, p.xy).xy / p.zw, 0.0, 1.0); }"),
            /* Picks, among the flow here and at 16 neighbours at distance 2 and 5,
               the vector with the lowest 3x3 absolute luma difference. */
            new Pair<>("pick", "uniform sampler2D a; uniform sampler2D b; uniform sampler2D f;\n"
                    + "    void main(){ vec2 d = px(), best = AT(f, d, size).xy; float bestCost = 1e9;\n"
                    + "      for (int n = 0; n < 17; n++) {\n"
                    + "        vec2 v = AT(f, d + (n == 0 ? vec2(0.0) : DIRS[(n + 7) % 8] * (n < 9 ? 2.0 : 5.0)), size).xy;\n"
                    + "        float cost = 0.0;\n"
                    + "        for (int j = -1; j <= 1; j++) for (int i = -1; i <= 1; i++) { vec2 q = d + 2.0 * vec2(float(i), float(j)); cost += abs(AT(b, q + v, size).r - AT(a, q, size).r); }\n"
                    + "        if (cost < bestCost - 1e-5) { bestCost = cost; best = v; }\n"
                    + "      }\n"
                    + "      outColor = vec4(best, 0.0, 1.0); }"),
            // One Lucas-Kanade step on a Gaussian-weighted 5x5 window, step clamped to [-1, 1].
            new Pair<>("flow", "uniform sampler2D a; uniform sampler2D b; uniform sampler2D f;\n"
                    + "    void main(){ vec2 d = px(), v = AT(f, d, size).xy;\n"
                    + "      float g11 = 0.0, g12 = 0.0, g22 = 0.0, r1 = 0.0, r2 = 0.0;\n"
                    + "      for (int j = -2; j <= 2; j++) for (int i = -2; i <= 2; i++) {\n"
                    + "        vec2 o = vec2(float(i), float(j)), q = d + o;\n"
                    + "        float w = exp(-dot(o, o) / 4.5);\n"
                    + "        vec3 ga = AT(a, q, size).rgb, gb = AT(b, q + v, size).rgb;\n"
                    + "        float gx = 0.5 * (ga.y + gb.y), gy = 0.5 * (ga.z + gb.z), it = gb.x - ga.x;\n"
                    + "        g11 += w * gx * gx; g12 += w * gx * gy; g22 += w * gy * gy; r1 += w * gx * it; r2 += w * gy * it;\n"
                    + "      }\n"
                    + "      g11 += 1e-4; g22 += 1e-4;\n"
                    + "      float det = g11 * g22 - g12 * g12;\n"
                    + "      vec2 step = clamp(-vec2(g22 * r1 - g12 * r2, g11 * r2 - g12 * r1) / det, -1.0, 1.0);\n"
                    + "      outColor = vec4(v + step, 0.0, 1.0); }"),
            // 3x3 median of each flow component.
            new Pair<>("median", "uniform sampler2D f;\n"
                    + "    void main(){ vec2 d = px(); float x[9]; float y[9]; int n = 0;\n"
                    + "      for (int j = -1; j <= 1; j++) for (int i = -1; i <= 1; i++) { vec2 v = AT(f, d + vec2(float(i), float(j)), size).xy; x[n] = v.x; y[n] = v.y; n++; }\n"
                    + "      outColor = vec4(med9(x), med9(y), 0.0, 1.0); }"),
            /* Where forward and backward flow disagree, take the consistent flow
               from rings at spacing 2 to 32 that lies farthest from the backward flow. */
            new Pair<>("fill", "uniform sampler2D f; uniform sampler2D g;\n"
                    + "    void main(){ vec2 d = px(), v = AT(f, d, size).xy;\n"
                    + "      if (length(v + AT(g, d + v, size).xy) < 1.0) { outColor = vec4(v, 0.0, 1.0); return; }\n"
                    + "      vec2 cover = -AT(g, d, size).xy, best = v; float far = 1.0;\n"
                    + "      for (int r = 0; r < 5; r++) for (int n = 0; n < 8; n++) {\n"
                    + "        vec2 q = d + DIRS[n] * float(2 << r), c = AT(f, q, size).xy;\n"
                    + "        if (length(c + AT(g, q + c, size).xy) >= 1.0) continue;\n"
                    + "        float gap = length(c - cover);\n"
                    + "        if (gap > far) { far = gap; best = c; }\n"
                    + "      }\n"
                    + "      outColor = vec4(best, 0.0, 1.0); }"),
            /* Picks the candidate flow with the lowest COST at time t;
               out = (flow, blend weight, trust). */
            new Pair<>("mid", "uniform sampler2D fab; uniform sampler2D fba; uniform sampler2D la; uniform sampler2D lb; uniform vec2 fs; uniform float t;\n"
                    + "    void main(){ vec2 q = px(), xa = q, xb = q;\n"
                    + "      for (int i = 0; i < 4; i++) { xa = q - t * AT(fab, xa, fs).xy; xb = q - (1.0 - t) * AT(fba, xb, fs).xy; }\n"
                    + "      vec2 cand[12];\n"
                    + "      cand[0] = AT(fab, q, fs).xy; cand[1] = -AT(fba, q, fs).xy;\n"
                    + "      cand[2] = AT(fab, xa, fs).xy; cand[3] = -AT(fba, xb, fs).xy;\n"
                    + "      for (int i = 0; i < 4; i++) { cand[4 + 2 * i] = AT(fab, q + AXES[i], fs).xy; cand[5 + 2 * i] = -AT(fba, q + AXES[i], fs).xy; }\n"
                    + "      vec2 u = cand[0]; float best = COST(q, u, t);\n"
                    + "      for (int i = 1; i < 12; i++) { float c = COST(q, cand[i], t); if (c < best - 1e-4) { best = c; u = cand[i]; } }\n"
                    + "      vec2 pa = q - t * u, pb = q + (1.0 - t) * u;\n"
                    + "      float sa = exp(-pow(length(NEAR(fab, pa, fs).xy - u), 2.0)), sb = exp(-pow(length(NEAR(fba, pb, fs).xy + u), 2.0));\n"
                    + "      float wa = (1.0 - t) * (0.01 + sa), wb = t * (0.01 + sb);\n"
                    + "      float agree = exp(-pow(abs(AT(la, pa, fs).r - AT(lb, pb, fs).r) / 0.08, 2.0));\n"
                    + "      float trust = max(sa * sb * agree, max(sa * (1.0 - sb), sb * (1.0 - sa)));\n"
                    + "      outColor = vec4(u, wa / (wa + wb), trust); }"),
            // 3x3 median of the flow, mean of the zw channels.
            new Pair<>("smooth", "uniform sampler2D m;\n    void main(){ vec2 d = px(), zw = vec2(0.0); float x[9]; float y[9]; int n = 0;\n"
                    + "      for (int j = -1; j <= 1; j++) for (int i = -1; i <= 1; i++) { vec4 v = AT(m, d + vec2(float(i), float(j)), size); x[n] = v.x; y[n] = v.y; zw += v.zw; n++; }\n"
                    + "      outColor = vec4(med9(x), med9(y), zw / 9.0); }"),
            /* Warps both frames along the flow in m and mixes them by m.z,
               falling back to a plain cross-fade as m.w goes to zero. */
            new Pair<>("warp", "uniform sampler2D a; uniform sampler2D b; uniform sampler2D m; uniform vec2 imgSize; uniform vec2 fs; uniform float t;\n"
                    + "    void main(){ vec2 d = px(), k = fs / imgSize;\n"
                    + "      vec4 v = AT(m, d * k, fs);\n"
                    + "      vec4 ca = AT(a, d - t * v.xy / k, imgSize), cb = AT(b, d + (1.0 - t) * v.xy / k, imgSize);\n"
                    + "      outColor = mix(mix(AT(a, d, imgSize), AT(b, d, imgSize), t), mix(cb, ca, v.z), v.w); }"),
            // Plain cross-fade by t.
            new Pair<>("blend", "uniform sampler2D a; uniform sampler2D b; uniform float t;"
                    + " void main(){ vec2 d = px(); outColor = mix(AT(a, d, size), AT(b, d, size), t); }")
    );
}
