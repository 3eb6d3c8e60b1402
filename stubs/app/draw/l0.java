/*
 * Stand-in for the kotlinx.coroutines Job type (R8-renamed into app.draw); only used as a field type.
 */
package app.draw;

public interface l0 {
}
