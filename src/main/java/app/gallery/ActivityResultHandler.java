/*
 * Handles the two kinds of result that the storage-permission step gets back, choosing the branch
 * from the mode fixed at construction. Mode 0 takes an ActivityResult from a launched activity,
 * logs its outcome and, on success, hands the returned Intent to DispatchTask on a new thread. Any
 * other mode takes a Boolean grant and calls back into the fragment. Both branches first lower the
 * hosting WizardActivity's pendingRequests count, and both end by updating the
 * StoragePermissionFragment.
 */
package app.gallery;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;

import app.callbacks.DispatchTask;

import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.WizardActivity;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final StoragePermissionFragment host;
    public final int mode;

    public ActivityResultHandler(StoragePermissionFragment fragment, int mode) {
        this.mode = mode;
        this.host = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Any mode other than 0 falls to the default branch, which casts the result to Boolean.
        // The mode must therefore match the contract the launcher was registered with, or the cast
        // throws ClassCastException.
        switch (this.mode) {
            case 0:
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
                StoragePermissionFragment host = this.host;
                androidx.fragment.app.FragmentActivity activity = host.getActivity();
                if (activity instanceof WizardActivity) {
                    WizardActivity wizard = (WizardActivity) activity;
                    int pending = wizard.pendingRequests;
                    // The count never goes below zero, so a result that arrives when no request
                    // was counted leaves it at 0.
                    if (pending > 0) {
                        wizard.pendingRequests = pending - 1;
                    }
                }
                android.content.Context context = host.getContext();
                if (context != null) {
                    // An OK result without data is logged as "no_data" and handled as a failure
                    // below.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        PremiumHelper.logEvent(context, "wizard_saf_result",
                                new com.mirerel.cleanerforwhatsapp.shared.WizardEventParams("granted", 3));
                    } else if (result.getResultCode() == Activity.RESULT_OK) {
                        PremiumHelper.logEvent(context, "wizard_saf_result",
                                new com.mirerel.cleanerforwhatsapp.shared.WizardEventParams("no_data", 3));
                    } else {
                        PremiumHelper.logEvent(context, "wizard_saf_result",
                                new com.mirerel.cleanerforwhatsapp.shared.WizardEventParams("cancelled", 3));
                    }
                }
                // Only an OK result that carries an Intent goes on. The no_data and cancelled
                // cases both reach the error branch.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    android.content.Intent data = result.getData();
                    // Validating is set before the thread starts, and the thread's name labels it
                    // in stack dumps. requireContext and requireActivity throw
                    // IllegalStateException if the fragment is no longer attached at this point.
                    host.setValidating(true);
                    android.content.Context appContext = host.requireContext().getApplicationContext();
                    String packageName = host.requireActivity().getPackageName();
                    new Thread(new DispatchTask(host, appContext, packageName, data, 13), "permission-storage-validate").start();
                } else {
                    host.showError(R.string.error_storage_access_denied, true);
                    host.refreshState();
                }
                break;
            default:
                java.lang.Boolean isGranted = (java.lang.Boolean) obj;
                StoragePermissionFragment host2 = this.host;
                androidx.fragment.app.FragmentActivity activity2 = host2.getActivity();
                if (activity2 instanceof WizardActivity) {
                    WizardActivity wizard2 = (WizardActivity) activity2;
                    int pending2 = wizard2.pendingRequests;
                    if (pending2 > 0) {
                        wizard2.pendingRequests = pending2 - 1;
                    }
                }
                // On a grant the fragment records it before moving setup on. refreshState runs
                // after either outcome, so the screen shows the new state.
                if (isGranted.booleanValue()) {
                    host2.onPermissionGranted();
                    host2.continueSetup();
                } else {
                    host2.showError(R.string.error_storage_access_denied, true);
                }
                host2.refreshState();
                break;
        }
    }
}
