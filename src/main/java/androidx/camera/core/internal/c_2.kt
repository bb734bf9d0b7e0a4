/*
 * Screen-flash listener that, holding a lock on a.b, logs a warning when a.d is null but calls a.c
 * either way.
 */
package androidx.camera.core.internal

import androidx.camera.core.ImageCapture
import androidx.camera.core.Logger

class c_2(@JvmField val a: ScreenFlashWrapper) :
    ImageCapture.ScreenFlashListener {
    override fun a() {
        synchronized(a.b) {
            if (a.d == null) {
                Logger.h("ScreenFlashWrapper", "apply: pendingListener is null!")
            }
            a.c()
        }
    }
}
