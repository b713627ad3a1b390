/*
 * Serves three callbacks for MainActivity. A consent failure is logged and startup goes on. A
 * finished update flow clears updateFlowRunning. A successful AppUpdateInfo lookup picks an
 * immediate update, a flexible update or the downloaded handler. updateFlowRunning is the shared
 * guard: onSuccess sets it just before launching a flexible flow and clears it if the launch
 * returns false or throws, and onActivityResult clears it when the flow reports back, so no second
 * flexible flow starts while it is set.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.tasks.OnSuccessListener;

import consent.ConsentError;
import consent.ConsentFailureListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class ConsentResultHandler implements ConsentFailureListener, OnSuccessListener, ActivityResultCallback {
   public final MainActivity activity;

   public ConsentResultHandler(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFailure(ConsentError error) {
      Log.w("kml_ump", "error 2");
      // A consent error is only logged; startup still continues through continueAfterConsent.
      this.activity.continueAfterConsent();
   }

   @Override
   public void onActivityResult(Object result) {
      ActivityResult activityResult = (ActivityResult) result;
      // Any result code, success or cancel, clears the guard, so a later update check can launch a
      // flow again.
      this.activity.updateFlowRunning = false;
      activityResult.getResultCode();
   }

   @Override
   public void onSuccess(Object result) {
      MainActivity activity = this.activity;
      AppUpdateInfo info = (AppUpdateInfo) result;
      // A finishing activity gets no update handling at all.
      if(!activity.isFinishing()) {
         int status = info.installStatus();
         // Downloading, installing and downloaded start no new flow. Only downloaded triggers
         // onUpdateDownloaded.
         if(status != InstallStatus.DOWNLOADING && status != InstallStatus.INSTALLING && status != InstallStatus.DOWNLOADED) {
            // An immediate update the developer already started is resumed before availability is
            // checked.
            if(info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
               activity.startImmediateUpdate(info);
               return;
            }

            if(info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
               SharedPreferences preferences = activity.prefs;
               // Immediate update when forced by preference, otherwise once the update is at least 5 days stale
               Integer stalenessDays = info.clientVersionStalenessDays();
               // The ternary binds looser than &&. With the force flag set, only IMMEDIATE
               // permission is checked. Without it, a null staleness counts as -1 and never
               // qualifies. Example: staleness 7 with IMMEDIATE allowed starts the immediate flow,
               // while 3 falls through to the flexible branch.
               if(preferences != null && preferences.getBoolean("force_immediate_app_update", false) ? info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) : (stalenessDays == null ? -1 : stalenessDays) >= 5 && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                  activity.startImmediateUpdate(info);
                  return;
               }

               // The flexible flow starts only when none is running and the activity is not
               // destroyed and at least STARTED. Otherwise nothing happens.
               if(info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && activity.updateManager != null && activity.updateLauncher != null && !activity.updateFlowRunning && !activity.isDestroyed()
                     && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                  AppUpdateOptions options = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build();
                  // The flag is set before launching, so a repeated onSuccess during the launch
                  // sees a flow as running.
                  activity.updateFlowRunning = true;
                  try {
                     AppUpdateManager manager = activity.updateManager;
                     ActivityResultLauncher launcher = activity.updateLauncher;
                     // A false return means no flow started, so the guard is released.
                     if(!manager.startUpdateFlowForResult(info, launcher, options)) {
                        activity.updateFlowRunning = false;
                        return;
                     }
                  } catch (IllegalStateException e) {
                     activity.updateFlowRunning = false;
                     Log.e("kml_app_update", "startFlexibleUpdate: failed to launch update flow", e);
                     return;
                  }
               }
            }
         } else if(status == InstallStatus.DOWNLOADED) {
            activity.onUpdateDownloaded();
         }
      }
   }
}
