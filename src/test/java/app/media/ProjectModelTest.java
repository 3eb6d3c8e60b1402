/*
 * Tests the project model without the Android runner. parseProject reads the JSON held under the
 * "project" argument of a call. AppUtils.validateProject rejects a parsed project with code
 * "invalid_project" and a French message. buildClipStates shares each transition between
 * neighbouring clips, and TransitionCalculator.clipState turns a clip, its times and its state
 * into layer settings. The helpers build TimelineClip and Project objects directly, so that
 * validation is tested apart from parsing.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.color.TransitionCalculator;
import calls.ArgMap;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import util.result.Pair;

/** The project model every job starts from: parseProject, validateProject, clip states and transitions. */
public class ProjectModelTest {
    /**
     * Five well-formed ids that differ only in their first group, one per clip of the parse test.
     */
    static final String A = "0000000a-0000-4000-8000-000000000000", B = "0000000b-0000-4000-8000-000000000000",
            C = "0000000c-0000-4000-8000-000000000000", D = "0000000d-0000-4000-8000-000000000000",
            E = "0000000e-0000-4000-8000-000000000000";
    /**
     * Header that passes the format checks and is used with projects built in code.
     */
    static final String JSON = "{\"version\":2,\"width\":1280,\"height\":720}";
    static final String UNSUPPORTED = "Projet non pris en charge (format 240 à 4096 px, 150 clips et 2 heures maximum).";
    static final String EXPORT = "Réglages d’export invalides (30 ou 60 i/s, débit de 1 à 200 Mb/s).";
    static final String BAD_CLIP = "Un clip contient des paramètres invalides.";

    static TimelineClip clip(String id, String kind, double start, Double speed, double volume,
                             ClipTransition transition, ClipEffects fade, String sticker) {
        // Every field is fixed except id, kind, start, speed, volume, transition, fade and
        // sticker. Every clip also carries the title text "Votre titre".
        return new TimelineClip(id, kind, "file:///media/" + id + ".mp4", "Média", 0, start, 0, 4, 4, volume,
                AppUtils.parseTransform(null), Collections.emptyList(), "Votre titre", "FFFFFF", 72, speed, null,
                null, transition, null, null, null, null, null, sticker, fade, null, null, null, null, null, null, null);
    }

    static TimelineClip video(String id, double start) {
        return clip(id, "video", start, null, 1, null, null, null);
    }

    static Project project(int fps, Double bitrate, TimelineClip... clips) {
        // 1280x720 with the given frame rate and optional bitrate. The remaining settings stay
        // constant.
        return new Project(1280, 720, Arrays.asList(clips), fps, "p1080", "h264", bitrate);
    }

    /** The message validateProject rejects the project with, or null when it passes. */
    static String failure(Project project, String json) throws Exception {
        // Any other exception type fails the test through the cast, so every rejection must be a
        // FrameDecodeException with code invalid_project.
        try {
            AppUtils.validateProject(project, new JSONObject(json));
            return null;
        } catch (Exception e) {
            assertEquals("invalid_project", ((FrameDecodeException) e).code);
            return e.getMessage();
        }
    }

    static Project parse(String project) throws Exception {
        // A null project string is passed through as it is, which is the missing-project case.
        return MontagePlugin.parseProject(new ArgMap("loadProject", Collections.singletonMap("project", project)));
    }

    @Test
    public void parseProjectReadsEveryKindOfClip() throws Exception {
        Project project = parse("{\"version\":2,\"width\":1280,\"height\":720,"
                + "\"export\":{\"frameRate\":60,\"bitrate\":12},\"clips\":["
                + "{\"id\":\"" + A + "\",\"kind\":\"video\",\"url\":\"file:///m/a.mp4\",\"duration\":4,\"sourceIn\":1.5,"
                + "\"speed\":2,\"volume\":0.8,\"keys\":[{\"time\":2,\"pose\":{\"x\":10}},{\"time\":0}],"
                + "\"look\":{\"filter\":\"cinema\",\"amount\":0.8},\"volumeKeys\":[{\"time\":4,\"value\":0.5}],"
                + "\"colorist\":{\"nodes\":[{\"contrast\":1.2,\"window\":{\"kind\":\"rectangle\"}}]}},"
                + "{\"id\":\"" + B + "\",\"kind\":\"image\",\"url\":\"file:///m/b.jpg\",\"offset\":4,\"duration\":3,"
                + "\"transition\":{\"preset\":\"crossZoom\",\"duration\":1}},"
                + "{\"id\":\"" + C + "\",\"kind\":\"text\",\"offset\":1,\"duration\":2,\"text\":\"Bonjour\",\"hex\":\"FF0000\","
                + "\"fontSize\":48,\"animation\":{\"inPreset\":\"fade\"}},"
                + "{\"id\":\"" + D + "\",\"kind\":\"sticker\",\"duration\":2,\"sticker\":\"\u2605\"},"
                + "{\"id\":\"" + E + "\",\"kind\":\"audio\",\"url\":\"file:///m/e.m4a\",\"duration\":7}]}");
        // The export block sets the frame rate and the bitrate.
        assertEquals(60, project.frameRate);
        assertEquals(12.0, project.bitrate, 0);
        // The length is the latest clip end: the image ends at 4 + 3 = 7 and the audio lasts 7.
        assertEquals(7.0, project.duration(), 0);
        List<TimelineClip> clips = project.getClips();
        TimelineClip video = clips.get(0), image = clips.get(1), text = clips.get(2);
        assertEquals(1.5, video.trimStart, 0);
        assertEquals(4.0, video.duration, 0);
        assertEquals(2.0, video.getSpeed(), 0);
        // The keys were given as time 2 then time 0 and come back ordered, so the one at time 0 is
        // first.
        assertEquals(0.0, ((MotionKey) video.keyframes.get(0)).time, 0);
        assertEquals(10.0, ((MotionKey) video.keyframes.get(1)).pose.x, 0);
        assertEquals("cinema", video.look.filter);
        assertEquals(0.5, ((Pair) video.volumeEnvelope.get(0)).second);
        assertEquals("rectangle", video.colorist.nodes.get(0).window.kind);
        assertEquals("crossZoom", image.transition.preset);
        assertEquals(4.0, image.start, 0);
        assertEquals("Bonjour", text.text);
        assertEquals("FF0000", text.color);
        assertEquals("fade", text.getAnimation().inPreset);
        assertEquals("\u2605", clips.get(3).sticker);
        // The audio clip, the last one, reports audio.
        assertTrue(clips.get(4).hasAudio());
    }

    @Test
    public void parseProjectRejectsAMissingOrUnreadableProject() throws Exception {
        // Each pair is a project string and the message expected for it: null is missing, and a
        // cut-off object is unreadable.
        for (String[] c : new String[][] {{null, "Projet manquant."}, {"{\"clips\":", "Fichier de projet illisible."}}) {
            try {
                parse(c[0]);
                fail();
            } catch (Exception e) {
                assertEquals("invalid_project", ((FrameDecodeException) e).code);
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void validateProjectChecksFormatAndExportSettings() throws Exception {
        assertNull(failure(project(30, 8.0, video(A, 0)), JSON));
        // The rejected cases are, in order: version 1, a width of 1281, and a clip starting at
        // 7200 s that runs past two hours. The last two lines cover a frame rate of 24 and a
        // bitrate of 250, which fall outside the export ranges.
        assertEquals(UNSUPPORTED, failure(project(30, null), "{\"version\":1,\"width\":1280,\"height\":720}"));
        assertEquals(UNSUPPORTED, failure(project(30, null), "{\"version\":2,\"width\":1281,\"height\":720}"));
        assertEquals(UNSUPPORTED, failure(project(30, null, video(A, 7200)), JSON));
        assertEquals(EXPORT, failure(project(24, null), JSON));
        assertEquals(EXPORT, failure(project(60, 250.0), JSON));
    }

    @Test
    public void validateProjectRejectsDuplicateOrMalformedIds() throws Exception {
        // A repeated id and an id not shaped like the others both get the duplicate-id message.
        assertEquals("Identifiants de clips dupliqués.", failure(project(30, null, video(A, 0), video(A, 4)), JSON));
        assertEquals("Identifiants de clips dupliqués.", failure(project(30, null, video("clip-1", 0)), JSON));
    }

    @Test
    public void validateProjectRejectsBadClipParametersAndFades() throws Exception {
        // The rejected values are, in order: speed 5, volume 3, the unknown kind "clip", a
        // negative fade, a "star" fade and the transition preset "nope".
        assertEquals("Vitesse ou couleur invalide.", failure(project(30, null, clip(A, "video", 0, 5.0, 1, null, null, null)), JSON));
        assertEquals(BAD_CLIP, failure(project(30, null, clip(A, "video", 0, null, 3, null, null, null)), JSON));
        assertEquals(BAD_CLIP, failure(project(30, null, clip(A, "clip", 0, null, 1, null, null, null)), JSON));
        assertEquals("Fondu invalide.", failure(project(30, null,
                clip(A, "video", 0, null, 1, null, new ClipEffects(-1, 0, 0, 0, "none"), null)), JSON));
        assertEquals("Fondu invalide.", failure(project(30, null,
                clip(A, "video", 0, null, 1, null, new ClipEffects(0.5, 0.5, 0.2, 0.2, "star"), null)), JSON));
        assertEquals("Transition invalide.", failure(project(30, null,
                clip(A, "video", 0, null, 1, new ClipTransition("nope", 0.5), null, null)), JSON));
        // A sticker is judged by its glyph, not by the title text every clip carries.
        assertEquals("Sticker invalide.", failure(project(30, null, clip(A, "sticker", 0, null, 1, null, null, null)), JSON));
        assertNull(failure(project(30, null, clip(A, "sticker", 0, null, 1, null, null, "\u2605")), JSON));
    }

    @Test
    public void theAudioKeyFollowsOnlyWhatIsHeard() {
        // updateProject swaps a project in place when size and key match, and reloads otherwise.
        Object key = project(30, null, video(A, 0), clip(B, "text", 0, null, 1, null, null, null)).audioKey.getValue();
        // Moving a silent text clip leaves the key unchanged, but changing the video's volume from
        // 1 to 0.5 changes it.
        assertEquals(key, project(30, null, video(A, 0), clip(B, "text", 2, null, 1, null, null, null)).audioKey.getValue());
        assertNotEquals(key, project(30, null, clip(A, "video", 0, null, 0.5, null, null, null),
                clip(B, "text", 0, null, 1, null, null, null)).audioKey.getValue());
    }

    @Test
    public void aBlendTransitionOverlapsBothClipsOnOneProgress() {
        ClipTransition crossZoom = new ClipTransition("crossZoom", 1.0);
        TimelineClip first = video(A, 0), second = clip(B, "video", 4, null, 1, crossZoom, null, null);
        List<ClipState> states = AppUtils.buildClipStates(project(30, null, first, second));
        ClipState out = states.get(0), in = states.get(1);
        assertSame(first, out.clip);
        assertSame(crossZoom, out.outTransition);
        // A 1 s transition is split across the cut, 0.5 s on each side, so the leaving clip takes
        // the out half and the entering clip the in half.
        assertEquals(0.5, out.outDuration, 0);
        assertEquals(0.5, out.leadOut, 0);
        assertEquals(0.5, in.inDuration, 0);
        assertEquals(0.5, in.leadIn, 0);
        // 0.25 s before the cut both clips sit at progress 0.25 of the shared 0..1 run.
        LayerSettings leaving = TransitionCalculator.clipState(first, 3.75, 3.75, 1280, 720, out);
        LayerSettings entering = TransitionCalculator.clipState(second, -0.25, 3.75, 1280, 720, in);
        assertEquals(40 * Math.sin(Math.PI / 4), leaving.zoomBlur, 1e-9);
        assertEquals(leaving.zoomBlur, entering.zoomBlur, 1e-9);
        assertEquals(1.0, leaving.opacity, 0);
        assertEquals(0.15625, entering.opacity, 1e-9);
        // A vertical whip blurs at 90°: merging keeps the blur amount together with its angle.
        TimelineClip whip = clip(A, "video", 20, null, 1, new ClipTransition("whipUp", 1.0), null, null);
        ClipState alone = (ClipState) AppUtils.buildClipStates(project(30, null, whip)).get(0);
        LayerSettings blur = TransitionCalculator.clipState(whip, 0.1, 20.1, 1280, 720, alone);
        assertEquals(88.0, blur.motionBlur, 1e-9);
        assertEquals(90.0, blur.motionBlurAngle, 0);
    }
}
