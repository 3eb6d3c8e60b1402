/*
 * Holds a tone curve as a list of (x, y) Pair points. To evaluate it, the points are sorted with
 * ModeComparator(2), converted to double pairs and handed to CurveInterpolator. The no-argument
 * constructor gives the two-point identity curve (0,0)–(1,1), and equality and hashing depend only
 * on the points list.
 */
package app.media;

import app.color.CurveInterpolator;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import util.result.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ToneCurve {
  public final List points;

  public ToneCurve() {
    this(ArraysKt.asList(new Pair[] {new Pair(0.0, 0.0), new Pair(1.0, 1.0)}));
  }

  public final boolean isIdentity() {
    List list = this.points;
    Double zero = Double.valueOf(0.0);
    Double one = Double.valueOf(1.0);
    // Identity means exactly these two points in this order; a curve with extra points or the same
    // two points reversed returns false.
    return list.size() == 2 && Intrinsics.areEqual(list.get(0), new Pair(zero, zero)) && Intrinsics.areEqual(list.get(1), new Pair(one, one));
  }

  /**
   * Sorting and conversion run again on every call, and each coordinate must be a Number or the
   * cast throws ClassCastException.
   */
  public final double evaluate(double x) {
    Iterable sorted = CollectionsKt.sortedWith(this.points, new ModeComparator(2));
    ArrayList anchors = new ArrayList(CollectionsKt.collectionSizeOrDefault(sorted, 10));
    Iterator it = sorted.iterator();
    while (it.hasNext()) {
      Pair pair = (Pair) it.next();
      anchors.add(new double[] {((Number) pair.first).doubleValue(), ((Number) pair.second).doubleValue()});
    }
    return CurveInterpolator.interpolate(anchors, x);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof ToneCurve)) return false;
    return Intrinsics.areEqual(this.points, ((ToneCurve) obj).points);
  }

  @Override
  public final int hashCode() {
    return this.points.hashCode();
  }

  @Override
  public final String toString() {
    return "ToneCurve(points=" + this.points + ")";
  }

  public ToneCurve(List points) {
    this.points = points;
  }
}
