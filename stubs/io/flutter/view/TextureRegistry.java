/* Stand-in for the Flutter embedding's TextureRegistry and its SurfaceProducer. */
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        long id();

        void setSize(int width, int height);

        Surface getSurface();

        void setCallback(Callback callback);

        void release();

        /** Told when the producer's surface is (re)made available and when it is cleaned up. */
        interface Callback {
            void onSurfaceAvailable();

            void onSurfaceCleanup();
        }
    }
}
