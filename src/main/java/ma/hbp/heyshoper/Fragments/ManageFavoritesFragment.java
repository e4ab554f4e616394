/*
 * Shows the user's favorite coupons in a dialog that reuses the category-management layout.
 * onCreateView starts FavoritesDownloadTask, which fetches the user's preferences with
 * Utils.token. Its onPostExecute fills a CouponsAdapter from the server's favorites, or from
 * MyApplication.favorites when the request fails, and reveals a validate button. Pressing validate
 * closes the dialog and brings MainActivity forward with the profile fields stored in shared
 * preferences.
 */
package ma.hbp.heyshoper.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Beans.Coupon;
import ma.hbp.heyshoper.Beans.Coupons;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.SigninResult;
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.adapters.CouponsAdapter;

public class ManageFavoritesFragment extends DialogFragment {



    private ListView listView;
    private View view;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A DialogFragment style takes effect only if set before the dialog is created, which
        // happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Base_V14_Theme_AppCompat_Light);

    }

    @Override
    public void onStart() {
        super.onStart();

        //Set the dialogFragment a semi-transparent Black
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the content behind the dialog to 20%, where the category dialog uses 0.
        windowParams.dimAmount = 0.2f;
        windowParams.gravity = Gravity.CENTER_VERTICAL;

        // set the layout of DialogFragment
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(windowParams);
        window.setTitleColor(Color.DKGRAY);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        getDialog().setTitle(R.string.manage_favorites);

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Uses the same layout as ManageCategoriesFragment, so the listview, lineSeparator and
        // validate ids are found there.
        view = inflater.inflate(R.layout.manage_categories_fragment, container, false);

        listView = (ListView) view.findViewById(R.id.listview);

        new FavoritesDownloadTask().execute();

        return view;
    }

    public class FavoritesDownloadTask extends AsyncTask<String, Integer, SigninResult> {

        private long time;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected SigninResult doInBackground(String... params) {


            ApiClient  apiClient = new ApiClient();



            // Same preferences request as the category dialog; any API error becomes null.
            ApiResponse<SigninResult> apiClientPreferences = apiClient.getPreferences(Utils.token, Utils.LANGUAGE);

            if(apiClientPreferences.getError()==null) {

                return apiClientPreferences.getBody();
            }
            else

                return null;
        }

        @Override
        protected void onPostExecute(SigninResult signinResult) {




            Coupons coupons=new Coupons();

            if (signinResult == null) {
                Log.e("favorites : ", "null");

                // fall back to the locally kept favorites
                coupons.setCoupons(MyApplication.favorites);
                coupons.setCount(MyApplication.favorites.size());
            }
            // A successful response with no preferences or no favorites matches neither branch, so
            // the adapter receives a new Coupons with no list assigned.
            if (signinResult != null && signinResult.getPreferences()!=null && signinResult.getPreferences().getFavorites()!=null) {

                List<Coupon> favorites=signinResult.getPreferences().getFavorites();

                coupons.setCoupons(favorites);
                coupons.setCount(favorites.size());

            }

            CouponsAdapter favoritesAdapter = new CouponsAdapter(getActivity(),coupons,listView);
            // setCheckAll(true) is applied before the adapter is attached to the list.
            favoritesAdapter.setCheckAll(true);

            listView.setAdapter(favoritesAdapter);

            view.findViewById(R.id.lineSeparator).setVisibility(View.VISIBLE);
            Button validate = (Button) view.findViewById(R.id.validate);
            validate.setVisibility(View.VISIBLE);
            validate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    getDialog().dismiss();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // FLAG_ACTIVITY_SINGLE_TOP lets a MainActivity already at the top of the task
                    // receive this intent instead of a new instance being created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


                    // A missing profile entry becomes an empty string, or "http" for avatarURL.
                    SharedPreferences settings = getActivity().getSharedPreferences("HeyShoperSignParams",  Context.MODE_PRIVATE);
                    Bundle extra = new Bundle();
                    extra.putString("fullname", settings.getString("fullname",""));
                    extra.putString("message", settings.getString("message",""));
                    extra.putString("avatarURL", settings.getString("avatarURL","http"));
                    intent.putExtras(extra);
                    startActivity(intent);



                }
            });


            super.onPostExecute(signinResult);

        }
    }


}
