/*
 * Holds an account id with a Uri; AccountDiscovery stores the account's media folder Uri here.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.net.Uri;

public final class AccountEntry {

    public final String accountId;
    public final Uri    uri;

    public AccountEntry(String accountId, Uri uri) {
        this.accountId = accountId;
        this.uri       = uri;
    }
}
