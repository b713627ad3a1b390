/*
 * Forwards each MediaCodec frame-rendered notification to the host's a method, with the stored
 * target, the codec, the presentation time in microseconds and the system nano time. kind decides
 * how host is cast: 0 casts it to ji, and any other value casts it to m33.
 */
package app.callbacks;

import android.media.MediaCodec;

import yads.ji;
import yads.lj1;
import yads.m33;
import yads.ni1;
import yads.oi1;

public final class FrameCallback implements MediaCodec.OnFrameRenderedListener {
    public final int kind;
    public final oi1 host;
    public final ni1 target;

    /**
     * target is accepted as lj1 but stored as ni1.
     */
    public FrameCallback(oi1 host, lj1 target, int kind) {
        this.kind = kind;
        this.host = host;
        this.target = target;
    }

    @Override // android.media.MediaCodec.OnFrameRenderedListener
    public final void onFrameRendered(MediaCodec mediaCodec, long presentationTimeUs, long nanoTime) {
        switch (this.kind) {
            case 0:
                ((ji) this.host).a(this.target, mediaCodec, presentationTimeUs, nanoTime);
                return;
            default:
                ((m33) this.host).a(this.target, mediaCodec, presentationTimeUs, nanoTime);
                return;
        }
    }
}
