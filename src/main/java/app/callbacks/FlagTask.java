package app.callbacks;

import android.view.ViewGroup;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import app.gallery.GalleryFragment;

import com.ironsource.Kf;
import com.mirerel.cleanerforwhatsapp.R;

import io.appmetrica.analytics.impl.oc;

import yads.bi3;
import yads.sj;

/**
 * The type of target must match kind: ViewGroup, sj, audio dispatcher, Runnable, oc, or
 * GalleryFragment for any other value.
 */
public final class FlagTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public FlagTask(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                bi3.b((ViewGroup) this.target, this.flag);
                return;
            case 1:
                ((sj) this.target).a(this.flag);
                return;
            case 2:
                AudioRendererEventListener.EventDispatcher.a((AudioRendererEventListener.EventDispatcher) this.target, this.flag);
                return;
            case 3:
                Kf.c((Runnable) this.target, this.flag);
                return;
            case 4:
                oc.a((oc) this.target, this.flag);
                return;
            default:
                GalleryFragment galleryFragment = (GalleryFragment) this.target;
                // Once the fragment is detached nothing happens, not even clearing the loading
                // state.
                if (galleryFragment.isAdded()) {
                    galleryFragment.setLoading(false);
                    // With a true flag the results are shown. With false, the scan error message
                    // and the empty state are shown.
                    if (this.flag) {
                        galleryFragment.showResults();
                        return;
                    } else {
                        galleryFragment.showMessage(R.string.error_scanning_files, true);
                        galleryFragment.showEmptyState();
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
