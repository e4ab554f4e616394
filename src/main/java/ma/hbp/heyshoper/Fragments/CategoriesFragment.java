/*
 * Shows coupon categories in an animated expandable list, loaded in the background, and opens a
 * coupon's link in a WebViewFragment when tapped. onCreateView starts a CategoriesDownloadTask
 * with offset 2, which rebuilds the ExpandableCategories adapter. Tapping a group whose loaded
 * coupons fall short of its count starts a task with that count and the group position, and the
 * result is merged into that group. Any other group tap reloads the whole list. setRetainInstance
 * keeps this instance and its fields across configuration changes.
 */
package ma.hbp.heyshoper.Fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

import ma.hbp.heyshoper.Beans.Categories;
import ma.hbp.heyshoper.Beans.Category;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.adapters.ExpandableCategories;
import ma.hbp.heyshoper.widgets.AnimatedExpandableListView;

public class CategoriesFragment extends Fragment {

    private ExpandableCategories adapter;
    private int lastExpandedPosition = -1;
    private AnimatedExpandableListView listView;

    public CategoriesFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        listView = (AnimatedExpandableListView)inflater.inflate(R.layout.categories_fragment, container, false);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Example: a category whose count is 10 but which holds 2 coupons starts a task
                // with offset 10 for this group and is highlighted.
                Category category = adapter.getGroup(groupPosition);

                // load the remaining coupons of this category if not all are present yet
                if(category.getCount() > category.getCoupons().size()){

                    // The category's count is passed as the offset. onPostExecute treats any
                    // offset other than 2 as a merge into groupPosition, so a category whose count
                    // is exactly 2 is handled as a full reload.
                    new CategoriesDownloadTask(category.getCount(),groupPosition).execute();
                    v.setBackgroundColor(Utils.getHighlightColorAlt());
                    ((TextView) v).setTextColor(Utils.getBackgroundColor());

                } else {

                    // All coupons are already present, so the whole list is fetched again with
                    // offset 2 and the group header is greyed.
                    new CategoriesDownloadTask(2).execute();
                    v.setBackgroundColor(Color.LTGRAY);
                    ((TextView) v).setTextColor(Color.DKGRAY);
                }

                // Returning false leaves the list to do its normal expand or collapse of the
                // group.
                return false;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                WebViewFragment webViewFragment = WebViewFragment.create(adapter.getChild(groupPosition, childPosition).getLink());

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .add(R.id.container, webViewFragment, "WebViewFragment")
                        .addToBackStack("WebViewFragment")
                        .commit();

                // Returning true marks the tap as handled.
                return true;
            }
        });

        new CategoriesDownloadTask(2).execute();

        return listView;
    }

    public class CategoriesDownloadTask extends AsyncTask<String, Integer, Categories> {

        private long time;
        /**
         * Sent to the API. A value of 2 also selects a full adapter rebuild in onPostExecute
         * instead of a merge.
         */
        private int offset;
        /**
         * Used only by the two-argument constructor path; it stays 0 for full reloads.
         */
        private int groupPosition;

        public CategoriesDownloadTask(int offset) {
            this.offset = offset;
        }

        public CategoriesDownloadTask(int offset, int groupPosition) {
            this.offset = offset;
            this.groupPosition = groupPosition;
        }

        @Override
        protected void onPreExecute() {
            time = System.currentTimeMillis();
            // The task can outlive the fragment's attachment, and the activity's layout may lack
            // the progress view, so both are checked.
            if(getActivity() != null && getActivity().findViewById(R.id.waitingContentProgress) != null )
                 getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Categories doInBackground(String... sUrl) {

            Categories categories;

            ApiClient apiClient = new ApiClient();

            ApiResponse<Categories> categoriesApiResponse = apiClient.getCategories(Utils.COUNTRY, Utils.LANGUAGE, offset);

            if (categoriesApiResponse.getError() == null) {

                categories = categoriesApiResponse.getBody();

            } else {
                try {
                    // On failure, waits 3 seconds before returning null, so the progress indicator
                    // stays up that long.
                    Thread.sleep(3000);
                } catch(InterruptedException ex) {
                    ex.printStackTrace();
                }
                categories = null;
            }

            return categories;
        }

        @Override
        protected void onPostExecute(Categories categories) {
            if (categories == null) {

                Log.e("categories : ", "null" );
                if(getActivity() != null && getActivity().findViewById(R.id.waitingContentProgress) != null ) {
                    getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);
                }

            } else {

                long seconds = (System.currentTimeMillis() - time)/1000;
                time = (System.currentTimeMillis() - time)/1000;

                Log.e("categories : categories number : " + categories.getCount(),
                        " temps \u00e9couler : " +  seconds + " sec, temps de cet \u00e9tape : " + time);

                if(getActivity() != null && getActivity().findViewById(R.id.waitingContentProgress) != null ) {
                    getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);
                }

                List<Category> cats = categories.getCategories();

                // drop empty categories
                for (int i = cats.size()-1; i >= 0; i--) {
                    if(cats.get(i).getCount() == 0)
                        cats.remove(i);
                }
                categories.setCategories(cats);
                // The count is reset to match the filtered list.
                categories.setCount(cats.size());

                if(offset == 2) {
                    // A full load replaces the adapter, which resets all groups to the fetched
                    // data.
                    adapter = new ExpandableCategories(getActivity(), categories);
                    listView.setAdapter(adapter);
                } else {
                    cats = categories.getCategories();
                    if(cats.size() > 0) {
                        // Takes the category at groupPosition in the filtered response, so the
                        // response must list categories in the same order as the adapter for this
                        // to merge into the right group.
                        adapter.addCouponsToCategory(groupPosition, cats.get(groupPosition));
                        adapter.notifyDataSetChanged();
                    }
                }
                super.onPostExecute(categories);
            }
        }
    }
}
