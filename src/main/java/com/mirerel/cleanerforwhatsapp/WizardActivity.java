/*
 * An integer step decides what the wizard shows. nextStep moves the step, and showStep either
 * swaps the fragment in wizard_container or, once past step 1, opens MainActivity and finishes.
 * The fragments reach this activity through the static AppChooserFragment.activity reference.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.gallery.AppChooserFragment;
import app.gallery.StoragePermissionFragment;

/**
 * First-run wizard: step 0 chooses the messaging app, step 1 grants its media folder, and the
 * last step opens the home screen.
 */
public class WizardActivity extends AppCompatActivity {
    /** System requests (folder picker, permission dialog) launched and not yet answered. */
    public int pendingRequests;
    public int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        AppChooserFragment.activity = this;
        // After recreation only the step is read back. showStep is not called, because the
        // fragment manager restores the fragment already in the container.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("wizard_step", 0);
        } else {
            showStep();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("wizard_step", step);
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only while it still points here, so a newer wizard's reference
        // is kept.
        if (AppChooserFragment.activity == this) AppChooserFragment.activity = null;
        super.onDestroy();
    }

    /** Moves one step forward (or back), and leaves for the home screen after the last step. */
    public void nextStep(boolean forward) {
        // The step is clamped at 0, so going back from step 0 stays at 0. Going forward from step
        // 1 gives 2, which showStep turns into the move to MainActivity.
        step = Math.max(0, forward ? step + 1 : step - 1);
        showStep();
    }

    private void showStep() {
        if (step > 1) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        Fragment fragment = step == 0 ? new AppChooserFragment() : new StoragePermissionFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.wizard_container, fragment).commit();
    }
}
