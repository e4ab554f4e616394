/*
 * Feeds a list view from an Ads object, drawing each ad as a coupon-style row with its title and
 * an image loaded by Picasso.
 */
package ma.hbp.heyshoper.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ma.hbp.heyshoper.Beans.Ad;
import ma.hbp.heyshoper.Beans.Ads;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.Utils;

public class AdsAdapter extends BaseAdapter {
    private Context context;
    private Ads ads;

    public AdsAdapter(Context context, Ads ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        // Needs a non-null ads with a non-null list. There is no empty fallback.
        return ads.getAds().size();
    }

    @Override
    public Ad getItem(int position) {
        return ads.getAds().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. The cast requires the
        // context to be an Activity.
        View row = ((Activity) context).getLayoutInflater().inflate(R.layout.coupon_item, parent, false);
        ImageView pic = (ImageView) row.findViewById(R.id.couponImage);
        TextView title = (TextView) row.findViewById(R.id.couponTitle);

        title.setTypeface(Utils.FONT_BODY);
        title.setTextColor(Utils.getHighlightColor());
        // The checkbox is enabled, selected and activated here, but gets no checked state or
        // listener.
        CheckBox ckbox = (CheckBox) row.findViewById(R.id.addCouponToFavorite);
        ckbox.setSelected(true);
        ckbox.setEnabled(true);
        ckbox.setActivated(true);

        Ad ad = getItem(position);

        title.setText(ad.getTitle());
        Picasso.with(context).load(ad.getImage()).into(pic);
        return row;
    }
}
