/*
 * Checks four SessionState flags when a scan ends. If paused, finished, cancelled and dirty are
 * all unset, it runs WorkerTask mode 5 for the account on a new thread and blocks until that
 * thread ends. Otherwise it writes a warning with a reason. Either way it then posts one
 * ScanResultTask with the session to the UI thread, so the results reach the UI only after any
 * worker run has finished.
 */
package com.mirerel.cleanerforwhatsapp;

import android.util.Log;

import listeners.CompleteListener;
import worker.WorkerTask;

/**
 * Runs when a scan finishes. It cleans the database only for an uninterrupted scan, then hands
 * every result array to the UI thread.
 */
public final class CleanupCompleteListener implements CompleteListener {
   public final MainActivity activity;
   public final SessionState session;
   public final String accountId;
   /**
    * The arrays are stored by reference and passed on unchanged; this class never reads their
    * contents.
    */
   public final String[] images;
   public final String[] wallpaper;
   public final String[] video;
   public final String[] videoNotes;
   public final String[] audio;
   public final String[] voiceNotes;
   public final String[] stickers;
   public final String[] statuses;
   public final String[] documents;
   public final String[] databases;
   public final String[] gifs;
   public final String[] profilePhotos;

   public CleanupCompleteListener(MainActivity activity, SessionState session, String accountId, String[] images, String[] wallpaper, String[] video, String[] videoNotes, String[] audio, String[] voiceNotes, String[] stickers, String[] statuses, String[] documents, String[] databases, String[] gifs, String[] profilePhotos) {
      this.activity = activity;
      this.session = session;
      this.accountId = accountId;
      this.images = images;
      this.wallpaper = wallpaper;
      this.video = video;
      this.videoNotes = videoNotes;
      this.audio = audio;
      this.voiceNotes = voiceNotes;
      this.stickers = stickers;
      this.statuses = statuses;
      this.documents = documents;
      this.databases = databases;
      this.gifs = gifs;
      this.profilePhotos = profilePhotos;
   }

   @Override
   public final void onComplete() {
      if(!this.session.paused && !this.session.finished && !this.session.cancelled && !this.session.dirty) {
         Thread cleanThread = new Thread(new WorkerTask(5, this.activity, this.accountId));
         cleanThread.start();

         try {
            // join makes the calling thread wait for the worker, so the result post always follows
            // it. An interrupt only prints a stack trace, and the results are still posted.
            cleanThread.join();
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      } else {
         StringBuilder message = new StringBuilder("Skip cleanDb: incomplete scan reason=");
         String reason;
         // The subtitle is used unless it is empty. With subtitle "" and title "Paused", the log
         // reads "Skip cleanDb: incomplete scan reason=Paused". subtitle must not be null here.
         if(this.session.subtitle.equals("")) {
            reason = this.session.title;
         } else {
            reason = this.session.subtitle;
         }

         message.append(reason);
         Log.w("kml_saf_scan", message.toString());
      }

      this.activity.runOnUiThread(new ScanResultTask(this.activity, this.images, this.wallpaper, this.video, this.videoNotes, this.audio, this.voiceNotes, this.stickers, this.statuses, this.documents, this.databases, this.gifs, this.profilePhotos, this.session));
   }
}
