package com.mirerel.cleanerforwhatsapp.shared;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import util.AppHelpers;
import com.mirerel.cleanerforwhatsapp.R;

import util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared static helpers: system-bar styling, SAF picker intents and URI
 * lookups, MIME detection, WhatsApp folder resolution and theme handling.
 */
public abstract class MediaScannerHelper {

    // ── Window / system-bar styling ──────────────────────────────────────────

    /**
     * Set the status bar to {@code statusBarColor} and the navigation bar to
     * {@code navBarColor}, clear the translucent-bar flags and keep the bar
     * icons light (no light-appearance bars).
     * Uses the AndroidX {@link WindowCompat} and {@link WindowInsetsControllerCompat}
     * variants for cleaner cross-API behaviour.
     */
    public static void styleSystemBars(
            final Window window,
            final int statusBarColor,
            final int navBarColor
    ) {
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the colours set below are ignored, and a
        // translucent flag left set would override them.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navBarColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the system may draw its own scrim over the navigation bar; disabling it
            // keeps navBarColor as given.
            window.setNavigationBarContrastEnforced(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The divider takes the bar colour so no separating line shows (API 28 and later).
            window.setNavigationBarDividerColor(navBarColor);
        }

        // Reassert dark theme for status/navigation bars (controller-level, not flag-driven)
        final WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        // Both false means light icons whatever the theme asked for, so the bar colours passed in
        // must suit light icons.
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);
    }

    /**
     * Force {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT} unless the
     * {@code config_forceCloseOnRestriction} bool resource is true.
     */
    public static void lockPortrait(final AppCompatActivity activity) {
        // When the resource is true the requested orientation is left untouched.
        if (!activity.getResources().getBoolean(R.bool.config_forceCloseOnRestriction)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // ── SAF picker intent + URI helpers ─────────────────────────────────────

    /**
     * Build the SAF "pick a folder" intent.
     *
     * <p>A non-null {@code seedExistingTreeUri} is used as the
     * {@code EXTRA_INITIAL_URI} hint; otherwise a non-null {@code appTag} is
     * appended to the picker's own initial URI.</p>
     */
    public static Intent createFolderPickerIntent(
            final Context context,
            final Uri seedExistingTreeUri,
            final String appTag
    ) {
        Intent intent = null;

        // Prefer the primary volume's picker intent; fall back to the plain action.
        try {
            // createOpenDocumentTreeIntent exists only from API 29; on older devices or any
            // failure the plain action below is used, which carries no initial-URI hint.
            final StorageManager sm = context.getSystemService(StorageManager.class);
            if (sm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
            }
        } catch (final Exception e) {
            Log.w("Tools", "createOpenDocumentTreeIntent failed", e);
        }

        if (intent == null) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The persistable flag lets the caller keep the grant across restarts with
        // takePersistableUriPermission.
        intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        );

        if (seedExistingTreeUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, seedExistingTreeUri);
        } else if (appTag != null) {
            // derive the initial URI from the picker's own hint and point it at <appTag>
            Uri initialUri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
            if (initialUri == null) {
                initialUri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
            }

            Uri resolved = null;
            if (initialUri != null) {
                // Example: a hint ".../root/X" becomes ".../document/X%3A<appTag>"; %3A is an
                // encoded ':' joining the root and the relative path.
                final String prefix = initialUri.toString().replace("/root/", "/document/");
                resolved = Uri.parse(prefix + "%3A" + appTag);
            }
            // Without a hint nothing is added and the picker opens at its default location.
            if (resolved != null) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, resolved);
            }
        }

        return intent;
    }

    /**
     * Build a {@code /document/} URI for {@code segment} relative to the
     * persisted tree-URI base. Returns {@code null} for blank input or when
     * no tree URI is available.
     */
    public static Uri buildDocumentUri(final Context context, final String segment) {
        if (segment == null || segment.isEmpty()) {
            return null;
        }
        // Only the first persisted permission serves as base, even when several trees are granted.
        final Uri base = getPersistedTreeUri(context);
        if (base == null) {
            return null;
        }
        return DocumentsContract.buildDocumentUriUsingTree(base, segment);
    }

    /**
     * Return true if {@code intent} can be resolved by at least one component.
     */
    public static boolean isIntentResolvable(final Context context, final Intent intent) {
        final PackageManager pm = context.getPackageManager();

        if (intent.resolveActivity(pm) != null) {
            return true;
        }

        // Second check restricted to MATCH_DEFAULT_ONLY; API 33 needs the ResolveInfoFlags
        // overload, older levels the int form.
        final List<ResolveInfo> matches = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? pm.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY))
                : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return !matches.isEmpty();
    }

    // ── Path / MIME helpers ──────────────────────────────────────────────────

    /**
     * Return the folder list for the supplied media code and folder set
     * (1 = received folders, 2 = sent folders, anything else = both).
     */
    public static String[] getFolderPaths(final int settingscode, final int foldersSet) {
        // Any foldersSet other than 1 or 2, e.g. 0, gives the combined lists. An unlisted
        // settingscode yields Profile Photos in set 1 but an empty array otherwise; codes 4, 7, 10
        // and 11 appear only in set 1, and Video Notes (12) is the same single path in every set.
        if (foldersSet == 1) {
            switch (settingscode) {
                case 1:
                    return new String[]{"Images/children", "Images/Private/children"};
                case 2:
                    return new String[]{"Video/children", "Video/Private/children"};
                case 3:
                    return new String[]{"Audio/children", "Audio/Private/children"};
                case 4:
                    return new String[]{"Voice Notes/children"};
                case 5:
                    return new String[]{"Documents/children", "Documents/Private/children"};
                case 6:
                    return new String[]{"Animated Gifs/children", "Animated Gifs/Private/children"};
                case 7:
                    return new String[]{"WallPaper/children"};
                case 10:
                    return new String[]{"Stickers/children"};
                case 11:
                    return new String[]{"Statuses/children"};
                case 12:
                    return new String[]{"Video Notes/children"};
                default:
                    return new String[]{"Profile Photos/children"};
            }
        } else if (foldersSet == 2) {
            switch (settingscode) {
                case 1:
                    return new String[]{"Images/Sent/children", "Images/Sent/Private/children"};
                case 3:
                    return new String[]{"Audio/Sent/children", "Audio/Sent/Private/children"};
                case 2:
                    return new String[]{"Video/Sent/children", "Video/Sent/Private/children"};
                case 12:
                    return new String[]{"Video Notes/children"};
                case 5:
                    return new String[]{"Documents/Sent/children", "Documents/Sent/Private/children"};
                case 6:
                    return new String[]{"Animated Gifs/Sent/children", "Animated Gifs/Sent/Private/children"};
                default:
                    return new String[]{};
            }
        } else {
            switch (settingscode) {
                case 1:
                    return new String[]{
                            "Images/children",
                            "Images/Private/children",
                            "Images/Sent/children",
                            "Images/Sent/Private/children"
                    };
                case 3:
                    return new String[]{
                            "Audio/children",
                            "Audio/Private/children",
                            "Audio/Sent/children",
                            "Audio/Sent/Private/children"
                    };
                case 2:
                    return new String[]{
                            "Video/children",
                            "Video/Private/children",
                            "Video/Sent/children",
                            "Video/Sent/Private/children"
                    };
                case 12:
                    return new String[]{"Video Notes/children"};
                case 5:
                    return new String[]{
                            "Documents/children",
                            "Documents/Private/children",
                            "Documents/Sent/children",
                            "Documents/Sent/Private/children"
                    };
                case 6:
                    return new String[]{
                            "Animated Gifs/children",
                            "Animated Gifs/Private/children",
                            "Animated Gifs/Sent/children",
                            "Animated Gifs/Sent/Private/children"
                    };
                default:
                    return new String[]{};
            }
        }
    }

    /**
     * Return a SAF {@code /document/} URI for the given folder name, using
     * the initial-URI hint the picker would have produced for the application.
     */
    @Nullable
    public static Uri buildFolderUri(final String folderName, final Activity activity) {
        // Needs API 29 for createOpenDocumentTreeIntent and an initial-URI hint from the picker;
        // without either the result is null. Same rewrite as above: ".../root/X" becomes
        // ".../document/X%3A<folderName>".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null;
        final StorageManager sm = (StorageManager)
                activity.getApplication().getSystemService(Context.STORAGE_SERVICE);
        final Intent pickerIntent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        final Uri root = pickerIntent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        if (root == null) return null;
        final String prefix = root.toString().replace("/root/", "/document/");
        return Uri.parse(prefix + "%3A" + folderName);
    }

    /**
     * Resolve the MIME type from a filename. Handles "opus" by hand and
     * falls back to the system {@link MimeTypeMap}.
     */
    public static String getMimeType(final String filename) {
        String type = null;
        final String extension = AppHelpers.afterLast(1, filename, ".");
        // The comparison is case-sensitive, so "OPUS" goes to MimeTypeMap; the result is null when
        // MimeTypeMap has no mapping.
        if (extension.equals("opus")) {
            type = "audio/opus";
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Pick the active WhatsApp folder name. Prefers a stored preference and
     * falls back to the filesystem heuristic of {@link #isPrimaryFolderPreferred}.
     */
    public static String resolveWhatsAppFolderName(final SharedPreferences wpPrefs) {
        // A stored non-empty name wins; an empty string falls through to the filesystem checks.
        if (wpPrefs.contains("wp_folder_name")) {
            final String saved = wpPrefs.getString("wp_folder_name", "");
            if (saved != null && !saved.isEmpty()) {
                return saved;
            }
        }

        final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        final File mainPrimary   = new File(PathUtils.concat(baseDir, "/WhatsApp"));
        final File mainAlternate = new File(PathUtils.concat(baseDir, "/Android/media/com.whatsapp/WhatsApp"));
        final File bizPrimary    = new File(PathUtils.concat(baseDir, "/WhatsApp Business"));
        final File bizAlternate  = new File(PathUtils.concat(baseDir, "/Android/media/com.whatsapp.w4b/WhatsApp Business"));

        final boolean preferMainPrimary = isPrimaryFolderPreferred(mainPrimary, mainAlternate);
        final boolean preferBizPrimary  = isPrimaryFolderPreferred(bizPrimary, bizAlternate);

        // WhatsApp is checked before WhatsApp Business, so when both exist the first wins; with
        // neither present the answer is still "WhatsApp". Keep in step with resolveWhatsAppFolder,
        // which runs the same checks but returns paths.
        if (preferMainPrimary
                && mainPrimary.exists() && mainPrimary.isDirectory()) {
            return "WhatsApp";
        } else if (!preferMainPrimary
                && mainAlternate.exists() && mainAlternate.isDirectory()) {
            return "WhatsApp";
        } else if (preferBizPrimary
                && bizPrimary.exists() && bizPrimary.isDirectory()) {
            return "WhatsApp Business";
        } else if (!preferBizPrimary
                && bizAlternate.exists() && bizAlternate.isDirectory()) {
            return "WhatsApp Business";
        } else {
            return "WhatsApp";
        }
    }

    // ── Persisted tree URIs ─────────────────────────────────────────────────

    /**
     * Return the second path segment of the saved "wp_uri" tree URI, or else
     * of the first persisted URI permission. Empty string when neither has one.
     */
    @NonNull
    public static String getGrantedFolderName(final Context context) {
        final String uriString = PreferenceManager.getDefaultSharedPreferences(context).getString("wp_uri", "");

        if (!TextUtils.isEmpty(uriString)) {
            final Uri uri = Uri.parse(uriString);
            // Segment 1 of a tree URI path "/tree/X" is X in decoded form, e.g. "/tree/a%3Ab"
            // gives "a:b".
            if (uri.getPathSegments().size() > 1) {
                return uri.getPathSegments().get(1);
            }
        }

        // The fallback reads only the first persisted permission, in whatever order the resolver
        // returns them.
        final List<UriPermission> perms = context.getContentResolver().getPersistedUriPermissions();
        if (perms.isEmpty()) {
            return "";
        }
        final Uri permUri = perms.get(0).getUri();
        if (permUri.getPathSegments().size() > 1) {
            return permUri.getPathSegments().get(1);
        }
        return "";
    }

    @Nullable
    public static Uri getPersistedTreeUri(final Context context) {
        // Null when no grant was persisted; with several grants only the first is returned.
        final List<UriPermission> perms = context.getContentResolver().getPersistedUriPermissions();
        if (perms.isEmpty()) {
            return null;
        }
        return perms.get(0).getUri();
    }

    /**
     * First entry in {@code uris} whose last path segment ends with {@code partialPath}
     * (case-insensitive). Returns {@code null} if none.
     */
    @Nullable
    public static Uri findUriEndingWith(final String partialPath, final ArrayList<Uri> uris) {
        // Example: partialPath "media" matches a last segment "x:WhatsApp/Media"; the first match
        // in list order wins.
        for (final Uri uri : uris) {
            if (uri.getLastPathSegment().toLowerCase().endsWith(partialPath.toLowerCase())) {
                return uri;
            }
        }
        return null;
    }

    /**
     * Variant of {@link #findUriEndingWith} that takes a {@code DocumentFile[]}
     * children array and only matches directories.
     *
     * @param directory listing whose {@code Uri} are inspected
     * @param partialPath case-insensitive suffix to match
     * @return first match or {@code null}
     */
    @Nullable
    public static DocumentFile findDirectoryEndingWith(
            final DocumentFile[] directory,
            final String partialPath) {
        for (final DocumentFile file : new ArrayList<>(Arrays.asList(directory))) {
            // Files are skipped even when their name matches.
            if (file.isDirectory() &&
                    file.getUri().getLastPathSegment().toLowerCase().endsWith(partialPath.toLowerCase())) {
                return file;
            }
        }
        return null;
    }

    // ── Permission / SAF helpers ────────────────────────────────────────────

    /**
     * Pre-API 30 helper for {@link Manifest.permission#WRITE_EXTERNAL_STORAGE}.
     * Returns true when the permission is granted (or when API ≥ 30).
     * Otherwise the activity is asked to show the runtime permission dialog
     * and false is returned.
     */
    public static boolean ensureStoragePermission(final Activity activity) {
        // From API 30 this returns true without checking anything. The request uses code 1, which
        // the activity's permission-result callback receives; false means the caller must wait for
        // that result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    /**
     * Enumerate the document URIs of all children of a SAF tree with a
     * single child-documents query. Returns null on failure.
     */
    @Nullable
    public static ArrayList<Uri> listChildDocuments(final Context context, final Uri dir) {
        final ContentResolver resolver = context.getContentResolver();
        // Only direct children are listed, not nested ones, and only the document-id column is
        // fetched.
        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(dir,
                DocumentsContract.getDocumentId(dir));
        final ArrayList<Uri> result = new ArrayList<>();

        // Any failure, including a null cursor, stops the listing and returns null, so a partial
        // list is never taken for a full one.
        try {
            try (Cursor c = resolver.query(childrenUri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
                while (c.moveToNext()) {
                    final String docId = c.getString(0);
                    result.add(DocumentsContract.buildDocumentUriUsingTree(dir, docId));
                }
            }
        } catch (final Exception e) {
            e.toString();
            return null;
        }
        return result;
    }

    // ── Misc round-ups used across the app ─────────────────────────────────

    /** Stamp the last room sync time. */
    public static void recordRoomSyncTime(final Context context) {
        // Wall-clock milliseconds; apply() updates the in-memory value at once and writes to disk
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit()
                .putLong("last_room_sync_ms", System.currentTimeMillis())
                .apply();
    }

    /**
     * Move {@code fileToMove} into {@code moveToFolder} (copy + delete + scan).
     * Returns true on successful deletion of the source.
     */
    public static boolean moveFile(final Context context, final File fileToMove,
                                   final File moveToFolder) throws IOException {
        // A file of the same name already in moveToFolder is overwritten.
        final File dest = new File(moveToFolder, fileToMove.getName());
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;

        try {
            outputChannel = new FileOutputStream(dest).getChannel();
            inputChannel = new FileInputStream(fileToMove).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            inputChannel.close();

            // Deletion is attempted only after the copy call returned; an IOException before this
            // leaves the source in place.
            final boolean wasDeleted = fileToMove.delete();

            // The destination is scanned even when delete failed; the method then returns false
            // although both files remain.
            MediaScannerConnection.scanFile(context, new String[]{dest.toString()},
                    null, new ScanCompletedListener());
            return wasDeleted;

        } finally {
            // Closing an already closed channel has no effect, so the second close of inputChannel
            // is harmless.
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
        }
    }

    /**
     * Return the opaque form of {@code colorId}'s current colour.
     */
    public static int getOpaqueColor(final AppCompatActivity activity, final int colorId) {
        // Alpha is forced to 255, e.g. 0x80FF0000 becomes 0xFFFF0000.
        return Color.argb(255,
                Color.red(ContextCompat.getColor(activity, colorId)),
                Color.green(ContextCompat.getColor(activity, colorId)),
                Color.blue(ContextCompat.getColor(activity, colorId)));
    }

    /**
     * True when {@code file} should be used rather than {@code altfile},
     * based on which of them is an existing directory and on the API level.
     */
    public static boolean isPrimaryFolderPreferred(final File file, final File altfile) {
        final boolean fileOk = file.exists() && file.isDirectory();
        final boolean altfileOk = altfile.exists() && altfile.isDirectory();
        // Outcomes: only file is a directory gives true; only altfile gives false; neither gives
        // true; both gives true below API 29 and false from API 29 on.
        return (fileOk && !altfileOk) ||
                ((fileOk || !altfileOk) && (!fileOk || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q));
    }

    // ── Locale-aware formatters used by more than one fragment ───────────────

    /**
     * Return a human-readable byte size formatted in the default locale,
     * with {@code fileunit} placed between the number and the unit.
     */
    @NonNull
    public static String formatSize(final long bytes, final String fileunit) {
        // Zero and negative sizes give "0" with neither fileunit nor unit.
        if (bytes <= 0) {
            return "0";
        }
        final String[] units = {"B", "kB", "MB", "GB", "TB"};
        // Example: 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, so group 1 and "1.5" +
        // fileunit + "kB"; 1023 bytes stays in group 0, "1,023" + fileunit + "B" in an English
        // locale.
        final int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        final DecimalFormat df = new DecimalFormat("#,##0.##");
        return df.format(bytes / Math.pow(1024, digitGroups)) + fileunit + units[digitGroups];
    }

    // ── App identity / theme / startup helpers ──────────────────────────────

    /**
     * Pick which WhatsApp variant we should operate on, store its package
     * name and return its display name.
     */
    public static String detectChosenApp(final Context context) {
        final SharedPreferences appFlagsPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String savedPackageName = appFlagsPrefs.getString("app_chosen", "");
        String label = null;
        String resolvedPkg = null;

        // A stored package name wins and is not rechecked against wp_uri.
        if ("com.whatsapp.w4b".equals(savedPackageName)) {
            label = "WhatsApp Business";
            resolvedPkg = "com.whatsapp.w4b";
        } else if ("com.whatsapp".equals(savedPackageName)) {
            label = "WhatsApp";
            resolvedPkg = "com.whatsapp";
        } else {
            final String wpUri = appFlagsPrefs.getString("wp_uri", "");
            if (!TextUtils.isEmpty(wpUri)) {
                final Uri treeUri = Uri.parse(wpUri);
                final DocumentFile docFile = DocumentFile.fromTreeUri(context, treeUri);
                if (docFile != null && docFile.getName() != null) {
                    label = docFile.getName();
                } else {
                    String lastSegment = treeUri.getLastPathSegment();
                    if (lastSegment != null) {
                        // Keeps the text after the last '/' and then after the last ':', e.g.
                        // "x:WhatsApp Business" becomes "WhatsApp Business".
                        lastSegment = lastSegment.substring(lastSegment.lastIndexOf('/') + 1);
                        if (lastSegment.contains(":")) {
                            lastSegment = lastSegment.substring(lastSegment.lastIndexOf(':') + 1);
                        }
                        label = lastSegment;
                    }
                }

                // Only an exact, case-insensitive "WhatsApp Business" selects the business
                // package; it is stored so later calls take the first branch.
                if (label != null && label.equalsIgnoreCase("WhatsApp Business")) {
                    appFlagsPrefs.edit().putString("app_chosen", "com.whatsapp.w4b").apply();
                    label = "WhatsApp Business";
                    resolvedPkg = "com.whatsapp.w4b";
                }
            }

            // Every other case, including a missing wp_uri, stores "com.whatsapp" and replaces any
            // label read from the URI with "WhatsApp".
            if (resolvedPkg == null) {
                appFlagsPrefs.edit().putString("app_chosen", "com.whatsapp").apply();
                label = "WhatsApp";
                resolvedPkg = "com.whatsapp";
            }
        }

        return label;
    }

    /**
     * Reconcile {@link AppCompatDelegate} with the user's stored theme mode
     * (dark only when premium and "darktheme" is set).
     */
    public static void applyThemeMode(final AppCompatActivity activity) {
        final SharedPreferences defaultPrefs =
                PreferenceManager.getDefaultSharedPreferences(activity);
        // Dark mode needs both premium and the "darktheme" preference; either missing gives light
        // mode.
        final int wantedMode = AppUtils.isPremium(activity)
                && defaultPrefs.getBoolean("darktheme", false)
                ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO;

        // The global mode is set only when it differs; applyDayNight below still runs on every
        // call.
        if (AppCompatDelegate.getDefaultNightMode() != wantedMode) {
            AppCompatDelegate.setDefaultNightMode(wantedMode);
        }
        // ensure the delegate applies the current mode
        activity.getDelegate().applyDayNight();
    }

    /**
     * Return the absolute path of the currently-selected WhatsApp folder.
     */
    public static String resolveWhatsAppFolder(final SharedPreferences appFlagsPrefs) {
        // Same selection as resolveWhatsAppFolderName; keep both in step. The last fallback
        // returns the /WhatsApp path even when it does not exist.
        if (appFlagsPrefs.contains("wp_folder")) {
            final String saved = appFlagsPrefs.getString("wp_folder", "");
            if (saved != null && !saved.isEmpty()) {
                return saved;
            }
        }

        final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        final File mainPrimary   = new File(PathUtils.concat(baseDir, "/WhatsApp"));
        final File mainAlternate = new File(PathUtils.concat(baseDir, "/Android/media/com.whatsapp/WhatsApp"));
        final File bizPrimary    = new File(PathUtils.concat(baseDir, "/WhatsApp Business"));
        final File bizAlternate  = new File(PathUtils.concat(baseDir, "/Android/media/com.whatsapp.w4b/WhatsApp Business"));

        final boolean preferMainPrimary = isPrimaryFolderPreferred(mainPrimary, mainAlternate);
        final boolean preferBizPrimary  = isPrimaryFolderPreferred(bizPrimary, bizAlternate);

        if (preferMainPrimary && mainPrimary.exists() && mainPrimary.isDirectory()) {
            return mainPrimary.getAbsolutePath();
        } else if (!preferMainPrimary && mainAlternate.exists() && mainAlternate.isDirectory()) {
            return mainAlternate.getAbsolutePath();
        } else if (preferBizPrimary && bizPrimary.exists() && bizPrimary.isDirectory()) {
            return bizPrimary.getAbsolutePath();
        } else if (!preferBizPrimary && bizAlternate.exists() && bizAlternate.isDirectory()) {
            return bizAlternate.getAbsolutePath();
        } else {
            return mainPrimary.getAbsolutePath();
        }
    }
}
