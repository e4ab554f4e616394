/*
 * An activity with no members of its own; the login intent built in SampleDispatchActivity opens
 * it.
 */
package ma.hbp.heyshoper.Activities;

import android.app.Activity;

public class LoginSignupActivity extends Activity{
}
