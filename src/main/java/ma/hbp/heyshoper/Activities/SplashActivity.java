/*
 * Plays a start sound, picks a tablet or phone splash layout, then checks connectivity. Offline,
 * it shows an alert dialog. Online, BestsellersDownloadTask runs in three steps: onPreExecute
 * shows the progress view, doInBackground fetches bestsellers through ApiClient, and onPostExecute
 * hides the progress and, on success, slides the sign-in fragment into authentication_container.
 * Results returned from other activities are forwarded to a fragment tagged
 * "SocialNetworkManager".
 */
package ma.hbp.heyshoper.Activities;

import android.content.Intent;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ma.hbp.heyshoper.Beans.Bestseller;
import ma.hbp.heyshoper.Beans.Bestsellers;
import ma.hbp.heyshoper.Fragments.SignInFragment_;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.AlertDialogManager;
import ma.hbp.heyshoper.Utils.ConnectionDetector;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.Utils;

/**
 * Splash screen
 * - play the start sound
 * - start downloading the bestsellers
 * - show the sign-in screen once they are loaded
 */
public class SplashActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null)
            getIntent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.cash_effect_);
        mp.start(); // no need to call prepare(); create() does that for you
        // The player is released once playback ends, which frees its native resources without
        // tying them to the activity lifecycle.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Both layouts are expected to contain waitingContentProgress and
        // authentication_container, because the download task uses both ids.
        if (Utils.isTablet(this)) {
            setContentView(R.layout.splash_screen);
        } else {
            setContentView(R.layout.smart_splash_screen);
        }

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Check for internet connection
        if (!cd.isConnectingToInternet()) {
            // No internet connection
            try {
                List<Bestseller> bestsellers = new ArrayList<>();
                if (bestsellers.size() > 0) {
                    Intent main = new Intent(this.getApplicationContext(), MainActivity.class);
                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);
                } else {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(SplashActivity.this, "Internet Connection Error",
                            "Please connect to working Internet connection and retry", false);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // Download the bestsellers
            new BestsellersDownloadTask().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded, unchanged, and only if the tagged fragment is
        // currently attached.
        if (resultCode == RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("SocialNetworkManager");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of closing the splash screen.
        this.moveTaskToBack(true);
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread; the time field carries the start timestamp from the first step to the last.
     */
    public class BestsellersDownloadTask extends AsyncTask<String, Integer, Bestsellers> {
        private long time;

        protected void onPreExecute() {
            time = System.currentTimeMillis();
            findViewById(R.id.waitingContentProgress).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Bestsellers doInBackground(String... sUrl) {
            Bestsellers bestsellers = null;
            ApiClient apiClient = new ApiClient();

            // The request parameters come from the static Utils fields COUNTRY, LANGUAGE and
            // maxwidth.
            ApiResponse<Bestsellers> bestsellersApiResponse = apiClient.getBestsellers(Utils.COUNTRY, Utils.LANGUAGE, Utils.maxwidth);
            // The body is used only when no error is reported. On an error, the worker sleeps 3000
            // ms and returns null, so the spinner stays visible about 3 seconds longer before it
            // is hidden.
            if (bestsellersApiResponse.getError() == null) {
                bestsellers = bestsellersApiResponse.getBody();
            } else {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return bestsellers;
        }


        @Override
        protected void onPostExecute(Bestsellers bestsellers) {
            // On a null result the progress view is hidden and the screen stays on the splash
            // without a sign-in fragment.
            if (bestsellers == null) {
                Log.e("bestsellers : ", "null");
                findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);
            } else {
                // Elapsed time in whole seconds, using integer division: for example, 2,750 ms
                // gives 2.
                long seconds = (System.currentTimeMillis() - time) / 1000;
                time = (System.currentTimeMillis() - time) / 1000;

                Log.e("bestsellers : bestsellers number : " + bestsellers.getCount(), " temps écouler : " + seconds + " sec, temps de cet étape : " + time);

                findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);

                SignInFragment_ signInFragment_ = new SignInFragment_();
                // commitAllowingStateLoss lets the transaction go through even if the download
                // finishes after the activity's state was saved, where commit() would throw.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.authentication_container, signInFragment_).commitAllowingStateLoss();
                super.onPostExecute(bestsellers);
            }
        }
    }
}
