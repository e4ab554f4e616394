/*
 * Plays a one-time upward slide on the pager's children at its first draw; init builds a single
 * TranslateAnimation from the screen height, and onDraw calls enterAnimation only while
 * startAnimationDone is false.
 */
package ma.hbp.heyshoper.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import ma.hbp.heyshoper.Utils.Utils;

public class VerticalViewPagerCustom extends VerticalViewPager {
    private Context mContext;
    private boolean startAnimationDone = false;
    TranslateAnimation anim;

    DisplayMetrics metrics;

    public VerticalViewPagerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public VerticalViewPagerCustom(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        metrics = mContext.getResources().getDisplayMetrics();
        // Integer math: heightPixels 1920 gives 1440 before the 48 dp offset is subtracted.
        int height = (int) ((metrics.heightPixels * 3) / 4 - Utils.dpToPixels(mContext, 48));
        // Ends 20% of height above the start, e.g. height 1000 gives -200 px; children return to
        // place after 500 ms.
        anim = new TranslateAnimation(0, 0,
                0,
                -(height * 0.2f));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);
    }

    private Canvas enterAnimation(Canvas c) {

        // Set first so later draws skip this method.
        startAnimationDone = true;
        int childCount = this.getChildCount();

        //Animate all child views at once
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            child.startAnimation(anim);
        }
        return c;
    }

    @Override
    protected void onDraw(Canvas c) {
        // The canvas is passed on unchanged.
        super.onDraw(startAnimationDone ? c : enterAnimation(c));
    }

}
