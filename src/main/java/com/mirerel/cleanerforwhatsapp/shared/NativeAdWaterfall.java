package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdDataInterface;
import com.mirerel.cleanerforwhatsapp.R;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Charge les natives via LevelPlay, avec Pangle, Yandex et AdMob en secours,
 * et garde la vue rendue en cache pour pouvoir la déplacer d'une slot à l'autre.
 */
public final class NativeAdWaterfall {

    /* ── Placement identifiers ─────────────────────────────────────────── */

    private static final String TAG = "kml_ad_logique";

    /**
     * LevelPlay placement names returned by levelPlayPlacementName; SLIDER, and any placement
     * other than MAIN and EXIT, maps to the slider name through the switch default.
     */
    private static final String LP_PLACEMENT_MAIN   = "MainNative";
    private static final String LP_PLACEMENT_EXIT   = "ExitNative";
    private static final String LP_PLACEMENT_SLIDER = "SliderNative";

    /**
     * AdMob unit used by loadAdMobDirect for both MAIN and SLIDER; they differ only in layout and
     * revenue tag.
     */
    private static final String ADMOB_NATIVE_MAIN_UNIT_ID =
            "YOUR_ADMOB_NATIVE_MAIN_UNIT_ID";

    /**
     * AdMob unit used by loadAdMobDirect for EXIT only.
     */
    private static final String ADMOB_NATIVE_EXIT_UNIT_ID =
            "YOUR_ADMOB_NATIVE_EXIT_UNIT_ID";

    /** Expiration le cache même si aucun refresh n’est appelé. */
    private static final long NATIVE_SLOT_TTL_MS = 5 * 60 * 1000L;

    /* ── State ───────────────────────────────────────────────────────── */

    final Context                   appContext;
    /**
     * Set by load() and bindSlot() and cleared by destroy(); requireHostActivity throws without
     * it, and the hidden preload host can only be created while it is set and alive.
     */
    private       Activity           hostActivity;
    /** Slot visible courante (peut être null si pas encore load'd). */
    private       FrameLayout       slot;
    /**
     * Slot cible d'un chargement différé : renseignée quand bindSlot() ou
     * load() arrive avec une slot alors qu'une requête est déjà en vol.
     */
    private       FrameLayout  pendingDisplaySlot;
    /** Dernière vue native rendue, réutilisée tant que le cache est frais. */
    private       View         cachedAdView;
    /**
     * Placement of the cached view or of the running request; load() assigns it only after
     * teardown, and loadLevelPlay's ready callback drops a request whose placement no longer
     * matches.
     */
    private       DrawerItem   activePlacement;
    /**
     * Receives onAdLoaded from notifyLoaded and onAdHidden from notifyHidden; load() and
     * bindSlot() replace it, so only the latest caller is told.
     */
    private       AdLoadListener listener;
    /**
     * Set true only by showInSlot when a view is committed; together with cachedAdView and
     * slotLoadedAtElapsed it decides isSlotFresh().
     */
    private       boolean      slotLoaded;
    /**
     * Set true only at the start of a new request in load(); showInSlot, reattachIfFresh,
     * hideSlot, destroy and bindLevelPlay without a target clear it, so bindSlot stops deferring
     * once it is false.
     */
    boolean                    loadInProgress;
    /**
     * Icon URL stored through setPangleIconUrl; rebindCachedAdIcon checks it before the other
     * networks and reloads the icon with Glide after the cached view is moved.
     */
    private       String       pangleIconUrl;
    /**
     * Yandex ad stored through storeYandexNativeAd so rebindCachedAdIcon can bind it again to the
     * moved NativeAdView; destroy() and a cache-less hideSlot() only drop the reference.
     */
    private com.yandex.mobile.ads.nativeads.NativeAd yandexNativeAd;

    /** Refus d’afficher une vue native détachée ou hors fenêtre. */
    private static boolean isMenuSlotUsable(FrameLayout slot) {
        // Both checks must pass: a view can be attached yet lack a window token, and showInSlot
        // then routes a MAIN render to the hidden host instead.
        return slot.isAttachedToWindow() && slot.getWindowToken() != null;
    }
    /**
     * elapsedRealtime() value at the last commit, 0 meaning none; elapsedRealtime is monotonic and
     * counts deep sleep, so wall-clock changes do not alter freshness.
     */
    private       long         slotLoadedAtElapsed;

    private int  menuSlotIndex = -1;


    /**
     * Returns null while the current slot is the hidden preload host, so callers only ever get a
     * slot they supplied.
     */
    public FrameLayout getAttachedSlot() {
        return (slot != null && !preloadHostSlot) ? slot : null;
    }

    public boolean hasCachedAd() { return cachedAdView != null; }

    public boolean isLoadInProgress() {
        return loadInProgress;
    }

    /** Le cache est valide pendant NATIVE_SLOT_TTL_MS après le rendu. */
    public boolean isSlotFresh() {
        // Each of the three must hold: a committed render, a retained view and a recorded commit
        // time; destroy() and a cache-less hideSlot() clear all of them.
        if (!slotLoaded || cachedAdView == null || slotLoadedAtElapsed <= 0L) {
            return false;
        }
        // Example: committed at elapsed 1,000,000 ms; at 1,299,999 the difference 299,999 is below
        // 300,000 so the cache is fresh, at 1,300,000 it is stale.
        return SystemClock.elapsedRealtime() - slotLoadedAtElapsed < NATIVE_SLOT_TTL_MS;
    }

    public boolean isSlotLoaded() {
        return slotLoaded;
    }

    // Google AdMob (fallback)
    private NativeAd admobNativeAd;

    /** Once a view is committed to the slot, later renders are ignored. */
    public  boolean      renderCommitted;

    /**
     * Hidden 0x0 host added to the activity content, used to render ads
     * before a visible slot exists.
     */
    private FrameLayout  hiddenPreloadSlot;
    // Slider load timing (request and fill).
    long                 sliderFillElapsed;
    /**
     * Set in loadLevelPlay just before loadAd() on a SLIDER request only.
     */
    long                 sliderLoadRequestElapsed;
    /**
     * Current LevelPlay ad; destroy() destroys and nulls it, and rebindCachedAdIcon and showAd
     * read it after the cached view moves.
     */
    LevelPlayNativeAd    levelPlayNativeAd;
    /**
     * True while slot points at the hidden host; destroy, hideSlot and detach skip the
     * visible-slot clearing when it is set, and releaseHiddenPreloadHost resets it.
     */
    private       boolean      preloadHostSlot;
    /**
     * Counter bumped by reattachIfFresh, showInSlot and postCancellableGone; a posted cancellable
     * hide runs only if the counter still has the value it was posted with.
     */
    private int slotMutationGeneration;

    public NativeAdWaterfall(Context context) {
        // Only the application context is kept here; it inflates the EXIT LevelPlay layout, loads
        // Glide icons and builds the AdMob loader, while activity-bound work goes through
        // hostActivity.
        this.appContext = context.getApplicationContext();
    }

    /* ────────────────────────────────────────────────────────────────────
     * PUBLIC API
     * ──────────────────────────────────────────────────────────────────── */

    /**
     * Charge une native pour le placement donné.
     *
     * @param activity  Host activity
     * @param placement placement à charger ({@link DrawerItem#MAIN} etc.)
     * @param slot      FrameLayout dans lequel la vue sera injectée, ou null pour un préchargement
     * @param listener  callback onLoaded/onHidden
     */
    public void load(@NonNull Activity activity,
                     @NonNull DrawerItem placement,
                     @Nullable FrameLayout slot,
                     @NonNull AdLoadListener listener) {
        // Premium users get a full teardown; the listener is dropped before hideSlot so the
        // onAdHidden that a cache-less hideSlot fires reaches nobody.
        if (PremiumHelper.isPremium(activity)) {
            logMenu("load() abort premium");
            destroy();
            this.listener = null;
            hideSlot();
            return;
        }
        // Set before the cache check so a cache hit notifies this caller rather than the previous
        // one.
        this.listener       = listener;
        this.hostActivity   = activity;
        logMenu("load() called slot=" + (slot != null ? "visible" : "null/headless"));

        // Cache natif valide : même slot (réattach) ou nouvelle page (déplacement seul).
        if (slot != null && reattachIfFresh(slot, placement)) {
            logMenu("load() cache hit reattach");
            notifyLoaded();
            return;
        }

        // Préchargement headless : aucune slot fournie.
        boolean headlessPreload = slot == null
                && (placement == DrawerItem.MAIN
                || placement == DrawerItem.EXIT
                || placement == DrawerItem.SLIDER);

        // isSlotFresh() does not look at the placement, so a fresh cache of any placement ends a
        // headless preload here without a request.
        if (headlessPreload && isSlotFresh()) {
            logMenu("load() preload already fresh");
            return;
        }

        if (slot == null && !headlessPreload) {
            logMenu("load() abort no slot and not headless");
            return;
        }

        // Requête en cours : retenir seulement la dernière slot visible. A request for another
        // placement is not handed this slot: it is torn down below and this placement requested.
        if (loadInProgress && placement == activePlacement) {
            // Example: load(MAIN, slotB) while a MAIN request runs makes slotB the
            // pendingDisplaySlot, so showInSlot renders there; a headless call with a null slot
            // changes nothing and starts no second request.
            logMenu("load() skipped already in flight pendingSlot=" + (slot != null));
            if (slot != null) {
                pendingDisplaySlot = slot;
                this.listener = listener;
                // A still-fresh earlier render of this placement is moved into the new slot at
                // once instead of waiting for the running request.
                if (isSlotFresh()) {
                    reattachIfFresh(slot, placement);
                    notifyLoaded();
                }
            }
            return;
        }

        // A fresh cache of this placement was reattached or kept above. A stale one, or one of
        // another placement, is torn down before the new request.
        if (!isSlotFresh() || placement != activePlacement) {
            // destroy() also destroys the LevelPlay and AdMob ads, posts the clearing of the
            // visible slot, removes the hidden host and clears pendingDisplaySlot and the cache
            // fields.
            destroy();
        }

        // Set again because destroy() above clears hostActivity. activePlacement is set only here,
        // so the checks above compare with the placement of the cache or of the running request.
        this.listener       = listener;
        this.hostActivity   = activity;
        this.activePlacement = placement;
        this.loadInProgress = true;
        // Cleared so showInSlot accepts the first view this request produces; from then on later
        // results are ignored.
        this.renderCommitted = false;

        if (headlessPreload) {
            // Without force the hidden host is not created while a visible slot is attached, but
            // destroy() above has just cleared slot, so a headless request gets the hidden host.
            requirePreloadSlot(activity, false);
        } else {
            // The supplied slot becomes the render target; pendingDisplaySlot is null here because
            // destroy() or the in-flight branch cleared it.
            this.slot = slot;
        }

        PremiumHelper.isRussianRegion(activity);
        String lpPlacement = levelPlayPlacementName(placement);
        logMenu("load() starting LevelPlay lpPlacement=" +
              lpPlacement);
        // The request itself waits for AdSdkInitializer; the remaining networks are reached
        // through other classes calling the loaders below.
        loadLevelPlay(activity, placement);
    }

    /**
     * Attache la native en cache à une nouvelle slot, ou diffère l'affichage
     * si une requête est en vol. Retourne false si l'appelant doit appeler load().
     */
    public boolean bindSlot(@NonNull Activity activity,
                            @NonNull DrawerItem placement,
                            @NonNull FrameLayout newSlot,
                            @NonNull AdLoadListener listener) {
        // Returns true so the caller does not follow with load(); the teardown matches the premium
        // branch of load().
        if (PremiumHelper.isPremium(activity)) {
            logMenu("bindSlot abort premium");
            destroy();
            this.listener = null;
            hideSlot();
            return true;
        }
        // Stored even on a miss, so the caller's later load() and a deferred render both notify
        // this listener.
        this.hostActivity = activity;
        this.listener     = listener;

        // equals on the enum is false while activePlacement is null, so bindSlot never reattaches
        // after destroy() or before a first load.
        if (isSlotFresh() && placement.equals(activePlacement)) {
            if (reattachIfFresh(newSlot, placement)) {
                logMenu("bindSlot reattach fresh cache");
                notifyLoaded();
                return true;
            }
            logMenu("bindSlot fresh cache but reattach failed");
        }

        // Only a running request for this placement renders into newSlot; another makes the
        // caller load().
        if (loadInProgress && placement.equals(activePlacement)) {
            // The running request renders into newSlot through resolveRenderSlot and showInSlot;
            // returning true tells the caller not to load().
            pendingDisplaySlot = newSlot;
            logMenu("bindSlot deferred (load in flight) — no new request");
            return true;
        }

        // Covers a stale cache, a cache of another placement and an idle waterfall; load() then
        // tears the old state down.
        logMenu("bindSlot miss — caller should load()");
        return false;
    }

    /** Détache la pub de son slot mais garde le cache en mémoire (navigation menu). */
    public void detachFromSlot() {
        detachFromSlotIfMatches(null);
    }

    /**
     * Détache uniquement si le slot correspond (ou pour tout slot si null).
     */
    public boolean detachFromSlotIfMatches(FrameLayout slot) {
        // Chargement en vol : on oublie seulement la slot cible.
        if (loadInProgress && !renderCommitted && (activePlacement == DrawerItem.MAIN
                || activePlacement == DrawerItem.SLIDER)) {
            // A MAIN or SLIDER request that has not rendered yet: forgetting the target lets
            // showInSlot fall back to the remaining slot or the hidden host, which keeps the
            // result in cache.
            if (slot != null) {
                if (slot.equals(pendingDisplaySlot)) {
                    pendingDisplaySlot = null;
                }
                // Nothing was shown in this slot yet, so there is no view to remove and the method
                // reports false.
                if (slot.equals(this.slot)) this.slot = null;
                return false;
            }
            // A detach-all during an in-flight SLIDER request clears its visible slot now; this
            // hide is posted without a generation, so a later render cannot cancel it.
            if (activePlacement == DrawerItem.SLIDER && this.slot != null && !preloadHostSlot) {
                FrameLayout legacy = this.slot;
                this.slot = null;
                postSlotMutation(legacy, () -> {
                    legacy.removeAllViews();
                    setSlotVisibility(legacy, View.GONE);
                });
                return false;
            }
            return false;
        }
        // The hidden preload host is not detached through this path; releaseHiddenPreloadHost
        // removes it separately.
        if (this.slot != null && !preloadHostSlot) {
            // With a null argument any visible slot is detached; with a slot, only when it is
            // exactly the current one.
            if (slot == null || this.slot == slot) {
                FrameLayout legacy = this.slot;
                this.slot = null;
                /* Le cache est conservé ici. */
                postCancellableGone(legacy, () -> {
                    legacy.removeAllViews();
                    setSlotVisibility(legacy, View.GONE);
                });
                // True only here, when a visible slot lost the ad; cachedAdView and the timestamp
                // stay, so a later bindSlot can reattach within the TTL.
                return true;
            }
        }
        return false;
    }

    /**
     * Releases SDK ads, posts the clearing of a visible slot, removes the hidden host and resets
     * every cache and request field; load() calls it before a new request and re-sets hostActivity
     * afterwards.
     */
    public void destroy() {
        if (levelPlayNativeAd != null) {
            // A failure while destroying one network's ad is swallowed so the rest of the teardown
            // still runs.
            try { levelPlayNativeAd.destroyAd(); } catch (Exception ignored) {}
            levelPlayNativeAd = null;
        }
        if (admobNativeAd != null) {
            try { admobNativeAd.destroy(); } catch (Exception ignored) {}
            admobNativeAd = null;
        }
        // The clearing is posted and not generation-checked, so it runs even if a new render is
        // posted into the same slot in the meantime; both run in posting order.
        if (slot != null && !preloadHostSlot) {
            FrameLayout legacy = slot;
            postSlotMutation(legacy, () -> {
                legacy.removeAllViews();
                setSlotVisibility(legacy, View.GONE);
            });
        }
        releaseHiddenPreloadHost();
        slot = null;
        hostActivity = null;
        activePlacement = null;
        slotLoaded = false;
        slotLoadedAtElapsed = 0L;
        cachedAdView = null;
        pangleIconUrl = null;
        yandexNativeAd = null;
        loadInProgress = false;
        pendingDisplaySlot = null;
        renderCommitted = false;
    }

    /**
     * Two modes: with a cached view the render state and timestamp are kept, so isSlotFresh()
     * stays true and a later reattach can move the view back; without one everything resets and
     * onAdHidden fires.
     */
    public final void hideSlot() {
        logMenu("hideSlot preserveCache=" + (cachedAdView != null));
        boolean preserveCache = cachedAdView != null;

        if (!preserveCache) {
            slotLoaded = false;
            slotLoadedAtElapsed = 0L;
            cachedAdView = null;
            pangleIconUrl = null;
            yandexNativeAd = null;
        }

        // Cleared in both modes, so bindSlot no longer defers to a request that was running.
        loadInProgress = false;
        pendingDisplaySlot = null;
        if (!preserveCache) {
            // Kept true while a cache exists, so late results of the stopped request are ignored
            // by bindLevelPlay and showInSlot.
            renderCommitted = false;
        }

        // The posted removeAllViews also pulls the cached view out of the slot; showAd later
        // re-adds it from its parentless state.
        if (slot != null && !preloadHostSlot) {
            FrameLayout legacy = slot;
            postSlotMutation(legacy, () -> {
                legacy.removeAllViews();
                setSlotVisibility(legacy, View.GONE);
            });
        }
        // When the cache lives in the hidden host, this posted removal detaches the cached view as
        // well, which stays reusable through cachedAdView.
        releaseHiddenPreloadHost();

        slot = null;

        if (!preserveCache) {
            notifyHidden();
        }
    }

    public DrawerItem getActivePlacement() {
        return activePlacement;
    }

    /* ────────────────────────────────────────────────────────────────────
     * Waterfall pipeline
     * ──────────────────────────────────────────────────────────────────── */

    private static String levelPlayPlacementName(DrawerItem placement) {
        // SLIDER and any other value fall into the default case.
        switch (placement) {
            case MAIN:
                return LP_PLACEMENT_MAIN;
            case EXIT:
                return LP_PLACEMENT_EXIT;
            default:
                return LP_PLACEMENT_SLIDER;
        }
    }

    private void loadLevelPlay(@NonNull Activity activity, DrawerItem placement) {
        // A dead activity ends the request before the SDK is touched; hideSlot keeps a cache if
        // one exists.
        if (!isActivityAlive(activity)) {
            hideSlot();
            return;
        }
        // The body may run later, after the SDK is ready, so state is re-checked inside rather
        // than here.
        AdSdkInitializer.runWhenReady(() -> {
            // A later load() for another placement took the waterfall over: this request is dropped.
            if (placement != activePlacement) return;
            // Stops when the activity died meanwhile, or when hideSlot cleared loadInProgress and
            // no render target is left.
            if (shouldAbortLoad(activity)) {
                logMenu("LevelPlay abort before request reason=shouldAbortLoad");
                hideSlot();
                return;
            }
            String lpPlacement = levelPlayPlacementName(placement);
            // A new flag for each request, handed only to this request's listener.
            AtomicBoolean handled = new AtomicBoolean(false);
            logMenu("LevelPlay loadAd() issuing lpPlacement=" + lpPlacement);
            // The new ad replaces the field that destroy() and rebindCachedAdIcon read.
            levelPlayNativeAd = new LevelPlayNativeAd.Builder()
                    .withPlacementName(lpPlacement)
                    .withActivity(activity)
                    .withListener(new LevelPlayNativeListener(this, activity, placement, lpPlacement, handled))
                    .build();
            if (placement == DrawerItem.SLIDER) {
                sliderLoadRequestElapsed = SystemClock.elapsedRealtime();
            }
            levelPlayNativeAd.loadAd();
        });
    }

    /** Rend une native LevelPlay, sauf si une vue est déjà rendue ou encore en cache. */
    final void bindLevelPlay(LevelPlayNativeAd ad, DrawerItem placement) {
        // Once a view is committed or a fresh cache exists, later LevelPlay results are dropped
        // without rendering.
        if (renderCommitted || isSlotFresh()) {
            return;
        }
        // Without any target only SLIDER can create the hidden host; MAIN and EXIT end the load
        // here.
        if (resolveRenderSlot() == null) {
            if (!ensureDeferredRenderSlot(placement)) {
                // The load still ends, so a later bindSlot or load is not deferred to it forever.
                loadInProgress = false;
                return;
            }
        }
        // EXIT uses the full layout, MAIN the menu layout, and SLIDER or any other placement the
        // strip layout.
        if (placement == DrawerItem.EXIT) {
            bindLevelPlayExit(ad);
            return;
        }
        if (placement == DrawerItem.MAIN) {
            bindLevelPlayMenu(ad);
            return;
        }
        bindLevelPlayStrip(ad);
    }

    private void bindLevelPlayExit(LevelPlayNativeAd ad) {
        // Exit renders where showInSlot puts it: the slot a bindSlot left pending, else slot.
        FrameLayout renderSlot = resolveRenderSlot();
        if (renderSlot == null) {
            return;
        }
        // Inflated from appContext with renderSlot only supplying layout params; attachToRoot
        // false leaves attaching to showInSlot.
        NativeAdLayout adLayout = (NativeAdLayout) LayoutInflater.from(appContext)
                .inflate(R.layout.native_levelplay_exit, renderSlot, false);
        TextView titleView = adLayout.findViewById(R.id.ad_headline);
        TextView bodyView = adLayout.findViewById(R.id.ad_body);
        TextView advertiserView = adLayout.findViewById(R.id.ad_advertiser);
        ImageView iconView = adLayout.findViewById(R.id.ad_icon);
        Button ctaButton = adLayout.findViewById(R.id.ad_call_to_action);
        View mediaView = adLayout.findViewById(R.id.ad_media);

        // The title is only set when present and never hidden; body, advertiser, icon and call to
        // action are hidden with GONE when missing or empty.
        String title = ad.getTitle();
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        if (bodyView != null) {
            String body = ad.getBody();
            if (body != null && !body.isEmpty()) {
                bodyView.setText(body);
                bodyView.setVisibility(View.VISIBLE);
            } else {
                bodyView.setVisibility(View.GONE);
            }
        }
        if (advertiserView != null) {
            String advertiser = ad.getAdvertiser();
            if (advertiser != null && !advertiser.isEmpty()) {
                advertiserView.setText(advertiser);
                advertiserView.setVisibility(View.VISIBLE);
            } else {
                advertiserView.setVisibility(View.GONE);
            }
        }
        if (iconView != null) {
            NativeAdDataInterface.Image icon = ad.getIcon();
            if (icon != null && icon.getDrawable() != null) {
                iconView.setImageDrawable(icon.getDrawable());
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        if (ctaButton != null) {
            String callToAction = ad.getCallToAction();
            if (callToAction != null && !callToAction.isEmpty()) {
                ctaButton.setText(callToAction);
                ctaButton.setVisibility(View.VISIBLE);
            } else {
                ctaButton.setVisibility(View.GONE);
            }
        }
        // The layout must know its views before registerNativeAdViews; the media view is wired
        // only when ad_media is a LevelPlayMediaView.
        adLayout.setTitleView(titleView);
        adLayout.setBodyView(bodyView);
        adLayout.setIconView(iconView);
        adLayout.setCallToActionView(ctaButton);
        if (advertiserView != null) {
            adLayout.setAdvertiserView(advertiserView);
        }
        if (mediaView instanceof LevelPlayMediaView) {
            adLayout.setMediaView((LevelPlayMediaView) mediaView);
        }
        // Registered before the layout is attached, unlike the strip layout.
        adLayout.registerNativeAdViews(ad);
        showInSlot(adLayout);
    }

    private void bindLevelPlayMenu(LevelPlayNativeAd ad) {
        FrameLayout renderSlot = resolveRenderSlot();
        // Inflated from the host activity, so requireHostActivity throws if destroy() cleared it
        // meanwhile.
        NativeAdLayout adLayout = (NativeAdLayout) LayoutInflater.from(requireHostActivity())
                .inflate(R.layout.native_levelplay_menu, renderSlot, false);
        TextView titleView = adLayout.findViewById(R.id.ad_headline);
        TextView bodyView = adLayout.findViewById(R.id.ad_body);
        ImageView iconView = adLayout.findViewById(R.id.ad_icon);
        Button ctaButton = adLayout.findViewById(R.id.ad_call_to_action);

        String title = ad.getTitle();
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        if (bodyView != null) {
            String body = ad.getBody();
            if (body != null && !body.isEmpty()) {
                bodyView.setText(body);
                bodyView.setVisibility(View.VISIBLE);
            } else {
                bodyView.setVisibility(View.GONE);
            }
        }
        if (iconView != null) {
            NativeAdDataInterface.Image icon = ad.getIcon();
            if (icon != null && icon.getDrawable() != null) {
                iconView.setImageDrawable(icon.getDrawable());
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        if (ctaButton != null) {
            String callToAction = ad.getCallToAction();
            if (callToAction != null && !callToAction.isEmpty()) {
                ctaButton.setText(callToAction);
                ctaButton.setVisibility(View.VISIBLE);
            } else {
                ctaButton.setVisibility(View.GONE);
            }
        }
        // Only title and call to action are registered for the menu layout; body and icon are
        // filled but not handed to the layout.
        adLayout.setTitleView(titleView);
        adLayout.setCallToActionView(ctaButton);
        adLayout.registerNativeAdViews(ad);
        showInSlot(adLayout);
    }

    private void bindLevelPlayStrip(LevelPlayNativeAd ad) {
        FrameLayout renderSlot = resolveRenderSlot();
        // Inflated from the host activity, like the menu layout.
        NativeAdLayout adLayout = (NativeAdLayout) LayoutInflater.from(requireHostActivity())
                .inflate(R.layout.native_levelplay_strip, renderSlot, false);
        TextView titleView = adLayout.findViewById(R.id.ad_headline);
        TextView bodyView = adLayout.findViewById(R.id.ad_body);
        ImageView iconView = adLayout.findViewById(R.id.ad_icon);
        Button ctaButton = adLayout.findViewById(R.id.ad_call_to_action);

        String title = ad.getTitle();
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        if (bodyView != null) {
            String body = ad.getBody();
            if (body != null && !body.isEmpty()) {
                bodyView.setText(body);
                bodyView.setVisibility(View.VISIBLE);
            } else {
                bodyView.setVisibility(View.GONE);
            }
        }
        if (iconView != null) {
            NativeAdDataInterface.Image icon = ad.getIcon();
            if (icon != null && icon.getDrawable() != null) {
                iconView.setImageDrawable(icon.getDrawable());
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        if (ctaButton != null) {
            String callToAction = ad.getCallToAction();
            if (callToAction != null && !callToAction.isEmpty()) {
                ctaButton.setText(callToAction);
                ctaButton.setVisibility(View.VISIBLE);
            } else {
                ctaButton.setVisibility(View.GONE);
            }
        }
        // All four views are handed to the layout, but registration waits until after showInSlot.
        adLayout.setTitleView(titleView);
        adLayout.setBodyView(bodyView);
        adLayout.setIconView(iconView);
        adLayout.setCallToActionView(ctaButton);
        // showInSlot only posts the addView, so the layout is still detached when this returns.
        showInSlot(adLayout);
        // Strip : enregistrement des vues une fois le layout attaché.
        registerLevelPlayViewsAfterAttach(adLayout, ad);
    }

    private void registerLevelPlayViewsAfterAttach(NativeAdLayout adLayout, LevelPlayNativeAd ad) {
        // View.post on a detached view is held until the view is attached, so
        // registerNativeAdViews runs on the attached hierarchy; exceptions are swallowed to keep
        // the UI thread alive.
        adLayout.post(() -> {
            try {
                adLayout.registerNativeAdViews(ad);
            } catch (Exception ignored) {
            }
        });
    }

    final void loadPangleDirect(Activity activity, DrawerItem placement) {
        // SLIDER may create the hidden host here; MAIN and EXIT with no target fall to hideSlot.
        FrameLayout renderSlot = resolveRenderSlotOrDeferred(placement, "pangle");
        if (!isActivityAlive(activity) || renderSlot == null) {
            hideSlot();
            return;
        }
        logMenu("fallback Pangle start");
        // En cas d'échec Pangle : AdMob, sauf si une vue est déjà rendue.
        NativeAdLoadTask adMobFallback = new NativeAdLoadTask(this, activity, placement, 0);
        // MAIN uses PangleNativeLoader with 0, SLIDER uses PangleSliderAdLoader, and any other
        // placement uses PangleNativeLoader with 1; each branch initialises Pangle before queuing
        // its loader.
        if (placement == DrawerItem.MAIN) {
            PangleInitializer.initialize(activity);
            PangleInitializer.runWhenReady(
                    new PangleNativeLoader(activity, renderSlot, adMobFallback, new androidx.media3.common.o_2(this, 30), 0));
            return;
        }
        if (placement == DrawerItem.SLIDER) {
            PangleInitializer.initialize(activity);
            PangleInitializer.runWhenReady(new PangleSliderAdLoader(activity, renderSlot, adMobFallback,
                    new androidx.media3.common.o_2(this, 30), new NativeAdCallback(this, 0), 3));
            return;
        }
        PangleInitializer.initialize(activity);
        PangleInitializer.runWhenReady(
                new PangleNativeLoader(activity, renderSlot, adMobFallback, new androidx.media3.common.o_2(this, 30), 1));
    }

    final void loadYandexDirect(Activity activity, DrawerItem placement) {
        // As with Pangle, only SLIDER gets a hidden host when no target exists.
        FrameLayout renderSlot = resolveRenderSlotOrDeferred(placement, "yandex");
        if (!isActivityAlive(activity) || renderSlot == null) {
            hideSlot();
            return;
        }
        logMenu("fallback Yandex start");
        // EXIT, or any placement other than MAIN and SLIDER, passes 1 to the listener; MAIN and
        // SLIDER pass 0.
        if (placement != DrawerItem.MAIN && placement != DrawerItem.SLIDER) {
            // The listener is given hideSlot, storeYandexNativeAd and showInSlot, so a Yandex
            // result lands in the same cache and rebind path as the other networks.
            new NativeAdLoader(activity).loadAd(
                    new com.yandex.mobile.ads.common.AdRequest.Builder("YOUR_YANDEX_NATIVE_UNIT_ID").build(),
                    new YandexNativeLoadListener(activity, renderSlot, () -> hideSlot(),
                            this::storeYandexNativeAd, view -> showInSlot(view), 1));
            return;
        }
        new NativeAdLoader(activity).loadAd(
                new com.yandex.mobile.ads.common.AdRequest.Builder("YOUR_YANDEX_NATIVE_UNIT_ID").build(),
                new YandexNativeLoadListener(activity, renderSlot, () -> hideSlot(),
                        this::storeYandexNativeAd, view -> showInSlot(view), 0));
    }

    private void loadAdMobDirect(Activity activity, DrawerItem placement) {
        // Same target rule as the Pangle and Yandex loaders.
        FrameLayout renderSlot = resolveRenderSlotOrDeferred(placement, "admob");
        if (!isActivityAlive(activity) || renderSlot == null) {
            hideSlot();
            return;
        }
        logMenu("fallback AdMob start unit=" + (placement == DrawerItem.EXIT ? "exit" : "main"));
        AdSdkInitializer.initialize(activity, null);
        String unitId;
        String revenuePlacement;
        int layoutRes;
        // EXIT gets its own unit, revenue tag and layout; MAIN and SLIDER share the main unit but
        // differ in tag and layout, for example SLIDER reports native_slider and inflates
        // native_slider_admob.
        if (placement == DrawerItem.EXIT) {
            unitId = ADMOB_NATIVE_EXIT_UNIT_ID;
            revenuePlacement = "native_exit";
            layoutRes = R.layout.ad_native_exit;
        } else {
            revenuePlacement = placement == DrawerItem.SLIDER ? "native_slider" : "native_main";
            layoutRes = placement == DrawerItem.SLIDER ? R.layout.native_slider_admob : R.layout.ad_native_main;
            unitId = ADMOB_NATIVE_MAIN_UNIT_ID;
        }
        new AdLoader.Builder(appContext, unitId)
                .forNativeAd(nativeAd -> {
                    // The result can arrive after hideSlot or after the activity died; it is
                    // destroyed instead of shown.
                    if (shouldAbortLoad(activity)) {
                        nativeAd.destroy();
                        hideSlot();
                        return;
                    }
                    // The previous AdMob ad is destroyed before the field is replaced, so one
                    // AdMob ad is held at a time.
                    if (admobNativeAd != null) {
                        admobNativeAd.destroy();
                    }
                    admobNativeAd = nativeAd;
                    // Each paid event is reported with this placement's revenue tag.
                    nativeAd.setOnPaidEventListener(adValue -> logAdMobRevenue(revenuePlacement, nativeAd, adValue));
                    // Can be null; inflate then gets no parent and showInSlot picks or creates the
                    // target.
                    FrameLayout target = resolveRenderSlot();
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(layoutRes, target, false);
                    if (placement == DrawerItem.SLIDER) {
                        populateSliderAdMobNative(nativeAd, adView);
                    } else if (placement == DrawerItem.MAIN) {
                        populateMainAdMobNative(nativeAd, adView);
                    } else {
                        populateExitAdMobNative(nativeAd, adView);
                    }
                    logMenu("AdMob onAdLoaded SUCCESS");
                    // showInSlot drops the view if another network already committed one.
                    showInSlot(adView);
                })
                .withAdListener(new AdMobNativeFailListener(this, placement))
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .build())
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Example: after hideSlot clears loadInProgress and slot with no hidden host, the result is
     * true and the caller drops the ad.
     */
    final boolean shouldAbortLoad(Activity activity) {
        if (!isActivityAlive(activity)) {
            return true;
        }
        return !loadInProgress && resolveRenderSlot() == null;
    }

    private void requirePreloadSlot(@NonNull Activity activity) {
        requirePreloadSlot(activity, false);
    }

    /** @param force crée ou reprend l'hôte caché même si une slot visible est attachée. */
    private void requirePreloadSlot(@NonNull Activity activity, boolean force) {
        // Without force a visible slot is kept; the hidden host is created or reused only when no
        // visible slot is attached.
        if (!force && slot != null && !preloadHostSlot) return;
        // An existing host is reused, so at most one hidden host is added per waterfall until it
        // is released.
        if (hiddenPreloadSlot != null) {
            slot = hiddenPreloadSlot;
            return;
        }
        ViewGroup host = activity.findViewById(android.R.id.content);
        // Added to android.R.id.content with 0x0 size and GONE, so it holds a rendered view
        // without showing it; preloadHostSlot marks slot as pointing to it.
        hiddenPreloadSlot = new SafeFrameLayout(activity);
        hiddenPreloadSlot.setVisibility(View.GONE);
        host.addView(hiddenPreloadSlot, new FrameLayout.LayoutParams(0, 0));
        this.slot = hiddenPreloadSlot;
        preloadHostSlot = true;
    }

    private void releaseHiddenPreloadHost() {
        // With no host only the flag is reset, so calling this twice is harmless.
        if (hiddenPreloadSlot == null) {
            preloadHostSlot = false;
            return;
        }
        if (slot == hiddenPreloadSlot) slot = null;
        FrameLayout parked = hiddenPreloadSlot;
        // Fields are cleared at once so a new host can be created, while the view removal is
        // posted; a cached view inside it is detached too.
        hiddenPreloadSlot = null;
        preloadHostSlot = false;
        postSlotMutation(parked, () -> {
            parked.removeAllViews();
            ViewGroup group = (ViewGroup) parked.getParent();
            if (group != null) {
                group.removeView(parked);
            }
        });
    }

    @NonNull
    private Activity requireHostActivity() {
        // MAIN and SLIDER LevelPlay inflation depend on this; it is cleared by destroy().
        if (hostActivity == null) {
            throw new IllegalStateException("NativeAdWaterfall host activity is null");
        }
        return hostActivity;
    }

    /** Slot en attente, puis slot courante, puis slot preload cachée. */
    @Nullable
    final FrameLayout resolveRenderSlot() {
        // pendingDisplaySlot is only set while a request is in flight, so it wins over the slot
        // given when the request started.
        if (pendingDisplaySlot != null) return pendingDisplaySlot;
        if (slot != null) return slot;
        return hiddenPreloadSlot;
    }

    @Nullable
    private FrameLayout resolveRenderSlotOrDeferred(DrawerItem placement, String tag) {
        // Only SLIDER gets a target created on demand; MAIN and EXIT return null and the callers
        // hide.
        FrameLayout renderSlot = resolveRenderSlot();
        if (renderSlot != null) return renderSlot;
        if (placement == DrawerItem.SLIDER) {
            if (ensureDeferredRenderSlot(placement)) {
                return resolveRenderSlot();
            }
        }
        return null;
    }

    /**
     * Slider : crée l'hôte caché si aucune slot n'est disponible.
     */
    private boolean ensureDeferredRenderSlot(DrawerItem placement) {
        // An existing target of any placement is enough; otherwise only SLIDER with a living host
        // activity creates the hidden host, forced even when a visible slot was set.
        if (resolveRenderSlot() != null) return true;
        if (placement != DrawerItem.SLIDER) return false;
        Activity host = hostActivity;
        if (host == null || !isActivityAlive(host)) return false;
        requirePreloadSlot(host, true);
        return resolveRenderSlot() != null;
    }

    static boolean isActivityAlive(@NonNull Activity activity) {
        // Both checks: an activity can be finishing before it is destroyed.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public void setMenuSlotIndex(int index) {
        this.menuSlotIndex = index;
    }

    /** Thème du menu appliqué aux natives du placement MAIN. */
    private void applyNativeMenuThemeIfNeeded(@NonNull View view) {
        // Runs on the first render and again after each move; it follows activePlacement, not the
        // placement the view was rendered for.
        if (hostActivity == null) return;
        if (activePlacement != DrawerItem.MAIN) return;
        View pub = view.findViewById(R.id.native_pub);
        // Applied only when the layout has a native_pub view; the background colour is set on the
        // root either way.
        if (pub != null) pub.setBackground(AppCompatResources.getDrawable(hostActivity, R.drawable.bg_menu_native_cta));
        view.setBackgroundColor(0xFFFAFAFA);
    }

    /**
     * Remet la vue en cache dans la slot donnée si le cache est frais et
     * correspond au placement.
     */
    private boolean reattachIfFresh(@NonNull FrameLayout target, DrawerItem placement) {
        // Requires a fresh cache of the same placement; callers treat false as a reason to load.
        if (isSlotFresh()) {
            View cached = cachedAdView;
            if (cached != null && activePlacement == placement) {
                // Cancels any detach hide still queued, so a detach followed by a reattach to the
                // same slot keeps the view in place.
                slotMutationGeneration++;
                // Still a child of target: only visibility and state change, nothing is posted.
                if (cached.getParent() == target) {
                    setSlotVisibility(target, View.VISIBLE);
                    slot = target;
                    loadInProgress = false;
                    pendingDisplaySlot = null;
                    return true;
                }
                // Moving out of the hidden host releases it; showAd later detaches the view from
                // whatever parent is left.
                releaseHiddenPreloadHost();
                slot = target;
                // The move is posted, so slot and loadInProgress are updated before the view
                // actually changes parent.
                postSlotMutation(target, () -> showAd(this, cached, target, placement));
                loadInProgress = false;
                pendingDisplaySlot = null;
                return true;
            }
        }
        return false;
    }

    /** Recharge l'icône / le binding de la vue en cache après son déplacement. */
    private void rebindCachedAdIcon() {
        View cached = cachedAdView;
        if (cached == null) return;
        if (pangleIconUrl != null) {
            ImageView iconView = cached.findViewById(R.id.ad_icon);
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                // The Pangle icon is reloaded from its URL through Glide after the move.
                Glide.with(appContext).as(Drawable.class).load(pangleIconUrl).into(iconView);
            }
        } else if (levelPlayNativeAd != null && cached instanceof NativeAdLayout) {
            ImageView iconView = cached.findViewById(R.id.ad_icon);
            if (iconView != null) {
                NativeAdDataInterface.Image icon = levelPlayNativeAd.getIcon();
                if (icon != null && icon.getDrawable() != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
        } else {
            com.yandex.mobile.ads.nativeads.NativeAd yandexAd = yandexNativeAd;
            if (yandexAd != null && cached instanceof com.yandex.mobile.ads.nativeads.NativeAdView) {
                com.yandex.mobile.ads.nativeads.NativeAdView yandexView =
                        (com.yandex.mobile.ads.nativeads.NativeAdView) cached;
                if (activePlacement == DrawerItem.EXIT) {
                    // EXIT gets the full binding, other placements the basic one.
                    NativeAdBinder.bindFullAd(yandexAd, yandexView);
                } else {
                    NativeAdBinder.bindBasicAd(yandexAd, yandexView);
                }
                return;
            }
            NativeAd admobAd = admobNativeAd;
            if (admobAd != null && cached instanceof NativeAdView) {
                NativeAdView adView = (NativeAdView) cached;
                // SLIDER repopulates every AdMob field, including the 90-character body cut; other
                // placements only re-attach the ad with setNativeAd.
                if (activePlacement == DrawerItem.SLIDER) {
                    populateSliderAdMobNative(admobAd, adView);
                    return;
                }
                adView.setNativeAd(admobAd);
            }
        }
    }

    private void storePangleIconUrl(String url) {
        this.pangleIconUrl = url;
    }

    private void storeYandexNativeAd(com.yandex.mobile.ads.nativeads.NativeAd ad) {
        this.yandexNativeAd = ad;
    }

    private void notifyLoaded() {
        // A null listener, as left by the premium branches, silently drops the event.
        if (listener != null) listener.onAdLoaded();
    }

    private void notifyHidden() {
        if (listener != null) listener.onAdHidden();
    }

    private void postSlotMutation(@NonNull FrameLayout target, @NonNull Runnable action) {
        // Every view change goes through the slot's queue, so it runs on the UI thread after the
        // current call returns, in posting order.
        target.post(action);
    }

    /** Ignoré si une autre mutation de slot a eu lieu entre-temps. */
    private void postCancellableGone(@NonNull FrameLayout target, @NonNull Runnable hideAction) {
        // Example: the counter is 4, so the hide is posted with 5; if showInSlot bumps it to 6
        // before the post runs, the hide is skipped.
        final int generation = ++slotMutationGeneration;
        postSlotMutation(target, () -> runIfGenerationCurrent(generation, hideAction));
    }

    private void runIfGenerationCurrent(int generation, @NonNull Runnable action) {
        if (generation != slotMutationGeneration) return;
        action.run();
    }

    public static void setSlotVisibility(@NonNull FrameLayout target, int visibility) {
        // When the slot sits inside a main_native_slot wrapper, the wrapper is hidden or shown so
        // its space goes too; otherwise the slot itself.
        View wrapper = visibilityHostFor(target);
        wrapper.setVisibility(visibility);
    }

    @NonNull
    private static View visibilityHostFor(@NonNull FrameLayout target) {
        ViewParent parent = target.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            if (parentView.getId() == R.id.main_native_slot) return parentView;
        }
        return target;
    }


    private void showInSlot(@NonNull View adView) {
        // Only the first view per request is shown; a later network result just ends the load
        // state.
        if (renderCommitted) {
            logMenu("showInSlot ignored already rendered");
            loadInProgress = false;
            return;
        }

        // Target order: pending slot, current slot, hidden host, then a newly forced hidden host
        // if the activity is alive.
        FrameLayout targetSlot = pendingDisplaySlot != null ? pendingDisplaySlot : slot;
        if (targetSlot == null) {
            targetSlot = hiddenPreloadSlot;
        }
        if (targetSlot == null) {
            Activity host = hostActivity;
            if (host != null && isActivityAlive(host)) {
                requirePreloadSlot(host, true);
                targetSlot = hiddenPreloadSlot;
                pendingDisplaySlot = null;
                logMenu("showInSlot no target → hidden host");
            }
        }
        if (targetSlot == null) {
            logMenu("showInSlot skipped (no target slot)");
            loadInProgress = false;
            return;
        }

        // A MAIN render into a slot that is off-window goes to the hidden host instead and stays
        // cached for a later reattach.
        if (activePlacement == DrawerItem.MAIN
                && targetSlot != hiddenPreloadSlot
                && !isMenuSlotUsable(targetSlot)) {
            Activity host = hostActivity;
            if (host == null || !isActivityAlive(host)) {
                loadInProgress = false;
                return;
            }
            logMenu("showInSlot target unusable → hidden host");
            requirePreloadSlot(host, true);
            targetSlot = hiddenPreloadSlot;
            pendingDisplaySlot = null;
        }
        if (targetSlot == null) {
            loadInProgress = false;
            return;
        }

        String slotKind = targetSlot == hiddenPreloadSlot ? "hidden"
                : (pendingDisplaySlot != null && targetSlot == pendingDisplaySlot ? "pending" : "slot");
        logMenu("showInSlot APPLY target=" + slotKind
              + " cacheOnHidden=" + (targetSlot == hiddenPreloadSlot && pendingDisplaySlot == null));

        // The commit and the TTL start happen before the view is posted, so isSlotFresh() is true
        // immediately.
        renderCommitted = true;
        applyNativeMenuThemeIfNeeded(adView);
        cachedAdView = adView;
        slotLoaded = true;
        slotLoadedAtElapsed = SystemClock.elapsedRealtime();

        final FrameLayout finalTarget = targetSlot;
        // True when the render is parked in the hidden host; the host then stays GONE and slot
        // points at it.
        final boolean toHiddenHost = targetSlot == hiddenPreloadSlot && pendingDisplaySlot == null;
        // Cancels any detach hide still queued for this or another slot.
        slotMutationGeneration++;

        // Slider en WRAP_CONTENT : pleine largeur, centré verticalement.
        final boolean sliderWrapHeight = activePlacement == DrawerItem.SLIDER
                && adView.getLayoutParams() != null
                && adView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        postSlotMutation(targetSlot, () -> {
            // Clears whatever the slot held before, such as an older ad.
            finalTarget.removeAllViews();
            if (sliderWrapHeight) {
                FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                cardLp.gravity = Gravity.CENTER_VERTICAL;
                finalTarget.addView(adView, cardLp);
            } else {
                finalTarget.addView(adView);
            }
            if (toHiddenHost) {
                setSlotVisibility(finalTarget, View.GONE);
            } else {
                setSlotVisibility(finalTarget, View.VISIBLE);
            }
        });

        if (toHiddenHost) {
            slot = hiddenPreloadSlot;
        } else {
            // A visible render releases the hidden host; releaseHiddenPreloadHost nulls slot when
            // it pointed there, so it is set right after.
            if (preloadHostSlot) {
                releaseHiddenPreloadHost();
            }
            slot = targetSlot;
        }
        pendingDisplaySlot = null;
        loadInProgress = false;
        notifyLoaded();
    }

    public final void logMenu(String message) {
    }


    /* ════════════════════════════════════════════════════════════════════
     * AdMob helpers
     * ════════════════════════════════════════════════════════════════════ */

    private void logAdMobRevenue(@Nullable String placement, @NonNull NativeAd nativeAd, @NonNull AdValue adValue) {
        // Each AdMob paid event is reported with format native, the placement tag and the ad's
        // response info.
        AdRevenueUtils.reportAdmobRevenue(appContext, "native", placement, adValue, nativeAd.getResponseInfo());
    }

    /**
     * Missing body, call to action and advertiser become INVISIBLE and keep their space; a missing
     * icon becomes GONE; setNativeAd comes last, after every view is assigned.
     */
    private static void populateExitAdMobNative(@NonNull NativeAd nativeAd, @NonNull NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        if (adView.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        adView.setNativeAd(nativeAd);
    }

    private static void populateMainAdMobNative(@NonNull NativeAd nativeAd, @NonNull NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        // With an icon the image view is shown and the placeholder hidden; without one the
        // placeholder shows and no icon view is registered.
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);
        View placeHolder = adView.findViewById(R.id.holder_app_icon);
        if (nativeAd.getIcon() != null) {
            adView.setIconView(iconView);
            if (iconView != null) iconView.setVisibility(View.VISIBLE);
            if (placeHolder != null) placeHolder.setVisibility(View.GONE);
        } else {
            adView.setIconView(null);
            if (iconView != null) iconView.setVisibility(View.GONE);
            if (placeHolder != null) placeHolder.setVisibility(View.VISIBLE);
        }

        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }
        if (adView.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }
        if (iconView != null && nativeAd.getIcon() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Like the exit binding, but without advertiser and media views and with the body shortened.
     */
    private static void populateSliderAdMobNative(@NonNull NativeAd nativeAd, @NonNull NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                // Example: a 120-character body shows characters 0 to 89; a body of exactly 90
                // characters is shown whole.
                if (nativeAd.getBody().length() > 90) {
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody().substring(0, 90));
                } else {
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }
            }
        }
        if (adView.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }
        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }
        adView.setNativeAd(nativeAd);
    }


    /* Compiled forms of this class's callbacks, called by the app's merged callback classes. */

    /** Moves the fresh cached view into target (posted by reattachIfFresh; DispatchTask 7). */
    public static void showAd(NativeAdWaterfall waterfall, View cached, FrameLayout target, DrawerItem placement) {
        // Runs posted from reattachIfFresh; if the view is already in target only the visibility
        // changes.
        if (cached.getParent() == target) {
            setSlotVisibility(target, View.VISIBLE);
            return;
        }
        target.removeAllViews();
        // A view can have one parent only, so it is removed from its old slot or hidden host
        // before addView.
        if (cached.getParent() instanceof ViewGroup) {
            ((ViewGroup) cached.getParent()).removeView(cached);
        }
        target.addView(cached);
        setSlotVisibility(target, View.VISIBLE);
        // Rebinding and theming follow the move because the view's content and binding are
        // refreshed only after it is attached anew.
        waterfall.rebindCachedAdIcon();
        waterfall.applyNativeMenuThemeIfNeeded(cached);
        // SLIDER LevelPlay layouts re-register their views once attached, matching
        // bindLevelPlayStrip.
        if (placement == DrawerItem.SLIDER) {
            LevelPlayNativeAd lpAd = waterfall.levelPlayNativeAd;
            if (lpAd != null && cached instanceof NativeAdLayout) {
                waterfall.registerLevelPlayViewsAfterAttach((NativeAdLayout) cached, lpAd);
            }
        }
    }

    /** A network's rendered view (o_2 kind 30). */
    public static void showRendered(NativeAdWaterfall waterfall, View view) {
        // A network's view goes through the same commit and target rules as LevelPlay renders.
        waterfall.showInSlot(view);
    }

    /** The AdMob fallback after Pangle (NativeAdLoadTask 0): only while nothing is rendered. */
    static void loadAdMobFallbackFor(NativeAdWaterfall waterfall, Activity activity, DrawerItem placement) {
        if (!waterfall.renderCommitted && !waterfall.isSlotFresh()) {
            waterfall.loadAdMobDirect(activity, placement);
        }
    }

    /**
     * Lets other classes restart the LevelPlay step; loadLevelPlay drops it if the placement is no
     * longer active.
     */
    static void loadLevelPlayFor(NativeAdWaterfall waterfall, Activity activity, DrawerItem placement) {
        waterfall.loadLevelPlay(activity, placement);
    }

    static void setPangleIconUrl(NativeAdWaterfall waterfall, String url) {
        waterfall.storePangleIconUrl(url);
    }

    /**
     * Both Yandex setters store into the same field.
     */
    static void assignYandexNativeAd(NativeAdWaterfall waterfall, com.yandex.mobile.ads.nativeads.NativeAd ad) {
        waterfall.storeYandexNativeAd(ad);
    }

    static void setYandexNativeAdFromLoad(NativeAdWaterfall waterfall, com.yandex.mobile.ads.nativeads.NativeAd ad) {
        waterfall.storeYandexNativeAd(ad);
    }

    /** The posted slot hides of detach, destroy and hideSlot (ViewActionRunnable 4, 6, 7, 8). */
    public static void clearAndHideDetachedView(FrameLayout slot) {
        // The four hide variants below share these two steps: empty the slot, then hide it or its
        // wrapper.
        slot.removeAllViews();
        setSlotVisibility(slot, View.GONE);
    }

    public static void clearAndHideDestroyedView(FrameLayout slot) {
        clearAndHideDetachedView(slot);
    }

    public static void clearAndHideHiddenView(FrameLayout slot) {
        clearAndHideDetachedView(slot);
    }

    public static void clearAndHideSlotView(FrameLayout slot) {
        clearAndHideDetachedView(slot);
    }

    /** The posted removal of the hidden preload host (ViewActionRunnable 5). */
    public static void detachHiddenPreloadHost(FrameLayout parked) {
        // Same steps as the action posted by releaseHiddenPreloadHost, without touching any field.
        parked.removeAllViews();
        ViewGroup group = (ViewGroup) parked.getParent();
        if (group != null) {
            group.removeView(parked);
        }
    }

    /** A posted cancellable hide (RunnableDispatcher default). */
    public static void runCancellableHide(NativeAdWaterfall waterfall, int generation, Runnable action) {
        // Skips the action when the generation moved since it was posted.
        waterfall.runIfGenerationCurrent(generation, action);
    }

    /** AdMob paid event of a native ad (DispatchCallback default). */
    public static void reportPaidEvent(NativeAdWaterfall waterfall, String placement, NativeAd ad, AdValue adValue) {
        // Forwards to logAdMobRevenue with the placement tag bound when the listener was set.
        waterfall.logAdMobRevenue(placement, ad, adValue);
    }
}
