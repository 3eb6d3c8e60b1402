/*
 * Stand-in for a kotlinx.coroutines channel context type (R8-renamed); only used as a field type.
 */
package f5;

public interface g {
}
