/*
 * Stand-in for the library record type a ValueHolder may carry; nothing reads its content.
 */
package model;

public class Record {
}
