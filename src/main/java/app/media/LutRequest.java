/*
 * What LutCache needs to build a mask texture: the GL context it renders and uploads with and the
 * filter host it resamples through.
 */
package app.media;

import app.render.PluginHost;

public final class LutRequest {
    public final GlContext renderer;
    public final PluginHost host;

    public LutRequest(GlContext renderer, PluginHost host) {
        this.renderer = renderer;
        this.host = host;
    }
}
