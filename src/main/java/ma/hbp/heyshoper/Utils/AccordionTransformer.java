/*
 * Transforms view-pager pages so they squash vertically as they scroll, while the logo and title
 * inside each page grow with the distance from center; the ABaseTransformer base calls onTransform
 * with each page's position.
 */
package ma.hbp.heyshoper.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ma.hbp.heyshoper.R;

public class AccordionTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Pages left of center shrink toward their top edge and pages to the right toward their
        // bottom edge; at position -0.5 the vertical scale is 0.5.
        view.setPivotY(position < 0 ? 0 : view.getHeight());
        view.setScaleY(position < 0 ? 1f + position : 1f - position);
        View content = view.findViewById(R.id.bestSellerItem);
        content.setAlpha(1f - position);
        int size;
        // Both branches give 70 × (1 + |position|) pixels, so at ±0.5 the logo is 105 pixels
        // square.
        if (position < 0)
            size = (int) ((1f - position) * 70);
        else
            size = (int) ((1f + position) * 70);
        View logo = view.findViewById(R.id.bestSellerLogo);
        logo.setLayoutParams(new RelativeLayout.LayoutParams(size, size));

        // The same rule at 28: at ±0.5 the title size is 42, in setTextSize's default sp units.
        int text = 0;
        if (position < 0)
            text = (int) ((1f - position) * 28);
        else
            text = (int) ((1f + position) * 28);

        final TextView title = (TextView) view.findViewById(R.id.bestSellerTitle);
        title.setTextSize(text);
    }
}
