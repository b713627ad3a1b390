package com.mirerel.cleanerforwhatsapp;

import android.util.Log;

import listeners.CompleteListener;
import worker.WorkerTask;

/**
 * Runs when a scan finishes. It cleans the database only for an uninterrupted scan, then hands
 * every path array to the UI thread.
 */
public final class CleanupCompleteListener implements CompleteListener {
   public final MainActivity activity;
   public final SessionState scanResult;
   public final String dbPath;
   public final String[] imagePaths;
   public final String[] imageSentPaths;
   public final String[] videoPaths;
   public final String[] videoSentPaths;
   public final String[] audioPaths;
   public final String[] audioSentPaths;
   public final String[] stickerPaths;
   public final String[] statusPaths;
   public final String[] documentPaths;
   public final String[] documentSentPaths;
   public final String[] gifPaths;
   public final String[] profilePaths;

   public CleanupCompleteListener(MainActivity activity, SessionState scanResult, String dbPath, String[] imagePaths, String[] imageSentPaths, String[] videoPaths, String[] videoSentPaths, String[] audioPaths, String[] audioSentPaths, String[] stickerPaths, String[] statusPaths, String[] documentPaths, String[] documentSentPaths, String[] gifPaths, String[] profilePaths) {
      this.activity = activity;
      this.scanResult = scanResult;
      this.dbPath = dbPath;
      this.imagePaths = imagePaths;
      this.imageSentPaths = imageSentPaths;
      this.videoPaths = videoPaths;
      this.videoSentPaths = videoSentPaths;
      this.audioPaths = audioPaths;
      this.audioSentPaths = audioSentPaths;
      this.stickerPaths = stickerPaths;
      this.statusPaths = statusPaths;
      this.documentPaths = documentPaths;
      this.documentSentPaths = documentSentPaths;
      this.gifPaths = gifPaths;
      this.profilePaths = profilePaths;
   }

   @Override
   public final void onComplete() {
      // Cleanup runs only when none of the paused, finished, cancelled or dirty flags is set.
      if(!this.scanResult.paused && !this.scanResult.finished && !this.scanResult.cancelled && !this.scanResult.dirty) {
         Thread cleanThread = new Thread(new WorkerTask(5, this.activity, this.dbPath));
         cleanThread.start();

         try {
            // join blocks this thread until cleanup ends, so the results task below is posted only
            // after the database work. An interrupt just ends the wait early.
            cleanThread.join();
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      } else {
         StringBuilder message = new StringBuilder("Skip cleanDb: incomplete scan reason=");
         String reason;
         // The log reason is the subtitle when it is non-empty, otherwise the title.
         if(this.scanResult.subtitle.equals("")) {
            reason = this.scanResult.title;
         } else {
            reason = this.scanResult.subtitle;
         }

         message.append(reason);
         Log.w("kml_saf_scan", message.toString());
      }

      // This is posted on both branches, so the UI gets results whether or not cleanup ran.
      this.activity.runOnUiThread(new ScanResultTask(this.activity, this.imagePaths, this.imageSentPaths, this.videoPaths, this.videoSentPaths, this.audioPaths, this.audioSentPaths, this.stickerPaths, this.statusPaths, this.documentPaths, this.documentSentPaths, this.gifPaths, this.profilePaths, this.scanResult));
   }
}
