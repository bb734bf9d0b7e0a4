/*
 * Consumer that releases surface resources when a result or event arrives, reading its two stored
 * objects according to mode. Mode 0 receives a SurfaceRequest.Result and releases the stored
 * Surface and then its SurfaceTexture, the pair that CompositeCallback.onSurfaceRequested passes
 * in. Any other mode receives a SurfaceOutput.Event, closes the stored SurfaceOutput and, if the
 * DualSurfaceProcessor's p map still held a Surface for that output, passes it with true to the
 * renderer's i method.
 */
package androidx.camera.core.internal;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.processing.OpenGlRenderer;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.core.processing.util.GLUtils;
import androidx.core.util.Consumer;

public final class SurfaceReleaseConsumer implements Consumer {
    public final int mode;
    public final Object first;
    public final Object second;

    public SurfaceReleaseConsumer(int i, Object obj, Object obj2) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                Surface surface = (Surface) this.first;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
                SurfaceRequest.Result result = (SurfaceRequest.Result) obj;
                // The result is never inspected, so both objects are released whatever the outcome
                // of the request.
                surface.release();
                surfaceTexture.release();
                break;
            default:
                DualSurfaceProcessor dualSurfaceProcessor = (DualSurfaceProcessor) this.first;
                SurfaceOutput surfaceOutput = (SurfaceOutput) this.second;
                SurfaceOutput.Event event = (SurfaceOutput.Event) obj;
                surfaceOutput.close();
                // remove returns null when the output was never mapped or was already removed; a
                // repeated event then only closes the output again and skips the renderer calls.
                Surface surface2 = (Surface) dualSurfaceProcessor.p.remove(surfaceOutput);
                if (surface2 != null) {
                    OpenGlRenderer openGlRenderer = dualSurfaceProcessor.c;
                    GLUtils.d(openGlRenderer.a, true);
                    GLUtils.c(openGlRenderer.c);
                    openGlRenderer.i(surface2, true);
                    break;
                }
                break;
        }
    }
}
