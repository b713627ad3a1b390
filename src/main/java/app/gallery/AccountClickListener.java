/*
 * Reacts to a tap on one account row of the picker sheet. Tapping the row that is already active
 * just closes the sheet. Tapping another row switches the host MainActivity to that account,
 * records it as active in the default shared preferences and then closes the sheet. The switch
 * happens only on API level R or newer, while no size loading is in progress and once a status
 * tree URI exists. An id missing from the activity's account entries falls back to the "default"
 * account.
 */
package app.gallery;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.mirerel.cleanerforwhatsapp.MainActivity;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.AccountEntry;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Built for each row by AccountPickerDialog.addAccountOption, which passes whether the row's id
 * equals the active id.
 */
public final class AccountClickListener implements View.OnClickListener {
    public final AccountPickerDialog dialog;
    public final boolean selected;
    public final String accountId;

    public AccountClickListener(AccountPickerDialog accountPickerDialog, boolean selected, String accountId) {
        this.dialog = accountPickerDialog;
        this.selected = selected;
        this.accountId = accountId;
    }

    @Override
    public final void onClick(View view) {
        AccountPickerDialog accountPickerDialog = this.dialog;
        boolean selected = this.selected;
        String accountId = this.accountId;
        if (selected) {
            accountPickerDialog.dismiss();
            return;
        }
        // The listener is set in onAttach only when the host implements AccountPickerListener, and
        // it is cleared in onDetach; the cast below assumes that host is MainActivity.
        AccountPickerListener listener = accountPickerDialog.listener;
        if (listener != null) {
            MainActivity mainActivity = (MainActivity) listener;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // While sizes are loading, the tap shows a toast and returns before dismiss, so
                // the sheet stays open.
                if (mainActivity.loading) {
                    Toast.makeText(mainActivity, R.string.wait_for_sizes, Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri statusTreeUri = mainActivity.getStatusTreeUri();
                if (statusTreeUri != null) {
                    if (mainActivity.prefs == null) {
                        // Created lazily because both branches below write the active account id
                        // through these preferences.
                        mainActivity.prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                    }
                    // Copied while holding the list's monitor, so the lookups below work on a
                    // snapshot without keeping the lock.
                    ArrayList entries = new ArrayList();
                    synchronized (mainActivity.accountEntries) {
                        entries.addAll(mainActivity.accountEntries);
                    }
                    if (PremiumHelper.hasAccountId(accountId, entries)) {
                        // Starts as the status tree URI and is replaced by the uri of the first
                        // entry whose accountId equals the tapped id.
                        Uri accountUri = statusTreeUri;
                        Iterator it = entries.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            AccountEntry accountEntry = (AccountEntry) it.next();
                            if (accountEntry.accountId.equals(accountId)) {
                                accountUri = accountEntry.uri;
                                break;
                            }
                        }
                        PremiumHelper.setActiveAccountId(mainActivity.prefs, accountId);
                        // Stamps last_full_scan_ms with the current time and clears refresh_home
                        // before switchAccount runs.
                        mainActivity.prefs.edit().putBoolean("refresh_home", false).putLong("last_full_scan_ms", System.currentTimeMillis()).apply();
                        mainActivity.switchAccount(statusTreeUri, accountId, accountUri);
                    } else {
                        // An id not found among the entries resets the active id to "default" and
                        // switches with the status tree URI as the account URI as well.
                        PremiumHelper.setActiveAccountId(mainActivity.prefs, "default");
                        Toast.makeText(mainActivity, R.string.account_not_found, Toast.LENGTH_SHORT).show();
                        mainActivity.switchAccount(statusTreeUri, "default", statusTreeUri);
                    }
                    accountPickerDialog.dismiss();
                }
            }
        }
    }
}
