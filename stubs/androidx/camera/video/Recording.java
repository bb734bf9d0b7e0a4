/*
 * Stand-in for camera-video's Recording on a host without a camera device (Robolectric), made by
 * the stand-in LifecycleCameraController. It reports Start when made; close() writes the output
 * file as an MP4 of the recorded length (the host gives no frames, so it has no tracks) and
 * reports Finalize.
 */
package androidx.camera.video;

import android.net.Uri;

import androidx.core.util.Consumer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class Recording implements AutoCloseable {
    private final FileOutputOptions mOutputOptions;
    private final Executor mExecutor;
    private final Consumer<VideoRecordEvent> mListener;
    private final long mStartNanos = System.nanoTime();
    private boolean mClosed;

    public Recording(FileOutputOptions outputOptions, Executor executor, Consumer<VideoRecordEvent> listener) {
        mOutputOptions = outputOptions;
        mExecutor = executor;
        mListener = listener;
        RecordingStats stats = RecordingStats.of(0, 0, audioStats());
        executor.execute(() -> listener.accept(VideoRecordEvent.start(outputOptions, stats)));
    }

    private static AudioStats audioStats() {
        return AudioStats.of(AudioStats.AUDIO_STATE_ACTIVE, null, AudioStats.AUDIO_AMPLITUDE_NONE, 0);
    }

    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        long durationNanos = System.nanoTime() - mStartNanos;
        File file = mOutputOptions.getFile();
        OutputResults results = OutputResults.of(Uri.fromFile(file));
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // ftyp, then moov holding only mvhd (version 0, timescale 1000 per second)
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt((int) (durationNanos / 1000000));
            out.writeInt(0x10000);
            out.writeShort(0x100);
            out.write(new byte[10]);
            int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]);
            out.writeInt(1);
        } catch (IOException e) {
            RecordingStats stats = RecordingStats.of(durationNanos, 0, audioStats());
            mExecutor.execute(() -> mListener.accept(VideoRecordEvent.finalizeWithError(mOutputOptions, stats, results,
                    VideoRecordEvent.Finalize.ERROR_UNKNOWN, e)));
            return;
        }
        // The reported byte count is the size of this header-only file, 140 bytes (24 for ftyp
        // plus 116 for moov), where the library reports the encoded media written.
        RecordingStats stats = RecordingStats.of(durationNanos, file.length(), audioStats());
        mExecutor.execute(() -> mListener.accept(VideoRecordEvent.finalize(mOutputOptions, stats, results)));
    }
}
