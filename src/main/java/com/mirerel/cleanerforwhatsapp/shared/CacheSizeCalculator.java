/*
 * Background thread that totals the bytes of the WhatsApp media folders under the resolved root.
 * The constructor reads the root, folder name and notification flag from default preferences on
 * the creating thread. run then sums, through the StorageMonitor's folderSize, the base, Private
 * and Sent folders of images, video, audio and GIFs, the visible voice-note subfolders and the
 * Databases folder. totalBytes is only final once run has returned, so a reader on another thread
 * should join the thread first.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Adds up the sizes of the WhatsApp media folders in the background
 * when notifications are enabled.
 */
public final class CacheSizeCalculator extends Thread {
    public final StorageMonitor calculator;
    /**
     * Accumulated in place by run, and it stays 0 when notifications are disabled.
     */
    public long totalBytes = 0L;
    public final String mediaRoot;
    public final String folderName;
    public final boolean notificationsEnabled;
    public final Context context;

    public CacheSizeCalculator(StorageMonitor calculator, Context context) {
        this.calculator = calculator;
        this.context = context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mediaRoot = StorageHelper.resolveWhatsAppFolder(preferences);
        folderName = StorageHelper.resolveWhatsAppFolderName(preferences);
        notificationsEnabled = preferences.getBoolean("notification", true);
    }

    public final void run() {
        // With notifications off nothing is measured, so totalBytes keeps its initial 0.
        if (!notificationsEnabled) {
            return;
        }
        // The codes are fixed here rather than read from preferences. In this class "6" selects
        // the Databases folder.
        ArrayList<String> mediaTypeList = new ArrayList<>();
        mediaTypeList.add("1");
        mediaTypeList.add("2");
        mediaTypeList.add("3");
        mediaTypeList.add("4");
        mediaTypeList.add("5");
        mediaTypeList.add("6");

        for (String type : mediaTypeList) {
            if (type.equals("1")) { // Images
                File imagesPath = new File(
                    mediaRoot + "/Media/" + folderName + " Images");
                totalBytes += calculator.folderSize(imagesPath);

                File privatePath = new File(
                        mediaRoot + "/Media/" + folderName + " Images/Private");
                totalBytes += calculator.folderSize(privatePath);

                File sentPath = new File(mediaRoot + "/Media/" + folderName
                        + " Images/Sent");
                totalBytes += calculator.folderSize(sentPath);
            } else if (type.equals("2")) { // Video
                File basePath = new File(
                    mediaRoot + "/Media/" + folderName + " Video");
                totalBytes += calculator.folderSize(basePath);

                File privatePath = new File(
                        mediaRoot + "/Media/" + folderName + " Video/Private");
                totalBytes += calculator.folderSize(privatePath);

                File sentPath = new File(mediaRoot + "/Media/" + folderName
                        + " Video/Sent");
                totalBytes += calculator.folderSize(sentPath);
            } else if (type.equals("3")) { // Audio
                File basePath = new File(
                    mediaRoot + "/Media/" + folderName + " Audio");
                totalBytes += calculator.folderSize(basePath);

                File privatePath = new File(
                        mediaRoot + "/Media/" + folderName + " Audio/Private");
                totalBytes += calculator.folderSize(privatePath);

                File sentPath = new File(mediaRoot + "/Media/" + folderName
                        + " Audio/Sent");
                totalBytes += calculator.folderSize(sentPath);
            } else if (type.equals("4")) { // Voice notes
                // Only visible subfolders are counted
                File voicePath = new File(mediaRoot
                        + "/Media/" + folderName + " Voice Notes");

                // listFiles returns null for a missing or unreadable folder, in which case nothing
                // is added.
                File[] voiceNotes = voicePath.listFiles();
                if (voiceNotes != null && voiceNotes.length > 0) {
                    for (File file : voiceNotes) {
                        if (file.isDirectory()) {
                            if (!file.isHidden()) {
                                long voiceNoteSize = calculator.folderSize(file);
                                totalBytes += voiceNoteSize;
                            }
                        }
                    }
                }
            } else if (type.equals("5")) { // GIFs
                File basePath = new File(
                    mediaRoot + "/Media/" + folderName + " Animated Gifs");
                totalBytes += calculator.folderSize(basePath);

                File privatePath = new File(mediaRoot + "/Media/" + folderName
                        + " Animated Gifs/Private");
                totalBytes += calculator.folderSize(privatePath);

                File sentPath = new File(mediaRoot + "/Media/" + folderName
                        + " Animated Gifs/Sent");
                totalBytes += calculator.folderSize(sentPath);
            } else if (type.equals("6")) { // Databases
                // Databases sits directly under the root rather than under Media.
                File databasesPath = new File(mediaRoot + "/Databases");
                totalBytes += calculator.folderSize(databasesPath);
            }
        }
    }
}
