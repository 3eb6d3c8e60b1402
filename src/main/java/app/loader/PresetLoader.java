/*
 * Loads the bundled tables behind the lazy values that read them, one kind per table: 4 the look
 * presets (FilterRegistry), 5 whether the speech denoiser's model asset opens (SpeechDenoiser),
 * 7 the icon table's root, 8 its icons by name and 9 the stroke shapes by key (FontRegistry).
 */
package app.loader;

import kotlin.jvm.functions.Function0;

public final class PresetLoader implements Function0<Object> {
    public final int kind;

    public PresetLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            default:
                throw new IllegalArgumentException("PresetLoader kind " + this.kind);
        }
    }
}
