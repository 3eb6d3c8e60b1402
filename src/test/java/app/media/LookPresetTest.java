/*
 * Checks with Robolectric that FilterRegistry loads exactly as many look presets as EffectCatalog
 * lists colour presets, that a catalogued look name resolves to a filter, and that an unknown one
 * yields null.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled look presets reach FilterRegistry's "look:" filters through PresetLoader(4). */
@RunWith(RobolectricTestRunner.class)
public class LookPresetTest {
    @Test
    public void eachCataloguedPresetIsLoadedAndAnUnknownOneGivesNoFilter() {
        // Set before the first lookup so the preset loader can read the test application's assets.
        SpeechDenoiser.assets = RuntimeEnvironment.getApplication().getAssets();
        assertEquals(((Map) EffectCatalog.colorPresets).size(), FilterRegistry.filterLoader.getValue().size());
        assertNotNull(FilterRegistry.lookup("look:eclat-doux"));
        assertNull(FilterRegistry.lookup("look:no-such-look"));
    }
}
