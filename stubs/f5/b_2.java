/*
 * Stand-in for a kotlinx.coroutines receive channel (R8-renamed); this host has none with elements.
 */
package f5;

public interface b_2 {
}
