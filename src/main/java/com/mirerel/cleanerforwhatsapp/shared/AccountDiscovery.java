package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AccountDiscovery {

    /**
     * Matches one or more characters, a space, and digits in parentheses at the end: "Work (2)"
     * matches, while "Work(2)", "(2)" and "Work (a)" do not.
     */
    public static final Pattern DUPLICATE_NAME_PATTERN = Pattern.compile("^.+ \\(\\d+\\)$");

    /**
     * Lists the folders under "accounts" whose "media" child folder has at least one entry.
     * Names that look like SAF duplicates ("name (1)") are skipped.
     */
    public static List findSecondaryAccounts(Context context, Uri treeUri) {
        // Below Android R the method returns the shared immutable empty list, so callers must not
        // add to the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return Collections.EMPTY_LIST;

        Uri accountsUri = PremiumHelper.findChildUriByName(context, treeUri, treeUri, "accounts");
        if (accountsUri == null) return Collections.EMPTY_LIST;

        List entries = new ArrayList();
        List directChildren = PremiumHelper.listDirectChildren(context, treeUri, accountsUri);
        int accountsCount = directChildren.size();
        for (int i = 0; i < accountsCount; i++) {
            DocumentChild accountChild = (DocumentChild) directChildren.get(i);
            if (!accountChild.isDirectory) continue;
            String accountId = accountChild.name;
            if (accountId == null) continue;

            if (DUPLICATE_NAME_PATTERN.matcher(accountId).matches()) {
                Log.w("kml_folder_validation", "skipping_ghost_account_id=" + accountId + " reason=saf_duplicate_display_name");
                continue;
            }

            Uri mediaUri = PremiumHelper.findChildUriByName(context, treeUri, accountChild.uri, "media");
            boolean hasMedia = mediaUri != null;
            int directChildrenCount = 0;
            if (hasMedia) {
                // A bare tree Uri has no document segment, so when the media lookup returns the
                // tree itself, its tree document id is used; getDocumentId is for document Uris.
                String mediaDocId = treeUri.equals(mediaUri)
                        ? DocumentsContract.getTreeDocumentId(treeUri)
                        : DocumentsContract.getDocumentId(mediaUri);
                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, mediaDocId);
                // Only the row count matters, so a single column is requested. Try-with-resources
                // closes the cursor, and a null cursor counts as zero. A failed query is logged
                // and leaves the count at zero, which drops the account.
                try (Cursor cursor = context.getContentResolver().query(
                        childrenUri,
                        new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID},
                        null,
                        null,
                        null)) {
                    directChildrenCount = cursor != null ? cursor.getCount() : 0;
                } catch (Exception e) {
                    Log.w("kml_folder_validation", "countDirectChildren failed uri=" + mediaUri, e);
                }
            }
            if (hasMedia && directChildrenCount > 0) {
                // The entry carries the media folder Uri, not the account folder Uri.
                entries.add(new AccountEntry(accountId, mediaUri));
            }
        }
        return entries;
    }

    /**
     * Returns the account id that sorts first ignoring case, or null for an empty list.
     */
    public static String pickFirstAccountId(List discovered) {
        if (discovered.isEmpty()) return null;
        List ids = new ArrayList(discovered.size());
        Iterator entryIterator = discovered.iterator();
        while (entryIterator.hasNext()) {
            ids.add(((AccountEntry) entryIterator.next()).accountId);
        }
        // The sort is case-insensitive and stable, so ["beta", "Alpha"] yields "Alpha", and of "a"
        // and "A" the one listed first wins.
        Collections.sort(ids, String.CASE_INSENSITIVE_ORDER);
        return (String) ids.get(0);
    }

    /**
     * Reads the stored newline-separated account ids, skipping empty and duplicate-style names.
     */
    public static List loadDiscoveredAccountIds(Context context) {
        String discovered = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("discovered_secondary_account_ids", "");
        if (TextUtils.isEmpty(discovered)) return Collections.EMPTY_LIST;
        // The -1 limit keeps trailing empty pieces, and the filter below drops them, so "a\n\nb
        // (1)\n" yields only ["a"].
        String[] ids = discovered.split("\n", -1);
        List result = new ArrayList(ids.length);
        int i = 0;
        int count = ids.length;
        while (i < count) {
            String id = ids[i];
            if (!TextUtils.isEmpty(id) && !DUPLICATE_NAME_PATTERN.matcher(id).matches()) result.add(id);
            i++;
        }
        return result;
    }
}
