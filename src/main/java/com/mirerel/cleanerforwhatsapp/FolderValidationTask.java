/*
 * Checks a document tree the user picked in settings and, if it passes, makes it the stored media
 * root. run() accepts the tree when it has a top-level Media folder or, failing that, when
 * AccountDiscovery finds secondary accounts in it; a rejection is logged and ContextRunnable mode
 * 2 is posted to the UI thread. On acceptance a changed tree replaces the stored "wp_uri" and its
 * persisted grant, an accounts-only tree updates the primary and active account ids, and
 * SettingsActivityRunnable mode 1 is posted to relaunch the app.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.mirerel.cleanerforwhatsapp.shared.AccountDiscovery;
import com.mirerel.cleanerforwhatsapp.shared.AccountEntry;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

import java.util.Collections;
import java.util.List;

public final class FolderValidationTask implements Runnable {
    public final SettingsActivity activity;
    public final DocumentFile rootFolder;
    public final Context context;
    public final Uri treeUri;
    public final SharedPreferences prefs;
    /**
     * Flags passed to takePersistableUriPermission for the new tree; the old tree's release uses
     * fixed read and write flags instead.
     */
    public final int takeFlags;

    public FolderValidationTask(final SettingsActivity activity, final DocumentFile rootFolder, final Context context, final Uri treeUri, final SharedPreferences prefs, final int takeFlags) {
        this.activity = activity;
        this.rootFolder = rootFolder;
        this.context = context;
        this.treeUri = treeUri;
        this.prefs = prefs;
        this.takeFlags = takeFlags;
    }

    @Override
    public final void run() {
        // DocumentFile.findFile matches display names exactly, so both spellings of the folder are
        // looked up.
        DocumentFile topLevel = this.rootFolder.findFile("Media");
        DocumentFile lowerCase = this.rootFolder.findFile("media");
        final boolean hasMedia = (topLevel != null && topLevel.exists())
                || (lowerCase != null && lowerCase.exists());

        // Without a root Media folder, accept the tree only if it holds accounts
        List<AccountEntry> accounts =
                hasMedia ? Collections.emptyList()
                        : AccountDiscovery.findSecondaryAccounts(this.context, this.treeUri);

        if (!hasMedia && accounts.isEmpty()) {
            Log.w("kml_folder_validation", "settings_reject: missing_media_subfolder "
                    + "rule=no_root_Media_and_no_valid_accounts_Media "
                    + "uri=" + this.treeUri);
            this.activity.runOnUiThread(new com.mirerel.cleanerforwhatsapp.shared.ContextRunnable(this.context, 2));
            return;
        }

        final SharedPreferences prefs = this.prefs;
        // With no stored tree the default yields a Uri that matches no picked tree, so the swap
        // branch below runs on first use.
        final Uri oldUri = Uri.parse(prefs.getString("wp_uri", ""));

        if (!oldUri.toString().equals(this.treeUri.toString())) {
            try {
                // The read and write grants are released together. A failed release is only logged, so
                // the new tree is still stored and taken.
                activity.getContentResolver().releasePersistableUriPermission(oldUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (RuntimeException e) {
                Log.w("kml_saf", "releasePersistableUriPermission failed: " + e.getMessage());
            }
            // The preference is written before the grant is taken, and both steps are skipped when
            // the picked tree equals the stored one.
            prefs.edit().putString("wp_uri", this.treeUri.toString()).apply();
            activity.getContentResolver().takePersistableUriPermission(this.treeUri, this.takeFlags);
        }

        // Reached only when the tree has no Media folder, which at this point means accounts is
        // non-empty.
        if (!hasMedia) {
            // Stored only when a first account id exists, so an earlier "accounts_only_primary_id"
            // is kept if pickFirstAccountId returns null.
            String primaryId = AccountDiscovery.pickFirstAccountId(accounts);
            if (primaryId != null) {
                prefs.edit().putString("accounts_only_primary_id", primaryId).apply();
            }
            // The active account is reset only if it is not among the found accounts; for example,
            // active "B" with accounts [A] becomes A, while active "A" stays.
            String active = PremiumHelper.getActiveAccountId(prefs);
            boolean activeIsKnown = false;
            for (AccountEntry account : accounts) {
                if (account.accountId.equals(active)) {
                    activeIsKnown = true;
                    break;
                }
            }
            if (!activeIsKnown && primaryId != null) {
                PremiumHelper.setActiveAccountId(prefs, primaryId);
            }
        }

        activity.runOnUiThread(new SettingsActivityRunnable(this.activity, 1));
    }
}
