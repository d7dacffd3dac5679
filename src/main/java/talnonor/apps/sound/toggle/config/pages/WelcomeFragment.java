/*
 * Static first wizard page that inflates the welcome layout and reports its step as complete on
 * every call.
 */
package talnonor.apps.sound.toggle.config.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import talnonor.apps.sound.toggle.R;

public class WelcomeFragment extends Fragment implements WizardStep {

    @Override
    public boolean isStepComplete() {
        // Nothing is asked on this page, so it never blocks the wizard.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.configuration_fragment_welcome, container, false);
    }
}
