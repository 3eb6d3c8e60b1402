/*
 * The marker object PluginHost.sendTouch reads into a local it never uses.
 */
package app.input;

public final class Sentinel {
    public static final Object VALUE = new Object();
}
