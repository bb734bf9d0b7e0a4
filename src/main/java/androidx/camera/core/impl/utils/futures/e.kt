/*
 * Wraps a small deferred action as a Runnable. The constructor records a branch number and two
 * untyped operands. run casts the operands to the types that branch expects and makes one
 * hand-off: completing and cancelling futures, setting up dual-camera surfaces, delivering a font,
 * reading the audio service, reporting media metrics, swapping a spherical video surface, setting
 * player artwork, finishing a transaction step, or passing on a cache removal. The fields are
 * read-only, so running the same instance again repeats its branch on the same objects.
 */
package androidx.camera.core.impl.utils.futures

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.AudioManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.view.Surface

import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.internal.b_2
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.a_2
import androidx.camera.core.processing.util.GLUtils
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.room.TransactionExecutor

import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.ListenableFuture

import java.util.concurrent.CopyOnWriteArrayList

/**
 * c picks the branch in run, and d and f are its two operands. They carry no types, so a pair that
 * does not match the branch's casts is not caught at construction; it fails with
 * ClassCastException only when run is called.
 */
class e(@JvmField val c: Int, @JvmField val d: Any, @JvmField val f: Any): Runnable {

    override fun run() {
        when(c) {
            0 -> {
                val completer = d as CallbackToFutureAdapter.Completer<Any?>
                val future = f as ListenableFuture<Any>
                // The completer is called with null before the future is cancelled, and
                // cancel(true) lets the future's task be interrupted if it is running.
                completer.b(null)
                future.cancel(true)
            }
            1 -> {
                val dualSurfaceProcessor = d as DualSurfaceProcessor
                val surfaceOutput = f as SurfaceOutput
                // q gets the processor's f and a b_2 built for branch 1 from this processor and
                // output. Its result goes both to the renderer's g and into p, keyed by this
                // surfaceOutput.
                val outputSurface = surfaceOutput.q(
                    dualSurfaceProcessor.f,
                    b_2(1, dualSurfaceProcessor, surfaceOutput)
                )
                dualSurfaceProcessor.c.g(outputSurface)
                dualSurfaceProcessor.p.put(surfaceOutput, outputSurface)
            }
            2 -> {
                val dualSurfaceProcessor = d as DualSurfaceProcessor
                val surfaceRequest = f as SurfaceRequest
                // i is raised before any GL work, so it counts the request even if a later step
                // throws.
                dualSurfaceProcessor.i++
                val renderer = dualSurfaceProcessor.c
                val isFromBack = surfaceRequest.f
                val resolution = surfaceRequest.b
                GLUtils.d(renderer.a, true)
                GLUtils.c(renderer.c)
                // The request's f picks the texture: true uses renderer.n and the new
                // SurfaceTexture is kept in q, while false uses renderer.o and it is kept in A.
                val textureName = if (isFromBack) renderer.n else renderer.o
                val surfaceTexture = SurfaceTexture(textureName)
                // Buffers follow the requested size; for example, a 1920x1080 request gives 1920
                // by 1080 default buffers to producers that set no size of their own.
                surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
                val backSurface = Surface(surfaceTexture)
                // The surface is handed to the request together with the processor's f and an a_2
                // built from this same texture and surface.
                surfaceRequest.a(backSurface, dualSurfaceProcessor.f,
                    a_2(dualSurfaceProcessor, surfaceTexture, backSurface))
                // Only the non-back texture gets the processor as its frame listener, called on
                // handler g; frames on the back texture stored in q raise no callback from here.
                if (isFromBack) {
                    dualSurfaceProcessor.q = surfaceTexture
                } else {
                    dualSurfaceProcessor.A = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(dualSurfaceProcessor, dualSurfaceProcessor.g)
                }
            }
            3 -> {
                val fontCallback = d as ResourcesCompat.FontCallback
                val typeface = f as Typeface
                fontCallback.onFontRetrieved(typeface)
            }
            4 -> {
                d as DispatchQueue
                f as Runnable
                // This path always ends in a NullPointerException.
                throw NullPointerException()
            }
            5 -> {
                val context = d as Context
                val conditionVariable = f as ConditionVariable
                // The nullable cast means a missing service is stored as null instead of throwing,
                // and the static field is set before e is called on conditionVariable.
                AudioManagerCompat.a = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                conditionVariable.e()
            }
            6 -> {
                val mediaMetricsListener = d as MediaMetricsListener
                val trackChangeEvent = f as TrackChangeEvent
                // Branches 6 to 10 each pass their event unchanged to the matching report method
                // on the listener's d; only the branch number decides which method is used.
                mediaMetricsListener.d.reportTrackChangeEvent(trackChangeEvent)
            }
            7 -> {
                val mediaMetricsListener = d as MediaMetricsListener
                val networkEvent = f as NetworkEvent
                mediaMetricsListener.d.reportNetworkEvent(networkEvent)
            }
            8 -> {
                val mediaMetricsListener = d as MediaMetricsListener
                val playbackErrorEvent = f as PlaybackErrorEvent
                mediaMetricsListener.d.reportPlaybackErrorEvent(playbackErrorEvent)
            }
            9 -> {
                val mediaMetricsListener = d as MediaMetricsListener
                val playbackMetrics = f as PlaybackMetrics
                mediaMetricsListener.d.reportPlaybackMetrics(playbackMetrics)
            }
            10 -> {
                val mediaMetricsListener = d as MediaMetricsListener
                val playbackStateEvent = f as PlaybackStateEvent
                mediaMetricsListener.d.reportPlaybackStateEvent(playbackStateEvent)
            }
            11 -> {
                val eventDispatcher = d as AudioRendererEventListener.EventDispatcher
                val audioCodecError = f as String
                eventDispatcher.b.f(audioCodecError)
            }
            12 -> {
                val audioTrackConfig = f as AudioSink.AudioTrackConfig
                (d as AudioSink.Listener).b(audioTrackConfig)
            }
            13 -> {
                val sphericalGLSurfaceView = d as SphericalGLSurfaceView
                val newSurfaceTexture = f as SurfaceTexture
                // The old texture and surface are read before the fields are overwritten, so they
                // can still be released after the swap.
                val oldSurfaceTexture = sphericalGLSurfaceView.o
                val oldSurface = sphericalGLSurfaceView.p
                val newSurface = Surface(newSurfaceTexture)
                sphericalGLSurfaceView.o = newSurfaceTexture
                sphericalGLSurfaceView.p = newSurface
                // Iteration walks a snapshot of the CopyOnWriteArrayList, so listeners added or
                // removed meanwhile do not disturb it, and every listener is given the new surface
                // before the old one is released.
                for (surfaceListener in sphericalGLSurfaceView.c as CopyOnWriteArrayList<SphericalGLSurfaceView.VideoSurfaceListener>) {
                    surfaceListener.C(newSurface)
                }
                // A null old texture or surface is skipped rather than released.
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
            14 -> {
                val playerView = d as PlayerView
                val artworkBitmap = f as Bitmap
                PlayerView.a(playerView, artworkBitmap)
            }
            15 -> {
                val command = d as Runnable
                val transactionExecutor = f as TransactionExecutor
                try {
                    // The finally block calls a on the executor whether command returns or throws;
                    // a thrown exception still propagates afterwards.
                    command.run()
                } finally {
                    transactionExecutor.a()
                }
            }
            else -> {
                // Every c outside 0 to 15, negative values included, lands here.
                val removalListener = d as RemovalListener<Any, Any>
                val removalNotification = f as RemovalNotification<Any, Any>
                RemovalListeners.a(removalListener, removalNotification)
            }
        }
    }
}
