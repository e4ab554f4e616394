/*
 * A dialog where the user picks a country and some categories, then saves the choices and reopens
 * MainActivity. Choosing a country writes its two-letter code straight into the static
 * Utils.COUNTRY. The category list is built offline from a string resource and shown through
 * ManageCategoriesAdapter. The validate button starts addCategoriesToPreferencesTask. That task
 * stores the shared MyApplication.categories value in Realm and sends it with the token and
 * language to the server. It then closes the dialog and starts MainActivity with this fragment's
 * arguments.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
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
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.adapters.ManageCategoriesAdapter;

public class ChooseCountryAndCategoriesFragment extends DialogFragment {

    private View view;
    private SharedPreferences settings;
    private Realm realm;
    ListView listView;
    /**
     * The dialog's arguments, passed on unchanged to the MainActivity intent after validation.
     */
    Bundle extras;

    public ChooseCountryAndCategoriesFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The dialog is given the full AppCompat light theme instead of the default dialog style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Base_V14_Theme_AppCompat_Light);

        settings = getActivity().getSharedPreferences("HeyShoperSignParams", Context.MODE_PRIVATE);

        extras = getArguments();

    }

    @Override
    public void onStart() {

        super.onStart();
        // Done in onStart because the dialog and its window exist by then, which is not yet the
        // case in onCreate.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params;

        // Set a gravity
        window.setGravity(Gravity.CENTER);
        params = window.getAttributes();
        // A light dim behind the dialog; it spans the full screen width and is only as tall as its
        // content.
        params.dimAmount = 0.2f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Set color of title and background
        window.setTitleColor(Color.DKGRAY);
        window.setBackgroundDrawableResource(android.R.color.white);
        // Set the title
        getDialog().setTitle(R.string.complete_informations);

        setCancelable(true);
        // Touching outside the dialog closes it without saving anything.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.country_and_categories_fragment, container, false);

        //region CHOOSE COUNTRY

        // final Spinner for countries
        final Spinner countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        // These display names must match the strings tested in onItemSelected exactly, or no
        // country code is set.
        List<String> countryList = new ArrayList<>();
        countryList.add("Maroc");
        countryList.add("Algerie");
        countryList.add("Tunisie");
        countryList.add("Egypte");
        countryList.add("Saudie arabia");
        countryList.add("United arab emarates");
        countryList.add("Koweit");
        countryList.add("Qatar");
        countryList.add("Jordanie");
        countryList.add("Bahrein");
        countryList.add("Lebanon");
        countryList.add("Nigeria");
        countryList.add("Senegal");

        // Creating adapter for spinner
        ArrayAdapter<String> countryListAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, countryList);

        countryListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        countrySpinner.setAdapter(countryListAdapter);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports its initial selection, so opening the dialog sets
                // Utils.COUNTRY to "MA", the first entry. A name with no match leaves the code
                // unchanged.
                String country = (String) countrySpinner.getAdapter().getItem(position);
                if (country.equals("Maroc"))
                    Utils.COUNTRY = "MA";
                else if (country.equals("Algerie"))
                    Utils.COUNTRY = "DZ";
                else if (country.equals("Tunisie"))
                    Utils.COUNTRY  = "TN";
                else if (country.equals("Egypte"))
                    Utils.COUNTRY = "EG";
                else if (country.equals("Saudie arabia"))
                    Utils.COUNTRY = "SA";
                else if (country.equals("United arab emarates"))
                    Utils.COUNTRY = "AE";
                else if (country.equals("Koweit"))
                    Utils.COUNTRY = "KW";
                else if (country.equals("Qatar"))
                    Utils.COUNTRY = "QA";
                else if (country.equals("Jordanie"))
                    Utils.COUNTRY = "JO";
                else if (country.equals("Bahrein"))
                    Utils.COUNTRY = "BH";
                else if (country.equals("Lebanon"))
                    Utils.COUNTRY = "LB";
                else if (country.equals("Nigeria"))
                    Utils.COUNTRY  = "NG";
                else if (country.equals("Senegal"))
                    Utils.COUNTRY = "SN";
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //endregion

        //region CHOOSE SOME CATEGORIES

        // generate Categories (offline) and display them in the listView
        listView = (ListView) view.findViewById(R.id.listview);
        String[] cats = getResources().getStringArray(R.array.categories_name);
        Categories categories = new Categories();
        List<Category> categoryList = new ArrayList<Category>();
        for (int i = 0; i < cats.length; i++) {
            Category cat = new Category();
            // Ids are the 1-based array positions as strings, so the third name gets id "3".
            cat.setId("" + (i + 1));
            cat.setLabel(cats[i]);
            categoryList.add(cat);
        }
        categories.setCategories(categoryList);
        ManageCategoriesAdapter adapter = new ManageCategoriesAdapter(getActivity(), categories);

        listView.setAdapter(adapter);

        // Launch homepage with new preferences
        Button validate = (Button) view.findViewById(R.id.validate);
        validate.setVisibility(View.VISIBLE);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs off the UI thread; the dialog closes only when the task finishes.
                new addCategoriesToPreferencesTask().execute();
            }
        });

        //endregion

        return view;
    }

    public class addCategoriesToPreferencesTask extends AsyncTask<String, Integer, BasicResponse> {

        private long time;
        // Taken when validate is pressed: the dialog may be closed before the task runs or ends.
        private final Context context = getActivity();

        public addCategoriesToPreferencesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicResponse doInBackground(String... sUrl) {

            BasicResponse result = null;

            ApiClient apiClient = new ApiClient();

            SetPreferences setPreferences = new SetPreferences();
            // The request carries the session token, a "set" command, the language and the
            // categories as one string.
            setPreferences.setToken(Utils.token);
            setPreferences.setCmd("set");
            setPreferences.setLang(Utils.LANGUAGE);
            setPreferences.setCategories(MyApplication.categories.toString());

            // Store the chosen categories locally
            realm = Realm.getInstance(context);
            realm.beginTransaction();
            RealmString categories_str = realm.createObject(RealmString.class);
            categories_str.setStr(MyApplication.categories.toString());
            realm.commitTransaction();

            // The local copy is already committed, so it is kept even if this request fails.
            ApiResponse<BasicResponse> apiClientPreferences = apiClient.setPreferenceRequest(setPreferences);

            if (apiClientPreferences.getError() == null) {
                // Left null on any API error, which onPostExecute reads as "no confirmation".
                result = apiClientPreferences.getBody();
            }

            return result;
        }

        @Override
        protected void onPostExecute(BasicResponse result) {

            // A toast appears only when the server answers "SUCCESS". MainActivity is started in
            // every case, including failure.
            if(result != null && result.getResponse().equals("SUCCESS"))
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();

            // getDialog() can be null if the dialog has already gone, hence the check.
            if(getDialog()!= null)
                getDialog().dismiss();

            Intent intent = new Intent(context, MainActivity.class);
            // SINGLE_TOP reuses MainActivity if it is already at the top of the task instead of
            // stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if(extras != null)
                intent.putExtras(extras);
            context.startActivity(intent);

            super.onPostExecute(result);
        }
    }

    /**
     * Copies the list element by element into an array of the same size; an empty list gives an
     * empty array, and null elements stay null.
     */
    public Integer[] convertListToArray (List<Integer> list) {
        Integer[] array = new Integer[list.size()];
        for(int i=0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
