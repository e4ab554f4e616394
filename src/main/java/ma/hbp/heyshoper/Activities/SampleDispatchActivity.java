/*
 * Builds an intent that opens LoginSignupActivity with SINGLE_TOP, so an instance already at the
 * top is reused instead of stacked.
 */
package ma.hbp.heyshoper.Activities;

import android.app.Activity;
import android.content.Intent;

public class SampleDispatchActivity extends Activity {
    protected Intent getParseLoginIntent() {
        Intent intent = new Intent(this.getApplicationContext(), LoginSignupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
