/*
 * Deferred re-render that calls owner.renderFrame at the owner's current position only while
 * owner.requestCounter still equals the revision captured at construction. Once a newer request
 * has arrived, it does nothing; either way it returns Unit.INSTANCE.
 */
package app.media;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ReapplyTask implements Function0<Object> {
  public final int expectedRevision;
  public final PreviewController owner;
  public final boolean exact;

  public ReapplyTask(int expectedRevision, PreviewController owner, boolean exact) {
    this.expectedRevision = expectedRevision;
    this.owner = owner;
    this.exact = exact;
  }

  @Override
  public final Object invoke() {
    if (this.expectedRevision != this.owner.requestCounter) return Unit.INSTANCE;
    this.owner.renderFrame(this.owner.position, this.exact);
    return Unit.INSTANCE;
  }
}
