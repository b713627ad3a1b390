/*
 * Finishes a tree trash run on the main thread by removing the items TreeScanRunnable reports as
 * trashed from the owning gallery fragment and telling GalleryActivity which section changed. It
 * reads the fragment and progress dialog through the owner. It clears the activity's
 * trashInProgress flag on both the detached path and the normal path, and ends with the trash
 * snackbar.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.Dialog;
import android.view.WindowManager;

import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.TrashConfirmation;
import model.MediaItem2;

import java.util.ArrayList;

public final class GalleryUpdateRunnable implements Runnable{
    public final TreeScanRunnable owner;
    public final ArrayList trashedItems;

    public GalleryUpdateRunnable(TreeScanRunnable owner, ArrayList trashedItems) {
        this.owner = owner;
        this.trashedItems = trashedItems;
    }

    @Override
    public final void run() {
        TreeScanRunnable owner = this.owner;
        Dialog progressDialog = owner.progressDialog;
        GalleryActivity.GalleryFragment currentFragment = owner.fragment;
        // When the fragment is detached it gets no UI work, and only the in-progress flag is
        // reset, if an activity can still be reached.
        if (!currentFragment.isAdded() || currentFragment.getActivity() == null) {
            if (currentFragment.getActivity() instanceof GalleryActivity)
                ((GalleryActivity) currentFragment.getActivity()).trashInProgress = false;
            return;
        }
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // One path list drives both the fragment's own removal and the activity callback below.
        ArrayList paths = new ArrayList<>();
        for (Object item : trashedItems) paths.add(((MediaItem2) item).path);
        currentFragment.removeItems(currentFragment.findItemsByPaths(paths));
        currentFragment.lastUpdateTime = System.currentTimeMillis();
        ((GalleryActivity) currentFragment.requireActivity()).trashInProgress = false;
        try {
            currentFragment.setSelectionMode(false);
        } catch (NullPointerException ignore) {
        }
        int sectionNumber = currentFragment.getArguments().getInt("section_number");
        GalleryActivity activity = (GalleryActivity) currentFragment.getActivity();
        activity.onItemsRemoved(sectionNumber, paths);
        // For sections 1 to 3, exactly one mode flag ends up true. For example, section 2 sets
        // modeTwoUpdated and clears the other two. Any other section clears all three.
        activity.modeOneUpdated = (sectionNumber == 1);
        activity.modeTwoUpdated = (sectionNumber == 2);
        activity.modeThreeUpdated = (sectionNumber == 3);
        // canUndo is true only when the user is not premium.
        boolean canUndo = !PremiumHelper.isPremium(activity);
        TrashConfirmation.showSnackbar(activity, currentFragment.getView(), canUndo);
        // Clears FLAG_KEEP_SCREEN_ON once the gallery is updated.
        currentFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
