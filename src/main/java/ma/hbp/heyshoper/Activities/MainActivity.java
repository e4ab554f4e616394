/*
 * Runs the main screen, which has three parts: a search field, a navigation drawer and a recurring
 * alarm broadcast. Each change to the search text either sends the text to an existing search
 * fragment or creates one, and both paths find that fragment by the tag "SearchCouponFragment".
 * Each drawer selection swaps a placeholder fragment into the content container. onCreate must
 * call setContentView before any findViewById call and before the drawer fragment is wired to the
 * drawer layout. Back presses pop back-stack entries such as the search fragment before the task
 * is sent to the background.
 */
package ma.hbp.heyshoper.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ma.hbp.heyshoper.Fragments.NavigationDrawerFragment;
import ma.hbp.heyshoper.Fragments.PlaceholderFragment;
import ma.hbp.heyshoper.Fragments.SearchCouponFragment;
import ma.hbp.heyshoper.MyStartServiceReceiver;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.ColorTransformation;
import ma.hbp.heyshoper.Utils.Utils;

public class MainActivity extends FragmentActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Alarm interval in milliseconds: 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes between
     * broadcasts.
     */
    private static final long REPEAT_TIME = 1000 * 60 * 30;
    public boolean notification_enabled = true;
    private ImageView loop;
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private DrawerLayout mDrawerLayout;
    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initializeFonts(getApplicationContext());
        // When the keyboard appears, the window pans instead of resizing, and the keyboard starts
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A tablet is locked to the orientation it starts in, using the user-rotatable landscape
        // or portrait variant, and gets NOSENSOR when the orientation is undefined; a phone is
        // always kept in user portrait.
        if (Utils.isTablet(getApplicationContext())) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Stored in a shared static field; SplashActivity passes Utils.maxwidth as the image width
        // in its bestsellers request.
        Utils.maxwidth = Utils.getImageMaxWidth(getApplicationContext());

        setContentView(R.layout.activity_main);
        loop = (ImageView) findViewById(R.id.loop);
        // The search icon is tinted the same light grey (0xffCCCCCC) as the hint text set below.
        Picasso.with(getApplicationContext()).load(R.drawable.abc_ic_search).transform(new ColorTransformation(0xffCCCCCC)).into(loop);

        editText = (EditText) findViewById(R.id.section_label);
        editText.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_DeviceDefault_Medium);
        editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_for_views));
        editText.setHintTextColor(0xffCCCCCC);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The icon shows only while the field is empty, so it acts as a placeholder inside
                // the field.
                if (editText.getText().length() != 0) {
                    loop.setVisibility(View.GONE);
                } else {
                    loop.setVisibility(View.VISIBLE);
                }

                // The fragment is looked up by tag on every edit, including one that clears the
                // text. The first edit creates and adds the fragment, and later edits only pass
                // the new text to updateSearch. After back pops the fragment, the next edit
                // creates a fresh one.
                SearchCouponFragment searchCouponFragment = (SearchCouponFragment)
                        getSupportFragmentManager().findFragmentByTag("SearchCouponFragment");

                if (searchCouponFragment != null) {
                    searchCouponFragment.updateSearch(editable.toString());
                } else {
                    searchCouponFragment =
                            SearchCouponFragment.newInstance(editable.toString());


                    // The fragment is added on top of tabs_layout rather than replacing it, and it
                    // goes on the back stack so that onBackPressed pops it and reveals the tabs
                    // again.
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .add(R.id.tabs_layout, searchCouponFragment, "SearchCouponFragment")
                            .addToBackStack("SearchCouponFragment").commit();

                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        // The cursor is hidden and focus cleared so the field does not look active when the screen
        // opens.
        editText.setCursorVisible(false);
        editText.clearFocus();

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // This needs both the drawer fragment and the DrawerLayout, and both come from the layout
        // inflated above.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout);

        final ImageView show_drawer = (ImageView) findViewById(R.id.show_drawer);
        Picasso.with(getApplicationContext()).load(R.drawable.menu).transform(new ColorTransformation(Utils.getHighlightColorAlt())).into(show_drawer);

        show_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer opens or closes from the left edge, depending on the state the drawer
                // fragment reports.
                if (mDrawerLayout != null) {
                    if (mNavigationDrawerFragment.isDrawerOpen()) {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            }
        });

        // This runs on every onCreate. Because the PendingIntent uses the same request code 0 and
        // FLAG_UPDATE_CURRENT, setRepeating replaces the earlier alarm instead of adding a second
        // one.
        setRecurringAlarm(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // replace swaps the whole content of R.id.container without a back-stack entry, so back
        // does not return to the previously selected section.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position))
                .commit();
    }


    private void setRecurringAlarm(Context context) {
        ComponentName receiver = new ComponentName(getApplicationContext(), MyStartServiceReceiver.class);
        PackageManager pm = getApplicationContext().getPackageManager();
        // The receiver component is enabled at runtime so it can receive the alarm broadcasts;
        // DONT_KILL_APP keeps the process alive through the state change.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent downloader = new Intent(context, MyStartServiceReceiver.class);

        downloader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The broadcast targets MyStartServiceReceiver explicitly.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, downloader, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP with a start time of now makes the first broadcast fire at once, even if the
        // device is asleep, and then every REPEAT_TIME.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), REPEAT_TIME, pendingIntent);

        Log.d("MyActivity", "Set alarmManager.setRepeating to: " + REPEAT_TIME);
    }

    public boolean isNotification_enabled() {
        return notification_enabled;
    }

    public void setNotification_enabled(boolean notification_enabled) {
        this.notification_enabled = notification_enabled;
    }

    @Override
    public void onBackPressed() {
        // Any back-stack entry, such as the search fragment, is popped first. With none left, the
        // task moves to the background instead of finishing, so this activity stays alive.
        if (this.getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            this.moveTaskToBack(true);
        }
    }


}
