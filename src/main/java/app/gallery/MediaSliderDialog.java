/*
 * Shows a list of media files full screen in a swipeable pager. Video and audio pages share one
 * ExoPlayer, and a native ad or a bottom button bar sits under the pager. The caller fills the
 * static sharedItems and sets the arguments before showing. onCreate reads the start position and
 * section and logs an analytics event, and onCreateView copies the list, builds the pager and
 * wires the buttons. Posted callbacks and page changes lead to startPlayback, which attaches the
 * player to the current page's PlayerView. removeItem shrinks the copy and dismisses when it
 * empties, and onDestroyView and onDismiss release the player and hand selectedItems back to the
 * host gallery.
 */
package app.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.mirerel.cleanerforwhatsapp.GalleryActivity;
import com.mirerel.cleanerforwhatsapp.MultiTaskHandler;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;
import com.mirerel.cleanerforwhatsapp.shared.AdManager;
import com.mirerel.cleanerforwhatsapp.shared.AdRequestManager;
import com.mirerel.cleanerforwhatsapp.shared.DrawerItem;
import com.mirerel.cleanerforwhatsapp.shared.NativeAdWaterfall;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import ads.AdLoadCallback;
import handlers.FolderPickCallback;
import tasks.DismissRunnable;
import gallery.GalleryHost;
import model.MediaItem2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MediaSliderDialog extends DialogFragment {

    /**
     * Set by the caller before showing and cleared in onDestroyView, unless the view goes away for
     * a configuration change. onCreateView copies it into items, so removals in the slider never
     * change this list.
     */
    public static ArrayList<MediaItem2> sharedItems = null;

    /**
     * On dismiss, a copy of this list is passed to the host gallery's current fragment for removal
     * and then to onItemsRemoved, but only when the list is non-empty.
     */
    public final ArrayList<MediaItem2> selectedItems = new ArrayList<>();
    /**
     * The slider's own list, indexed by pager position; removeItem edits it without touching
     * sharedItems.
     */
    public ArrayList<MediaItem2> items;
    /**
     * Read from the "start_position" argument (default 0); removeItem moves it to the page shown
     * after a removal.
     */
    public int startPosition;
    /**
     * Read from the "section" argument; with no arguments bundle at all it keeps the Java default
     * 0, not the 1 used when the key alone is missing. Section 3 hides the restore and delete
     * buttons.
     */
    public int section;
    /**
     * Starts equal to startPosition and is moved by removeItem; releasePdfPage uses it to find the
     * page whose PDF holder to free.
     */
    public int currentPosition;

    public ViewPager2 pager;
    public MediaAdapter pagerAdapter;
    /**
     * Built lazily by startPlayback and reused across pages; only releasePlayer sets it back to
     * null, and onResume treats null as a cue to post a callback.
     */
    public ExoPlayer player;
    /**
     * Applied as volume 0 when true and 1 when false at each start, and picks the mute or sound
     * icon.
     */
    public boolean startMuted = true;
    /**
     * Adapter position of the page the player was last attached to, or -1; releasePlayer uses it
     * to detach that page's PlayerView.
     */
    public int playingIndex = -1;

    /**
     * Set by startPlayback to the views of the page being played; showControls shows them and
     * releasePlayer and onDestroyView clear them.
     */
    public View audioItemView;
    public View activeControls;

    public ImageButton activeActionButton;
    /**
     * While true, showControls leaves the action button as it is; startPlayback, resetPlayer and
     * releasePlayer all set it back to false.
     */
    public boolean playbackEnded = false;
    /**
     * resetPlayer, releasePlayer and onDestroyView remove every callback on this handler, so
     * anything posted here can be dropped at those points.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept apart from mainHandler so the hide task can be cancelled or rescheduled on its own;
     * showControls posts it 3000 ms ahead.
     */
    public final Handler hideHandler = new Handler(Looper.getMainLooper());
    public final SliderCallback hideControlsTask = new SliderCallback(this, 1);

    /**
     * Weak so the dialog does not hold the host alive; onDismiss reads it and casts the host to
     * GalleryActivity.
     */
    public WeakReference<GalleryHost> activityRef;
    public AppDatabase database;
    public SharedPreferences prefs;

    public View adLayout;
    public FrameLayout adFrame;
    public LinearLayout bottomBar;

    public View helpOverlay;

    public View detailsView;
    public androidx.activity.result.ActivityResultLauncher<android.net.Uri> folderPickerLauncher;

    /**
     * When true, onDismiss skips posting the DismissRunnable; onCreateView sets it back to false
     * for each new view.
     */
    public boolean suppressRefresh = false;
    /**
     * Set by removeItem when the last item goes, just before dismissal, so findRootView picks the
     * host layout instead of the view being torn down.
     */
    public boolean emptied = false;

    @Nullable
    public static View findRootView(MediaSliderDialog dialog, Activity hostActivity) {
        if (dialog.emptied) {
            return hostActivity != null ? hostActivity.findViewById(R.id.mainLayout) : null;
        }
        View view = dialog.getView();
        if (view != null) return view;
        return hostActivity != null ? hostActivity.findViewById(R.id.mainLayout) : null;
    }

    public Context appContext;

    /**
     * Copies each field one by one; the duplicates list is copied into a new ArrayList, so adding
     * to or removing from the copy's list leaves the source's list unchanged, though both lists
     * hold the same elements. A null duplicates list is left at whatever a new MediaItem2 holds.
     */
    public static MediaItem2 copyItem(MediaItem2 a) {
        MediaItem2 b = new MediaItem2();
        b.path = a.path;
        b.name = a.name;
        b.size = a.size;
        b.lastModified = a.lastModified;
        b.hash = a.hash;
        b.mimeType = a.mimeType;
        b.type = a.type;
        if (a.duplicates != null) b.duplicates = new ArrayList<>(a.duplicates);
        return b;
    }

    public static void loadThumbnail(MediaSliderDialog dialog, ImageView view, String uriOrPath) {
        String ext = "";
        if (uriOrPath != null) {
            String s = uriOrPath.toLowerCase(Locale.ROOT);
            int q = s.lastIndexOf('?');
            if (q > 0) s = s.substring(0, q);
            int dot = s.lastIndexOf('.');
            if (dot >= 0) ext = s.substring(dot + 1);
        }
        ext = ext.toLowerCase(Locale.ROOT);

        boolean isGif = ext.equals("gif");
        boolean isWebp = ext.equals("webp");
        boolean isAnimatedWebp = false;
        // Only WebP files are sniffed; GIFs go by extension alone, and every other extension gets
        // the static chain below.
        if (isWebp) {
            // requireContext throws if the fragment is detached, so this must run while the dialog
            // is attached.
            Context context = dialog.requireContext();
            // Sniff the file header: a lossless (VP8L) chunk or an ANIM chunk keeps the animation
            if (uriOrPath != null && uriOrPath.toLowerCase(Locale.ROOT).contains(".webp")) {
                try (InputStream in = uriOrPath.startsWith("content://")
                        ? context.getContentResolver().openInputStream(Uri.parse(uriOrPath))
                        : new FileInputStream(uriOrPath)) {
                    if (in != null) {
                        // A single read of at most 200 bytes; it may return fewer, and fewer than
                        // 4 bytes skip the check.
                        byte[] header = new byte[200];
                        int read = in.read(header);
                        if (read >= 4) {
                            // ISO-8859-1 maps each byte to exactly one char, so contains() tests
                            // the raw header bytes.
                            String text = new String(header, 0, read, StandardCharsets.ISO_8859_1);
                            if (text.contains("WEBP")) {
                                if (text.contains("VP8L")) {
                                    isAnimatedWebp = true;
                                } else {
                                    // Stopping at read - 3 keeps i + 3 inside the bytes actually
                                    // read.
                                    for (int i = 0; i < read - 3; i++) {
                                        if (header[i] == 'A' && header[i + 1] == 'N'
                                                && header[i + 2] == 'I' && header[i + 3] == 'M') {
                                            isAnimatedWebp = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // unreadable file: treated as a static image
                }
            }
        }

        Object model;
        if (uriOrPath.startsWith("content://")) {
            model = Uri.parse(uriOrPath);
        } else {
            model = new java.io.File(uriOrPath);
        }

        // Chooses one of three Glide chains: GIFs load as GIF drawables, animated WebP as a plain
        // Drawable so its animation can play, and all others as a Drawable with dontAnimate.
        if (isGif) {
            com.bumptech.glide.Glide.with(dialog.requireContext())
                    .asGif()
                    .load(model)
                    .into(view);
        } else if (isAnimatedWebp) {
            com.bumptech.glide.Glide.with(dialog.requireContext())
                    .as(android.graphics.drawable.Drawable.class)
                    .load(model)
                    .into(view);
        } else {
            // Only this static-image chain adds the dontAnimate() step.
            com.bumptech.glide.Glide.with(dialog.requireContext())
                    .as(android.graphics.drawable.Drawable.class)
                    .load(model)
                    .dontAnimate()
                    .into(view);
        }
    }

    // 1 video, 2 audio, 3 gif, 4 image, 5 pdf, 6 text, 7 other
    public static int classifyFile(String path) {
        // A null path counts as "other".
        if (path == null) return 7;
        String s = path.toLowerCase(Locale.ROOT);
        // The query is stripped as in loadThumbnail, so "clip.MP4?token=1" becomes "clip.mp4" and
        // returns 1.
        int q = s.lastIndexOf('?');
        if (q > 0) s = s.substring(0, q);
        if (s.endsWith(".mp4") || s.endsWith(".mkv")
                || s.endsWith(".avi") || s.endsWith(".mov")
                || s.endsWith(".3gp") || s.endsWith(".webm")) return 1;
        if (s.endsWith(".mp3") || s.endsWith(".aac")
                || s.endsWith(".opus") || s.endsWith(".m4a")
                || s.endsWith(".ogg") || s.endsWith(".wav")
                || s.endsWith(".flac") || s.endsWith(".amr")) return 2;
        if (s.endsWith(".gif")) return 3;
        // WebP is always classed as an image here, whether or not loadThumbnail finds it animated;
        // only .gif returns 3.
        if (s.endsWith(".jpg") || s.endsWith(".jpeg")
                || s.endsWith(".png") || s.endsWith(".bmp")
                || s.endsWith(".heic") || s.endsWith(".heif") || s.endsWith(".webp")) return 4;
        if (s.endsWith(".pdf")) return 5;
        if (s.endsWith(".txt")) return 6;
        return 7;
    }

    /**
     * insetTop is added to the captured base top padding by applyTopPadding; insetsCaptured marks
     * that the base values below have been read.
     */
    public int insetTop;
    public boolean insetsCaptured;
    public int basePaddingLeft, basePaddingTop, basePaddingRight, basePaddingBottom;

    /**
     * The base padding is captured on the first call only, so insets never pile up: with base top
     * 16 and inset 24 the top becomes 40, and a later inset of 30 gives 46, not 70. Padding is set
     * only when the top value differs.
     */
    public final void applyTopPadding(View view) {
        if (view == null) return;
        View objectLayout = view.findViewById(R.id.object_layout);
        if (objectLayout == null) return;
        if (!insetsCaptured) {
            basePaddingLeft = objectLayout.getPaddingLeft();
            basePaddingTop = objectLayout.getPaddingTop();
            basePaddingRight = objectLayout.getPaddingRight();
            basePaddingBottom = objectLayout.getPaddingBottom();
            insetsCaptured = true;
        }
        int target = basePaddingTop + insetTop;
        if (objectLayout.getPaddingTop() != target) {
            objectLayout.setPadding(basePaddingLeft, target, basePaddingRight, basePaddingBottom);
        }
    }

    /**
     * Whole minutes, then the remaining seconds padded to two digits: 125000 ms gives 2 minutes
     * and 125 - 120 = 5 seconds, so "2:05". Minutes are not split into hours, so 3725000 ms gives
     * "62:05".
     */
    public static String formatDuration(MediaSliderDialog dialog, long ms) {
        return String.format(java.util.Locale.getDefault(), "%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(ms),
                TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach so a Context is held for later use.
        appContext = context;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created in onCreateDialog for the
        // FullScreenDialog theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);

        androidx.fragment.app.FragmentActivity hostActivity = getActivity();
        // Result launchers have to be registered while the fragment is being created, before it is
        // started, so this cannot move to a click handler.
        folderPickerLauncher = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.OpenDocumentTree(),
                new FolderPickCallback(8, this, hostActivity)
        );

        Bundle args = getArguments();
        if (args != null) {
            startPosition = args.getInt("start_position", 0);
            section = args.getInt("section", 1);
        }
        currentPosition = startPosition;
        database = AppDatabase.getInstance(requireContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Logged only on a first creation, not when the fragment is restored from saved state.
        if (savedInstanceState == null) {
            String fmt = "other";
            // The start item's file type picks the media_type string; an empty list or an
            // out-of-range start position logs "other".
            if (sharedItems != null && startPosition >= 0 && startPosition < sharedItems.size()) {
                String path = sharedItems.get(startPosition).path;
                int type = classifyFile(path);
                switch (type) {
                    case 1:
                        fmt = "video";
                        break;
                    case 2:
                        fmt = "audio";
                        break;
                    case 3:
                        fmt = "gif";
                        break;
                    case 4:
                        fmt = "image";
                        break;
                    case 5:
                        fmt = "pdf";
                        break;
                    case 6:
                        fmt = "text";
                        break;
                    default:
                        fmt = "other";
                        break;
                }
            }
            androidx.fragment.app.FragmentActivity act = getActivity();
            // 0 when the host is not a GalleryActivity.
            int typeGallery = act instanceof GalleryActivity ? ((GalleryActivity) act).galleryType : 0;
            Context ctx = requireContext();
            int sec = section;
            int pos = startPosition;
            // Any exception from analytics is caught, so logging never stops the slider from
            // opening.
            try {
                com.google.firebase.analytics.FirebaseAnalytics fa =
                        com.google.firebase.analytics.FirebaseAnalytics.getInstance(ctx);
                Bundle b = new Bundle();
                b.putString("media_type", fmt);
                b.putInt("type_gallery", typeGallery);
                b.putInt("section", sec);
                b.putInt("position", pos);
                fa.logEvent("slider_opened", b);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Both flags are reset because one fragment instance can create its view more than once.
        suppressRefresh = false;
        emptied = false;
        androidx.fragment.app.FragmentActivity act = getActivity();
        if (act != null) {
            // An interstitial is preloaded only for non-premium users, when the slider-close
            // interstitial is enabled, none is ready or loading, and the request manager allows a
            // "slider_open" load.
            AdManager adManager = AdManager.getInstance(act);
            if (!PremiumHelper.isPremium(adManager.context)
                    && AdRequestManager.getInstance().isSliderCloseInterstitialEnabled()
                    && !adManager.isAdReady()
                    && !adManager.interstitialLoading
                    && AdRequestManager.getInstance()
                    .canLoadInterstitial(adManager.context, "slider_open").allowed) {
                adManager.loadInterstitial();
            }
        }

        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // If the view is recreated after onDestroyView has cleared sharedItems (not after a
        // configuration change), the pager gets an empty list.
        items = (sharedItems != null)
                ? new ArrayList<>(sharedItems) : new ArrayList<>();

        adLayout = view.findViewById(R.id.ad_layout);
        adFrame = view.findViewById(R.id.adFrame);
        helpOverlay = view.findViewById(R.id.helpOverlay);

        pager = view.findViewById(R.id.pager);
        pagerAdapter = new MediaAdapter(this);
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side bound, so findViewHolderForAdapterPosition can also find
        // holders next to the current page.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(startPosition, false);

        detailsView = view.findViewById(R.id.detailsLayout);

        final View overlay = view.findViewById(R.id.topBar);
        // The insets listener is given the top bar view; requestApplyInsets makes the system
        // dispatch insets to it.
        ViewCompat.setOnApplyWindowInsetsListener(view, new MultiTaskHandler(19, this, overlay));
        ViewCompat.requestApplyInsets(view);

        pager.registerOnPageChangeCallback(new PageChangeListener(this));

        // Right after setAdapter the pages are usually not laid out, so this returns early when no
        // holder exists yet for startPosition.
        updateInfoAt(startPosition);

        view.findViewById(R.id.btnRestore)
                .setOnClickListener(new SliderClickListener(this, 6));
        view.findViewById(R.id.btnDetails)
                .setOnClickListener(new SliderClickListener(this, 7));
        view.findViewById(R.id.btnDelete)
                .setOnClickListener(new SliderClickListener(this, 8));

        // In section 3 the containers of restore and delete are hidden, and a weight sum of 1
        // sizes the layout for the one button left.
        if (section == 3) {
            ((View) view.findViewById(R.id.btnRestore).getParent()).setVisibility(View.GONE);
            ((View) view.findViewById(R.id.btnDelete).getParent()).setVisibility(View.GONE);

            ((android.widget.LinearLayout) view.findViewById(R.id.buttonsLayout))
                    .setWeightSum(1f);
        }

        bottomBar = view.findViewById(R.id.bottomBar);
        // One listener instance serves the bottom bar, the create-folder button and the favorites
        // button.
        SliderClickListener folderListener =
                new SliderClickListener(this, 1);
        bottomBar.setOnClickListener(folderListener);
        view.findViewById(R.id.btnCreateFolder).setOnClickListener(folderListener);
        view.findViewById(R.id.btnFavorites).setOnClickListener(folderListener);

        // Premium users get no ad area. Otherwise the waterfall is created once and kept on the
        // AdManager, so later sliders reuse it. A fresh cached slot shows the ad frame at once; if
        // there is none, the bottom bar shows instead. load() is called in both cases.
        if (isAdded() && getContext() != null) {
            if (adFrame != null && adLayout != null) {
                androidx.fragment.app.FragmentActivity act2 = getActivity();
                if (act2 != null) {
                    if (PremiumHelper.isPremium(act2)) {
                        adLayout.setVisibility(View.GONE);
                    } else {
                        adLayout.setVisibility(View.VISIBLE);
                        AdManager adManager = AdManager.getInstance(act2);
                        if (adManager.nativeAdWaterfall == null) {
                            adManager.nativeAdWaterfall =
                                    new NativeAdWaterfall(act2);
                        }
                        NativeAdWaterfall vm = adManager.nativeAdWaterfall;
                        boolean cached = vm.isSlotFresh();
                        long loadStartMs = SystemClock.elapsedRealtime();
                        if (!cached) {
                            if (bottomBar != null && adFrame != null) {
                                adFrame.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (bottomBar != null && adFrame != null) {
                                bottomBar.setVisibility(View.GONE);
                                adFrame.setVisibility(View.VISIBLE);
                            }
                        }
                        vm.load(act2, DrawerItem.SLIDER,
                                adFrame, new AdLoadCallback(this, 16));
                    }
                }
            }
        }

        // Defaults to true, so the help overlay shows until the "showHelp" preference is stored as
        // false.
        boolean showHelp = prefs.getBoolean("showHelp", true);
        helpOverlay.setVisibility(showHelp ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnGotIt).setOnClickListener(
                new SliderClickListener(this, 2));

        // Posting to the pager delays this callback until after the pending layout, when page
        // holders exist.
        pager.post(new SliderCallback(this, 2));

        return view;
    }

    /**
     * Acts only for video (1) and audio (2) pages at a valid position. If the page's PlayerView is
     * not bound yet, it retries through a posted PositionRunnable. Otherwise it loads the file
     * into the single player, starts it, records playingIndex, and wires the controls of the
     * matching holder type.
     */
    public final void startPlayback(int position) {
        if (items == null || position < 0 || position >= items.size()) return;
        MediaItem2 item = items.get(position);
        int type = classifyFile(item.path);
        if (type != 1 && type != 2) return;

        PlayerView playerView = playerViewAt(position);
        if (playerView == null) {
            pager.post(new PositionRunnable(this, position, 0));
            return;
        }

        // The player is built only once and reused for every page until releasePlayer nulls it.
        if (player == null) {
            player = new ExoPlayer.Builder(requireContext()).build();
        }
        playerView.setPlayer(player);
        playerView.setUseController(false);
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(item.path));
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
        if (type == 1 || type == 2) {
            player.setVolume(startMuted ? 0f : 1f);
        }
        playingIndex = position;
        playbackEnded = false;

        // Child 0 of a ViewPager2 is its internal RecyclerView, which holds the page view holders.
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        if (rv == null) return;
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);

        // If the holder type does not match the file type, playback still runs but no controls are
        // wired.
        if (type == 1 && vh instanceof VideoViewHolder) {
            VideoViewHolder vvh = (VideoViewHolder) vh;
            PlayerView pv = vvh.playerView;
            View playButton = vvh.replayButton;
            View controlsRow = vvh.controlsRow;
            ImageButton maximizeButton = vvh.menuButton;
            activeControls = controlsRow;
            activeActionButton = maximizeButton;
            // Tapping the video surface gets its own listener; showControls brings the controls
            // back and restarts the hide timer.
            pv.setOnClickListener(new SliderClickListener(this, 5));

            ImageButton muteBtn = vvh.muteButton;
            muteBtn.setImageResource(startMuted ? R.drawable.sl_mute : R.drawable.sl_sound);

            // The replay button stays hidden while playing; playbackEnded and the player listener
            // decide when it matters again.
            playButton.setVisibility(View.GONE);
            maximizeButton.setVisibility(View.VISIBLE);
            maximizeButton.setImageResource(R.drawable.sl_fullscreen);
            maximizeButton.setOnClickListener(new SliderClickListener(this, 3));
            playButton.setOnClickListener(new VideoButtonListener(this, vvh, 0));
            muteBtn.setOnClickListener(new VideoButtonListener(this, vvh, 1));

            vvh.seekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this, 0));
            player.addListener(new PlayerControlsListener(this, vvh));
            showControls();

        } else if (type == 2 && vh instanceof AudioViewHolder) {
            // Audio pages wire the whole item view as the tap target, since the PlayerView there
            // is not the click target.
            AudioViewHolder avh = (AudioViewHolder) vh;
            View audioItem = avh.itemView;
            audioItemView = audioItem;
            View playButton = avh.replayButton;
            View controlsRow = avh.controlsRow;
            ImageButton maximizeButton = avh.menuButton;
            activeControls = controlsRow;
            activeActionButton = maximizeButton;
            audioItem.setOnClickListener(new SliderClickListener(this, 5));

            ImageButton muteBtn = avh.muteButton;
            muteBtn.setImageResource(startMuted ? R.drawable.sl_mute : R.drawable.sl_sound);

            playButton.setVisibility(View.GONE);
            maximizeButton.setVisibility(View.VISIBLE);
            maximizeButton.setImageResource(R.drawable.sl_fullscreen);
            maximizeButton.setOnClickListener(new SliderClickListener(this, 4));
            playButton.setOnClickListener(new AudioButtonListener(this, avh, 0));
            muteBtn.setOnClickListener(new AudioButtonListener(this, avh, 1));

            avh.seekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this, 1));
            player.addListener(new AudioPlayerListener(this, avh));
            showControls();
        }
    }

    /**
     * Called before the shown file is moved to the trash: playback stops reading it.
     */
    public final void showProgress() {
        // Only pauses; the media item stays loaded and the player is not released.
        if (player != null) player.pause();
    }

    /**
     * Sets the name and a "size · date" line, with the date as day/month/year hours:minutes from
     * lastModified. It returns early without binding if either text view is missing from the page.
     */
    public final void bindItemInfo(View view, MediaItem2 item) {
        TextView obTextView = view.findViewById(R.id.obTextView);
        TextView sizeFilewayTextView = view.findViewById(R.id.size_fileway);
        View infoBtn = view.findViewById(R.id.info_button);
        if (obTextView == null || sizeFilewayTextView == null) return;
        obTextView.setText(item.name);
        String sizeStr = StorageHelper.formatSize(item.size, " ");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String dateStr = sdf.format(new Date(item.lastModified));
        sizeFilewayTextView.setText(sizeStr + " · " + dateStr);
        if (infoBtn != null) {
            infoBtn.setOnClickListener(new SliderClickListener(this, 0));
        }
    }

    /**
     * resetPlayer runs first, while currentPosition still points at the shown page, so that page's
     * PDF holder is released before the list shifts. Removing the last remaining item marks the
     * slider emptied and dismisses it.
     */
    public static void removeItem(MediaSliderDialog dialog, int position) {
        dialog.resetPlayer();
        if (dialog.items == null || position < 0 || position >= dialog.items.size()) return;
        dialog.items.remove(position);
        // The adapter must be told right after the list changes so its positions match items.
        dialog.pagerAdapter.notifyItemRemoved(position);
        if (dialog.items.isEmpty()) {
            dialog.emptied = true;
            dialog.dismissAllowingStateLoss();
            return;
        }
        // Keeps the same index unless the last page was removed: with 5 items, removing index 1
        // stays on 1 (the former index 2), and removing index 4 moves to 3.
        int newPosition = Math.min(position, dialog.items.size() - 1);
        dialog.startPosition = newPosition;
        dialog.currentPosition = newPosition;
        dialog.pager.setCurrentItem(newPosition, false);
        dialog.updateInfoAt(newPosition);
        // Posted so the follow-up step runs once the pager has laid out the new page.
        dialog.pager.post(new PositionRunnable(dialog, newPosition, 2));
    }

    /**
     * Does nothing when the page's holder is not bound yet; the bind is then left to whatever
     * binds the page later.
     */
    public final void updateInfoAt(int position) {
        if (items == null || position < 0 || position >= items.size()) return;
        MediaItem2 item = items.get(position);
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        if (rv == null) return;
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        if (vh == null) return;
        bindItemInfo(vh.itemView, item);
    }

    /**
     * Returns null for pages that are not video or audio, and for positions with no bound holder.
     */
    public final PlayerView playerViewAt(int position) {
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        if (rv == null) return null;
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        if (vh instanceof VideoViewHolder) return ((VideoViewHolder) vh).playerView;
        if (vh instanceof AudioViewHolder) return ((AudioViewHolder) vh).playerView;
        return null;
    }

    /**
     * The hide task is rescheduled for 3000 ms only while the player is playing, so paused
     * controls stay visible.
     */
    public final void showControls() {
        if (activeControls != null) activeControls.setVisibility(View.VISIBLE);
        if (!playbackEnded && activeActionButton != null)
            activeActionButton.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideControlsTask);
        if (player != null && player.isPlaying())
            hideHandler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * Unlike releasePlayer, this keeps the ExoPlayer instance for reuse: it rewinds, stops and
     * clears the queue. It also drops every mainHandler callback and frees a PDF page shown at
     * currentPosition.
     */
    public final void resetPlayer() {
        mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.seekTo(0);
            player.stop();
            player.clearMediaItems();
        }
        playbackEnded = false;
        setKeepScreenOn(false);
        releasePdfPage();
    }

    /**
     * Acts only when the item at currentPosition is a PDF and its holder is bound as a
     * PdfViewHolder; the holder's path is cleared before it is released.
     */
    public final void releasePdfPage() {
        if (pager == null || items == null) return;
        int pos = currentPosition;
        if (pos < 0 || pos >= items.size()) return;
        if (classifyFile(items.get(pos).path) != 5) return;
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        if (rv == null) return;
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        if (vh instanceof PdfViewHolder) {
            PdfViewHolder pdfVH = (PdfViewHolder) vh;
            pdfVH.path = null;
            pdfVH.release();
        }
    }

    /**
     * The player is released and nulled before the PlayerView at playingIndex is detached from it,
     * and every field goes back to its idle value.
     */
    public final void releasePlayer() {
        mainHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacks(hideControlsTask);
        activeControls = null;
        activeActionButton = null;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (playingIndex >= 0) {
            PlayerView pv = playerViewAt(playingIndex);
            if (pv != null) pv.setPlayer(null);
        }
        playingIndex = -1;
        playbackEnded = false;
        setKeepScreenOn(false);
    }

    /**
     * Does nothing when the dialog or its window is not available.
     */
    public final void setKeepScreenOn(boolean keep) {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        if (keep) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A null player means nothing is set up to play, so a callback is posted to run after the
        // pager's next layout.
        if (player == null) {
            pager.post(new SliderCallback(this, 0));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing keeps the playback position, so playback can carry on later.
        if (player != null) player.pause();
        setKeepScreenOn(false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The window fills the screen with a transparent background and draws behind the
                // system bars. Insets are then requested again so the views get the new values.
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setStatusBarColor(Color.BLACK);
                WindowCompat.setDecorFitsSystemWindows(window, false);
                new WindowInsetsControllerCompat(window, window.getDecorView())
                        .setAppearanceLightStatusBars(false);
                // setNavigationBarContrastEnforced exists only from API 29 (Q).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.setNavigationBarContrastEnforced(false);
                }
                if (getView() != null) ViewCompat.requestApplyInsets(getView());
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (player != null) player.pause();
        setKeepScreenOn(false);
    }

    @Override
    public final void onDestroyView() {
        // The waterfall lives on the AdManager beyond this dialog, so it is detached from the ad
        // slot before the view goes away.
        androidx.fragment.app.FragmentActivity act = getActivity();
        if (act != null) {
            NativeAdWaterfall vm = AdManager.getInstance(act).nativeAdWaterfall;
            if (vm != null) {
                vm.detachFromSlot();
            }
        }
        // Runs before super.onDestroyView, while playerViewAt can still reach the pager to detach
        // the PlayerView.
        releasePlayer();
        hideHandler.removeCallbacks(hideControlsTask);
        activeControls = null;
        activeActionButton = null;
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                int finalBgColor;
                // Puts the status bar back to the app's systemColor after the black used while the
                // slider was open.
                finalBgColor = ContextCompat.getColor(requireContext(), R.color.systemColor);
                window.setStatusBarColor(finalBgColor);
                new WindowInsetsControllerCompat(window, window.getDecorView())
                        .setAppearanceLightStatusBars(false);
            }
        }
        // The shared list is cleared here, so a later slider needs sharedItems set again. A view
        // destroyed for a configuration change keeps it for the recreated slider.
        if (act == null || !act.isChangingConfigurations()) sharedItems = null;
        super.onDestroyView();
        // Cleared again after super.onDestroyView, so nothing queued meanwhile runs against a
        // destroyed view.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        // Playback stops before the host is told about removals.
        releasePlayer();

        GalleryHost host = activityRef != null ? activityRef.get() : null;
        if (host != null && !selectedItems.isEmpty()) {
            // The list is copied, so later changes to selectedItems do not affect what the host
            // receives. The section number is read from the current fragment's "section_number"
            // argument, with 1 as the default.
            ArrayList<MediaItem2> copy = new ArrayList<>(selectedItems);
            GalleryActivity a = (GalleryActivity) host;
            GalleryActivity.GalleryFragment fg = a.getCurrentFragment();
            if (fg != null && !copy.isEmpty()) {
                fg.removePositions(fg.findPositions(copy));
                int s = fg.getArguments() != null
                        ? fg.getArguments().getInt("section_number", 1) : 1;
                a.onItemsRemoved(s, copy);
            }
        }

        // The refresh is posted to the activity's main looper, so it runs after the dismissal
        // finishes. It is skipped when suppressRefresh is set or the activity is changing
        // configuration, finishing or destroyed.
        if (!suppressRefresh) {
            androidx.fragment.app.FragmentActivity act = getActivity();
            if (act != null && !act.isChangingConfigurations()
                    && !act.isFinishing() && !act.isDestroyed()) {
                new Handler(act.getMainLooper()).post(new DismissRunnable(this, act));
            }
        }
        super.onDismiss(dialog);
    }
}
