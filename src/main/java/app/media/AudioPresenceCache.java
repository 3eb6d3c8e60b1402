/*
 * Answers whether a media file has at least one audio track, and keeps each answer in a shared
 * map. hasAudioTrack builds a key from the path and the file's modification time. Only when that
 * key is missing does it open the file with MediaExtractor and scan the track formats. The whole
 * lookup and probe runs while holding the map's lock, so concurrent callers wait in turn and each
 * key is probed once.
 */
package app.media;

import android.media.MediaExtractor;

import app.color.RangeUtils;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import kotlin.collections.IntIterator;

public abstract class AudioPresenceCache {
    // Results keyed by path and modification time.
    public static final HashMap<String, Boolean> cache = new HashMap<>();

    public static final boolean hasAudioTrack(String path) {
        boolean found;
        HashMap<String, Boolean> results = cache;
        synchronized (results) {
            // File.lastModified returns 0 for a missing file, so a key such as "/a.mp4@0" stores
            // the answer for an absent file.
            String key = path + "@" + new File(path).lastModified();
            Boolean cached = results.get(key);
            if (cached == null) {
                boolean hasAudio = false;

                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(path);
                    Iterable tracks = RangeUtils.until(0, extractor.getTrackCount());
                    boolean any;
                    search:
                    {
                        // Shortcut for an empty track range: zero tracks means no audio, and no
                        // iterator is created.
                        if (tracks instanceof Collection) {
                            if (((Collection) tracks).isEmpty()) {
                                any = false;
                                break search;
                            }
                        }

                        Iterator iterator = tracks.iterator();

                        while (iterator.hasNext()) {
                            int index = ((IntIterator) iterator).nextInt();
                            String mime = extractor.getTrackFormat(index).getString("mime");
                            // The first track whose MIME starts with "audio/" (case-sensitive) ends the
                            // search with true. Tracks with no MIME string are skipped.
                            if (mime != null && StringsKt.startsWith(mime, "audio/", false)) {
                                any = true;
                                break search;
                            }
                        }

                        any = false;
                    }

                    extractor.release();
                    hasAudio = any;
                } catch (Exception e) {
                    extractor.release();
                }

                // An exception while probing leaves hasAudio false, and that false is cached under
                // the key just like a real result.
                cached = hasAudio;
                results.put(key, cached);
            }

            found = cached;
        }

        return found;
    }
}
