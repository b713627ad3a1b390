/*
 * A single class stands in for many callback interfaces, so one object type can be handed to media
 * player listener sets, fragment result APIs, cancellation signals and other hooks. Each instance
 * holds one target and an integer kind. The interface method the caller invokes picks the helper
 * that receives the target and the call's arguments. Where one method serves several roles, kind
 * also takes part in that choice. The target is cast to whatever type the chosen branch expects,
 * so pairing a kind with a target of the wrong type fails with ClassCastException when the
 * callback fires, not at construction.
 */
package app.callbacks;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.SpecialEffectsController;
import androidx.media3.common.FlagSet;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.ListenerSet;

import yads.cd2;
import yads.cq0;
import yads.dr;
import yads.e71;
import yads.ee3;
import yads.fe1;
import yads.fh3;
import yads.gj1;
import yads.gu2;
import yads.hj1;
import yads.hr2;
import yads.id;
import yads.ii2;
import yads.iv0;
import yads.ja0;
import yads.ji2;
import yads.kd;
import yads.ni3;
import yads.o11;
import yads.ov0;
import yads.pm1;
import yads.py;
import yads.q53;
import yads.qc1;
import yads.qs0;
import yads.rk1;
import yads.tf0;
import yads.tf3;
import yads.ti1;
import yads.tr1;
import yads.va2;
import yads.vd1;
import yads.vn2;
import yads.wm0;
import yads.wt0;
import yads.wu1;
import yads.xb_2;
import yads.xk;
import yads.xw0;
import yads.y10;
import yads.yf3;
import yads.za0;
import yads.zm0;
import yads.zo;

public final class ActionDispatcher implements pm1, vn2, va2, py, gj1, dr, cq0, zo, xw0, xb_2, ji2, o11, ni3, hr2, fe1, tf3, ja0, FragmentResultListener, CancellationSignal.OnCancelListener, ListenerSet.Event, ListenerSet.IterationFinishedEvent {
    // Selects which callback this instance forwards to.
    public final int kind;
    /**
     * This is the receiver of every forwarded call. Its required type depends on the method called
     * and on kind, and nothing checks it before the cast in that method.
     */
    public final Object target;

    /**
     * The constructor stores the pair as given and does not check kind against the target's type.
     */
    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public void a() {
        // Kind 2 goes to the e71 helper. Every other kind falls into the ee3 branch, including
        // kinds meant for other methods.
        switch (this.kind) {
            case 2:
                e71.a((e71) this.target);
                return;
            default:
                ee3.a((ee3) this.target);
                return;
        }
    }

    public int a(Object obj) {
        return hj1.a((iv0) this.target, (ti1) obj);
    }

    public Object apply(Object obj) {
        return ((ov0) this.target).a((q53) obj);
    }

    public void b(Display display) {
        ((yf3) this.target).a(display);
    }

    public void c(boolean z) {
        qc1.a((qc1) this.target, z);
    }

    public void e() {
        gu2.a((xk) this.target);
    }

    public void invoke(Object obj) {
        // Kinds 15 to 23 pass the event argument, as a cd2 or kd, to helpers along with the
        // target. Kind 27 and the default notify a Player.Listener of track or metadata state held
        // in the target. An unlisted kind such as 20 lands in the default and casts the target to
        // MediaMetadata.
        switch (this.kind) {
            case 15:
                wm0.a((tf0) this.target, (cd2) obj);
                return;
            case 16:
                ((wm0) this.target).a((cd2) obj);
                return;
            case 17:
                wm0.a((tr1) this.target, (cd2) obj);
                return;
            case 18:
                wm0.a((y10) this.target, (cd2) obj);
                return;
            case 19:
                wm0.a((fh3) this.target, (cd2) obj);
                return;
            case 22:
                za0.a((id) this.target, (kd) obj);
                return;
            case 23:
                zm0.a((rk1) this.target, (cd2) obj);
                return;
            case 27:
                SimpleBasePlayer.d((Tracks) this.target, (Player.Listener) obj);
                return;
            default:
                SimpleBasePlayer.F((MediaMetadata) this.target, (Player.Listener) obj);
                return;
        }
    }

    /**
     * CancellationSignal calls this once the signal is cancelled, and it forwards to the
     * special-effects operation held as the target.
     */
    public void onCancel() {
        SpecialEffectsController.Operation.a((SpecialEffectsController.Operation) this.target);
    }

    /**
     * The request key and the result bundle reach the helper unchanged, together with the target.
     */
    public void onFragmentResult(String str, Bundle bundle) {
        FragmentKt.a((fa.p_2) this.target, str, bundle);
    }

    public long a(long j) {
        return ((wt0) this.target).a(j);
    }

    /**
     * ListenerSet calls this form once an iteration finishes, handing over each listener with the
     * FlagSet of events sent in that round.
     */
    public void invoke(Object obj, FlagSet flagSet) {
        SimpleBasePlayer.s((SimpleBasePlayer) this.target, (Player.Listener) obj, flagSet);
    }

    public String a_6() {
        // Kind 14 reads a string from a vd1 target, and all other kinds expect a wu1.
        switch (this.kind) {
            case 14:
                return vd1.b((vd1) this.target);
            default:
                return wu1.a((wu1) this.target);
        }
    }

    public void a(long j, long j2, long j3) {
        ((ii2) this.target).a(j, j2, j3);
    }

    public void a(Drawable drawable) {
        qs0.a((qs0) this.target, drawable);
    }
}
