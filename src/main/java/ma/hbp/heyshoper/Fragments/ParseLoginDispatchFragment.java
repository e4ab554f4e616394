package ma.hbp.heyshoper.Fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the sign-in fragments: each names the activity that follows a login.
 */
public abstract class ParseLoginDispatchFragment extends Fragment {

    protected abstract Class<?> getTargetClass();
}
