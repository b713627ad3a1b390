/*
 * Holds the view references for one home list item. The type given at construction decides which
 * views are looked up. Type 0 finds the category row views: title, subtitle, icon, the four row
 * views, footer, divider and menu button. Any other type finds only the ad container. The fields
 * for the other layout stay null, so callers must know the holder's type before using them.
 */
package app.list;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirerel.cleanerforwhatsapp.R;

public final class HomeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Starts at -1 in the constructor; nothing in this class changes it.
     */
    public int selectedPosition;
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public LinearLayout container;
    public View rowOne;
    public View rowTwo;
    public View rowThree;
    public View rowFour;
    public View footer;
    public View divider;
    public ImageButton kebabButton;
    public FrameLayout adContainer;
    /**
     * Neither animator is assigned here, so both start null.
     */
    public ObjectAnimator collapseAnimator;
    public ObjectAnimator expandAnimator;

    public HomeViewHolder(View view, int type) {
        super(view);
        this.selectedPosition = -1;
        if (type == 0) {
            container = view.findViewById(R.id.layout_base);
            title = view.findViewById(R.id.row_title);
            subtitle = view.findViewById(R.id.text_name);
            rowOne = view.findViewById(R.id.row_one);
            rowTwo = view.findViewById(R.id.row_two);
            rowThree = view.findViewById(R.id.row_three);
            rowFour = view.findViewById(R.id.row_four);
            icon = view.findViewById(R.id.image_icon);
            footer = view.findViewById(R.id.view_footer);
            kebabButton = view.findViewById(R.id.kebab);
            divider = view.findViewById(R.id.divider);
        }
        else {
            adContainer = view.findViewById(R.id.ad_container);
        }
    }
}
