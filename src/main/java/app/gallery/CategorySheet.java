/*
 * Bottom sheet that summarises one media category from its arguments and wires three buttons for
 * it. onViewCreated reads the type, name, file count, size and source screen, and logs a shown
 * event. It then either shows an empty message or fills in the size summary and hands this sheet
 * to the buttons' click listeners. onDismiss logs a matching dismissed event from the fields saved
 * in onViewCreated unless skipDismissedEvent is set. The listener field is held only between
 * onAttach and onDetach.
 */
package app.gallery;

import app.callbacks.CategoryCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.ViewActionRunnable;
import com.mirerel.cleanerforwhatsapp.shared.CategoryEventParams;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import model.CategoryInfo;

public class CategorySheet extends BottomSheetDialogFragment {

    /**
     * Set only when the attaching context implements CategoryListener; otherwise it stays null.
     */
    public CategoryListener listener;
    public String categoryName = "";
    public int categoryType;
    public boolean hasFiles = false;
    /**
     * Set when the sheet opened without arguments (no shown event was logged then) or was closed
     * by one of its actions; onDismiss then skips the dismissed event.
     */
    public boolean skipDismissedEvent = false;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CategoryListener) {
            listener = (CategoryListener) context;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is in place when the dialog is later built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullWidthBottomSheetDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.sheet_folder_explanation,
                container,
                false);
    }

    @Override
    public final void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();

        // Without arguments there is nothing to show, so the sheet closes at once.
        // dismissAllowingStateLoss lets this happen even after state has been saved.
        if (args == null) {
            skipDismissedEvent = true;
            dismissAllowingStateLoss();
            return;
        }

        // Missing int and long keys read as 0, so absent counts end up in the empty state below.
        int type = args.getInt("category_type");
        String name = args.getString("category_name", "");
        int nbFiles = args.getInt("category_nb_files");
        long sizeBytes = args.getLong("category_size_bytes");
        String sourceScreen = args.getString(
                "category_source",
                "home_bottom_sheet"
        );

        // Type 9 hides the open and share buttons further down while keeping clear.
        boolean isCallRecordings =
                type == 9;

        boolean hasFilesNow = nbFiles > 0;

        categoryName = name;
        categoryType = type;
        hasFiles = hasFilesNow;

        // The shown event fires before any view work, so it is also logged for empty categories,
        // with hasFiles false.
        PremiumHelper.logEventWithPayload(
                requireContext(),
                "category_sheet_shown",
                new CategoryEventParams(
                        type,
                        name,
                        sourceScreen,
                        hasFilesNow
                )
        );

        TextView title =
                view.findViewById(R.id.folder_title);

        TextView subtitle =
                view.findViewById(R.id.folder_subtitle);

        TextView emptyMessage =
                view.findViewById(R.id.folder_empty_message);

        View sizeBar =
                view.findViewById(R.id.folder_size_bar);

        MaterialButton btnOpen =
                view.findViewById(R.id.btn_open_gallery);

        MaterialButton btnClear =
                view.findViewById(R.id.btn_clear_folder);

        MaterialButton btnShare =
                view.findViewById(R.id.btn_share_app);

        title.setText(name);

        // An empty category hides the subtitle, the size bar and all three buttons, and returns
        // before any click listener is set.
        if (!hasFilesNow) {

            subtitle.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);

            btnOpen.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);

            sizeBar.setVisibility(View.GONE);

            return;
        }

        subtitle.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);

        sizeBar.setVisibility(View.VISIBLE);

        String formattedSize = StorageHelper.formatSize(
                sizeBytes,
                " "
        );

        // A count of exactly 1 picks the singular format, and 2 or more picks the plural one. Both
        // are filled with the count and the formatted size.
        if (nbFiles == 1) {

            subtitle.setText(
                    getString(
                            R.string.category_format_summary_one,
                            nbFiles,
                            formattedSize
                    )
            );

        } else {

            subtitle.setText(
                    getString(
                            R.string.category_format_summary_many,
                            nbFiles,
                            formattedSize
                    )
            );

        }

        btnOpen.setVisibility(
                isCallRecordings
                        ? View.GONE
                        : View.VISIBLE
        );

        btnShare.setVisibility(
                isCallRecordings
                        ? View.GONE
                        : View.VISIBLE
        );

        btnClear.setVisibility(View.VISIBLE);

        // Open and clear share this CategoryInfo copy of the arguments. They differ only in the
        // mode passed to MediaActionClickListener: 0 for open, 1 for clear.
        CategoryInfo category =
                new CategoryInfo();

        category.type = type;
        category.name = name;
        category.count = nbFiles;
        category.size = sizeBytes;

        btnOpen.setOnClickListener(
                new MediaActionClickListener(
                        this,
                        category,
                        0
                )
        );

        btnClear.setOnClickListener(
                new MediaActionClickListener(
                        this,
                        category,
                        1
                )
        );

        // Share gets only the type and name, not the count or size.
        btnShare.setOnClickListener(
                new OpenGalleryClickListener(
                        this,
                        type,
                        name
                )
        );

    }

    @Override
    public final void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog instanceof BottomSheetDialog) {

            BottomSheetDialog bottomSheetDialog =
                    (BottomSheetDialog) dialog;

            FrameLayout bottomSheet =
                    bottomSheetDialog.findViewById(
                            R.id.design_bottom_sheet
                    );

            if (bottomSheet != null) {

                // post queues the ViewActionRunnable on the view's thread, so it runs after
                // onStart returns rather than during it.
                bottomSheet.post(
                        new ViewActionRunnable(
                                bottomSheet,
                                10
                        )
                );
            }
        }
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // The dismissed event reuses the name, type and hasFiles saved in onViewCreated. A sheet
        // closed without arguments would report the field defaults, which skipDismissedEvent
        // prevents.
        if (!skipDismissedEvent) {

            Context context = getContext();

            if (context != null) {

                PremiumHelper.logEventWithPayload(
                        context,
                        "category_sheet_dismissed",
                        new CategoryCallback(
                                categoryName,
                                categoryType,
                                hasFiles,
                                3
                        )
                );
            }
        }
    }

    @Override
    public final void onDetach() {

        // Cleared before super.onDetach so no reference to the old context outlives the
        // attachment.
        listener = null;

        super.onDetach();
    }
}
