package ma.hbp.heyshoper.Utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer whose transformPage hands each page on to onTransform.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        onTransform(view, position);
    }

    protected abstract void onTransform(View view, float position);
}
