/*
 * Deferred re-render that calls owner.renderFrame at the owner's current position only while
 * owner.requestCounter still equals the revision captured at construction. Once a newer request
 * has arrived, it does nothing; either way it returns Unit.INSTANCE.
 */
package app.media;

import functions.Supplier;
import util.result.Unit;

public final class ReapplyTask implements Supplier {
  public final int expectedRevision;
  public final ExportSession owner;
  public final boolean enabled;

  public ReapplyTask(int expectedRevision, ExportSession owner, boolean enabled) {
    this.expectedRevision = expectedRevision;
    this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  public final Object run() {
    int expectedRevision = this.expectedRevision;
    ExportSession owner = this.owner;
    boolean enabled = this.enabled;
    if (expectedRevision != owner.requestCounter) return Unit.INSTANCE;
    owner.renderFrame(owner.position, enabled);
    return Unit.INSTANCE;
  }
}
