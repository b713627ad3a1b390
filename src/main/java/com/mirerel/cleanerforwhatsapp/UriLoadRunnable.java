/*
 * Looks up the secondary accounts under uri through AccountDiscovery on the thread that calls run,
 * then gives them to the activity with updateAccounts. Mode 0 also reports them with
 * onAccountsLoaded and posts a UI task carrying the active account id and the list of account ids.
 * Any other mode only checks that the stored active id is still among the found accounts. All UI
 * work is posted with runOnUiThread.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.SharedPreferences;
import android.net.Uri;

import com.ironsource.ii;
import com.mirerel.cleanerforwhatsapp.shared.AccountDiscovery;
import com.mirerel.cleanerforwhatsapp.shared.AccountEntry;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

import java.util.ArrayList;
import java.util.List;

public final class UriLoadRunnable implements Runnable {
   public final int mode;
   public final MainActivity activity;
   public final Uri uri;

   public UriLoadRunnable(MainActivity activity, Uri uri, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.uri = uri;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0: {
            MainActivity activity = this.activity;
            Uri uri = this.uri;
            List accounts = AccountDiscovery.findSecondaryAccounts(activity.getApplicationContext(), uri);
            activity.updateAccounts(accounts);
            activity.onAccountsLoaded(uri, accounts);
            ArrayList accountIds = new ArrayList();

            // Ids are collected in the order in which findSecondaryAccounts returned the accounts.
            for (AccountEntry entry : (List<AccountEntry>) accounts) {
               accountIds.add(entry.accountId);
            }

            String activeId = PremiumHelper.getActiveAccountId(activity.prefs);
            activity.runOnUiThread(new ii(activity, activeId, accountIds, 13));
            return;
         }
         default: {
            MainActivity activity = this.activity;
            Uri uri = this.uri;
            List accounts = AccountDiscovery.findSecondaryAccounts(activity.getApplicationContext(), uri);
            activity.updateAccounts(accounts);
            SharedPreferences preferences = activity.prefs;
            // Falls back to the default account when the stored one is no longer present
            if (!PremiumHelper.hasAccountId(PremiumHelper.getActiveAccountId(preferences), accounts)) {
               // The reset and the ActivityTask post happen only when the stored id is missing; a
               // stored id that is still present leaves everything unchanged.
               PremiumHelper.setActiveAccountId(preferences, "default");
               activity.runOnUiThread(new ActivityTask(activity, 5));
            }
            return;
         }
      }
   }
}
