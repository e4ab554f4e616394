/*
 * Builds a settings page shown inside a popup. It inflates the layout, binds a notification switch
 * to the hosting MainActivity's notification flag, and lists the settings names from a string
 * array through SettingsAdapter. Tapping a row picks an HTML file name by matching the row title
 * against the first four array entries. It then swaps a SettingsContent fragment into the popup's
 * child container, with slide animations and a back-stack entry. The OK button dismisses the
 * dialog of the fragment tagged "PopupContainerFragment", and both handlers do nothing when no
 * fragment has that tag; the page assumes its host is MainActivity, since it casts getActivity()
 * to that class.
 */
package ma.hbp.heyshoper.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.adapters.SettingsAdapter;

public class UserProfileFragment extends Fragment {

    private View view;
    private ListView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_profil_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        // Final so the item-click listener below can compare row titles against it.
        final String[] settings = this.getResources().getStringArray(R.array.settings_name);


        final Switch sw = (Switch) view.findViewById(R.id.allow_notif);

        sw.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Large);
        sw.setSwitchTypeface(Utils.FONT_TITLE);
        sw.setTextColor(Utils.getHighlightColor());
        // The switch is set from the activity's flag before its listener is attached, so this
        // first setChecked does not write the flag back.
        if (((MainActivity) getActivity()).isNotification_enabled())
            sw.setChecked(true);
        else
            sw.setChecked(false);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the new state straight into MainActivity's flag.
                if (isChecked)
                    ((MainActivity) getActivity()).setNotification_enabled(true);
                else
                    ((MainActivity) getActivity()).setNotification_enabled(false);
            }
        });
        SettingsAdapter adapter = new SettingsAdapter(getActivity(), settings);
        listView.setAdapter(adapter);

        Button validate = (Button) view.findViewById(R.id.validate);
        // The layout's button is labelled and forced visible here; tapping it closes the whole
        // popup dialog, not just this page.
        validate.setText("OK");
        validate.setVisibility(View.VISIBLE);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupContainerFragment popupContainerFragment = (PopupContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("PopupContainerFragment");
                if (popupContainerFragment != null) {
                    popupContainerFragment.getDialog().dismiss();
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String title = (String) listView.getAdapter().getItem(i);
                // Stays empty when the title matches none of the first four entries, and
                // SettingsContent is then created with that empty file name; a title equal to
                // settings[2], for example, gives "privacy.html".
                String content = "";
                if (title.equals(settings[0]))
                    content = "about.html";
                else if (title.equals(settings[1]))
                    content = "cgv.html";
                else if (title.equals(settings[2]))
                    content = "privacy.html";
                else if (title.equals(settings[3]))
                    content = "contact_us.html";

                SettingsContent settingsContent = SettingsContent.create(title, content);
                PopupContainerFragment popupContainerFragment = (PopupContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("PopupContainerFragment");
                if (popupContainerFragment != null) {
                    // The dialog title follows the chosen row. addToBackStack lets Back return to
                    // this list, and the four animations cover enter, exit, pop-enter and pop-exit
                    // in that order.
                    popupContainerFragment.getDialog().setTitle(title);
                    popupContainerFragment.getChildFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.popup_container, settingsContent, "SettingsContent").
                            addToBackStack("SettingsContent").commit();
                }
            }
        });
        return view;
    }
}
