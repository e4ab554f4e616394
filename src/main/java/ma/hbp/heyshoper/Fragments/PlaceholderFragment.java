package ma.hbp.heyshoper.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ma.hbp.heyshoper.R;

/**
 * Main content of MainActivity: the four tabs in a pager with a title strip, inside
 * R.id.tabs_layout, where MainActivity adds the search results.
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    public static PlaceholderFragment newInstance(int position) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.placeholder_fragment, container, false);

        // The tabs retain their instance, which nested fragments may not: they go in the activity's manager.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getFragmentManager());
        adapter.setContext(getActivity());
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        return view;
    }
}
