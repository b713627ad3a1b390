/*
 * Runs one of two background jobs, selected by the mode fixed at construction. The (listener,
 * data) constructor turns the map into a JSON body; execute it with the target URL as first
 * parameter. doInBackground then posts the body, publishes progress codes and returns the response
 * text, which onPostExecute routes to the ResultCallback. The (activity, items, onComplete)
 * constructor instead copies each trashed FileEntry back to its original location and updates its
 * records through the database's FileRepository. After the restore, onPostExecute runs onComplete
 * whatever the outcome.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.mirerel.cleanerforwhatsapp.database.AppDatabase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.query.FileEntry;
import app.query.FileRepository;

/**
 * Mode 0 posts JSON to a URL and hands the response to a {@link ResultCallback};
 * mode 1 restores trashed media entries and then runs a completion callback.
 */
public final class RequestTask extends AsyncTask {
    
    public final int mode;
    public ResultCallback listener;
    public Activity activity;
    
    public String mType;
    public JSONObject mData;

    public ArrayList items;
    public Runnable onComplete;

    /**
     * Sets mode 0 only; listener, mType and mData stay null, so a post from this instance sends no
     * body.
     */
    public RequestTask() {
        this.mode = 0;
    }
    
    public RequestTask(ResultCallback listener, HashMap data){
        this.mode = 0;
        // An empty mType makes onPostExecute pass a non-empty response to listener.onError rather
        // than onSuccess.
        this.mType = "";
        this.listener = listener;
        this.mData = new JSONObject(data);
    }

    public RequestTask(Activity activity, ArrayList items, Runnable onComplete) {
        this.mode = 1;
        this.activity = activity;
        this.items = items;
        this.onComplete = onComplete;
    }

    // Background Thread
    // Progress codes: 1 started, 0 read, 2 read failed, 3 bad status, 4 I/O error, 5 other error, 7 empty response
    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                // params[0] is read outside the try, so executing without a URL throws instead of
                // publishing an error code.
                String[] uri = {(String) params[0]};

                publishProgress(new Integer[]{1});

                HttpURLConnection urlConnection=null;
                BufferedInputStream in=null;
                // Stays empty on every failure path. That later publishes code 7 and makes
                // onPostExecute skip both callbacks.
                String result = "";

                try{
                    URL url = new URL(uri[0]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestMethod("POST");

                    if(mData != null){
                        OutputStreamWriter wr= new OutputStreamWriter(urlConnection.getOutputStream());
                        wr.write(mData.toString());
                        wr.flush();
                    }

                    int statusCode = urlConnection.getResponseCode();
                    // Any status other than 200, including other 2xx codes, is treated as failure,
                    // and the body is not read.
                    if(statusCode != 200){
                        publishProgress(new Integer[]{3});
                    }else{
                        in=new BufferedInputStream(urlConnection.getInputStream());

                        try
                        {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                            StringBuilder sb=new StringBuilder();
                            String s;

                            // readLine drops line terminators, so a multi-line response comes back
                            // joined on one line.
                            while ((s=reader.readLine()) != null){
                                sb.append(s);
                            }
                            // Close InputStream
                            in.close();
                            // Read String
                            result = sb.toString();
                            publishProgress(new Integer[]{0});

                        }catch (Exception e){
                            publishProgress(new Integer[]{2});
                        }
                    }

                }catch (IOException e) {
                    publishProgress(new Integer[]{4});
                }catch (Exception e){
                    publishProgress(new Integer[]{5});
                }

                if(result != null && result.length() == 0){
                    publishProgress(new Integer[]{7});
                }

                return result;
            }
            // Every mode other than 0 runs the restore; the constructors only ever set 0 or 1.
            default: {
                AppDatabase database = AppDatabase.getInstance(activity);
                ArrayList entries = items;
                int size = entries.size();
                boolean allRestored = true;
                int i = 0;
                while (i < size) {
                    FileEntry entry = (FileEntry) entries.get(i);
                    // The index is advanced before processing, so the continue after a successful
                    // restore moves on to the next entry.
                    i++;
                    FileRepository repository = database.fileRepository();
                    // Entries not in the trash, or without an original path, go straight to
                    // allRestored = false and count as failures.
                    if (entry.inTrash && !TextUtils.isEmpty(entry.originalPath)) {
                        File trashFile = MediaTrashManager.resolveLocalFile(entry);
                        if (trashFile != null && trashFile.exists()) {
                            boolean restored;
                            String restoredName;
                            if (entry.originalPath.startsWith("content://")) {
                                restoredName = MediaTrashManager.restoreToContentUri(activity, entry, trashFile);
                                restored = restoredName != null;
                            } else {
                                restored = MediaTrashManager.copyFile(trashFile, entry.originalPath);
                                if (restored) {
                                    restoredName = entry.originalName;
                                    // Falls back to the file name of originalPath, so
                                    // /storage/x/a.jpg gives a.jpg.
                                    if (TextUtils.isEmpty(restoredName)) {
                                        restoredName = new File(entry.originalPath).getName();
                                    }
                                } else {
                                    restoredName = null;
                                }
                            }
                            if (restored) {
                                // The trash copy is deleted only after a successful restore. A
                                // failed delete only logs a warning, and the entry still counts as
                                // restored.
                                if (!trashFile.delete()) {
                                    Log.w("MediaTrashManager",
                                            "restoreMedia: could not delete trash copy " + trashFile.getAbsolutePath());
                                }
                                // Uses the restored name when known, otherwise the entry's current
                                // name.
                                repository.insertEntity(0L, entry.id, false, null,
                                        restoredName != null ? restoredName : entry.name);
                                repository.updateDocument(entry.id, entry.documentId);
                                continue;
                            }
                        } else {
                            Log.w("MediaTrashManager", "restoreMedia: trash copy missing for fid=" + entry.id);
                        }
                    }
                    allRestored = false;
                }
                // True only when every entry was restored; an empty list yields true.
                // onPostExecute ignores this value.
                return allRestored;
            }
        }
    }

    // Progress Thread
    @Override
    public void onProgressUpdate(Object[] result) {
        // Only forwards to the superclass, so the published progress codes reach no handler here.
        super.onProgressUpdate(result);
    }

    // Post Thread
    @Override
    public final void onPostExecute(Object output) {
        switch (mode) {
            case 0: {
                String result = (String) output;
                super.onPostExecute(result);

                // An empty response, which every failed request produces, invokes neither
                // callback.
                if(result != null && !result.isEmpty()){
                    if(mType.equals("")){
                        listener.onError(result);
                    }else{
                        listener.onSuccess(result, mType);
                    }
                }
                break;
            }
            default:
                if (onComplete != null) {
                    onComplete.run();
                }
                break;
        }
    }
    
}
