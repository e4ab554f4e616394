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

public class SearchCouponFragment extends Fragment {

    private static int MAX_COUPONS_SIZE = 0;
    private ListView listView;
    private CouponsAdapter adapter;
    private boolean loadingMore;
    private String query = "";

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }


    /**
     * query must be non-null. An empty query leaves the search screen; a non-empty one replaces
     * the results with its first page.
     */
    public void updateSearch(String query) {
        //test if the new query is not empty
        if(!query.isEmpty()) {
            setQuery(query);
            adapter = null;
            new SearchDownloadTask(0).execute(query);
        }else {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * The query is kept in a field, and it must be non-null because onCreateView calls isEmpty on
     * it.
     */
    public static SearchCouponFragment newInstance(String query) {
        final SearchCouponFragment f = new SearchCouponFragment();
        f.setQuery(query);
            return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retained so query and adapter survive configuration changes. The ListView is
        // still rebuilt.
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
              int lastInScreen = firstVisibleItem + visibleItemCount;

              if((lastInScreen == totalItemCount) && (loadingMore != true)){
                  //load the next page of coupons
                  new SearchDownloadTask(lastInScreen).execute(query);

              }
          }
        });
          // On the first view build, a search starts only when no request is running. An empty
          // query pops this screen off the back stack.
          if (!query.isEmpty()){
              if (!loadingMore)
                  new SearchDownloadTask(0).execute(query);
          } else{
              getActivity().getSupportFragmentManager().popBackStack();
          }

        return listView;
    }



    public class SearchDownloadTask extends AsyncTask<String, Integer, Coupons> {

        /** Each task keeps the page offset and the query it was started with. */
        private int offset;
        private String query;

        public SearchDownloadTask(int offset) {
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            loadingMore = true;
            super.onPreExecute();

        }

        @Override
        protected Coupons doInBackground(String... params) {
            query = params[0];
            ApiClient apiClient = new ApiClient();
            // Page of 10 at this task's offset, with width fixed at 800 here.
            ApiResponse<Coupons> couponsApiResponse = apiClient.getResultSearch(Utils.encode(params[0]), Utils.COUNTRY, Utils.LANGUAGE, 10, offset,800);
            Coupons coupons;
            if (couponsApiResponse.getError() == null) {
                coupons = couponsApiResponse.getBody() ;
            }else{
                // wait a little before allowing a new attempt
                try {
                    // On error, waits 1 s before returning null. loadingMore stays true meanwhile.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                coupons = null;
            }
            return coupons;
        }

        @Override
        protected void onPostExecute(Coupons coupons) {
            // A page of an earlier query is dropped; the current query's task handles the list.
            if (!query.equals(getQuery()))
                return;
            // Same acceptance rule as the popular list: a first page is always used, later pages
            // stop being used once the adapter's count equals the stored size.
            if(coupons != null && (adapter == null || offset == 0 || (MAX_COUPONS_SIZE != adapter.getCount()))) {
                MAX_COUPONS_SIZE = coupons.getCount();
                if(MAX_COUPONS_SIZE == offset-1)
                    loadingMore = true;
                else{
                    //allow loading more coupons
                    if(MAX_COUPONS_SIZE != 0)
                        loadingMore = false;
                    Log.e("Coupons : Coupons number : " + coupons.getCoupons().size(),
                            " for query : " + query );

                    // An empty page leaves the current adapter and rows untouched.
                    if(coupons.getCoupons().size() > 0) {
                        //first page: create the adapter with the received coupons
                        if (offset == 0) {
                            adapter = new CouponsAdapter(getActivity(), coupons, listView);
                            listView.setAdapter(adapter);

                        } else {
                            //adding/extending the initial array to the newly carried coupons
                            adapter.add(coupons);
                            adapter.notifyDataSetChanged();

                        }
                    }
                    super.onPostExecute(coupons);
                }
            }
            // no coupons received, or all coupons already loaded
            else
            {
                Log.e("coupons : " ,"null");

                // After a failed request scrolling may try again. Otherwise, while MAX_COUPONS_SIZE
                // is still 0, loadingMore stays true and no further page is requested by scrolling.
                if(MAX_COUPONS_SIZE != 0 || coupons == null)
                    loadingMore = false;

            }
        }
    }


}
