/*
 * Measures how many files and bytes each media category holds under the activity's WhatsApp folder
 * and rebuilds the category list from the results. onPreExecute runs first on the UI thread: it
 * shows the calculating text, sets isCalculating and builds every folder path from whatsappPath
 * and appName. doInBackground then fills one size string per folder. onPostExecute parses those
 * strings, adds each Sent subfolder to its main folder where one exists, refills
 * activity.categories, sorts it and updates the count, size and unit views. The size fields are
 * written only in doInBackground and read only in onPostExecute, so they depend on AsyncTask
 * calling the steps in that order.
 */
package com.mirerel.cleanerforwhatsapp;

import android.os.AsyncTask;
import android.widget.TextView;

import util.AppHelpers;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import callbacks.ModeComparator;
import model.CategoryInfo;
import util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Uses raw AsyncTask types: no parameter is read, and the background result is always null.
 */
public final class FolderSizeCalculator extends AsyncTask {
   public final MainActivity activity;
   /**
    * The folder paths stay empty until onPreExecute fills them, and doInBackground reads them only
    * after that.
    */
   public String imagesPath = "";
   public String imagesSentPath = "";
   public String videoPath = "";
   public String videoSentPath = "";
   public String videoNotesPath = "";
   public String audioPath = "";
   public String audioSentPath = "";
   public String voiceNotesPath = "";
   public String stickersPath = "";
   public String statusesPath = "";
   public String documentsPath = "";
   public String documentsSentPath = "";
   public String animatedGifsPath = "";
   public String animatedGifsSentPath = "";
   public String wallpaperPath = "";
   public String profilePhotosPath = "";
   public String databasesPath = "";
   /**
    * Every size field starts empty and onPostExecute parses each one, so doInBackground must have
    * filled them all. An empty string splits into one empty part, and parsing it throws.
    */
   public String videoSize = "";
   public String videoSentSize = "";
   public String videoNotesSize = "";
   public String imagesSize = "";
   public String imagesSentSize = "";
   public String audioSize = "";
   public String audioSentSize = "";
   public String voiceNotesSize = "";
   public String stickersSize = "";
   public String statusesSize = "";
   public String documentsSize = "";
   public String documentsSentSize = "";
   public String animatedGifsSize = "";
   public String animatedGifsSentSize = "";
   public String wallpaperSize = "";
   public String profilePhotosSize = "";
   public String databasesSize = "";

   public FolderSizeCalculator(MainActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onPreExecute() {
      // The UI flags are set before any path work, so the progress state shows calculating for the
      // whole run.
      this.activity.sizeText.setText(R.string.calculating);
      this.activity.isCalculating = true;
      this.activity.updateProgressState();
      // Most paths join whatsappPath, "/Media/" and appName with a folder suffix. Each "/Sent"
      // path is the matching main folder plus a Sent subfolder; it is measured separately, and
      // onPostExecute adds its figures to the main folder's.
      this.videoPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Video");
      this.videoSentPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Video/Sent");
      this.videoNotesPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Video Notes");
      this.imagesSentPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Images/Sent");
      this.imagesPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Images");
      this.audioPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Audio");
      this.audioSentPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Audio/Sent");
      this.voiceNotesPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Voice Notes");
      this.stickersPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Stickers");
      // The statuses, wallpaper and databases paths use whatsappPath alone, without appName.
      this.statusesPath = PathUtils.concat(new StringBuilder(), this.activity.whatsappPath, "/Media/.Statuses");
      this.documentsPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Documents");
      this.documentsSentPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Documents/Sent");
      this.animatedGifsPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Animated Gifs");
      this.animatedGifsSentPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Animated Gifs/Sent");
      this.wallpaperPath = PathUtils.concat(new StringBuilder(), this.activity.whatsappPath, "/Media/WallPaper");
      this.profilePhotosPath = PathUtils.concat(new StringBuilder().append(this.activity.whatsappPath).append("/Media/"), this.activity.appName, " Profile Photos");
      this.databasesPath = PathUtils.concat(new StringBuilder(), this.activity.whatsappPath, "/Databases");
   }

   // Each size field holds "count;bytes"
   @Override
   public final Object doInBackground(Object[] params) {
      // Each helper call reads its own folder and returns a count;bytes string. The calls run one
      // after another on the AsyncTask background thread.
      this.videoSize = MainActivity.getVideoStats(this.videoPath);
      this.videoSentSize = MainActivity.getVideoStats(this.videoSentPath);
      // Video notes and voice notes are read from one folder each, with no Sent counterpart.
      this.videoNotesSize = MainActivity.getVideoNoteStats(this.videoNotesPath, false);
      this.imagesSize = MainActivity.getImageStats(this.imagesPath);
      this.imagesSentSize = MainActivity.getImageStats(this.imagesSentPath);
      this.audioSize = MainActivity.getAudioStats(this.audioPath);
      this.audioSentSize = MainActivity.getAudioStats(this.audioSentPath);
      this.voiceNotesSize = MainActivity.getVoiceNoteStats(this.voiceNotesPath, false);

      // Stickers are counted here rather than through a MainActivity helper. Only direct entries
      // of the folder that IndexedFileFilter mode 5 accepts are summed. A missing folder, or a
      // null or empty listing, gives "0;0". Two accepted files of 100 and 250 bytes give "2;350".
      File stickersDir = new File(this.stickersPath);
      if(stickersDir.exists()) {
         File[] stickerFiles = stickersDir.listFiles(new IndexedFileFilter(5));
         long stickersBytes = 0L;
         long stickersCount = 0L;
         if(stickerFiles != null && stickerFiles.length > 0) {
            for(File file : stickerFiles) {
               stickersBytes += file.length();
               stickersCount += 1L;
            }
         }

         this.stickersSize = stickersCount + ";" + stickersBytes;
      } else {
         this.stickersSize = "0;0";
      }

      File statusesDir = new File(this.statusesPath);
      if(statusesDir.exists()) {
         // Counted the same way as stickers, with IndexedFileFilter mode 6 for the statuses
         // folder.
         File[] statusFiles = statusesDir.listFiles(new IndexedFileFilter(6));
         long statusesBytes = 0L;
         long statusesCount = 0L;
         if(statusFiles != null && statusFiles.length > 0) {
            for(File file : statusFiles) {
               statusesBytes += file.length();
               statusesCount += 1L;
            }
         }

         this.statusesSize = statusesCount + ";" + statusesBytes;
      } else {
         this.statusesSize = "0;0";
      }

      this.documentsSize = MainActivity.getDocumentStats(this.documentsPath);
      this.documentsSentSize = MainActivity.getDocumentStats(this.documentsSentPath);
      this.animatedGifsSize = MainActivity.getGifStats(this.animatedGifsPath);
      this.animatedGifsSentSize = MainActivity.getGifStats(this.animatedGifsSentPath);
      this.wallpaperSize = MainActivity.getImageStats(this.wallpaperPath);
      this.profilePhotosSize = MainActivity.getImageStats(this.profilePhotosPath);

      // There is no exists check here. File.listFiles returns null for a missing directory, so the
      // loop is skipped and the result is "0;0".
      File[] databaseFiles = new File(this.databasesPath).listFiles(new PrefixFilenameFilter(0));
      long databasesBytes = 0L;
      long databasesCount = 0L;
      if(databaseFiles != null && databaseFiles.length > 0) {
         for(File file : databaseFiles) {
            databasesBytes += file.length();
            databasesCount += 1L;
         }
      }

      this.databasesSize = databasesCount + ";" + databasesBytes;
      // No result is passed on; onPostExecute reads the fields instead.
      return null;
   }

   @Override
   public final void onPostExecute(Object result) {
      MainActivity activity = this.activity;
      // The selection is captured before the list is cleared and handed to
      // restoreSelectedCategories once the new list is sorted.
      ArrayList selected = activity.getSelectedCategories();
      activity.categories.clear();
      // Each block fills one CategoryInfo, passes it to AppHelpers.addCategory, and fills whatever
      // object that call returns next. Only the final databases entry is added to the list
      // directly.
      CategoryInfo category = new CategoryInfo();
      category.name = activity.getResources().getString(R.string.category_images);
      // The type codes set here are 1 images, 2 video, 12 video notes, 3 audio, 4 voice notes, 10
      // stickers, 11 statuses, 5 documents, 6 gifs, 7 wallpaper, 8 profile photos and 9 databases.
      // Entries are inserted in a different order from these codes and sorted afterwards.
      category.type = 1;
      // countArgs carries the total file count into the execute_button_text format near the end.
      Object[] countArgs = new Object[1];
      String[] imagesParts = this.imagesSize.split(";");
      String[] imagesSentParts = this.imagesSentSize.split(";");
      // Main and Sent figures are summed: "3;1000" and "2;500" give a count of 5 and 1500 bytes.
      // Counts are parsed as int, so a count above Integer.MAX_VALUE makes parseInt throw.
      int imagesCount = Integer.parseInt(imagesParts[0]);
      imagesCount = Integer.parseInt(imagesSentParts[0]) + imagesCount;
      long imagesBytes = Long.parseLong(imagesParts[1]);
      imagesBytes = Long.parseLong(imagesSentParts[1]) + imagesBytes;
      category.count = imagesCount;
      category.size = imagesBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_video);
      category.type = 2;
      String[] videoParts = this.videoSize.split(";");
      String[] videoSentParts = this.videoSentSize.split(";");
      int videoCount = Integer.parseInt(videoParts[0]);
      videoCount = Integer.parseInt(videoSentParts[0]) + videoCount;
      long videoBytes = Long.parseLong(videoParts[1]);
      videoBytes = Long.parseLong(videoSentParts[1]) + videoBytes;
      category.count = videoCount;
      category.size = videoBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_video_notes);
      category.type = 12;
      String[] videoNotesParts = this.videoNotesSize.split(";");
      int videoNotesCount = Integer.parseInt(videoNotesParts[0]);
      long videoNotesBytes = Long.parseLong(videoNotesParts[1]);
      category.count = videoNotesCount;
      category.size = videoNotesBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_audio);
      category.type = 3;
      String[] audioParts = this.audioSize.split(";");
      String[] audioSentParts = this.audioSentSize.split(";");
      int audioCount = Integer.parseInt(audioParts[0]);
      audioCount = Integer.parseInt(audioSentParts[0]) + audioCount;
      long audioBytes = Long.parseLong(audioParts[1]);
      audioBytes = Long.parseLong(audioSentParts[1]) + audioBytes;
      category.count = audioCount;
      category.size = audioBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_voice_notes);
      category.type = 4;
      String[] voiceNotesParts = this.voiceNotesSize.split(";");
      int voiceNotesCount = Integer.parseInt(voiceNotesParts[0]);
      long voiceNotesBytes = Long.parseLong(voiceNotesParts[1]);
      category.count = voiceNotesCount;
      category.size = voiceNotesBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_stickers);
      category.type = 10;
      String[] stickersParts = this.stickersSize.split(";");
      int stickersCount = Integer.parseInt(stickersParts[0]);
      long stickersBytes = Long.parseLong(stickersParts[1]);
      category.count = stickersCount;
      category.size = stickersBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_statuses);
      category.type = 11;
      String[] statusesParts = this.statusesSize.split(";");
      int statusesCount = Integer.parseInt(statusesParts[0]);
      long statusesBytes = Long.parseLong(statusesParts[1]);
      category.count = statusesCount;
      category.size = statusesBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_documents);
      category.type = 5;
      String[] documentsParts = this.documentsSize.split(";");
      String[] documentsSentParts = this.documentsSentSize.split(";");
      int documentsCount = Integer.parseInt(documentsParts[0]);
      documentsCount = Integer.parseInt(documentsSentParts[0]) + documentsCount;
      long documentsBytes = Long.parseLong(documentsParts[1]);
      documentsBytes = Long.parseLong(documentsSentParts[1]) + documentsBytes;
      category.count = documentsCount;
      category.size = documentsBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_gifs);
      category.type = 6;
      String[] gifsParts = this.animatedGifsSize.split(";");
      String[] gifsSentParts = this.animatedGifsSentSize.split(";");
      int gifsCount = Integer.parseInt(gifsParts[0]);
      gifsCount = Integer.parseInt(gifsSentParts[0]) + gifsCount;
      long gifsBytes = Long.parseLong(gifsParts[1]);
      gifsBytes = Long.parseLong(gifsSentParts[1]) + gifsBytes;
      category.count = gifsCount;
      category.size = gifsBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      // Wallpaper and profile photos come from single folders read with getImageStats.
      category.name = activity.getResources().getString(R.string.category_wallpaper);
      category.type = 7;
      String[] wallpaperParts = this.wallpaperSize.split(";");
      int wallpaperCount = Integer.parseInt(wallpaperParts[0]);
      long wallpaperBytes = Long.parseLong(wallpaperParts[1]);
      category.count = wallpaperCount;
      category.size = wallpaperBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_profile_photos);
      category.type = 8;
      String[] profileParts = this.profilePhotosSize.split(";");
      int profileCount = Integer.parseInt(profileParts[0]);
      long profileBytes = Long.parseLong(profileParts[1]);
      category.count = profileCount;
      category.size = profileBytes;

      category = AppHelpers.addCategory(activity.categories, category);
      category.name = activity.getResources().getString(R.string.category_databases);
      category.type = 9;
      String[] databasesParts = this.databasesSize.split(";");
      int databasesCount = Integer.parseInt(databasesParts[0]);
      long databasesBytes = Long.parseLong(databasesParts[1]);
      category.count = databasesCount;
      category.size = databasesBytes;
      activity.categories.add(category);

      // Sorting starts only once all twelve entries are in, using ModeComparator mode 29, and the
      // adapter is notified only after the selection is restored.
      Collections.sort(activity.categories, new ModeComparator(29));
      activity.restoreSelectedCategories(selected);
      activity.adapter.notifyDataSetChanged();
      // The totals cover all twelve categories, including every Sent folder. The count terms are
      // added as int before the cast to long.
      long totalBytes = imagesBytes + audioBytes + documentsBytes + gifsBytes + profileBytes + voiceNotesBytes + videoBytes + videoNotesBytes + wallpaperBytes + databasesBytes + stickersBytes + statusesBytes;
      TextView countText = activity.countText;
      countArgs[0] = (long) (imagesCount + audioCount + documentsCount + gifsCount + profileCount + voiceNotesCount + videoCount + videoNotesCount + wallpaperCount + databasesCount + stickersCount + statusesCount);
      // The count label comes from the string resource, with the total as its only argument.
      countText.setText(activity.getString(R.string.execute_button_text, countArgs));
      // A result of exactly "0" has no ";" part to split, so "0" and "B" are set directly. Any
      // other result is split on ";", with part 0 going to sizeText and part 1 to unitText.
      if(StorageHelper.formatSize(totalBytes, ";").equals("0")) {
         activity.sizeText.setText("0");
         activity.unitText.setText("B");
      } else {
         activity.sizeText.setText(StorageHelper.formatSize(totalBytes, ";").split(";")[0]);
         activity.unitText.setText(StorageHelper.formatSize(totalBytes, ";").split(";")[1]);
      }

      // Both flags are cleared before updateProgressState, so the refreshed state no longer shows
      // a calculation. onSizesCalculated runs last, after every view is updated.
      activity.isCalculating = false;
      activity.isRefreshPending = false;
      activity.updateProgressState();
      activity.onSizesCalculated();
   }
}
