/*
 * Stand-in for the kotlinx.coroutines job handle type (R8-renamed into app.draw): what a job's
 * parent-handle slot holds.
 */
package app.draw;

public interface g {
}
