/*
 * Wizard screen that asks for access to the messaging app's files. A click on its button either
 * requests READ_EXTERNAL_STORAGE directly on older releases, or first shows a three-step guide
 * whose confirm button opens the folder picker at the chosen app's media folder. Results go to
 * ActivityResultHandler objects built with this fragment and kind 0 (picker) or 1 (permission).
 * The public methods below let other code switch the validating state, show an error, record the
 * grant and move the wizard on. The validating flag is the one shared piece of state: refreshState
 * reads it to disable the button and show the progress view.
 */
package app.gallery;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.WizardActivity;
import com.mirerel.cleanerforwhatsapp.shared.DialogHelper;
import com.mirerel.cleanerforwhatsapp.shared.ItemSpec;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

/**
 * Wizard step that grants access to the messaging app's folder: the system folder picker on
 * API 30+ (validated by DispatchTask 13), the storage permission below.
 */
public class StoragePermissionFragment extends Fragment implements View.OnClickListener {
    public SharedPreferences preferences;
    public boolean validating;
    public boolean permissionGranted;
    public Button grantButton;
    public View progress;
    public TextView errorText;
    /**
     * Both launchers are registered in field initializers, so registration happens before the
     * fragment is created, as the Activity Result API requires; every later launch reuses them.
     */
    public final ActivityResultLauncher<Intent> folderLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 1));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage_permission, container, false);
        // launchRequest reads these preferences, so it relies on the view having been created
        // first.
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        grantButton = view.findViewById(R.id.grant_button);
        progress = view.findViewById(R.id.validation_progress);
        errorText = view.findViewById(R.id.error_text);
        grantButton.setOnClickListener(this);
        // Applies a validating state that may have been set before the view existed, because
        // refreshState returns early while grantButton is null.
        refreshState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fires on every resume, including the return from the picker or the permission
        // dialog, so the event can be logged more than once per visit.
        PremiumHelper.logEvent(requireContext(), "wizard_step_shown",
                new com.mirerel.cleanerforwhatsapp.shared.WizardEventParams("storage", 1));
    }

    @Override
    public void onClick(View view) {
        // Below API 30 no guide is shown and the click goes straight to the permission request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            launchRequest();
            return;
        }
        ItemSpec[] steps = {
                new ItemSpec(R.drawable.step_background, R.drawable.ic_step_folder, R.string.wizard_step_open_title, R.string.wizard_step_open_text, false),
                new ItemSpec(R.drawable.step_background, R.drawable.ic_step_folder, R.string.wizard_step_select_title, R.string.wizard_step_select_text, false),
                new ItemSpec(R.drawable.step_background, R.drawable.ic_step_check, R.string.wizard_step_allow_title, R.string.wizard_step_allow_text, true)};
        // The guide's confirm button runs launchRequest, so the picker opens only after the steps
        // have been shown.
        DialogHelper.showStepsDialog((AppCompatActivity) requireActivity(), R.string.wizard_steps_message, steps,
                R.string.wizard_select_folder, this::launchRequest, "wizard", null);
    }

    /** Launches the folder picker (API 30+) or the storage permission request. */
    public void launchRequest() {
        // The count is raised once per launch, whatever the Android version; hosts other than
        // WizardActivity are not counted.
        if (getActivity() instanceof WizardActivity) ((WizardActivity) getActivity()).pendingRequests++;
        // Hides any earlier error before a new attempt; the 0 resource is never read because show
        // is false.
        showError(0, false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
            return;
        }
        // The package chosen earlier in settings, with a built-in default when none is stored; it
        // names the folder under Android/media where the picker opens.
        String pkg = preferences.getString("app_chosen", "com.whatsapp");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // For example, a stored package p gives the document id primary:Android/media/p on the
        // external storage provider, so the picker starts in that folder.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents", "primary:Android/media/" + pkg));
        // Asks for read and write access to the chosen tree, in a form that can be persisted.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        folderLauncher.launch(intent);
    }

    public void setValidating(boolean validating) {
        this.validating = validating;
        refreshState();
    }

    /** Shows (or, with show false, hides) the error line under the button. */
    public void showError(int messageRes, boolean show) {
        // Does nothing while the view has not been created.
        if (errorText == null) return;
        // The text is only replaced when showing, so hiding keeps the last message in the view.
        if (show) errorText.setText(messageRes);
        errorText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void refreshState() {
        // Before onCreateView there are no views; the stored state is applied later by
        // onCreateView's own call.
        if (grantButton == null) return;
        grantButton.setEnabled(!validating);
        progress.setVisibility(validating ? View.VISIBLE : View.GONE);
    }

    public void onPermissionGranted() {
        // Only records the grant; nothing here moves the wizard forward.
        permissionGranted = true;
    }

    public void continueSetup() {
        // Advances the wizard with true; outside a WizardActivity nothing happens.
        if (getActivity() instanceof WizardActivity) ((WizardActivity) getActivity()).nextStep(true);
    }
}
