/*
 * Supplies the four tab pages of a view pager: getItem creates a new fragment for each index 0–3,
 * and getPageTitle turns the same position into a title through the string resources in tabs_id.
 * setContext must be called before any title is requested, because getPageTitle reads strings
 * through the stored context. getCount reports the count field, which setCount can change.
 */
package ma.hbp.heyshoper.Fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ma.hbp.heyshoper.R;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles by position; this order must match the switch in getItem.
     */
    private int[] tabs_id = {
            R.string.bestsellers, R.string.deal_of_day, R.string.popular,
            R.string.categories
    };
    private int count = 4;
    private Context context;

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Fragment getItem(int index) {
        // An index outside 0–3 matches no case, so null is returned.
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new BestSellersFragment();
                break;
            case 1:
                fragment = new DealOfDayFragment();
                break;
            case 2:
                fragment = new PopularFragment();
                break;
            case 3:
                fragment = new CategoriesFragment();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabs_id[position]);
    }

    /**
     * A count above 4 would make the pager ask for positions that getItem answers with null and
     * that run past the end of tabs_id.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
