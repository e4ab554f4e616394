package ma.hbp.heyshoper.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import ma.hbp.heyshoper.Beans.Credentials;
import ma.hbp.heyshoper.Beans.DrawerObject;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.adapters.DrawerAdapter;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * The drawer is shown on launch until the user manually expands it.
     * This shared preference tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private static final int LOGIN_REQUEST = 0;
    private String avatarURL;
    private String username;
    private String infoProfil;
    /** the currently selected position, -1 when no item is selected
     */
    private int mCurrentSelectedPosition = -1;

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;

    @Override
    public void onStart() {
        super.onStart();

    }

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setUp runs so the auto-open check there sees the stored flag. It defaults to
        // false, so a fresh install opens the drawer on launch.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // Only a restored instance carries a saved position. On a first start the position stays
        // -1 and mFromSavedInstanceState stays false, which also lets setUp auto-open the drawer.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        //highlight a selected menu if needed
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout root is itself the ListView. The cast depends on that, and the same view is
        // returned as the fragment's root.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        //set the static color as backgound color
        mDrawerListView.setBackgroundColor(Utils.getHighlightColor());

        // Positions are fixed by the list built below: 0 is the profile header with no action, 1
        // profile, 2 categories, 3 favorites, 4 logout. A branch swaps its row icon to the "_on"
        // variant. The block after the branches restores the previously clicked row.
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //highlight the clicked item
                view.setBackgroundColor(Utils.getHighlightColorAlt());

                if (position == 1) {
                    //get the clicked image view from drawer
                    ImageView imageDrawer = (ImageView) mDrawerListView.getChildAt(position).findViewById(R.id.imageDrawer);
                    Picasso.with(getActivity()).load(R.drawable.user_profile_on).into(imageDrawer);

                    // The profile popup is shown through the activity's fragment manager, while
                    // categories and favorites use this fragment's child manager.
                    android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                    PopupContainerFragment popupContainerFragment = new PopupContainerFragment();
                    popupContainerFragment.show(fm, "PopupContainerFragment");

                } else if (position == 2) {
                    //get the clicked image view from drawer
                    ImageView imageDrawer = (ImageView) mDrawerListView.getChildAt(position).findViewById(R.id.imageDrawer);
                    Picasso.with(getActivity()).load(R.drawable.manage_categories_on).into(imageDrawer);

                    android.support.v4.app.FragmentManager fm = getChildFragmentManager();
                    ManageCategoriesFragment manageCategoriesFragment = new ManageCategoriesFragment();
                    manageCategoriesFragment.show(fm, "ManageCategoriesFragment");

                } else if (position == 3) {
                    //get the clicked image view from drawer
                    ImageView imageDrawer = (ImageView) mDrawerListView.getChildAt(position).findViewById(R.id.imageDrawer);
                    Picasso.with(getActivity()).load(R.drawable.manage_favorites_on).into(imageDrawer);

                    android.support.v4.app.FragmentManager fm = getChildFragmentManager();
                    ManageFavoritesFragment manageFavoritesFragment = new ManageFavoritesFragment();
                    manageFavoritesFragment.show(fm, "ManageFavoritesFragment");

                } else if (position == 4) {
                    //get the clicked image view from drawer
                    ImageView imageDrawer = (ImageView) mDrawerListView.getChildAt(position).findViewById(R.id.imageDrawer);
                    Picasso.with(getActivity()).load(R.drawable.logout_on).into(imageDrawer);


                    // Logout clears the token, the stored Credentials and the saved profile fields
                    // before the activity finishes. The next launch then starts with no logged-in
                    // state.
                    Utils.token = "";
                    //delete the credentials from realm DB
                    Realm realm = Realm.getInstance(getActivity());
                    // Realm writes must run inside a transaction. clear removes every Credentials
                    // object.
                    realm.beginTransaction();
                    realm.clear(Credentials.class);
                    realm.commitTransaction();

                    //delete the profile view if the user has clicked ON LOGOUT
                    SharedPreferences settings = getActivity().getSharedPreferences("HeyShoperSignParams", Context.MODE_PRIVATE);
                    settings.edit().putString("fullname", "").commit();
                    settings.edit().putString("message", "").commit();
                    settings.edit().putString("avatarURL", "http").commit();

                    // Closes this activity and then sends the whole task to the background.
                    getActivity().finish();
                    getActivity().moveTaskToBack(true);


                }
                //change the selected item img to his original
                if (lastPosition != -1 && (lastPosition != position)) {
                    //restore the default background of the previously selected item
                    mDrawerListView.getChildAt(lastPosition).setBackgroundColor(Utils.getHighlightColor());

                    // Only rows 1 to 4 have a default icon to restore. The header row's icon is
                    // never swapped, so it has no case.
                    switch (lastPosition) {
                        case 1:
                            //get the previously selected image view from drawer
                            ImageView lastImageDrawer = (ImageView) mDrawerListView.getChildAt(lastPosition).findViewById(R.id.imageDrawer);
                            //restore the default icon
                            Picasso.with(getActivity()).load(R.drawable.user_profile).into(lastImageDrawer);
                            break;
                        case 2:
                            //get the previously selected image view from drawer
                            lastImageDrawer = (ImageView) mDrawerListView.getChildAt(lastPosition).findViewById(R.id.imageDrawer);
                            //restore the default icon
                            Picasso.with(getActivity()).load(R.drawable.manage_categories).into(lastImageDrawer);
                            break;
                        case 3:
                            //get the previously selected image view from drawer
                            lastImageDrawer = (ImageView) mDrawerListView.getChildAt(lastPosition).findViewById(R.id.imageDrawer);
                            //restore the default icon
                            Picasso.with(getActivity()).load(R.drawable.manage_favorites).into(lastImageDrawer);
                            break;
                        case 4:
                            //get the previously selected image view from drawer
                            lastImageDrawer = (ImageView) mDrawerListView.getChildAt(lastPosition).findViewById(R.id.imageDrawer);
                            //restore the default icon
                            Picasso.with(getActivity()).load(R.drawable.logout).into(lastImageDrawer);
                            break;


                    }
                }
                // Starts at -1, so the first click has no previous row to restore.
                lastPosition = position;
            }
        });
        // Row order is a rule here: the header at index 0, then rows 1 to 4, must match the click
        // branches and their "_on"/default icon pairs.
        List<DrawerObject> drawerObjects = new ArrayList<>();
        // Without intent extras the header shows the generic picture and an empty name.
        if (getActivity().getIntent() != null && (getActivity().getIntent().getExtras() != null)) {
            Bundle extra = getActivity().getIntent().getExtras();
            username = extra.getString("fullname", "");
            infoProfil = extra.getString("message");
            // The "" default keeps isEmpty from seeing null when the key is absent. An empty URL
            // falls back to the generic picture.
            avatarURL = extra.getString("avatarURL", "");

            if (avatarURL.isEmpty())
                drawerObjects.add(new DrawerObject(R.drawable.generic_profile_pic,
                        getString(R.string.profile_msg, username)));
            else
                drawerObjects.add(new DrawerObject(avatarURL, getString(R.string.profile_msg, username)));
        } else {
            drawerObjects.add(new DrawerObject(R.drawable.generic_profile_pic,
                    getString(R.string.profile_msg, "")));
        }

        drawerObjects.add(new DrawerObject(R.drawable.user_profile, getString(R.string.user_profile)));
        drawerObjects.add(new DrawerObject(R.drawable.manage_categories, getString(R.string.manage_categories)));
        drawerObjects.add(new DrawerObject(R.drawable.manage_favorites, getString(R.string.manage_favorites)));
        drawerObjects.add(new DrawerObject(R.drawable.logout, getString(R.string.logout)));
        DrawerAdapter drawerAdapter = new DrawerAdapter(getActivity(), drawerObjects);
        mDrawerListView.setAdapter(drawerAdapter);
        // Re-applies a restored selection. With -1 no row is checked.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    /**
     * getChildAt(0) only returns the header once the list has laid out its rows.
     */
    private void showProfileLoggedIn() {
        if (username != null) {
            TextView msgDrawer = (TextView) mDrawerListView.getChildAt(0).findViewById(R.id.textDrawer);
            msgDrawer.setText("Hey " + username);
            mDrawerListView.deferNotifyDataSetChanged();
        }
    }

    /**
     * Same layout precondition as above: row 0 must already be on screen.
     */
    private void showProfileLoggedOut() {
        TextView msgDrawer = (TextView) mDrawerListView.getChildAt(0).findViewById(R.id.textDrawer);

        msgDrawer.setText("");

        mDrawerListView.deferNotifyDataSetChanged();
    }

    public boolean isDrawerOpen() {
        // False until setUp has supplied the drawer layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The container is looked up among the activity's views, so setUp must run after the
        // activity has set its content view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is detached. The isAdded check keeps
                // getActivity from being used then.
                if (!isAdded()) {
                    return;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The flag is persisted only once, with apply writing in the background. Later
                // launches skip the auto-open.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the toggle icon is synced after the drawer has restored its open or
                // closed state.
                mDrawerToggle.syncState();
            }
        });

        // Without this listener the toggle gets no drawer events, and the learned flag is never
        // stored.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Each step is null-guarded because onCreate calls this before the view or drawer exists.
     * Callbacks are already set by onAttach, so the activity receives the initial position (-1 on
     * a fresh start).
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Fails at attach time if the activity does not implement NavigationDrawerCallbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no selection callback reaches an activity that is no longer attached.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the selection.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // setUp must have run before a configuration change arrives, since mDrawerToggle is only
        // created there.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public int getmCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    /**
     * Only stores the value. The list's checked row changes when selectItem or onCreateView next
     * applies it.
     */
    public void setmCurrentSelectedPosition(int mCurrentSelectedPosition) {
        this.mCurrentSelectedPosition = mCurrentSelectedPosition;
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }


    /**
     * -1 means no row has been clicked yet.
     */
    private int lastPosition = -1;


}
