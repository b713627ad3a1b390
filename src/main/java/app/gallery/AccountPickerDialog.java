/*
 * Bottom sheet that lists the accounts the user can switch between, with one inflated row per
 * account and the active one checked. The rows come from the fragment arguments: active_account_id
 * (defaulting to "default") and secondary_account_ids (empty if absent). A "default" row comes
 * first unless the primary account id stored in shared preferences is one of the secondary ids.
 * Each row gets an AccountClickListener, which reports back through listener, the host context
 * captured in onAttach.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.ViewActionRunnable;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

import java.util.ArrayList;

public class AccountPickerDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    /**
     * Non-null only between onAttach and onDetach, and only if the host context implements
     * AccountPickerListener.
     */
    public AccountPickerListener listener;

    public final void addAccountOption(LinearLayout accountList, String accountId, String accountLabel, String activeAccountId) {
        View optionView = LayoutInflater.from(requireContext()).inflate(R.layout.item_account_option, accountList, false);
        TextView optionLabel = (TextView) optionView.findViewById(R.id.account_label);
        ImageView optionCheck = (ImageView) optionView.findViewById(R.id.account_check);
        // Plain string equality decides the check mark, so a missing active_account_id argument
        // makes the "default" row the selected one.
        boolean selected = accountId.equals(activeAccountId);
        optionLabel.setText(accountLabel);
        optionView.setSelected(selected);
        // INVISIBLE rather than GONE keeps the icon's space in the layout for unselected rows.
        optionCheck.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        optionView.setOnClickListener(new AccountClickListener(this, selected, accountId));
        accountList.addView(optionView);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AccountPickerListener) {
            this.listener = (AccountPickerListener) context;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // setStyle comes before super.onCreate so the theme is already set when the dialog is
        // built.
        this.setStyle(STYLE_NORMAL, R.style.AccountPickerTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_account_picker, container, false);
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
            FrameLayout container = (FrameLayout) ((com.google.android.material.bottomsheet.BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // The container is looked up by the Material bottom sheet id and may be missing;
            // posting runs the action on it after the current work on the UI thread.
            if (container != null) {
                container.post(new ViewActionRunnable(container, 9));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = this.getArguments();
        String activeAccountId = args != null ? args.getString("active_account_id", "default") : "default";
        ArrayList<String> secondaryAccountIds = args != null ? args.getStringArrayList("secondary_account_ids") : null;
        if (secondaryAccountIds == null) {
            secondaryAccountIds = new ArrayList<String>();
        }
        LinearLayout accountList = (LinearLayout) view.findViewById(R.id.accountList);
        String primaryAccountId = PremiumHelper.getPrimaryAccountId(PreferenceManager.getDefaultSharedPreferences(requireContext()));
        // Example: primary "a" with secondaries ["a","b"] gives rows a and b, while no primary
        // with ["b"] gives rows default and b.
        if (primaryAccountId == null || !secondaryAccountIds.contains(primaryAccountId)) {
            addAccountOption(accountList, "default", PremiumHelper.resolveAccountLabel(requireContext(), "default", secondaryAccountIds), activeAccountId);
        }
        // Secondary rows follow in argument order, and resolveAccountLabel receives the whole list
        // along with each id.
        for (int i = 0; i < secondaryAccountIds.size(); ++i) {
            String accountId = secondaryAccountIds.get(i);
            addAccountOption(accountList, accountId, PremiumHelper.resolveAccountLabel(requireContext(), accountId, secondaryAccountIds), activeAccountId);
        }
    }
}
