/*
 * Builds the profile dialog with a full app theme and an inflated container view. On first
 * creation it adds a UserProfileFragment into that container through the child fragment manager,
 * so later swaps in the container stay inside this dialog.
 */
package ma.hbp.heyshoper.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ma.hbp.heyshoper.R;

/**
 * Dialog of the user profile: R.id.popup_container starts with UserProfileFragment, which later
 * swaps in SettingsContent through this fragment's child fragment manager.
 */
public class PopupContainerFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, or the theme is not
        // applied to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Base_V14_Theme_AppCompat_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container_fragment, container, false);
        getDialog().setTitle(R.string.user_profile);
        // On recreation the child fragment manager restores the fragment it already had, so adding
        // one again would stack a second profile view.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.popup_container, new UserProfileFragment(), "UserProfileFragment")
                    .commit();
        }
        return view;
    }
}
