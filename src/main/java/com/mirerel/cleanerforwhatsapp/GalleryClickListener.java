/*
 * Handles clicks for two gallery-fragment controls, chosen by mode. Mode 0 ignores the click
 * unless an actionController exists and is not busy, then runs it with true. Any other mode runs
 * it with false without a busy check, then unchecks the large-files chip. Both paths show the
 * "large_files" premium dialog to non-premium users and leave selection mode before running the
 * controller.
 */
package com.mirerel.cleanerforwhatsapp;

import android.view.View;

import action.ActionController;
import app.list.MediaAdapter;
import group.CheckGroup;
import group.CheckItem;

public final class GalleryClickListener implements View.OnClickListener {
   public final int mode;
   public final GalleryActivity.GalleryFragment holder;

   public GalleryClickListener(GalleryActivity.GalleryFragment holder, int mode) {
      this.mode = mode;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0: {
            GalleryActivity.GalleryFragment holder = this.holder;
            ActionController controller = holder.actionController;
            // A null or busy controller swallows the click, so even non-premium users see no
            // dialog.
            if(controller != null && !controller.busy) {
               if(!holder.isPremium()) {
                  holder.showPremiumDialog("large_files");
               } else {
                  MediaAdapter adapter = holder.adapter;
                  if(adapter != null && adapter.selectionMode) {
                     holder.setSelectionMode(false);
                  }

                  holder.actionController.run(true);
               }
            }
            return;
         }
         default: {
            GalleryActivity.GalleryFragment holder = this.holder;
            if(!holder.isPremium()) {
               holder.showPremiumDialog("large_files");
            } else {
               MediaAdapter adapter = holder.adapter;
               if(adapter != null && adapter.selectionMode) {
                  holder.setSelectionMode(false);
               }

               ActionController controller = holder.actionController;
               if(controller != null) {
                  controller.run(false);
                  CheckGroup checkGroup = holder.binding.checkGroup;
                  CheckItem item = (CheckItem) checkGroup.items.get(R.id.chip_large_files);
                  // dispatchChange fires only when the chip item exists and uncheck returns true;
                  // otherwise no change is dispatched.
                  if(item != null && checkGroup.uncheck(item)) {
                     checkGroup.dispatchChange();
                  }
               }
            }
            return;
         }
      }
   }
}
