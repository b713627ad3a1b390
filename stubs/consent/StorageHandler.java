package consent;

import com.google.android.gms.internal.consent_sdk.h0_2;

/**
 * Stand-in for the UMP (consent SDK) storage handler, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class StorageHandler implements h0_2 {
    @Override
    public void handle(String operation, String path) {
    }
}
