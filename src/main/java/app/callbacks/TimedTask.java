/*
 * Passes an int and two longs to one of three receivers, chosen by kind. Kind 0 uses an sj's a
 * method, kind 1 uses tk.a with an sk, and any other value uses the static
 * AudioRendererEventListener.EventDispatcher.b. Every branch passes the longs in the same order,
 * first and then second.
 */
package app.callbacks;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import yads.sj;
import yads.sk;
import yads.tk;

public final class TimedTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;
    public final long first;
    public final long second;

    /**
     * The values are stored unchanged. target's type must match the kind used at run time, or the
     * cast throws ClassCastException.
     */
    public TimedTask(Object target, int value, long first, long second, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                sj callbacks = (sj) this.target;
                long first = this.first;
                long second = this.second;
                callbacks.a(this.value, first, second);
                return;
            case 1:
                sk progressCallback = (sk) this.target;
                long first2 = this.first;
                long second2 = this.second;
                tk.a(progressCallback, this.value, first2, second2);
                return;
            default:
                AudioRendererEventListener.EventDispatcher dispatcher = (AudioRendererEventListener.EventDispatcher) this.target;
                long first3 = this.first;
                long second3 = this.second;
                AudioRendererEventListener.EventDispatcher.b(dispatcher, this.value, first3, second3);
                return;
        }
    }
}
