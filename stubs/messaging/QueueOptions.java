/* Stand-in for the Flutter binary messenger's task queue options. */
package messaging;

public final class QueueOptions {
}
