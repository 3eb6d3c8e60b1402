/*
 * Maps font names of the form Family-Style to Android system typefaces, and computes a width
 * correction for a fixed set of names. getTypeface checks its cache, then asks the optional
 * fallbackProvider, and otherwise builds a system typeface from the family, weight and italic flag
 * that parseStyle derives. parseStyle takes these from the fontStyles table or from regex rules on
 * the name. getScale measures the resolved typeface against a reference width from fontMetrics to
 * produce a clamped width ratio. Both results are stored per name in static HashMaps, guarded by
 * locking on each map, so calls from several threads are serialised per cache.
 */
package app.media;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;

import kotlin.ranges.RangesKt;
import java.util.Arrays;
import util.result.Pair;
import util.collections.ArrayMaps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * All members are static and no instance state exists, so every caller shares the same caches and
 * provider.
 */
public abstract class TypefaceResolver
{
    /**
     * Optional hook consulted before any system typeface is built; volatile so a provider set on
     * one thread is seen by the next lookup on another. Its result is cast to Typeface and cached,
     * so a provider must return a Typeface or null.
     */
    public volatile static FontProvider fallbackProvider;
    /**
     * Returns the typeface for a name, building it once per name while the cache holds it. Cached
     * entries win over the provider, so setting fallbackProvider later does not affect names
     * already resolved.
     */
    public static Typeface getTypeface(String fontName)
    {
        // Holding the lock across the provider call and Typeface creation means two threads asking
        // for the same new name build it once, but every other lookup waits meanwhile.
        synchronized (TypefaceResolver.typefaceCache)
        {
            HashMap<String, Typeface> cache = TypefaceResolver.typefaceCache;
            Typeface result = cache.get(fontName);
            
            if (result == null)
            {
                // Read once into a local so a concurrent reset to null between the check and the
                // call cannot cause a NullPointerException.
                FontProvider provider = fallbackProvider;
                result = provider != null
                    ? (Typeface) provider.find(fontName)
                    : null;
                
                if (result == null)
                {
                    // Reached only when the provider is absent or returns null.
                    FontStyle style = parseStyle(fontName);
                    Typeface base = Typeface.create(style.family, Typeface.NORMAL);
                    
                    // API 28 added Typeface.create with an explicit weight and italic flag, so
                    // there the exact weight from parseStyle is kept.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        result = Typeface.create(base, style.weight, style.italic);
                    else
                    {
                        // Older APIs offer only the style bits, so weight collapses to bold at 600
                        // and above: weight 700 with italic gives BOLD | ITALIC, which is
                        // BOLD_ITALIC, while 500 stays regular.
                        int mask = (style.italic ? Typeface.ITALIC : 0) | (
                            (style.weight >= FONT_WEIGHT_SEMI_BOLD) ? Typeface.BOLD
                                : 0);
                        result = Typeface.create(base, mask);
                    }
                }
                // Stored whichever path produced it; nothing here removes entries, so each
                // distinct name keeps its typeface for the life of the process.
                cache.put(fontName, result);
            }
            return result;
        }
    }
    
    /**
     * Returns a FloatPair whose first value is always 1 and whose second is a width ratio for
     * names listed in fontMetrics, or (1, 1) for any other name.
     */
    public static FloatPair getScale(String fontName)
    {
        // getTypeface is called while this lock is held, so the lock order is scaleCache then
        // typefaceCache; code taking them in the opposite order could deadlock.
        synchronized (TypefaceResolver.scaleCache)
        {
            HashMap<String, FloatPair> cache = TypefaceResolver.scaleCache;
            FloatPair result = cache.get(fontName);
            
            if (result == null)
            {
                // Names with a style entry but no metrics entry, such as Haettenschweiler or
                // Rockwell-ExtraBold, take the (1, 1) branch.
                double[] metrics = (double[]) ((Map) fontMetrics).get(fontName);
                float rawLineWidth;
                float widthRatio;
                
                if (metrics == null)
                    result = new FloatPair(1f, 1f);
                else
                {
                    // Measures the same typeface getTypeface hands out, so a provider-supplied
                    // face is the one measured.
                    Paint paint = new Paint();
                    paint.setTypeface(getTypeface(fontName));
                    // A fixed size of 100 keeps the measurement independent of any caller's paint,
                    // so the ratio depends only on the typeface.
                    paint.setTextSize(100);
                    rawLineWidth = paint.measureText(SAMPLE_SENTENCE);
                    
                    // Reference width over measured width, kept within 0.6..1.6
                    if (rawLineWidth > 0)
                        widthRatio = (float) RangesKt.coerceIn(
                            metrics[0] / rawLineWidth, 0.6, 1.6);
                    else
                        widthRatio = 1f;
                    // Example: Impact has reference 4388.0; a measured width of 5000 gives about
                    // 0.878, while 2000 would give 2.194 and is clamped to 1.6. A zero measurement
                    // yields 1 instead of dividing by zero.
                    result = new FloatPair(1, widthRatio);
                }
                // Cached like typefaces, so the Paint measurement runs once per name.
                cache.put(fontName, result);
            }
            return result;
        }
    }
    
    /**
     * Derives weight, family and italic flag from a name. Table entries win outright; otherwise
     * the part before the hyphen picks the family and the part after it picks weight and italic.
     * Example: Courier-Oblique splits into Courier and Oblique, is italic, and lowercased courier
     * matches the monospace rule.
     */
    public static FontStyle parseStyle(String fontName)
    {
        FontStyle known = (FontStyle) ((Map) fontStyles).get(fontName);
        
        if (known != null)
            return known;
        // When no hyphen is found the index is -1, so the whole name is the family and the style
        // text is empty, which matches no weight pattern and gives weight 400 without italic.
        int index = fontName.indexOf('-');
        String family = (index == -1) ? fontName : fontName.substring(0, index);
        index = fontName.indexOf('-');
        String rawStyle = (index == -1) ? "" : fontName.substring(index + 1);
        // Inserts a space at each lowercase-to-uppercase boundary, so CondensedExtraBold becomes
        // Condensed Extra Bold; patterns such as extra ?bold accept the text with or without that
        // space.
        rawStyle = Pattern.compile(
            "([a-z])([A-Z])").matcher(rawStyle).replaceAll("$1 $2");
        Pair match = null;
        // The first matching pattern wins, so table order matters: ultra and extra light, semi,
        // and extra bold sit before plain light and bold, which would otherwise claim those names
        // first.
        for (Iterator iterator = weightPatterns.iterator(); iterator.hasNext(); )
        {
            Pair candidate = (Pair) iterator.next();
            if (((Pattern) candidate.first).matcher(rawStyle).find())
            {
                match = candidate;
                break;
            }
        }
        // With no match the weight defaults to 400, the regular weight.
        int weight = (match != null) ? ((Number) match.second).intValue() : 400;
        Pattern italicPattern = Pattern.compile(
            "italic|oblique",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        // Italic is matched case-insensitively and only in the style part, so a family name
        // containing italic does not count.
        boolean italic = italicPattern.matcher(rawStyle).find();
        // Lowercasing with Locale.ROOT keeps the family rules independent of the device locale,
        // for example of the Turkish dotless i.
        String lowerFamily = family.toLowerCase(Locale.ROOT);
        // Rules are tried in order: monospace, then serif unless the name contains sans, then
        // cursive, then condensed, else sans-serif. Condensed is chosen when the family matches a
        // narrow-face word or the style part contains condensed in any case;
        // Helvetica-CondensedBold reaches sans-serif-condensed through its style part.
        String fontFamily = (
            Pattern.compile("mono|courier|consol|menlo|code").matcher(lowerFamily).find())
            ? "monospace"
            : (
                (Pattern.compile(
                    "serif|times|georgia|garamond|baskerville|bodoni|didot" +
                        "|palatino|rockwell|cambria|playfair").matcher(lowerFamily).find() &&
                    !lowerFamily.contains("sans")) ? "serif"
                    : (
                        (Pattern.compile("script|hand|brush|chancery" +
                            "|zapfino|snell|marker|comic|chalk").matcher(lowerFamily).find())
                            ? "cursive"
                            : (((!Pattern.compile("condensed|narrow|compressed" +
                                "|impact|oswald|bebas").matcher(lowerFamily).find() &&
                                !Pattern.compile("condensed",
                                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(rawStyle).find()))
                                ? "sans-serif"
                                : "sans-serif-condensed")));
        
        // A fresh FontStyle is built on every table miss; only the typeface made from it is
        // cached.
        return new FontStyle(weight, fontFamily, italic);
    }
    /**
     * Ordered pairs of pattern and numeric weight, scanned first-match by parseStyle.
     */
    public static final List weightPatterns;
    /**
     * Map from exact font name to a preset FontStyle, checked before any parsing; typed as
     * Object and cast to Map where read.
     */
    public static final Object fontStyles;
    /**
     * Map from exact font name to a double array whose first element is the reference width
     * getScale divides by.
     */
    public static final Object fontMetrics;
    
    
    
    /**
     * Threshold, used below API 28, at which a numeric weight becomes the BOLD style bit.
     */
    public static final int FONT_WEIGHT_SEMI_BOLD = 600;
    /**
     * Mixes lowercase, uppercase, digits and accented letters so the measured width covers several
     * kinds of glyph rather than one.
     */
    public static final String SAMPLE_SENTENCE =
        "The quick brown fox jumps over the lazy dog THE QUICK BROWN FOX JUMPS OVER THE LAZY DOG 0123456789 \u00c9t\u00e9";
    /**
     * Guarded by synchronizing on the map itself; HashMap is not thread-safe, so every access must
     * hold that lock.
     */
    public static final HashMap<String, FloatPair> scaleCache = new HashMap<>();
    /**
     * Same locking rule as scaleCache; getTypeface takes this lock, including when called from
     * getScale.
     */
    public static final HashMap<String, Typeface> typefaceCache = new HashMap<>();
    
    /**
     * Builds the three lookup tables once when the class loads; a name missing from a table falls
     * back to parsing or to a scale of (1, 1).
     */
    static
    {
        Object table = Arrays.asList(new Pair[]
            {
                new Pair<Pattern, Integer>(Pattern.compile("thin|hairline", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE), 100),
                new Pair<Pattern, Integer>(Pattern.compile("ultra ?light|extra ?light", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE), 200),
                new Pair<Pattern, Integer>(Pattern.compile("light", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE), 300),
                new Pair<Pattern, Integer>(Pattern.compile("medium", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE), 500),
                new Pair<Pattern, Integer>(Pattern.compile("demi|semi", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE), 600),
                new Pair<Pattern, Integer>(Pattern.compile("extra ?bold|ultra ?bold|heavy", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE), 800),
                new Pair<Pattern, Integer>(Pattern.compile("black|super", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE), 900),
                new Pair<Pattern, Integer>(Pattern.compile("bold", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE), 700)
            });
        weightPatterns = (List) (table);
        // Keys must match the incoming font name exactly, including case and hyphen, or the name
        // goes through the regex rules instead.
        table = ArrayMaps.mapOf(new Pair[]
            {
                new Pair<String, FontStyle>("Helvetica-Bold", new FontStyle(700, "sans-serif", false)),
                new Pair<String, FontStyle>("AvenirNext-Heavy", new FontStyle(900, "sans-serif", false)),
                new Pair<String, FontStyle>("AvenirNextCondensed-Heavy", new FontStyle(800, "sans-serif-condensed", false)),
                new Pair<String, FontStyle>("AvenirNext-UltraLight", new FontStyle(200, "sans-serif", false)),
                new Pair<String, FontStyle>("Futura-Bold", new FontStyle(700, "sans-serif", false)),
                new Pair<String, FontStyle>("Futura-Medium", new FontStyle(500, "sans-serif", false)),
                new Pair<String, FontStyle>("Futura-CondensedExtraBold", new FontStyle(800, "sans-serif-condensed", false)),
                new Pair<String, FontStyle>("Impact", new FontStyle(900, "sans-serif-condensed", false)),
                new Pair<String, FontStyle>("GillSans-UltraBold", new FontStyle(900, "sans-serif", false)),
                new Pair<String, FontStyle>("Didot-Bold", new FontStyle(700, "serif", false)),
                new Pair<String, FontStyle>("Didot-Italic", new FontStyle(400, "serif", true)),
                new Pair<String, FontStyle>("Georgia-Bold", new FontStyle(700, "serif", false)),
                new Pair<String, FontStyle>("Georgia-Italic", new FontStyle(400, "serif", true)),
                new Pair<String, FontStyle>("Copperplate-Bold", new FontStyle(700, "serif", false)),
                new Pair<String, FontStyle>("AmericanTypewriter-Bold", new FontStyle(700, "serif-monospace", false)),
                new Pair<String, FontStyle>("Menlo-Bold", new FontStyle(700, "monospace", false)),
                new Pair<String, FontStyle>("MarkerFelt-Wide", new FontStyle(700, "casual", false)),
                new Pair<String, FontStyle>("ChalkboardSE-Bold", new FontStyle(700, "casual", false)),
                new Pair<String, FontStyle>("Chalkduster", new FontStyle(400, "casual", false)),
                new Pair<String, FontStyle>("Noteworthy-Bold", new FontStyle(700, "casual", false)),
                new Pair<String, FontStyle>("BradleyHandITCTT-Bold", new FontStyle(700, "cursive", false)),
                new Pair<String, FontStyle>("SnellRoundhand-Black", new FontStyle(700, "cursive", false)),
                new Pair<String, FontStyle>("HelveticaNeue-CondensedBlack", new FontStyle(900, "sans-serif-condensed", false)),
                new Pair<String, FontStyle>("ArialRoundedMTBold", new FontStyle(700, "sans-serif", false)),
                new Pair<String, FontStyle>("DINCondensed-Bold", new FontStyle(700, "sans-serif-condensed", false)),
                new Pair<String, FontStyle>("DINAlternate-Bold", new FontStyle(700, "sans-serif", false)),
                new Pair<String, FontStyle>("Phosphate-Inline", new FontStyle(900, "sans-serif-condensed", false)),
                new Pair<String, FontStyle>("Phosphate-Solid", new FontStyle(900, "sans-serif-condensed", false)),
                new Pair<String, FontStyle>("Zapfino", new FontStyle(400, "cursive", false)),
                new Pair<String, FontStyle>("Optima-ExtraBlack", new FontStyle(900, "sans-serif", false)),
                new Pair<String, FontStyle>("SignPainter-HouseScript", new FontStyle(400, "cursive", false)),
                new Pair<String, FontStyle>("Rockwell-Bold", new FontStyle(700, "serif", false)),
                new Pair<String, FontStyle>("AvenirNextCondensed-DemiBold", new FontStyle(600, "sans-serif-condensed", false)),
                new Pair<String, FontStyle>("ComicSansMS-Bold", new FontStyle(700, "casual", false)),
                new Pair<String, FontStyle>("Arial-Black", new FontStyle(900, "sans-serif", false)),
                new Pair<String, FontStyle>("Arial-BoldMT", new FontStyle(700, "sans-serif", false)),
                new Pair<String, FontStyle>("TimesNewRomanPS-BoldMT", new FontStyle(700, "serif", false)),
                new Pair<String, FontStyle>("Avenir-Black", new FontStyle(900, "sans-serif", false)),
                new Pair<String, FontStyle>("Rockwell-ExtraBold", new FontStyle(800, "serif", false)),
                new Pair<String, FontStyle>("Superclarendon-Black", new FontStyle(900, "serif", false)),
                new Pair<String, FontStyle>("Herculanum", new FontStyle(400, "serif", false)),
                new Pair<String, FontStyle>("Papyrus", new FontStyle(400, "serif", false)),
                new Pair<String, FontStyle>("BrushScriptMT", new FontStyle(400, "cursive", true)),
                new Pair<String, FontStyle>("Apple-Chancery", new FontStyle(400, "cursive", false)),
                new Pair<String, FontStyle>("LucidaHandwriting-Italic", new FontStyle(400, "cursive", true)),
                new Pair<String, FontStyle>("Luminari-Regular", new FontStyle(400, "serif", false)),
                new Pair<String, FontStyle>("Trattatello", new FontStyle(400, "serif", false)),
                new Pair<String, FontStyle>("SavoyeLetPlain", new FontStyle(400, "cursive", false)),
                new Pair<String, FontStyle>("Haettenschweiler", new FontStyle(900, "sans-serif-condensed", false)),
                new Pair<String, FontStyle>("Skia-Regular_Black", new FontStyle(900, "sans-serif", false)),
                new Pair<String, FontStyle>("Silom", new FontStyle(400, "monospace", false)),
                new Pair<String, FontStyle>("Krungthep", new FontStyle(900, "sans-serif", false)),
                new Pair<String, FontStyle>("PartyLetPlain", new FontStyle(400, "cursive", false))
            });
        fontStyles = (table);
        
        // Keys mostly repeat those of fontStyles, but a few style entries have no metrics, which
        // is why getScale handles a missing array.
        table = ArrayMaps.mapOf(new Pair[]
            {
                new Pair<String, double[]>("Helvetica-Bold", new double[]{5588.2, 71.97}),
                new Pair<String, double[]>("AvenirNext-Heavy", new double[]{6019.8, 70.8}),
                new Pair<String, double[]>("AvenirNextCondensed-Heavy", new double[]{4802.8, 70.8}),
                new Pair<String, double[]>("AvenirNext-UltraLight", new double[]{5266.5, 70.8}),
                new Pair<String, double[]>("Futura-Bold", new double[]{6263.0, 75.4}),
                new Pair<String, double[]>("Futura-Medium", new double[]{5489.9, 76.12}),
                new Pair<String, double[]>("Futura-CondensedExtraBold", new double[]{5063.0, 76.07}),
                new Pair<String, double[]>("Impact", new double[]{4388.0, 79.88}),
                new Pair<String, double[]>("GillSans-UltraBold", new double[]{7152.1, 74.51}),
                new Pair<String, double[]>("Didot-Bold", new double[]{5714.1, 72.0}),
                new Pair<String, double[]>("Didot-Italic", new double[]{5177.1, 71.9}),
                new Pair<String, double[]>("Georgia-Bold", new double[]{6067.2, 69.29}),
                new Pair<String, double[]>("Georgia-Italic", new double[]{5368.6, 69.29}),
                new Pair<String, double[]>("Copperplate-Bold", new double[]{5951.9, 55.4}),
                new Pair<String, double[]>("AmericanTypewriter-Bold", new double[]{5945.0, 67.2}),
                new Pair<String, double[]>("Menlo-Bold", new double[]{6140.9, 73.0}),
                new Pair<String, double[]>("MarkerFelt-Wide", new double[]{5107.4, 84.1}),
                new Pair<String, double[]>("ChalkboardSE-Bold", new double[]{5644.5, 71.27}),
                new Pair<String, double[]>("Chalkduster", new double[]{6569.0, 71.38}),
                new Pair<String, double[]>("Noteworthy-Bold", new double[]{5393.1, 86.75}),
                new Pair<String, double[]>("BradleyHandITCTT-Bold", new double[]{5359.0, 54.3}),
                new Pair<String, double[]>("SnellRoundhand-Black", new double[]{5999.0, 73.6}),
                new Pair<String, double[]>("HelveticaNeue-CondensedBlack", new double[]{4679.7, 72.1}),
                new Pair<String, double[]>("ArialRoundedMTBold", new double[]{5623.6, 72.8}),
                new Pair<String, double[]>("DINCondensed-Bold", new double[]{3462.2, 71.2}),
                new Pair<String, double[]>("DINAlternate-Bold", new double[]{4780.7, 71.78}),
                new Pair<String, double[]>("Phosphate-Inline", new double[]{5090.9, 66.7}),
                new Pair<String, double[]>("Phosphate-Solid", new double[]{5091.6, 66.7}),
                new Pair<String, double[]>("Zapfino", new double[]{8693.2, 111.0}),
                new Pair<String, double[]>("Optima-ExtraBlack", new double[]{5847.4, 72.0}),
                new Pair<String, double[]>("SignPainter-HouseScript", new double[]{3597.7, 70.0}),
                new Pair<String, double[]>("Rockwell-Bold", new double[]{6143.1, 73.58}),
                new Pair<String, double[]>("AvenirNextCondensed-DemiBold", new double[]{4286.0, 70.8}),
                new Pair<String, double[]>("ComicSansMS-Bold", new double[]{5925.6, 74.9}),
                new Pair<String, double[]>("Arial-Black", new double[]{6349.5, 72.17}),
                new Pair<String, double[]>("Arial-BoldMT", new double[]{5588.1, 71.58}),
                new Pair<String, double[]>("TimesNewRomanPS-BoldMT", new double[]{5331.0, 66.21}),
                new Pair<String, double[]>("Avenir-Black", new double[]{5661.3, 70.8}),
                new Pair<String, double[]>("Superclarendon-Black", new double[]{7027.3, 74.3}),
                new Pair<String, double[]>("Herculanum", new double[]{5567.7, 62.5}),
                new Pair<String, double[]>("Papyrus", new double[]{5384.0, 66.99}),
                new Pair<String, double[]>("BrushScriptMT", new double[]{4354.5, 64.01}),
                new Pair<String, double[]>("Apple-Chancery", new double[]{5318.6, 78.81}),
                new Pair<String, double[]>("Luminari-Regular", new double[]{5482.6, 70.0}),
                new Pair<String, double[]>("Trattatello", new double[]{4486.7, 56.1}),
                new Pair<String, double[]>("SavoyeLetPlain", new double[]{3619.2, 66.11}),
                new Pair<String, double[]>("Skia-Regular_Black", new double[]{5751.6, 66.31}),
                new Pair<String, double[]>("Silom", new double[]{5843.1, 75.0}),
                new Pair<String, double[]>("Krungthep", new double[]{5829.5, 75.0}),
                new Pair<String, double[]>("PartyLetPlain", new double[]{4198.0, 64.6})
            });
        fontMetrics = (table);
    }
    
}
