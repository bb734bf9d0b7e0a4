/*
 * Implements thirteen unrelated single-method callback interfaces from camera, media,
 * material-components and ads libraries in one class. The int mode fixed at construction chooses
 * the branch in the few methods that switch on it. Several constructors take event data but ignore
 * it; some set mode to a constant and others copy their int argument. The remaining methods
 * forward to a library helper, construct an object or do nothing. No state other than mode is kept
 * between calls.
 */
package androidx.camera.core.internal;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.UnsupportedSchemeException;
import android.text.Editable;
import android.view.Surface;

import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.video.internal.encoder.EncoderConfig;
import androidx.camera.video.internal.encoder.EncoderFactory;
import androidx.camera.video.internal.encoder.EncoderImpl;
import androidx.camera.video.internal.encoder.InvalidConfigException;
import androidx.media3.common.FlagSet;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Log;
import androidx.media3.datasource.BitmapUtil;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DummyExoMediaDrm;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.UnsupportedDrmException;
import androidx.media3.exoplayer.image.BitmapFactoryImageDecoder;
import androidx.media3.exoplayer.image.ImageDecoderException;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class CompositeCallback implements Preview.SurfaceProvider, EncoderFactory, ListenerSet.Event, ListenerSet.IterationFinishedEvent, Consumer, DrmSessionManager.DrmSessionReference, ExoMediaDrm.Provider, BitmapFactoryImageDecoder.BitmapDecoder, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, Id3Decoder.FramePredicate, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter, OnUserEarnedRewardListener {
    /**
     * Read only by getConstructor, evaluate and the two-argument invoke; every other method
     * behaves the same in all modes.
     */
    public final int mode;

    public CompositeCallback(int i) {
        this.mode = i;
    }

    /**
     * Every argument is discarded and mode is always 4.
     */
    public CompositeCallback(int i, long j, AnalyticsListener.EventTime eventTime) {
        this.mode = 4;
    }

    public CompositeCallback(AnalyticsListener.EventTime eventTime, int i) {
        this.mode = i;
    }

    /**
     * Both arguments are discarded and mode is always 3.
     */
    public CompositeCallback(AnalyticsListener.EventTime eventTime, long j) {
        this.mode = 3;
    }

    /**
     * The int argument is ignored here and mode is always 17.
     */
    public CompositeCallback(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int i) {
        this.mode = 17;
    }

    /**
     * Unlike the four-argument form, this one copies i into mode; the byte parameter only gives it
     * a different signature.
     */
    public CompositeCallback(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int i, byte b) {
        this.mode = i;
    }

    public CompositeCallback(AnalyticsListener.EventTime eventTime, Object obj, int i) {
        this.mode = i;
    }

    /**
     * Every argument is discarded and mode is always 14.
     */
    public CompositeCallback(AnalyticsListener.EventTime eventTime, boolean z, int i) {
        this.mode = 14;
    }

    /**
     * Mode 23 returns the FLAC extractor's constructor only when the FLAC library reports itself
     * available, and null otherwise. Any other mode returns the MIDI extractor's no-argument
     * constructor. A class that cannot be loaded raises ClassNotFoundException to the caller.
     */
    @Override // androidx.media3.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
    public Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        int i = this.mode;
        switch (i) {
            case 23:
                int[] iArr = DefaultExtractorsFactory.i;
                // isAvailable is called as a static method with a null receiver.
                // Boolean.TRUE.equals treats a null or non-Boolean result as false, so the method
                // returns null in that case.
                if (Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", null).invoke(null, null))) {
                    // asSubclass throws ClassCastException if the loaded class is not an
                    // Extractor. The constructor looked up takes a single int parameter.
                    return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(Integer.TYPE);
                }
                return null;
            default:
                int[] iArr2 = DefaultExtractorsFactory.i;
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor(new Class[0]);
        }
    }

    /**
     * Casts its argument, so anything other than a DrmSessionEventListener.EventDispatcher raises
     * ClassCastException before b is called.
     */
    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        ((DrmSessionEventListener.EventDispatcher) obj).b();
    }

    @Override // com.google.android.material.shape.ShapeAppearanceModel.CornerSizeUnaryOperator
    public CornerSize apply(CornerSize cornerSize) {
        return MaskableFrameLayout.a(cornerSize);
    }

    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // Mode 25 rejects every frame. Otherwise a frame is accepted when i2, i3 and i4 match one
        // of two fixed three-value sequences and i5 matches that sequence's fourth value; when i
        // is 2 the fourth value is not checked. For example, i=2, i2=67, i3=79, i4=77, i5=0 gives
        // true, while the same values with i=3 give false.
        switch (this.mode) {
            case 25:
                return false;
            default:
                return (i2 == 67 && i3 == 79 && i4 == 77 && (i5 == 77 || i == 2)) || (i2 == 77 && i3 == 76 && i4 == 76 && (i5 == 84 || i == 2));
        }
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object obj, FlagSet flagSet) {
        // Every mode falls to the default branch, so this returns without doing anything.
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // Nothing to dispatch for these analytics events.
    }

    /**
     * The reward item is ignored.
     */
    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public void onUserEarnedReward(RewardItem rewardItem) {
    }

    @Override // com.google.android.material.textfield.TextInputLayout.LengthCounter
    public int countLength(Editable editable) {
        return TextInputLayout.b(editable);
    }

    @Override // androidx.camera.video.internal.encoder.EncoderFactory
    public EncoderImpl createEncoder(Executor executor, EncoderConfig encoderConfig) throws InvalidConfigException {
        // A new EncoderImpl is built on each call, and an InvalidConfigException from its
        // constructor reaches the caller.
        return new EncoderImpl(executor, encoderConfig);
    }

    @Override // androidx.media3.exoplayer.drm.ExoMediaDrm.Provider
    public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        // For any Exception thrown while constructing FrameworkMediaDrm, this logs the uuid and
        // returns a DummyExoMediaDrm. Callers therefore get an object rather than an exception.
        try {
            return new FrameworkMediaDrm(uuid);
        } catch (UnsupportedSchemeException e) {
            try {
                // The wrapping exception is caught on the next line, so it never leaves the
                // method; only the log line records the failure.
                throw new UnsupportedDrmException(e);
            } catch (UnsupportedDrmException unused) {
                Log.c("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + ".");
                return new DummyExoMediaDrm();
            }
        } catch (Exception e2) {
            try {
                throw new UnsupportedDrmException(e2);
            } catch (UnsupportedDrmException unused2) {
                Log.c("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + ".");
                return new DummyExoMediaDrm();
            }
        }
    }

    /**
     * Nothing is held, so releasing does nothing.
     */
    @Override // androidx.media3.exoplayer.drm.DrmSessionManager.DrmSessionReference
    public void release() {
    }

    @Override // androidx.camera.core.Preview.SurfaceProvider
    public void onSurfaceRequested(SurfaceRequest surfaceRequest) {
        // Builds an offscreen SurfaceTexture whose default buffer size comes from the width and
        // height of surfaceRequest.b.
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.setDefaultBufferSize(surfaceRequest.b.getWidth(), surfaceRequest.b.getHeight());
        surfaceTexture.detachFromGLContext();
        Surface surface = new Surface(surfaceTexture);
        // The Surface and its SurfaceTexture are handed to SurfaceReleaseConsumer mode 0, which
        // releases both when the request reports its result; this method keeps no reference to
        // either.
        surfaceRequest.provideSurface(surface, CameraXExecutors.a(), new SurfaceReleaseConsumer(0, surface, surfaceTexture));
    }

    /**
     * Passes i and bArr to BitmapUtil.a. A ParserException becomes an ImageDecoderException whose
     * message records both lengths, for example "data.length = 1024, input length = 512". Other
     * IOExceptions are wrapped without a message.
     */
    public Bitmap g(int i, byte[] bArr) throws ImageDecoderException {
        try {
            return BitmapUtil.a(i, bArr);
        } catch (ParserException e) {
            throw new ImageDecoderException("Could not decode image data with BitmapFactory. (data.length = " + bArr.length + ", input length = " + i + ")", e);
        } catch (IOException e2) {
            throw new ImageDecoderException(e2);
        }
    }
}
