/*
 * Presents a dialog that lists the category names bundled as a string array and saves the user's
 * category choice. onCreateView starts getCategoriesFromPreferencesTask. That task fetches the
 * user's preferences with Utils.token, copies any non-empty category list into
 * MyApplication.categories, then fills the list and reveals the validate button. Pressing validate
 * runs addCategoriesToPreferencesTask, which writes the MyApplication.categories text to Realm,
 * sends it to the server with command "set" and dismisses the dialog. CategoriesDownloadTask
 * instead fetches categories from the server and falls back to the bundled names when the request
 * fails.
 */
package ma.hbp.heyshoper.Fragments;

import android.app.Activity;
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
import android.widget.Toast;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Beans.Categories;
import ma.hbp.heyshoper.Beans.Category;
import ma.hbp.heyshoper.Beans.RealmString;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SetPreferences;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.BasicResponse;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.SigninResult;
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.adapters.ManageCategoriesAdapter;

public class ManageCategoriesFragment extends DialogFragment {


    /**
     * Assigned in onCreateView and filled by the tasks' onPostExecute.
     */
    ListView listView;
    /**
     * Root of the inflated layout, kept so onPostExecute can find the separator and validate
     * button after the view has been returned.
     */
    private View view;
    /**
     * Assigned on addCategoriesToPreferencesTask's background thread, where the instance is also
     * used; Realm instances are confined to the thread that opened them.
     */
    private Realm realm;

    @Override
    public void onAttach(Activity activity) {


        super.onAttach(activity);
    }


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

        // The dialog and its window exist only after onCreateDialog, so the window is adjusted in
        // onStart rather than in onCreate.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        windowParams.dimAmount = 0f;
        windowParams.gravity =Gravity.CENTER_VERTICAL;

        // set the layout of DialogFragment
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(windowParams);
        window.setTitleColor(Color.DKGRAY);
        // Replaces the dialog frame's background, so only the layout's own background shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        getDialog().setTitle(R.string.manage_categories);

        setCancelable(true);
        // The dialog closes on a back press or on a touch outside it.
        getDialog().setCanceledOnTouchOutside(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.manage_categories_fragment, container, false);


        listView = (ListView) view.findViewById(R.id.listview);

        // The list stays empty and the validate button hidden until this task's onPostExecute
        // runs.
        new getCategoriesFromPreferencesTask().execute();


        return view;
    }




    /**
     * Fetches the user's preferences, updates MyApplication.categories from them and then builds
     * the category list; the list is shown even when the request fails.
     */
    public class getCategoriesFromPreferencesTask extends AsyncTask<String, Integer, SigninResult>{



        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected SigninResult doInBackground(String... params) {

            ApiClient  apiClient = new ApiClient();



            // Any API error becomes null, so onPostExecute can tell a failure from a response.
            ApiResponse<SigninResult> apiClientPreferences = apiClient.getPreferences(Utils.token, Utils.LANGUAGE);

            if(apiClientPreferences.getError()==null) {

                return apiClientPreferences.getBody();
            }
            else

                return null;
        }

        @Override
        protected void onPostExecute(SigninResult signinResult) {


            // Only a non-empty server list replaces MyApplication.categories. A failed request,
            // missing preferences or an empty list leaves the previous value in place.
            if (signinResult != null && signinResult.getPreferences()!=null &&signinResult.getPreferences().getCategories()!=null && signinResult.getPreferences().getCategories().size()>0)
                MyApplication.categories=signinResult.getPreferences().getCategories();

            // getResources() needs an attached fragment, so the list is built only while an
            // activity is present.
            if(getActivity()!=null) {
                String[] cats = getResources().getStringArray(R.array.categories_name);
                Categories categories = new Categories();

                List<Category> cs = new ArrayList<Category>();
                for (int i = 0; i < cats.length; i++) {

                    Category c = new Category();
                    // Ids are 1-based positions in the resource array: the third name gets id "3".
                    c.setId("" + (i + 1));
                    c.setLabel(cats[i]);

                    cs.add(c);


                }

                categories.setCategories(cs);

                ManageCategoriesAdapter manageCategoriesAdapter = new ManageCategoriesAdapter(getActivity(), categories);

                listView.setAdapter(manageCategoriesAdapter);
            }
            // The separator and validate button stay hidden until this point, so validate cannot
            // be pressed before the preferences request has finished.
            view.findViewById(R.id.lineSeparator).setVisibility(View.VISIBLE);
            Button validate = (Button) view.findViewById(R.id.validate);
            validate.setVisibility(View.VISIBLE);
            validate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new task is created per click because each AsyncTask instance can execute
                    // only once.
                    new addCategoriesToPreferencesTask().execute();



                }
            });


            super.onPostExecute(signinResult);
        }


    }



    /**
     * Loads the category list from the server for Utils.COUNTRY and Utils.LANGUAGE and returns
     * null on an API error. On failure it shows the bundled names with 1-based ids, without
     * revealing the validate button. On success it shows the server's list and a validate button
     * that closes the dialog and reopens MainActivity.
     */
    public class CategoriesDownloadTask extends AsyncTask<String, Integer, Categories> {

        private long time;

        @Override
        protected void onPreExecute() {

            time = System.currentTimeMillis();
            super.onPreExecute();
        }

        @Override
        protected Categories doInBackground(String... params) {

            ApiClient apiPostClient = new ApiClient();

                ApiResponse<Categories> categoriesApiResponse = apiPostClient.getCategories(Utils.COUNTRY, Utils.LANGUAGE, 0);

                if (categoriesApiResponse.getError() == null) {
                    return categoriesApiResponse.getBody();
                } else {
                    return null;
                }


        }

        @Override
        protected void onPostExecute(Categories categories) {



            if(categories==null) {
                Log.e("categories : ", "null");

                // fall back to the bundled category names
                String[] cats =getResources().getStringArray(R.array.categories_name);
                Categories bundledCategories = new Categories();

                List<Category> cs = new ArrayList<Category>();
                for (int i = 0; i < cats.length; i++) {

                    Category c = new Category();
                    c.setId("" + (i + 1));
                    c.setLabel(cats[i]);

                    cs.add(c);



                }

                bundledCategories.setCategories(cs);

                ManageCategoriesAdapter manageCategoriesAdapter = new ManageCategoriesAdapter(getActivity(), bundledCategories);

                listView.setAdapter(manageCategoriesAdapter);



            }
            else {

                // Whole seconds since onPreExecute, truncated by integer division: 2.7 s is logged
                // as 2.
                long seconds = (System.currentTimeMillis() - time) / 1000;
                time = (System.currentTimeMillis() - time) / 1000;

                Log.e("categories : categories number : "+categories.getCategories().size(), " temps écouler : " + seconds + " sec, temps de cet étape : " + time);


                ManageCategoriesAdapter manageCategoriesAdapter = new ManageCategoriesAdapter(getActivity(), categories);

                listView.setAdapter(manageCategoriesAdapter);

                Button validate = (Button) view.findViewById(R.id.validate);
                validate.setVisibility(View.VISIBLE);
                validate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getDialog().dismiss();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // FLAG_ACTIVITY_SINGLE_TOP lets a MainActivity already at the top of the
                        // task receive this intent instead of a new instance being created.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // Profile fields come from the "HeyShoperSignParams" preferences. A
                        // missing entry becomes an empty string, or "http" for avatarURL.
                        SharedPreferences settings = getActivity().getSharedPreferences("HeyShoperSignParams", Context.MODE_PRIVATE);
                        Bundle extra = new Bundle();
                        extra.putString("fullname", settings.getString("fullname", ""));
                        extra.putString("message", settings.getString("message", ""));
                        extra.putString("avatarURL", settings.getString("avatarURL", "http"));
                        intent.putExtras(extra);
                        startActivity(intent);

                    }
                });

                super.onPostExecute(categories);


            }


        }
    }


    /**
     * Created in onClick on the UI thread, so its context field captures the activity at the
     * moment validate is pressed.
     */
    public class addCategoriesToPreferencesTask extends AsyncTask<String, Integer, BasicResponse>{

        // Taken when validate is pressed: the dialog may be closed before the task runs or ends.
        private final Context context = getActivity();


        @Override
        protected void onPreExecute() {


            super.onPreExecute();
        }

        @Override
        protected BasicResponse doInBackground(String... params) {

            ApiClient  apiClient = new ApiClient();



            final SetPreferences setPreferences=new SetPreferences();

            setPreferences.setToken(Utils.token);
            setPreferences.setCmd("set");
            setPreferences.setLang(Utils.LANGUAGE);

            // The request and the Realm record both carry MyApplication.categories.toString(), so
            // their format is whatever that list's toString() produces.
            setPreferences.setCategories(MyApplication.categories.toString());


            // keep a local copy of the chosen categories
            realm = Realm.getInstance(context);

            // createObject must run inside a Realm write transaction, hence the begin and commit
            // around it.
            realm.beginTransaction();
            RealmString categories_str = realm.createObject(RealmString.class);
            categories_str.setStr(MyApplication.categories.toString());
            realm.commitTransaction();



            // The Realm write happens before this request, so the local copy is stored whether or
            // not the server accepts it.
            ApiResponse<BasicResponse> apiClientPreferences = apiClient.setPreferenceRequest(setPreferences);

            if(apiClientPreferences.getError()==null) {

                return apiClientPreferences.getBody();
            }
            else

                return null;
        }

        @Override
        protected void onPostExecute(BasicResponse result) {

            // The toast appears only when the response text is exactly "SUCCESS". The dialog is
            // dismissed either way, unless the user has closed it already.
            if (result != null && result.getResponse().equals("SUCCESS")) {

                Toast.makeText(context, "Les categories sont ajoutés avec succes", Toast.LENGTH_SHORT).show();

            }

            if (getDialog() != null)
                getDialog().dismiss();

            super.onPostExecute(result);
        }


    }

    /**
     * Copies the list into a new Integer array in the same order; an empty list gives an empty
     * array.
     */
    public Integer[] convertListToArray(List<Integer> intArrayList) {
        Integer[] values = new Integer[intArrayList.size()];

        for (int i=0; i < values.length; i++) {
            values[i] = intArrayList.get(i);
        }
        return values;
    }

    /**
     * Copies the array into a new ArrayList sized to it, keeping order; null elements stay null.
     */
    public List<Integer> convertArrayToList(Integer[] values)
    {

        List<Integer> integers = new ArrayList<Integer>(values.length);


        for (int i = 0; i < values.length;i++)
        {

            integers.add(values[i]);

        }

        return integers;
    }
}
