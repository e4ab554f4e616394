/*
 * Transforms view-pager pages so incoming pages slide up over the current one, and scales each
 * page's logo and title by their distance from center.
 */
package ma.hbp.heyshoper.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ma.hbp.heyshoper.R;

public class StackTransformer extends ABaseTransformer {

    private static final float MIN_SCALE = 0.7f;

    @Override
    public void transformPage(View view, float position) {
        super.transformPage(view, position);
    }

    @Override
    protected void onTransform(View view, float position) {
        // Only pages to the right move; at position 0.5 a page is lifted by 40% of its height, and
        // pages to the left stay in place.
        view.setTranslationY(position < 0 ? 0 : -view.getHeight() * 0.8f * position);
        View content = view.findViewById(R.id.bestSellerImage);
        content.setAlpha(1f - position);

        View logoContainer = view.findViewById(R.id.logoContainer);
        // The lift is a third of the page height (integer division) minus 76 dp (95 dp × 0.8),
        // times position.
        logoContainer.setTranslationY(position < 0 ? 0 : -(view.getHeight()/3 - Utils.dpToPixels(view.getContext(),95)*0.8f)*position);


        // The factor is 1 at center and 0.7 at |position| 1; at 0.5 it is 0.85, so the 75×80 dp
        // logo becomes 63.75×68 dp before truncation to whole pixels.
        float scaleFactor = MIN_SCALE + (1.0f - Math.abs(position)) * (1.0f - MIN_SCALE);
        int logoWidth = (int) (Utils.dpToPixels(view.getContext(), 75) * scaleFactor);
        int logoHeight = (int) (Utils.dpToPixels(view.getContext(), 80) * scaleFactor);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // Margins are in raw pixels, not dp.
        params.setMargins(20,20,10,10);
        View logo = view.findViewById(R.id.bestSellerLogo);
        logo.setLayoutParams(params);

        // At factor 0.85 this is 21 × 0.85 = 17.85, truncated to 17.
        int text_scaled = (int) (21 * scaleFactor);

        TextView title = (TextView) view.findViewById(R.id.bestSellerTitle);

        title.setTextSize(text_scaled);
    }
}
