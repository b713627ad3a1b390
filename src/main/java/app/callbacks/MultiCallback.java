/*
 * Gathers many small callbacks into one class. Each instance stores a kind and two objects.
 * Whichever interface method is called casts those objects to the types it needs and forwards
 * them, with the call's own arguments, to a static or instance method. Some methods ignore kind
 * and others switch on it, so first and second must hold the types that the method actually called
 * expects.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.privacysandbox.ads.adservices.java.internal.CoroutineAdapterKt;

import app.concurrency.ScopeHolder;
import app.reporting.ErrorSink;

import java.util.List;

import yads.a73;
import yads.ak3;
import yads.ao2;
import yads.bd2;
import yads.ed2;
import yads.fe1;
import yads.fh3;
import yads.ge1;
import yads.id;
import yads.jd1;
import yads.kd;
import yads.ke0;
import yads.n11;
import yads.o11;
import yads.p21;
import yads.pe0;
import yads.qj0;
import yads.r11;
import yads.rk1;
import yads.se0;
import yads.t53;
import yads.tf0;
import yads.tr1;
import yads.x21;
import yads.xc2;
import yads.y10;
import yads.yt0;
import yads.za0;

public final class MultiCallback implements ao2, n11, pe0, o11, fe1, ge1, ListenerSet.Event, ListenerSet.IterationFinishedEvent, DefaultTrackSelector.TrackInfo.Factory, CallbackToFutureAdapter.Resolver {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * When the third argument's static type is String, Java picks this more specific overload, so
     * the String goes into first and the other object into second.
     */
    public MultiCallback(int kind, Object second, String first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Ignores kind. first must be an x21 and second a p21, and both go to x21.a with the drawable.
     */
    @Override
    public final void a(Drawable drawable) {
        x21.a((x21) this.first, (p21) this.second, drawable);
    }

    /**
     * Ignores kind. The collector in first, the player in second, the listener and the FlagSet
     * from ListenerSet go to DefaultAnalyticsCollector.G.
     */
    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        DefaultAnalyticsCollector.G((DefaultAnalyticsCollector) this.first, (Player) this.second, (AnalyticsListener) obj, flagSet);
    }

    /**
     * Ignores kind. The za0 in first receives the ed2 in second, the event object cast to kd, and
     * the transition.
     */
    @Override
    public final void a(Object obj, yt0 transition) {
        ((za0) this.first).a((ed2) this.second, (kd) obj, transition);
    }

    public final void b(Bitmap bitmap) {
        r11.a((o11) this.first, (r11) this.second, bitmap);
    }

    /**
     * Ignores kind. The returned object becomes the future's debug label in
     * CallbackToFutureAdapter.
     */
    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return CoroutineAdapterKt.a((ScopeHolder) this.first, this.second, completer);
    }

    @Override // androidx.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public final List create(int index, TrackGroup trackGroup, int[] values) {
        // Kind 27 reads first as Parameters and second as an int array. Any other kind swaps the
        // roles: second is read as Parameters and first as a String, and both go to
        // DefaultTrackSelector.b.
        switch (this.kind) {
            case 27:
                return DefaultTrackSelector.d((DefaultTrackSelector.Parameters) this.first, (int[]) this.second, index, trackGroup, values);
            default:
                return DefaultTrackSelector.b((DefaultTrackSelector.Parameters) this.second, (String) this.first, index, trackGroup, values);
        }
    }

    @Override // yads.pe0
    public final List a(int index, t53 group, int[] values) {
        // Kind 3 expects a ke0 in first and an int array in second. Any other kind expects a
        // String in first and a ke0 in second. Both paths call se0.a overloads.
        switch (this.kind) {
            case 3:
                return se0.a((ke0) this.first, (int[]) this.second, index, group, values);
            default:
                return se0.a((ke0) this.second, (String) this.first, index, group, values);
        }
    }

    @Override // yads.fe1
    public final void invoke(Object obj) {
        // Kinds 6 to 15, except 10, pass an id and a typed payload to a za0.a overload. Kinds 16
        // to 25, except 18, call a DefaultAnalyticsCollector helper with the event time and
        // payload. Every other kind, including 10 and 18, reaches the default branch.
        switch (this.kind) {
            case 6:
                za0.a((id) this.first, (tr1) this.second, (kd) obj);
                return;
            case 7:
                za0.a((id) this.first, (List) this.second, (kd) obj);
                return;
            case 8:
                za0.a((id) this.first, (bd2) this.second, (kd) obj);
                return;
            case 9:
                za0.a((id) this.first, (xc2) this.second, (kd) obj);
                return;
            case 11:
                za0.a((id) this.first, (rk1) this.second, (kd) obj);
                return;
            case 12:
                za0.a((id) this.first, (tf0) this.second, (kd) obj);
                return;
            case 13:
                za0.a((id) this.first, (a73) this.second, (kd) obj);
                return;
            case 14:
                za0.a((id) this.first, (y10) this.second, (kd) obj);
                return;
            case 15:
                za0.a((id) this.first, (fh3) this.second, (kd) obj);
                return;
            case 16:
                DefaultAnalyticsCollector.U((AnalyticsListener.EventTime) this.first, (PlaybackParameters) this.second, (AnalyticsListener) obj);
                return;
            case 17:
                DefaultAnalyticsCollector.j0((AnalyticsListener.EventTime) this.first, (Player.Commands) this.second, (AnalyticsListener) obj);
                return;
            case 19:
                DefaultAnalyticsCollector.l0((AnalyticsListener.EventTime) this.first, (AudioAttributes) this.second, (AnalyticsListener) obj);
                return;
            case 20:
                DefaultAnalyticsCollector.e0((AnalyticsListener.EventTime) this.first, (Metadata) this.second, (AnalyticsListener) obj);
                return;
            case 21:
                DefaultAnalyticsCollector.h0((AnalyticsListener.EventTime) this.first, (Tracks) this.second, (AnalyticsListener) obj);
                return;
            case 22:
                DefaultAnalyticsCollector.Y((AnalyticsListener.EventTime) this.first, (List) this.second, (AnalyticsListener) obj);
                return;
            case 23:
                DefaultAnalyticsCollector.c0((AnalyticsListener.EventTime) this.first, (DeviceInfo) this.second, (AnalyticsListener) obj);
                return;
            case 24:
                DefaultAnalyticsCollector.f((AnalyticsListener.EventTime) this.first, (VideoSize) this.second, (AnalyticsListener) obj);
                return;
            case 25:
                DefaultAnalyticsCollector.B((AnalyticsListener.EventTime) this.first, (CueGroup) this.second, (AnalyticsListener) obj);
                return;
            default:
                // For any kind not listed above, first must be an EventTime and second a
                // TrackSelectionParameters, or the casts throw.
                DefaultAnalyticsCollector.r((AnalyticsListener.EventTime) this.first, (TrackSelectionParameters) this.second, (AnalyticsListener) obj);
                return;
        }
    }

    @Override
    public final void a(ak3 report) {
        // Kind 0 reads first as a String and second as an ErrorSink for jd1.a. Any other kind
        // reads second as a qj0 and calls qj0.a with the String in first.
        switch (this.kind) {
            case 0:
                jd1.a((String) this.first, (ErrorSink) this.second, report);
                return;
            default:
                qj0.a((qj0) this.second, (String) this.first, report);
                return;
        }
    }
}
