/*
 * Shows a setup step where the user picks between two packages, the plain one and its w4b variant.
 * onCreateView probes each package through the PackageManager, records whether it is installed and
 * fills its card with the real icon and label or with a placeholder. onClick then stores the
 * choice and advances the wizard, but only for an installed package. Every context lookup prefers
 * the static activity field and falls back to getActivity() when that field is null.
 */
package app.gallery;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.WizardActivity;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

public class AppChooserFragment extends Fragment implements android.view.View.OnClickListener {
    /**
     * Static, so it is shared across instances. When set, it stands in for getActivity() as the
     * context for package lookups, preferences and the wizard call.
     */
    public static WizardActivity activity;
    public android.widget.TextView whatsappLabel;
    public android.widget.TextView businessLabel;
    public android.widget.ImageView whatsappIcon;
    public android.widget.ImageView businessIcon;
    /**
     * Set only in onCreateView, so an install or removal after the view is built is seen only when
     * the view is created again.
     */
    public boolean whatsappInstalled;
    public boolean businessInstalled;
    
    /**
     * Returns the label the system reports for an installed package. When the lookup fails it
     * returns a fixed name: the business name only for an exact w4b match, and the plain name for
     * any other package.
     */
    public final String getAppLabel(String packageName) {
        Context ctx = activity;
        android.content.pm.PackageManager pm = (ctx == null ? getActivity() : ctx).getPackageManager();
        android.content.pm.ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.getLocalizedMessage();
        }
        String fallbackString = packageName.equals("com.whatsapp.w4b") ? "WhatsApp Business" : "WhatsApp";
        return appInfo != null ? pm.getApplicationLabel(appInfo).toString() : fallbackString;
    }
    
    /**
     * Any package other than the plain one is drawn into the business views. If the icon lookup
     * fails, neither view is touched and both keep what the layout set.
     */
    public final void loadAppIcon(String packageName) {
        try {
            Context ctx = activity;
            android.content.pm.PackageManager pm = (ctx == null ? getActivity() : ctx).getPackageManager();
            android.graphics.drawable.Drawable iconDrawable = pm.getApplicationIcon(packageName);
            if (packageName.equals("com.whatsapp")) {
                whatsappIcon.setImageDrawable(iconDrawable);
                whatsappLabel.setText(getAppLabel("com.whatsapp"));
            } else {
                businessIcon.setImageDrawable(iconDrawable);
                businessLabel.setText(getAppLabel("com.whatsapp.w4b"));
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            e.getLocalizedMessage();
        }
    }
    
    @Override
    public final void onClick(android.view.View view) {
        int id = view.getId();
        if (id == R.id.whatsapp_card) {
            // The choice is stored only for an installed package. Otherwise a long toast is shown
            // and the wizard stays on this step.
            if (whatsappInstalled) {
                androidx.fragment.app.FragmentActivity ctx = activity;
                android.content.Context c = ctx == null ? getActivity() : ctx;
                // apply() writes the preference asynchronously, so nextStep runs without waiting
                // for the disk write, while readers in the same process see the new value at once.
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(c)
                    .edit().putString("app_chosen", "com.whatsapp").apply();
                androidx.fragment.app.FragmentActivity stepHost = activity;
                // The context is cast to WizardActivity, so this fragment must be hosted by one.
                android.content.Context stepContext = stepHost == null ? getActivity() : stepHost;
                ((WizardActivity) stepContext).nextStep(true);
            } else {
                Toast.makeText(getContext(), R.string.whatsapp_not_installed, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.business_card) {
            if (businessInstalled) {
                androidx.fragment.app.FragmentActivity ctx = activity;
                android.content.Context c = ctx == null ? getActivity() : ctx;
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(c)
                    .edit().putString("app_chosen", "com.whatsapp.w4b").apply();
                androidx.fragment.app.FragmentActivity stepHost = activity;
                android.content.Context stepContext = stepHost == null ? getActivity() : stepHost;
                ((WizardActivity) stepContext).nextStep(true);
            } else {
                Toast.makeText(getContext(), R.string.business_not_installed, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // The shown event is skipped while the fragment has no context.
        if (getContext() != null) {
            PremiumHelper.logEvent(
                getContext(),
                "wizard_step_shown",
                new com.mirerel.cleanerforwhatsapp.shared.WizardEventParams("choose_app", 1)
            );
        }
    }

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_app_chooser, container, false);
        this.whatsappLabel = (android.widget.TextView) view.findViewById(R.id.whatsapp_text);
        this.businessLabel = (android.widget.TextView) view.findViewById(R.id.business_text);
        this.whatsappIcon = (android.widget.ImageView) view.findViewById(R.id.whatsapp_icon);
        this.businessIcon = (android.widget.ImageView) view.findViewById(R.id.business_icon);
        androidx.cardview.widget.CardView whatsappCard = (androidx.cardview.widget.CardView) view.findViewById(R.id.whatsapp_card);
        androidx.cardview.widget.CardView businessCard = (androidx.cardview.widget.CardView) view.findViewById(R.id.business_card);
        whatsappCard.setOnClickListener(this);
        businessCard.setOnClickListener(this);
        
        androidx.fragment.app.FragmentActivity ctx = activity;
        android.content.Context c = ctx == null ? getActivity() : ctx;
        android.content.pm.PackageManager pm = c.getPackageManager();

        // getPackageInfo throws NameNotFoundException for an absent package, so reaching the next
        // line means the package is installed.
        boolean whatsappFound = false;
        try {
            pm.getPackageInfo("com.whatsapp", 0);
            whatsappFound = true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // not installed
        }
        this.whatsappInstalled = whatsappFound;
        // An installed package gets its real icon and label through loadAppIcon. An absent one
        // gets the placeholder drawable and the fixed fallback label from getAppLabel.
        if (whatsappFound) {
            loadAppIcon("com.whatsapp");
        } else {
            this.whatsappIcon.setImageResource(R.drawable.ic_whatsapp_main_intro);
            this.whatsappLabel.setText(getAppLabel("com.whatsapp"));
        }
        
        boolean businessFound = false;
        try {
            pm.getPackageInfo("com.whatsapp.w4b", 0);
            businessFound = true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // not installed
        }
        this.businessInstalled = businessFound;
        if (businessFound) {
            loadAppIcon("com.whatsapp.w4b");
        } else {
            this.businessIcon.setImageResource(R.drawable.ic_whatsapp_main_intro);
            this.businessLabel.setText(getAppLabel("com.whatsapp.w4b"));
        }
        
        return view;
    }
}
