/*
 * Shows featured coupons in a ListView that loads another page whenever the user scrolls to its
 * end. onCreateView starts the first download at offset 0. The scroll listener starts another
 * CouponsDownloadTask, using the current row count as the offset, whenever the last row is visible
 * and loadingMore is false. Each task sets loadingMore in onPreExecute. In onPostExecute it either
 * builds a new adapter (offset 0) or appends to the existing one, then uses the reported total to
 * decide whether scrolling may start another page.
 */
package ma.hbp.heyshoper.Fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import ma.hbp.heyshoper.Beans.Coupons;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.adapters.CouponsAdapter;

public class DealOfDayFragment extends Fragment {

    /**
     * Total coupon count from the last successful response, 0 until one arrives. Being static, it
     * is shared by every instance of this fragment and outlives any one of them. It is compared
     * with adapter.getCount() to stop appending pages.
     */
    private static int MAX_COUPONS_SIZE = 0;
    private CouponsAdapter adapter;
    /**
     * Set to true on the UI thread when a download starts (onPreExecute), before any further
     * scroll callback. While it is true, onScroll starts no new page.
     */
    private boolean loadingMore;
    ListView listView;

    @Override
    public void onAttach(Activity activity) {


        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A retained instance keeps adapter and loadingMore across configuration changes.
        // onCreateView still runs again and starts a fresh offset-0 download for the new ListView.
        setRetainInstance(true);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The layout's root is the ListView itself, so it is both the returned view and the list.
        listView = (ListView) inflater.inflate(R.layout.deal_of_day_fragment, container, false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 3 and visibleItemCount 7 with 10 rows loaded gives 10,
                // equal to totalItemCount, so the next page is requested from offset 10.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // load the next page once the end of the list is visible
                if (lastInScreen == totalItemCount && !loadingMore) {
                    new CouponsDownloadTask(lastInScreen).execute();
                }
            }
        });


        // execute() runs onPreExecute synchronously on this thread, so loadingMore is already true
        // before any scroll callback can start a second download.
        new CouponsDownloadTask(0).execute();


        return listView;
    }

    /**
     * Inner class, so it reads and writes the fragment's loadingMore, adapter and listView;
     * instances are created on the UI thread by onCreateView and onScroll.
     */
    public class CouponsDownloadTask extends AsyncTask<String, Integer, Coupons> {

        private long time;
        /**
         * Index of the first coupon to request, which equals the number of rows shown when the
         * task was created.
         */
        private int offset;

        public CouponsDownloadTask(int offset) {
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {

            time = System.currentTimeMillis();
            loadingMore = true;
            // The progress view is looked up in the hosting activity rather than in this list, and
            // may be absent there.
            if (getActivity().findViewById(R.id.waitingContentProgress) != null) {
                getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.VISIBLE);

            }

            super.onPreExecute();
        }

        @Override
        protected Coupons doInBackground(String... params) {

            ApiClient apiClient = new ApiClient();

            // The fixed 10 is sent together with the offset on every page request.
            ApiResponse<Coupons> couponsApiResponse = apiClient.getFeaturedCoupons(Utils.COUNTRY, Utils.LANGUAGE, 10, offset, Utils.maxwidth);

            if (couponsApiResponse.getError() == null) {

                return couponsApiResponse.getBody();
            } else {
                try {
                    // Delays a failed result by three seconds on the background thread.
                    // loadingMore stays true until onPostExecute, so scrolling cannot retry any
                    // sooner.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }


        }

        @Override
        protected void onPostExecute(Coupons coupons) {

            // Nothing is added when the request failed or, for a later page, the adapter already
            // holds as many items as the reported total. A first page always rebuilds the list,
            // as it must when the view was rebuilt.
            if (coupons == null || (offset != 0 && adapter != null && MAX_COUPONS_SIZE == adapter.getCount())) {
                Log.e("coupons : ", "null");

                if (getActivity() != null && getActivity().findViewById(R.id.waitingContentProgress) != null) {
                    getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);

                }

                // After a failed request scrolling may try again. Otherwise, while no total has been
                // received yet, loadingMore stays true, so scrolling starts no further downloads.
                if (MAX_COUPONS_SIZE != 0 || coupons == null)
                    loadingMore = false;

            } else {

                MAX_COUPONS_SIZE = coupons.getCount();


                // With a reported total of 20, a page requested at offset 21 lands here.
                // loadingMore stays true, so no further page is requested, and nothing is added.
                if (MAX_COUPONS_SIZE == offset - 1)
                    loadingMore = true;

                else {
                    // A reported total of 0 also leaves loadingMore true: that page is shown, but
                    // paging stops.
                    if (MAX_COUPONS_SIZE != 0)
                        loadingMore = false;
                    long seconds = (System.currentTimeMillis() - time) / 1000;
                    time = (System.currentTimeMillis() - time) / 1000;

                    Log.e("Coupons : Coupons number : " + coupons.getCoupons().size(), " temps écouler : " + seconds + " sec, temps de cet étape : " + time);

                    if (getActivity() != null) {

                        if (getActivity().findViewById(R.id.waitingContentProgress) != null) {
                            getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);

                        }

                    }
                    // A first page replaces any adapter with a new one bound to the current
                    // listView. Later pages append to the adapter a first page created.
                    if (offset == 0) {
                        adapter = new CouponsAdapter(getActivity(), coupons, listView);

                        listView.setAdapter(adapter);
                    } else {

                        adapter.add(coupons);
                        adapter.notifyDataSetChanged();
                    }


                    super.onPostExecute(coupons);
                }
            }
        }

    }
}
