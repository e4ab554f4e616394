/*
 * Shows a growing list of coupons, each row with a logo, a title and a favorite checkbox, and
 * opens the coupon's link in a WebViewFragment when its row is tapped. Favorites live in the
 * shared MyApplication.favorites collection, and each checkbox is drawn from it. Toggling a box
 * updates that collection at once, then calls the API's add or remove endpoint in an AsyncTask,
 * which reports the outcome in a toast. checkAll overrides the drawn state so every row shows as
 * checked.
 */
package ma.hbp.heyshoper.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Beans.Coupon;
import ma.hbp.heyshoper.Beans.Coupons;
import ma.hbp.heyshoper.Fragments.WebViewFragment;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.BasicResponse;
import ma.hbp.heyshoper.Utils.Utils;

public class CouponsAdapter extends BaseAdapter {

    /**
     * When true, getView checks every box regardless of favorites. Setting it redraws nothing, so
     * rows pick it up only when next drawn.
     */
    private boolean checkAll;
    private Context context;
    private Coupons coupons;
    private ListView mListView;


    public CouponsAdapter(Context context, Coupons coupons, ListView mListView) {
        this.context = context;
        this.coupons = coupons;
        this.mListView = mListView;
    }

    /**
     * The argument's coupons are appended to the current list, or become the list when there is
     * none yet, so getCoupons() must return a mutable list. The ListView is not notified here.
     */
    public void add(Coupons coupons) {
        if (this.coupons == null) {
            this.coupons = coupons;
        } else {
            this.coupons.getCoupons().addAll(coupons.getCoupons());
        }
    }

    @Override
    public int getCount() {
        // getCount and getItem need a non-null coupons, from the constructor or from the first
        // add.
        return coupons.getCoupons().size();
    }

    @Override
    public Coupon getItem(int position) {
        return coupons.getCoupons().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row is inflated and its views, font, colour and checkbox flags
        // are set once, then recovered later through the ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.coupon_item, parent, false);

            holder.img = (ImageView) convertView.findViewById(R.id.couponImage);

            holder.title = (TextView) convertView.findViewById(R.id.couponTitle);
            holder.title.setTypeface(Utils.FONT_BODY);
            holder.title.setTextColor(Utils.getHighlightColor());

            holder.ckbox = (CheckBox) convertView.findViewById(R.id.addCouponToFavorite);
            holder.ckbox.setSelected(true);
            holder.ckbox.setEnabled(true);
            holder.ckbox.setActivated(true);

            holder.pos = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Coupon coupon = getItem(position);

        // The recycled view's listener is dropped first, so drawing the state of the coupon now
        // shown (checked when checkAll is set or it is a favorite) changes no favorite.
        holder.ckbox.setOnCheckedChangeListener(null);
        if (checkAll) {
            holder.ckbox.setChecked(true);
        } else {
            // ORs id matches over all favorites. With favorite ids "5" and "9", a coupon with id
            // "9" is checked and one with "7" is not. The coupon's getId() must be non-null.
            boolean favorite = false;
            for (Coupon fav : MyApplication.favorites)
                favorite |= coupon.getId().equals(fav.getId());
            holder.ckbox.setChecked(favorite);
        }

        // A new listener per bind captures the coupon shown now, and the cast requires a
        // MainActivity context. The fragment is added over R.id.container and put on the back
        // stack, so Back returns to the list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment fragment = WebViewFragment.create(coupon.getLink());
                ((MainActivity) context).getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .add(R.id.container, fragment, "WebViewFragment")
                        .addToBackStack("WebViewFragment")
                        .commit();
            }
        });

        holder.title.setText(coupon.getTitle());
        Picasso.with(context).load(coupon.getLogo()).into(holder.img);

        // The coupon rides on the checkbox tag and the listener reads it back from there, so the
        // handler acts on the coupon bound in this call.
        holder.ckbox.setTag(coupon);
        holder.ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Coupon couponFav = (Coupon) buttonView.getTag();
                // The shared favorites change before the request runs and are not reverted if it
                // fails.
                if (isChecked) {
                    MyApplication.favorites.add(couponFav);
                    new addFavoriteTask().execute(couponFav.getId());
                } else {
                    MyApplication.favorites.remove(couponFav);
                    new removeFavoriteTask().execute(couponFav.getId());
                }
            }
        });
        return convertView;
    }

    public boolean isCheckAll() {
        return checkAll;
    }

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }

    class ViewHolder {
        ImageView img;
        TextView title;
        CheckBox ckbox;
        int pos;
    }

    /**
     * Sends an add-favorite request with the global token and language; the coupon id is its only
     * parameter. The request runs on a background thread and the toast on the UI thread.
     */
    public class addFavoriteTask extends AsyncTask<String, Integer, BasicResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicResponse doInBackground(String... params) {
            ApiClient apiClient = new ApiClient();
            ApiResponse<BasicResponse> apiResponse = apiClient.addFavorites(Utils.token, params[0], Utils.LANGUAGE);
            BasicResponse basicResponse = null;
            // With no error the body is taken as is. On any error the thread waits 3000 ms, three
            // seconds, and then returns null.
            if (apiResponse.getError() == null) {
                basicResponse = apiResponse.getBody();
            } else {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return basicResponse;
        }

        @Override
        protected void onPostExecute(BasicResponse basicResponse) {
            // null follows any HTTP, parse or network error, so each of them shows this sign-in
            // toast. Otherwise the server's message is shown.
            if (basicResponse == null) {
                Toast.makeText(context, "You should signin to add favorites", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, basicResponse.getMessage(), Toast.LENGTH_SHORT).show();
                super.onPostExecute(basicResponse);
            }
        }
    }

    /**
     * Mirrors addFavoriteTask for the remove endpoint, with the same three-second pause on error
     * and the same null handling in onPostExecute.
     */
    public class removeFavoriteTask extends AsyncTask<String, Integer, BasicResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicResponse doInBackground(String... params) {
            ApiClient apiClient = new ApiClient();
            ApiResponse<BasicResponse> apiResponse = apiClient.removeFavorites(Utils.token, params[0], Utils.LANGUAGE);
            BasicResponse basicResponse = null;
            if (apiResponse.getError() == null) {
                basicResponse = apiResponse.getBody();
            } else {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return basicResponse;
        }

        @Override
        protected void onPostExecute(BasicResponse basicResponse) {
            if (basicResponse == null) {
                Toast.makeText(context, "You should signin to remove favorites", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, basicResponse.getMessage(), Toast.LENGTH_SHORT).show();
                super.onPostExecute(basicResponse);
            }
        }
    }
}
