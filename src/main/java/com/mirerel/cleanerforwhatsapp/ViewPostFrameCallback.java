/*
 * On the next frame, queues a PositionTask with mode 3 for the stored position on the fragment's
 * root view, so the task runs later on the UI thread. A null root view skips the post.
 */
package com.mirerel.cleanerforwhatsapp;

import android.view.Choreographer;
import android.view.View;

import callbacks.PositionTask;

public final class ViewPostFrameCallback implements Choreographer.FrameCallback {
   public final GalleryActivity.GalleryFragment holder;
   public final int position;

   public ViewPostFrameCallback(GalleryActivity.GalleryFragment holder, int position) {
      this.holder = holder;
      this.position = position;
   }

   @Override
   public final void doFrame(long frameTimeNanos) {
      GalleryActivity.GalleryFragment holder = this.holder;
      View rootView = holder.rootView;
      if (rootView == null) {
         return;
      }
      rootView.post(new PositionTask(holder, this.position, 3));
   }
}
