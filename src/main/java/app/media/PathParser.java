/*
 * Parses SVG-style path data strings into a list of PathSegment records, then flattens those
 * segments into point lists. parsePath walks the string with one shared cursor, pos.
 * skipSeparators, parseNumber, parseFlag and parseCoordinatePair all read and advance that cursor,
 * so they must be called in the order the path grammar expects. Every command is reduced to M, L,
 * C, Q or Z segments with absolute coordinates: H and V become lines, and arcs become cubic curves
 * built with ellipsePoint and ellipseDerivative. flattenPath then replaces each curve with
 * straight steps, giving one point list per subpath.
 */
package app.media;

import java.util.regex.Pattern;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.regex.Matcher;

public abstract class PathParser
{
    /**
     * Matches one number at the very start of the text: an optional sign, then digits with an
     * optional fraction or a leading-dot fraction, then an optional exponent. For "1.2.3" it takes
     * "1.2" and leaves ".3" for the next read, so numbers can run together without separators.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    
    /**
     * Returns the tangent of the rotated ellipse at angle eta, which is the derivative of the
     * ellipsePoint formula with respect to eta, using the radii in rx.element and ry.element.
     */
    public static final double[] ellipseDerivative(Ref.DoubleRef rx, double cosPhi, Ref.DoubleRef ry, double sinPhi, double eta) {
        double dx = -rx.element * Math.sin(eta) * cosPhi - ry.element * Math.cos(eta) * sinPhi;
        double dy = -rx.element * Math.sin(eta) * sinPhi + ry.element * Math.cos(eta) * cosPhi;
        
        return new double[] { dx, dy };
    }
    /**
     * Returns the point at angle eta on an ellipse centred at (cx, cy), with axes of length rx.element
     * and ry.element turned by the angle whose cosine and sine are passed in.
     */
    public static final double[] ellipsePoint(double cx, Ref.DoubleRef rx, double cosPhi, Ref.DoubleRef ry, double sinPhi, double cy, double eta) {
        double x = cx + rx.element * Math.cos(eta) * cosPhi - ry.element * Math.sin(eta) * sinPhi;
        double y = cy + rx.element * Math.cos(eta) * sinPhi + ry.element * Math.sin(eta) * cosPhi;
        
        return new double[] { x, y };
    }
    public static final double[] pointAtLength(double segStart, double segLength, double[] from, double[] to, double length) {
        // Gives the fraction of segLength covered from segStart: for segStart = 0, segLength = 10
        // and length = 2.5, t is 0.25. A zero segLength makes t infinite or NaN.
        double t = (length - segStart) / segLength;
        
        return new double[] { (to[0] - from[0]) * t + from[0], (to[1] - from[1]) * t + from[1] };
    }
    /**
     * Skips separators, then reads one number and moves the cursor past it. Returns null when no
     * number starts there, and in that case only the separators have been consumed.
     */
    public static final Double parseNumber(int length, String d, Ref.IntRef pos) {
        skipSeparators(length, d, pos);
        // The pattern is anchored with ^, so a match on the remaining text counts only if it
        // begins exactly at the cursor.
        String rest = d.substring(pos.element);
        Matcher matcher = NUMBER_PATTERN.matcher(rest);
        Matcher match = matcher.find(0) ? matcher : null;
        
        if (match == null)
            return null;
        
        // Advancing by the matched length keeps the cursor in step for the next read; "-3e2" moves
        // it four characters.
        pos.element += match.group().length();
        
        return Double.parseDouble(match.group());
    }
    /**
     * Reads one arc flag as a single 0 or 1 character, so "11" yields two flags. Returns null at
     * the end of the data or on any other character, and the cursor then stays on that character.
     */
    public static final Boolean parseFlag(int length, String d, Ref.IntRef pos) {
        skipSeparators(length, d, pos);
        
        if ((pos.element >= length) || ((d.charAt(pos.element) != '0') && (d.charAt(pos.element) != '1')))
            return null;
        
        return (d.charAt(pos.element++) == '1');
    }
    /**
     * Reads two numbers and adds them to lastPoint, so passing the current point gives relative
     * coordinates and passing (0, 0) gives absolute ones. Returns null if either number is
     * missing, even when x was already consumed.
     */
    public static final double[] parseCoordinatePair(double[] lastPoint, String d, Ref.IntRef pos, int length) {
        Double x = parseNumber(length, d, pos);
        
        if (x == null)
            return null;
        
        Double y = parseNumber(length, d, pos);
        
        if (y == null)
            return null;
        
        return new double[] { lastPoint[0] + x, lastPoint[1] + y };
    }
    public static final void skipSeparators(int length, String d, Ref.IntRef pos) {
        // Any run of spaces, commas, tabs, newlines or carriage returns is skipped, so "10,,20"
        // reads as two numbers.
        while ((pos.element < length) && (" ,\t\n\r".indexOf(d.charAt(pos.element)) >= 0))
            pos.element++;
    }
    /**
     * Returns the segments parsed so far as soon as the data is malformed or an unknown command
     * letter appears, so a bad tail shortens the path rather than failing.
     */
    public static ArrayList parsePath(String d) {
        Ref.IntRef pos = new Ref.IntRef();
        int length = d.length();
        ArrayList pathSegments = new ArrayList(); /* ArrayList<PathSegment> */
        // current is the pen position and start is the first point of the subpath, which Z returns
        // to. Both are only ever replaced by new arrays and never changed in place, so sharing one
        // array between them is harmless.
        double[] current = { 0.0d, 0.0d };
        double[] start = current;
        // A blank command means none has been read yet, so leading numbers stop parsing.
        char command = ' ';
        // These hold the last control point of a preceding Q/T or C/S, used by the smooth forms T
        // and S. Every other command clears them, so a reflection only ever follows a matching
        // curve.
        double[] prevQuadControl = null;
        double[] prevCubicControl = null;
        
        while (true) {
            skipSeparators(length, d, pos);
            
            // A letter starts a new command. Anything else repeats the previous command with fresh
            // arguments, so "L 1 2 3 4" draws two lines.
            if (pos.element >= length)
                break;
            else if (Character.isLetter(d.charAt(pos.element)))
                command = d.charAt(pos.element++);
            else if (command == ' ')
                break;
            
            boolean isRelative = Character.isLowerCase(command);
            double[] origin = isRelative ? current : new double[] { 0.0d, 0.0d };
            
            switch (Character.toLowerCase(command)) {
                case 'm':
                    double[] endPoint = parseCoordinatePair(origin, d, pos, length);
                    
                    if (endPoint == null)
                        return pathSegments;
                    
                    current = endPoint;
                    pathSegments.add(new PathSegment('M', current, null, null, null, 28));
                    // Extra coordinate pairs after a moveto are lines, so the repeated command
                    // becomes a lineto of the same case.
                    command = isRelative ? 'l' : 'L';
                    start = current;
                    prevQuadControl = prevCubicControl = null;
                    break;
                case 'z':
                    pathSegments.add(new PathSegment('Z', null, null, null, null, 30));
                    // Closing puts the pen back at the subpath start, so a following relative
                    // command counts from there.
                    current = start;
                    prevQuadControl = prevCubicControl = null;
                    // Z takes no arguments, so a number right after it stops parsing, as a leading
                    // number does.
                    command = ' ';
                    break;
                case 'l':
                    endPoint = parseCoordinatePair(origin, d, pos, length);
                    
                    if (endPoint == null)
                        return pathSegments;
                    
                    current = endPoint;
                    pathSegments.add(new PathSegment('L', current, null, null, null, 28));
                    prevQuadControl = prevCubicControl = null;
                    break;
                case 'h':
                    Double dx = parseNumber(length, d, pos);
                    
                    if (dx == null)
                        return pathSegments;
                    
                    // H changes only x: relative h 5 from (10, 3) gives (15, 3).
                    double x = dx.doubleValue() + (isRelative ? current[0] : 0.0d);
                    endPoint = new double[] { x, current[1] };
                    current = endPoint;
                    pathSegments.add(new PathSegment('L', current, null, null, null, 28));
                    prevQuadControl = prevCubicControl = null;
                    break;
                case 'v':
                    Double dy = parseNumber(length, d, pos);
                    
                    if (dy == null)
                        return pathSegments;
                    
                    double y = dy.doubleValue() + (isRelative ? current[1] : 0.0d);
                    endPoint = new double[] { current[0], y };
                    current = endPoint;
                    pathSegments.add(new PathSegment('L', current, null, null, null, 28));
                    prevQuadControl = prevCubicControl = null;
                    break;
                case 'c':
                    double[] c1 = parseCoordinatePair(origin, d, pos, length);
                    double[] c2 = parseCoordinatePair(origin, d, pos, length);
                    endPoint = parseCoordinatePair(origin, d, pos, length);
                    
                    // A failed read leaves the cursor on a character that is not a number, so
                    // every later number read fails too. Checking endPoint alone therefore also
                    // catches a missing c1 or c2.
                    if (endPoint == null)
                        return pathSegments;
                    
                    current = endPoint;
                    pathSegments.add(new PathSegment('C', current, c1, c2, null, 16));
                    prevQuadControl = null;
                    prevCubicControl = c2;
                    break;
                case 's':
                    double[] smoothControl1 = current;
                    
                    // The first control point mirrors the previous cubic's second control point
                    // through the current point: with current (10, 10) and previous control (8, 6)
                    // it is (12, 14). Without a preceding C or S it is the current point itself.
                    if (prevCubicControl != null)
                        smoothControl1 = new double[] { (2 * current[0]) - prevCubicControl[0], (2 * current[1]) - prevCubicControl[1] };
                    
                    double[] smoothControl2 = parseCoordinatePair(origin, d, pos, length);
                    endPoint = parseCoordinatePair(origin, d, pos, length);
                    
                    if (endPoint == null)
                        return pathSegments;
                    
                    current = endPoint;
                    pathSegments.add(new PathSegment('C', current, smoothControl1, smoothControl2, null, 16));
                    prevQuadControl = null;
                    prevCubicControl = smoothControl2;
                    break;
                case 'q':
                    double[] quadControl = parseCoordinatePair(origin, d, pos, length);
                    endPoint = parseCoordinatePair(origin, d, pos, length);
                    
                    if (endPoint == null)
                        return pathSegments;
                    
                    current = endPoint;
                    pathSegments.add(new PathSegment('Q', current, null, null, quadControl, 12));
                    prevQuadControl = quadControl;
                    prevCubicControl = null;
                    break;
                case 't':
                    double[] smoothQuadControl = current;
                    
                    if (prevQuadControl != null)
                        smoothQuadControl = new double[] { (2 * current[0]) - prevQuadControl[0], (2 * current[1]) - prevQuadControl[1] };

                    endPoint = parseCoordinatePair(origin, d, pos, length);
                    
                    if (endPoint == null)
                        return pathSegments;
                    
                    current = endPoint;
                    pathSegments.add(new PathSegment('Q', current, null, null, smoothQuadControl, 12));
                    prevQuadControl = smoothQuadControl;
                    prevCubicControl = null;
                    break;
                case 'a':
                    Double rx = parseNumber(length, d, pos);
                    Double ry = parseNumber(length, d, pos);
                    Double phi = parseNumber(length, d, pos);
                    Boolean largeArc = parseFlag(length, d, pos);
                    Boolean sweep = parseFlag(length, d, pos);
                    endPoint = parseCoordinatePair(origin, d, pos, length);
                    
                    // Every argument is checked here because a flag read can fail on a digit such
                    // as 2, which a later number read would still accept.
                    if ((endPoint == null) || (rx == null) || (ry == null) || (phi == null) || (largeArc == null) || (sweep == null))
                        return pathSegments;
                    
                    rx = Math.abs(rx.doubleValue());
                    ry = Math.abs(ry.doubleValue());
                    boolean samePoint = (current[0] == endPoint[0]) && (current[1] == endPoint[1]);
                    // A zero radius turns the arc into a straight line to the end point.
                    boolean straightLine = (rx == 0.0d) || (ry == 0.0d);
                    Ref.DoubleRef radiusX = new Ref.DoubleRef();
                    Ref.DoubleRef radiusY = new Ref.DoubleRef();
                    
                    // An arc ending where it starts adds no segment
                    if (!samePoint) {
                        if (straightLine)
                            pathSegments.add(new PathSegment('L', endPoint, null, null, null, 28));
                        else {
                            radiusX.element = rx.doubleValue();
                            radiusY.element = ry.doubleValue();
                            double phiRad = phi * Math.PI / 180.0d;
                            double cosPhi = Math.cos(phiRad);
                            double sinPhi = Math.sin(phiRad);
                            // Half the chord from the end point to the start point, turned by
                            // minus phi into the ellipse's own axes, gives (x1p, y1p). For a start
                            // of (0, 0), an end of (4, 0) and phi 0, this is (-2, 0).
                            double halfDx = (current[0] - endPoint[0]) / 2.0d;
                            double halfDy = (current[1] - endPoint[1]) / 2.0d;
                            double x1p = (cosPhi * halfDx) + (sinPhi * halfDy);
                            double y1p = ((-sinPhi) * halfDx) + (cosPhi * halfDy);
                            // A lambda above 1 means the radii are too small to span the chord, so
                            // both are scaled by its square root until the ellipse just reaches.
                            // With rx = ry = 1 and (-2, 0), lambda is 4 and both radii become 2.
                            double lambda = (x1p * x1p / (radiusX.element * radiusX.element)) + (y1p * y1p / (radiusY.element * radiusY.element));
                            
                            if (lambda > 1.0d) {
                                radiusX.element *= Math.sqrt(lambda);
                                radiusY.element *= Math.sqrt(lambda);
                            }

                            // num is clamped at zero because after scaling, rounding can push it
                            // slightly negative and the square root would then be NaN. In the
                            // example, num = 16 - 0 - 16 = 0, so the centre is the chord midpoint
                            // (2, 0).
                            double num = Math.max(0.0d, (radiusX.element * radiusX.element * radiusY.element * radiusY.element) - (radiusX.element * radiusX.element * y1p * y1p) - (radiusY.element * radiusY.element * x1p * x1p));
                            double den = (radiusX.element * radiusX.element * y1p * y1p) + (radiusY.element * radiusY.element * x1p * x1p);
                            // Equal large-arc and sweep flags put the centre on the negative side,
                            // and unequal flags put it on the other side. den is zero only when
                            // x1p and y1p are both zero.
                            double sign = ((largeArc.booleanValue() == sweep.booleanValue()) ? -1.0d : 1.0d) * ((den > 0.0d) ? Math.sqrt(num / den) : 0.0d);

                            double cxp = sign * radiusX.element * y1p / radiusY.element;
                            double cyp = (-sign) * radiusY.element * x1p / radiusX.element;
                            // Turning the centre back by phi and shifting it to the chord midpoint
                            // gives absolute coordinates.
                            double cx = cosPhi * cxp - sinPhi * cyp + (current[0] + endPoint[0]) / 2.0d;
                            double cy = sinPhi * cxp + cosPhi * cyp + (current[1] + endPoint[1]) / 2.0d;
                            // theta1 is the start angle and dtheta the sweep, both measured on the
                            // ellipse scaled to a unit circle. In the example, theta1 = atan2(0,
                            // -1) = pi and the end angle is 0, so dtheta starts as -pi.
                            double theta1 = Math.atan2((y1p - cyp) / radiusY.element, (x1p - cxp) / radiusX.element);
                            double dtheta = Math.atan2((-y1p - cyp) / radiusY.element, (-x1p - cxp) / radiusX.element) - theta1;
                            
                            // A set sweep flag forces a positive dtheta and a clear one a negative
                            // dtheta, adding or removing a full turn when needed. With the flag
                            // set, the example's -pi becomes pi.
                            if (sweep.booleanValue() && (dtheta < 0.0d))
                                dtheta += 2.0d * Math.PI;
                            else if (!sweep.booleanValue() && (dtheta > 0.0d))
                                dtheta -= 2.0d * Math.PI;
                            
                            // Uses one cubic per quarter turn or part of one. The epsilon stops
                            // rounding from adding a piece to an exact multiple of pi/2: a sweep
                            // of pi gives ceil(2 - 1e-9) = 2 pieces.
                            int segments = Math.max(1, (int)Math.ceil((Math.abs(dtheta) / (Math.PI / 2.0d)) - 1.0E-9d));
                            double delta = dtheta / segments;
                            // Sets the control arm length as a multiple of the tangent, 4/3
                            // tan(delta/4), which is about 0.5523 for a quarter turn.
                            double t = 8.0d / 6.0d * Math.tan(delta / 4.0d);
                            
                            for (int i = 0; i < segments; i++) {
                                double[] pieceStart = ellipsePoint(cx, radiusX, cosPhi, radiusY, sinPhi, cy, theta1);
                                // The last piece ends exactly at endPoint rather than at a
                                // recomputed point, so rounding never leaves a gap before the next
                                // segment.
                                double[] pieceEnd = (i == (segments - 1)) ? endPoint : ellipsePoint(cx, radiusX, cosPhi, radiusY, sinPhi, cy, theta1 + delta);
                                double[] startTangent = ellipseDerivative(radiusX, cosPhi, radiusY, sinPhi, theta1);
                                // theta1 advances between the two tangent calls, so startTangent is
                                // the tangent at the start of the piece and endTangent the tangent
                                // at its end.
                                theta1 += delta;
                                double[] endTangent = ellipseDerivative(radiusX, cosPhi, radiusY, sinPhi, theta1);
                                double[] c1p = { pieceStart[0] + t * startTangent[0], pieceStart[1] + t * startTangent[1] };
                                double[] c2p = { pieceEnd[0] - t * endTangent[0], pieceEnd[1] - t * endTangent[1] };
                                pathSegments.add(new PathSegment('C', pieceEnd, c1p, c2p, null, 16));
                            }
                        }
                    }

                    // The pen moves to the end point even when no segment was added.
                    current = endPoint;
                    prevQuadControl = prevCubicControl = null;
                    break;
                default:
                    return pathSegments;
            }
        }
        
        return pathSegments;
    }
    /**
     * Subpaths with fewer than two points are dropped. pen is the pen position, the end
     * of the previous segment, which is where each line or curve starts.
     */
    public static ArrayList flattenPath(ArrayList path) {
        ArrayList polygons = new ArrayList(); /* ArrayList<ArrayList<double[]>> */
        ArrayList current = new ArrayList(); /* ArrayList<double[]> */
        double[] pen = new double[] { 0.0d, 0.0d };
        
        for (Object item : path) {
            PathSegment seg = (PathSegment) item;
            
            switch (seg.type) {
                case 'M':
                    // A moveto ends the open subpath, which is kept only if it has at least two
                    // points.
                    if (current.size() > 1)
                        polygons.add(current);
                    
                    current = new ArrayList(); /* ArrayList<double[]> */
                    current.add(seg.points);
                    pen = seg.points;
                    break;
                case 'L':
                    // After Z empties the list, the next drawing command starts from the pen
                    // position, so that point goes in first.
                    if (current.isEmpty())
                        current.add(pen);
                    
                    current.add(seg.points);
                    pen = seg.points;
                    break;
                case 'C':
                    if (current.isEmpty())
                        current.add(pen);
                    
                    double[] c1 = seg.control1;
                    
                    // Missing control points fall back to the segment's own start and end points.
                    if (c1 == null)
                        c1 = pen;
                    
                    double[] c2 = seg.control2;
                    
                    if (c2 == null)
                        c2 = seg.points;
                    
                    // Samples t = 1/24 to 24/24. t = 0 is skipped because the start point is
                    // already in the list, and at t = 1 only the last term survives, so the final
                    // sample is exactly the end point.
                    for (int step = 1; step < 25; step++) {
                        double t = step / 24.0d;
                        double x = ((1.0d - t) * (1.0d - t) * (1.0d - t) * pen[0]) + (3.0d * (1.0d - t) * (1.0d - t) * t * c1[0])
                                + (3.0d * (1.0d - t) * t * t * c2[0]) + (t * t * t * seg.points[0]);
                        double y = ((1.0d - t) * (1.0d - t) * (1.0d - t) * pen[1]) + (3.0d * (1.0d - t) * (1.0d - t) * t * c1[1])
                                + (3.0d * (1.0d - t) * t * t * c2[1]) + (t * t * t * seg.points[1]);
                        current.add(new double[] { x, y });
                    }
                    
                    pen = seg.points;
                    break;
                case 'Q':
                    if (current.isEmpty())
                        current.add(pen);
                    
                    double[] quadControl = seg.control3;
                    
                    if (quadControl == null)
                        quadControl = pen;
                    
                    // Takes the same 24 steps as the cubic, using the quadratic form with control3
                    // as its single control point.
                    for (int step = 1; step < 25; step++) {
                        double t = step / 24.0d;
                        double x = ((1.0d - t) * (1.0d - t) * pen[0]) + (2.0d * (1.0d - t) * t * quadControl[0]) + (t * t * seg.points[0]);
                        double y = ((1.0d - t) * (1.0d - t) * pen[1]) + (2.0d * (1.0d - t) * t * quadControl[1]) + (t * t * seg.points[1]);
                        current.add(new double[] { x, y });
                    }
                    
                    pen = seg.points;
                    break;
                case 'Z':
                    if (current.size() > 1) {
                        // Closing repeats the first point so the list ends where it began, and the
                        // pen returns there.
                        current.add(current.get(0));
                        pen = (double[])current.get(0);
                    }

                    if (current.size() > 1)
                        polygons.add(current);
                    
                    current = new ArrayList(); /* ArrayList<double[]> */
                    break;
            }
        }

        // Keeps a subpath left open at the end of the data.
        if (current.size() > 1)
            polygons.add(current);
        
        current = new ArrayList(); /* ArrayList<double[]> */
        
        return polygons;
    }
}
