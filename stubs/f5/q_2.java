/*
 * Stand-in for a kotlinx.coroutines flow type (R8-renamed); only used as a field type.
 */
package f5;

public interface q_2 {
}
