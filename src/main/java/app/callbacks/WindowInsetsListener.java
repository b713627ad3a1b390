/*
 * Four untyped references change meaning with the callback. For insets they are four views; for a
 * task they are a text, a ReviewManager, an Activity and a fallback action. On insets, the root
 * view takes side padding and a top margin from the system bars, three spacers take the bottom
 * inset, and a fourth spacer, when present, takes it too. On task completion, a successful
 * review-info request launches the in-app review flow, while a failed one runs the fallback.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.ironsource.ii;
import com.mirerel.cleanerforwhatsapp.SettingsActivity;
import com.yandex.div.core.view2.spannable.ImageSpan;

import yads.wm1;

public final class WindowInsetsListener implements wm1, OnApplyWindowInsetsListener, OnCompleteListener, ImageSpan.OnAccessibilityClickAction {
    public final Object activity;
    public final Object contentView;
    public final Object footerView;
    public final Object anchorView;

    public WindowInsetsListener(Object anchorView, Object contentView, Object activity, Object footerView) {
        this.anchorView = anchorView;
        this.contentView = contentView;
        this.activity = activity;
        this.footerView = footerView;
    }

    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        View topSpacer = (View) this.anchorView;
        View footerSpacer = (View) this.contentView;
        View navSpacer = (View) this.activity;
        View spacerView = (View) this.footerView;
        int requestCode = SettingsActivity.requestCode;
        Insets systemBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        // Top padding stays zero because the top inset goes in as margin below. The bottom is left
        // to the spacers, so neither edge is applied twice.
        view.setPadding(systemBarInsets.left, 0, systemBarInsets.right, 0);
        int topInset = systemBarInsets.top;
        ViewGroup.LayoutParams rootLayoutParams = view.getLayoutParams();
        if (rootLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rootLayoutParams;
            // Layout params are reassigned only when the margin changes, since each
            // setLayoutParams call requests a new layout.
            if (marginParams.topMargin != topInset) {
                marginParams.topMargin = topInset;
                view.setLayoutParams(marginParams);
            }
        }
        int bottomInset = systemBarInsets.bottom;
        SettingsActivity.applyBottomInset(topSpacer, bottomInset);
        SettingsActivity.applyBottomInset(footerSpacer, bottomInset);
        SettingsActivity.applyBottomInset(navSpacer, bottomInset);
        // The fourth spacer may be null. Its height is changed in place and then reassigned to
        // trigger layout; for example, a 48 px bar makes it 48 px tall.
        if (spacerView != null && spacerView.getLayoutParams().height != bottomInset) {
            spacerView.getLayoutParams().height = bottomInset;
            spacerView.setLayoutParams(spacerView.getLayoutParams());
        }
        // The insets are returned unconsumed so child views still receive them.
        return windowInsetsCompat;
    }

    public void onComplete(Task task) {
        String text = (String) this.anchorView;
        ReviewManager client = (ReviewManager) this.contentView;
        Activity activity = (Activity) this.activity;
        ii fallbackToPlayStore = (ii) this.footerView;
        // A failed ReviewInfo request skips the review flow and goes straight to the fallback.
        if (task.isSuccessful()) {
            ReviewInfo result = (ReviewInfo) task.getResult();
            // The review flow shows the rating card (or nothing, when the store decides so); the
            // follow-up listener waits on its task either way.
            task = client.launchReviewFlow(activity, result);
            task.addOnCompleteListener(new androidx.media3.common.o_2(text, fallbackToPlayStore));
            return;
        }
        fallbackToPlayStore.run();
    }
}
