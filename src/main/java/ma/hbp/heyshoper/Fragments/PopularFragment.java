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

public class PopularFragment extends Fragment {

    /**
     * Static, so the value is shared by every instance and survives recreation. It holds
     * coupons.getCount() from the last accepted response and is compared with the adapter's count.
     */
    private static int MAX_COUPONS_SIZE = 0;
    private ListView listView;
    private CouponsAdapter adapter;
    private boolean loadingMore;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The retained instance keeps adapter and loadingMore across configuration changes.
        // onCreateView still builds a new ListView and requests offset 0 again.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        listView = (ListView) inflater.inflate(R.layout.popular_fragment, container, false);

       listView.setOnScrollListener(new AbsListView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(AbsListView view, int scrollState) {}

          @Override
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
              // Example: first 0, 6 visible, total 10 gives 10, so the next page is requested with
              // offset 10.
              int lastInScreen = firstVisibleItem + visibleItemCount;
              // onScroll fires repeatedly. loadingMore holds back further tasks; it is set in
              // onPreExecute, on this thread, as soon as a task starts.
              if((lastInScreen == totalItemCount) && ( loadingMore != true)){
                  new CouponsDownloadTask(lastInScreen).execute();
              }
          }
        });

        new CouponsDownloadTask(0).execute();
        return listView;
    }



    public class CouponsDownloadTask extends AsyncTask<String, Integer, Coupons> {
        private int offset;
        private long time;
        public CouponsDownloadTask(int offset) {
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            time = System.currentTimeMillis();
            loadingMore = true;
            if(getActivity().findViewById(R.id.waitingContentProgress) != null)
                getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Coupons doInBackground(String... params) {
            ApiClient apiClient = new ApiClient();
            // Asks for a page of 10 starting after the rows already shown.
            ApiResponse<Coupons> couponsApiResponse = apiClient.getCoupons("popular", Utils.COUNTRY, Utils.LANGUAGE, 10, offset,Utils.maxwidth);
            Coupons coupons;
            if (couponsApiResponse.getError() == null) {
                coupons = couponsApiResponse.getBody() ;
            }else{
                // wait a little before allowing a new attempt
                try {
                    // On error, waits 3 s before returning null. loadingMore stays true meanwhile,
                    // so scrolling starts no new request.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                coupons = null;
            }
            return coupons;
        }

        @Override
        protected void onPostExecute(Coupons coupons) {
            // A first page is always accepted, as it must be when the view was rebuilt. A later
            // page is accepted only while no adapter exists or the adapter's count differs from
            // the stored size. Once they are equal, further pages are ignored.
            if(coupons != null && (adapter == null || offset == 0 || (MAX_COUPONS_SIZE != adapter.getCount()))) {
                MAX_COUPONS_SIZE = coupons.getCount();
                if(MAX_COUPONS_SIZE == offset-1)
                    loadingMore = true;
                else{
                    //allow loading more coupons
                    if(MAX_COUPONS_SIZE != 0)
                        loadingMore = false;
                    long seconds = (System.currentTimeMillis() - time) / 1000;
                    time = (System.currentTimeMillis() - time) / 1000;
                    Log.e("Coupons : Coupons number : " + coupons.getCount(),
                            " temps écouler : " + seconds + " sec, temps de cet étape : " + time);

                    //hide the loading progress bar
                    if(getActivity() != null && getActivity().findViewById(R.id.waitingContentProgress) != null)
                        getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);


                    //first page: create the adapter with the received coupons
                    if(offset == 0){
                        // Offset 0 replaces the adapter with a new list. Any other offset appends
                        // to the existing one.
                        adapter = new CouponsAdapter(getActivity(), coupons, listView);
                        listView.setAdapter(adapter);

                    }
                    else {
                        //extending the initial array to the newly carried coupons
                        adapter.add(coupons);
                        adapter.notifyDataSetChanged();
                    }
                    super.onPostExecute(coupons);
                }
            }
            // no coupons received, or all coupons already loaded
            else
            {
                Log.e("coupons : " ,"null");

                //hide the loading progress bar
                if(getActivity() != null && getActivity().findViewById(R.id.waitingContentProgress) != null)
                    getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);

                // After a failed request scrolling may try again. Otherwise, while MAX_COUPONS_SIZE
                // is still 0, loadingMore stays true and scrolling triggers no further request.
                if(MAX_COUPONS_SIZE != 0 || coupons == null)
                    loadingMore = false;

            }
        }
    }


}
