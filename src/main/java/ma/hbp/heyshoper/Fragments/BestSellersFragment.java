/*
 * Shows best-selling offers as a vertical, stacked pager of cards that wraps around at both ends.
 * onCreateView sets up the pager and its edge listener, then starts BestsellersDownloadTask. On
 * success the task wraps the returned list in a PageAdapter and attaches it. The adapter builds
 * one PlaceholderFragment per item, which draws the image, logo, title and a colour chosen by
 * position, and opens the item's link in a WebViewFragment when tapped. The activity's
 * waitingContentProgress view is shown while the download runs and hidden when it ends.
 */
package ma.hbp.heyshoper.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ma.hbp.heyshoper.Beans.Bestseller;
import ma.hbp.heyshoper.Beans.Bestsellers;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.StackTransformer;
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.widgets.VerticalViewPagerCustom;

public class BestSellersFragment extends Fragment {

    /**
     * Assigned only by the download task after a successful download; the page listener reads its
     * count to find the last page.
     */
    private PageAdapter mAdapter;
    private VerticalViewPagerCustom mPager;

    public BestSellersFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.best_sellers_fragment, container, false);

        mPager = (VerticalViewPagerCustom) view.findViewById(R.id.verticalViewPager);
        mPager.setPageTransformer(true, new StackTransformer());
        // With clipping off, the neighbouring cards, which are narrower than the pager (see
        // getPageWidth), can draw outside the pager's bounds and padding, so the stack stays
        // visible.
        mPager.setClipChildren(false);
        mPager.setClipToPadding(false);
        // Keeps three pages on each side of the current one alive, so the cards seen behind the
        // top card are not destroyed while still on screen.
        mPager.setOffscreenPageLimit(3);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The last two scroll states seen while the pager sat on the first or last page.
            private int currentState;
            private int previousState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                int currentPage = mPager.getCurrentItem();

                // wrap around when a drag ends on the first or last page
                if (currentPage == mAdapter.getCount() - 1 || currentPage == 0) {
                    this.previousState = this.currentState;
                    this.currentState = state;

                    // A drag that settles while already on the first or last page means the user
                    // pushed past the edge, so it jumps to the opposite end. States are recorded
                    // only while on an edge page, so previousState can still hold a value from an
                    // earlier edge visit.
                    if (this.previousState == ViewPager.SCROLL_STATE_DRAGGING
                            && this.currentState == ViewPager.SCROLL_STATE_IDLE) {
                        // Example with 5 items: a drag that settles while on page 4 jumps to page
                        // 0, and one that settles on page 0 jumps to page 4. With a single item
                        // both ends are page 0, so it stays put.
                        mPager.setCurrentItem(currentPage == 0 ? mAdapter.getCount() - 1 : 0, true);
                    }
                }
            };
        });

        new BestsellersDownloadTask().execute();

        return view;
    }

    /**
     * Static, so it keeps no reference to the outer fragment. Because it is a
     * FragmentStatePagerAdapter, pages that leave the offscreen range are destroyed and only their
     * saved state is kept.
     */
    private static final class PageAdapter extends FragmentStatePagerAdapter {
        private List<Bestseller> bestSellers;

        @Override
        public float getPageWidth(int position) {
            // Every page but the last takes 80% of the pager so the next card peeks in, and the
            // last takes the full width. With 3 items, positions 0 and 1 give 0.8 and position 2
            // gives 1.
            return (position < bestSellers.size() - 1 ? 0.8f : 1f);
        }

        public PageAdapter(FragmentManager fragmentManager, List<Bestseller> bestSellers) {
            super(fragmentManager);
            this.bestSellers = bestSellers ;

        }

        @Override
        public Fragment getItem(int position) {
            // Position and bestseller also go into the arguments so that a page re-created by the
            // system through the no-argument constructor can still draw itself. Bestseller must
            // therefore be Serializable.
            Bundle bundle = new Bundle();
            bundle.putInt(PlaceholderFragment.EXTRA_POSITION, position);
            bundle.putSerializable(PlaceholderFragment.EXTRA_BESTSELLER, bestSellers.get(position));
            PlaceholderFragment placeholderFragment = new PlaceholderFragment(bestSellers.get(position));
            placeholderFragment.setArguments(bundle);
            return placeholderFragment;

        }

        @Override
        public int getCount() {
            return bestSellers.size();
        }
    }

    /**
     * The non-default constructor is kept for the adapter's direct path; the lint check is
     * silenced because system re-creation uses only the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public static class PlaceholderFragment extends Fragment {

        private static final String EXTRA_POSITION = "EXTRA_POSITION";
        private static final String EXTRA_BESTSELLER = "EXTRA_BESTSELLER";

        private static final int[] COLORS = { 0xFF33B5E5, 0xFFAA66CC, 0xFF99CC00,
                0xFFFFBB33, 0xFFFF4444, 0xFFFF6644, 0xFF33B5E5 };
        /**
         * Each entry has the same RGB as the matching COLORS entry, but a 0x40 alpha, so the logo
         * strip is a translucent tint of the card colour.
         */
        private static final int[] LOGO_COLORS = { 0x4033B5E5, 0x40AA66CC, 0x4099CC00,
                0x40FFBB33, 0x40FF4444, 0x40FF6644, 0x4033B5E5 };

        private Bestseller bestseller;


        /** Used when the system re-creates the page; the bestseller then comes from the arguments. */
        public PlaceholderFragment() {
        }

        public PlaceholderFragment(Bestseller bestseller) {
            this.bestseller = bestseller;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Arguments are always set by PageAdapter.getItem, so getArguments() is expected to be
            // non-null here.
            final int position = getArguments().getInt(EXTRA_POSITION);
            // Null only when the system re-created the page, so the serialized copy from the
            // arguments is used.
            if (bestseller == null)
                bestseller = (Bestseller) getArguments().getSerializable(EXTRA_BESTSELLER);
            View rootView = inflater.inflate(R.layout.bestseller_item, container, false);

            // The link travels on the view's tag, so the click listener reads it from the clicked
            // view rather than from the field.
            rootView.setTag(bestseller.getLink());

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // go see the web link.
                    String link = (String) v.getTag();

                    WebViewFragment webViewFragment = WebViewFragment.create(link);

                    // The web view is added on top of the pager in the host activity's container,
                    // not swapped in. The back-stack entry makes Back remove it, and the last two
                    // animations play on that return.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .add(R.id.container, webViewFragment, "WebViewFragment")
                            .addToBackStack("WebViewFragment")
                            .commit();

                }
            });

            ImageView bestSellerImage = (ImageView) rootView.findViewById(R.id.bestSellerImage);
            // Picasso fetches the image asynchronously and fills the ImageView when it arrives.
            Picasso.with(getActivity()).load(bestseller.getImage()).into(bestSellerImage);

            // Both tables are indexed by the same page position, starting again after their 7
            // colours.
            rootView.setBackgroundColor(COLORS[position % COLORS.length]);
            rootView.findViewById(R.id.logoContainer).setBackgroundColor(LOGO_COLORS[position % LOGO_COLORS.length]);

            ImageView bestSellerLogo = (ImageView) rootView.findViewById(R.id.bestSellerLogo);
            Picasso.with(getActivity()).load(bestseller.getLogo()).into(bestSellerLogo);

            TextView bestSellerTitle = (TextView) rootView.findViewById(R.id.bestSellerTitle);
            // setTextAppearance comes first because it also sets the text colour and style; called
            // after the lines below, it would undo them.
            bestSellerTitle.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Medium);
            bestSellerTitle.setTypeface(Utils.FONT_BOLD);
            bestSellerTitle.setTextColor(0xffEEEEEE);
            bestSellerTitle.setText(bestseller.getTitle());

            return rootView;
        }

        public Bestseller getBestseller() {
            return bestseller;
        }

        public void setBestseller(Bestseller bestseller) {
            this.bestseller = bestseller;
        }
    }

    /**
     * An inner class, so it can reach mPager, mAdapter and getActivity() of the enclosing
     * fragment.
     */
    public class BestsellersDownloadTask extends AsyncTask<String, Integer, Bestsellers> {

        /**
         * Start time in milliseconds from onPreExecute; onPostExecute later overwrites it with the
         * elapsed seconds.
         */
        private long time;

        public BestsellersDownloadTask() {
        }

        @Override
        protected void onPreExecute() {
            time = System.currentTimeMillis();
            // Runs on the UI thread before doInBackground, so the progress indicator shows during
            // the whole request.
            getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Bestsellers doInBackground(String... sUrl) {

            Bestsellers bestsellers;

            ApiClient apiClient = new ApiClient();

            // Runs on the background thread, using the country, language and width values held
            // statically in Utils.
            ApiResponse<Bestsellers> bestsellersApiResponse = apiClient.getBestsellers(Utils.COUNTRY, Utils.LANGUAGE,
                    Utils.maxwidth);

            if (bestsellersApiResponse.getError() == null) {

                bestsellers = bestsellersApiResponse.getBody();

            } else {
                try {
                    // On an error the task waits 3 seconds before returning null, which keeps the
                    // progress indicator up at least that long.
                    Thread.sleep(3000);
                } catch(InterruptedException ex) {
                    ex.printStackTrace();
                }
                bestsellers = null;
            }

            return bestsellers;
        }

        @Override
        protected void onPostExecute(Bestsellers bestsellers) {
            // Null means the request failed. The indicator is hidden and the pager keeps whatever
            // adapter it had.
            if (bestsellers == null) {

                Log.e("bestsellers : ", "null" );
                if(getActivity() != null)
                    getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);

            } else {

                long seconds = (System.currentTimeMillis() - time)/1000;
                // Integer division: 2500 ms elapsed gives 2. From here time holds seconds, not a
                // timestamp.
                time = (System.currentTimeMillis() - time)/1000;

                Log.e("bestsellers : bestsellers number : " + bestsellers.getCount(),
                        " temps \u00e9couler : " +  seconds + " sec, temps de cet \u00e9tape : " + time);

                // The fragment may have been detached while the download ran, so getActivity() is
                // checked first.
                if(getActivity() != null)
                    getActivity().findViewById(R.id.waitingContentProgress).setVisibility(View.GONE);

                List<Bestseller> bestSellersList = bestsellers.getBestsellers();


                // A new adapter replaces the old one on each successful download. The pager then
                // starts again at the first item. The pages are nested in this fragment, so they
                // live in its child fragment manager.
                mAdapter = new PageAdapter(getChildFragmentManager(), bestSellersList);
                mPager.setAdapter(mAdapter);
                // Shows the first item of the new list.
                mPager.setCurrentItem(0);
                super.onPostExecute(bestsellers);
            }
        }
    }
}
