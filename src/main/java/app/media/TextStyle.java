/*
 * Groups text appearance settings into one immutable value: font, stroke, box, shadow, spacing,
 * colours, case, and the in, out and loop letter animations with their durations and speed. The
 * constructor rejects null for most string fields but leaves gradientHex and fontName nullable.
 * equals, hashCode and toString each walk all twenty-one fields in constructor parameter order.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable set of text styling and letter animation settings.
 */
public final class TextStyle {
    public final String font;
    public final String strokeHex;
    public final double strokeWidth;
    public final String boxHex;
    public final double boxOpacity;
    public final String shadowHex;
    public final double shadowOpacity;
    public final double shadowBlur;
    public final double shadowOffset;
    public final double spacing;
    /**
     * Not null-checked in the constructor, so it may be null; hashCode guards it with an explicit
     * null test.
     */
    public final String gradientHex;
    public final String highlightHex;
    public final boolean uppercase;
    public final String letterIn, letterOut, letterLoop;
    public final double letterInDuration, letterOutDuration, loopSpeed;
    // may be null
    public final String fontName;
    public final boolean emphasis;

    /**
     * The parameters interleave each letter animation name with its duration, as in letterIn then
     * letterInDuration, and put loopSpeed after letterLoop. This order differs from the field
     * declarations, so callers passing arguments by position must follow the parameter list.
     */
    public TextStyle(String font, String strokeHex, double strokeWidth, String boxHex, double boxOpacity, String shadowHex, double shadowOpacity, double shadowBlur, double shadowOffset, double spacing, String gradientHex, String highlightHex, boolean uppercase, String letterIn, double letterInDuration, String letterOut, double letterOutDuration, String letterLoop, double loopSpeed, String fontName, boolean emphasis) {
        // Each getClass call throws NullPointerException on a null argument, which covers eight
        // strings. gradientHex and fontName are skipped, so they are the only string fields that
        // can hold null.
        font.getClass();
        strokeHex.getClass();
        boxHex.getClass();
        shadowHex.getClass();
        highlightHex.getClass();
        letterIn.getClass();
        letterOut.getClass();
        letterLoop.getClass();
        this.font = font;
        this.strokeHex = strokeHex;
        this.strokeWidth = strokeWidth;
        this.boxHex = boxHex;
        this.boxOpacity = boxOpacity;
        this.shadowHex = shadowHex;
        this.shadowOpacity = shadowOpacity;
        this.shadowBlur = shadowBlur;
        this.shadowOffset = shadowOffset;
        this.spacing = spacing;
        this.gradientHex = gradientHex;
        this.highlightHex = highlightHex;
        this.uppercase = uppercase;
        this.letterIn = letterIn;
        this.letterInDuration = letterInDuration;
        this.letterOut = letterOut;
        this.letterOutDuration = letterOutDuration;
        this.letterLoop = letterLoop;
        this.loopSpeed = loopSpeed;
        this.fontName = fontName;
        this.emphasis = emphasis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextStyle)) return false;
        TextStyle other = (TextStyle) o;
        if (!Intrinsics.areEqual(font, other.font)) return false;
        if (!Intrinsics.areEqual(strokeHex, other.strokeHex)) return false;
        // Doubles are compared with Double.compare, so NaN matches NaN and 0.0 differs from -0.0;
        // a style with spacing 0.0 is therefore not equal to one with spacing -0.0.
        if (Double.compare(strokeWidth, other.strokeWidth) != 0) return false;
        if (!Intrinsics.areEqual(boxHex, other.boxHex)) return false;
        if (Double.compare(boxOpacity, other.boxOpacity) != 0) return false;
        if (!Intrinsics.areEqual(shadowHex, other.shadowHex)) return false;
        if (Double.compare(shadowOpacity, other.shadowOpacity) != 0) return false;
        if (Double.compare(shadowBlur, other.shadowBlur) != 0) return false;
        if (Double.compare(shadowOffset, other.shadowOffset) != 0) return false;
        if (Double.compare(spacing, other.spacing) != 0) return false;
        if (!Intrinsics.areEqual(gradientHex, other.gradientHex)) return false;
        if (!Intrinsics.areEqual(highlightHex, other.highlightHex)) return false;
        if (uppercase != other.uppercase) return false;
        if (!Intrinsics.areEqual(letterIn, other.letterIn)) return false;
        if (Double.compare(letterInDuration, other.letterInDuration) != 0) return false;
        if (!Intrinsics.areEqual(letterOut, other.letterOut)) return false;
        if (Double.compare(letterOutDuration, other.letterOutDuration) != 0) return false;
        if (!Intrinsics.areEqual(letterLoop, other.letterLoop)) return false;
        if (Double.compare(loopSpeed, other.loopSpeed) != 0) return false;
        if (!Intrinsics.areEqual(fontName, other.fontName)) return false;
        return emphasis == other.emphasis;
    }

    @Override
    public int hashCode() {
        // Walks the fields in the same order as equals. Strings the constructor guarantees
        // non-null go straight into each step, while gradientHex and fontName are hashed inline
        // with 0 used for null, so a style with either unset still hashes without throwing.
        int result = (font.hashCode() * 31 + strokeHex.hashCode()) * 31;
        result = ((result + Double.hashCode(strokeWidth)) * 31 + boxHex.hashCode()) * 31;
        result = ((result + Double.hashCode(boxOpacity)) * 31 + shadowHex.hashCode()) * 31;
        result = (result + Double.hashCode(shadowOpacity)) * 31;
        result = (result + Double.hashCode(shadowBlur)) * 31;
        result = (result + Double.hashCode(shadowOffset)) * 31;
        result = (result + Double.hashCode(spacing)) * 31;
        // Folds in gradientHex by hand: its hash, or 0 when null, is added and the sum is
        // multiplied by 31 before the next field.
        result = ((result + (gradientHex == null ? 0 : gradientHex.hashCode())) * 31 + highlightHex.hashCode()) * 31;
        result = ((Boolean.hashCode(uppercase) + result) * 31 + letterIn.hashCode()) * 31;
        result = ((result + Double.hashCode(letterInDuration)) * 31 + letterOut.hashCode()) * 31;
        result = ((result + Double.hashCode(letterOutDuration)) * 31 + letterLoop.hashCode()) * 31;
        result = (result + Double.hashCode(loopSpeed)) * 31;
        // Treats fontName the same way. emphasis is then added with no trailing multiply; for
        // example, emphasis true adds Boolean.hashCode(true), which is 1231.
        result = (result + (fontName != null ? fontName.hashCode() : 0)) * 31;
        return Boolean.hashCode(emphasis) + result;
    }

    @Override
    public String toString() {
        // Appends the fields in constructor order; a null gradientHex or fontName appears as the
        // word null, because StringBuilder.append prints null that way.
        StringBuilder sb = new StringBuilder("TextStyle(font=");
        sb.append(font);
        sb.append(", strokeHex=");
        sb.append(strokeHex);
        sb.append(", strokeWidth=");
        sb.append(strokeWidth);
        sb.append(", boxHex=");
        sb.append(boxHex);
        sb.append(", boxOpacity=").append(boxOpacity).append(", shadowHex=");
        sb.append(shadowHex);
        sb.append(", shadowOpacity=");
        sb.append(shadowOpacity);
        sb.append(", shadowBlur=").append(shadowBlur).append(", shadowOffset=");
        sb.append(shadowOffset);
        sb.append(", spacing=").append(spacing).append(", gradientHex=");
        sb.append(gradientHex);
        sb.append(", highlightHex=");
        sb.append(highlightHex);
        sb.append(", uppercase=");
        sb.append(uppercase);
        sb.append(", letterIn=");
        sb.append(letterIn);
        sb.append(", letterInDuration=");
        sb.append(letterInDuration);
        sb.append(", letterOut=");
        sb.append(letterOut);
        sb.append(", letterOutDuration=").append(letterOutDuration).append(", letterLoop=");
        sb.append(letterLoop);
        sb.append(", loopSpeed=");
        sb.append(loopSpeed);
        sb.append(", fontName=");
        sb.append(fontName);
        sb.append(", emphasis=");
        sb.append(emphasis);
        sb.append(")");
        return sb.toString();
    }
}
