/*
 * Pairs a fixed capacity with an initially empty raw HashMap; the class only stores them.
 */
package app.media;

import java.util.HashMap;

public final class IntKeyCache {
  public final int capacity;
  public final HashMap entries;

  public IntKeyCache(int capacity) {
    this.capacity = capacity;
    this.entries = new HashMap();
  }
}
