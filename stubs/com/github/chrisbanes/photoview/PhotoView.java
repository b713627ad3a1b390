package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, not served by the registries this
 * build uses): the slider's zoomable image view. The app only inflates it and loads an image into
 * it, so it is a plain ImageView here, without pinch zoom.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
