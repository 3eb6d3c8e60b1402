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
  public final boolean enabled;

  public ReapplyTask(int expectedRevision, PreviewController owner, boolean enabled) {
    this.expectedRevision = expectedRevision;
    this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  public final Object invoke() {
    int expectedRevision = this.expectedRevision;
    PreviewController owner = this.owner;
    boolean enabled = this.enabled;
    if (expectedRevision != owner.requestCounter) return Unit.INSTANCE;
    owner.renderFrame(owner.position, enabled);
    return Unit.INSTANCE;
  }
}
