/*
 * Feeds a ListView with coupon rows, each showing a title, a logo loaded by Picasso and a favorite
 * checkbox. Rows are recycled through a ViewHolder kept in the view's tag. Each bind forwards row
 * clicks to the supplied item listener and sets the checkbox from the shared
 * MyApplication.favorites list, or forces it checked while checkAll is set. Toggling a checkbox
 * edits that shared list at once and starts an AsyncTask that sends the add or remove through
 * ApiClient, then shows the server's message or a sign-in prompt as a toast. The context must be
 * an Activity, because rows are inflated through its layout inflater.
 */
package ma.hbp.heyshoper.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Beans.Coupon;
import ma.hbp.heyshoper.Beans.Coupons;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.BasicResponse;
import ma.hbp.heyshoper.Utils.Utils;

public  class CouponsDealAdapter extends BaseAdapter {

    private Context context;
    private Coupons coupons;
    /**
     * When true, getView draws every row checked, whatever the favorites hold. setCheckAll only
     * stores the flag, so rows change only when getView runs again.
     */
    private boolean checkAll;
    /**
     * Row clicks are forwarded by hand rather than through the ListView, so this list is passed as
     * the parent argument of listener.onItemClick.
     */
    private ListView mListView;
    private AdapterView.OnItemClickListener listener;



    /**
     * add can adopt a first batch when coupons is null, but getCount and getItem dereference it
     * directly, so it must be set before the list asks for a count.
     */
    public CouponsDealAdapter(Context context, Coupons coupons, ListView mListView, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.coupons = coupons;
        this.mListView = mListView;
        this.listener=listener;
    }

    /**
     * Appends the given coupons in reverse order; when there is no list yet, they become it. The
     * list returned by coupons.getCoupons() is reversed in place, so the caller sees it reversed too.
     */
    public void add(Coupons coupons) {
        List<Coupon> crs = coupons.getCoupons();
        Collections.reverse(crs);
        if (this.coupons == null) {
            this.coupons = coupons;
        } else {
            this.coupons.getCoupons().addAll(crs);
        }
    }

    @Override
    public int getCount() {
        // The count follows the list inside coupons, so batches appended by add appear once the
        // adapter is redrawn.
        return coupons.getCoupons().size();
    }

    @Override
    public Coupon getItem(int position) {
        return coupons.getCoupons().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify a coupon by the position passed to the
        // listener.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row inflates and looks up its views. Font, color and checkbox flags are set
        // once here and survive recycling.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.coupon_item, parent, false);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.couponImage);
            viewHolder.title = (TextView) convertView.findViewById(R.id.couponTitle);
            viewHolder.title.setTypeface(Utils.FONT_BODY);
            viewHolder.title.setTextColor(Utils.getHighlightColor());
            viewHolder.ckbox =(CheckBox)convertView.findViewById(R.id.addCouponToFavorite);
            viewHolder.ckbox.setSelected(true);
            viewHolder.ckbox.setEnabled(true);
            viewHolder.ckbox.setActivated(true);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The click listener is replaced on every bind because it captures position; a recycled
        // row would otherwise report its old position. The id 0 passed on matches getItemId.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mListView, v, position, 0);
            }
        });

        final Coupon coupon = getItem(position);
        // The recycled view's listener is dropped first, so drawing the state changes no favorite.
        // While checkAll is set, every row is drawn checked, else the favorites are.
        viewHolder.ckbox.setOnCheckedChangeListener(null);
        if(checkAll)
            viewHolder.ckbox.setChecked(true);
        else{
            // Ids are compared with equals, so a coupon counts as a favorite when any entry has
            // the same id string, even a different object. The loop does not stop at the first
            // match.
            boolean favorite = false;
            for (Coupon fav : MyApplication.favorites)
                favorite |= coupon.getId().equals(fav.getId());
            viewHolder.ckbox.setChecked(favorite);
        }
        viewHolder.title.setText(coupon.getTitle());
        Picasso.with(context).load(coupon.getLogo()).into(viewHolder.img);
        // The coupon is stored on the checkbox, and the listener reads it back from buttonView.
        viewHolder.ckbox.setTag(coupon);
        viewHolder.ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Coupon coup = (Coupon)buttonView.getTag();
                // The shared list changes before the server call, and nothing here restores it if
                // the request later fails. Only the toast reflects the server's answer.
                if(isChecked) {
                    MyApplication.favorites.add(coup);
                    new addFavoriteTask().execute(coup.getId());
                } else {
                    // The coupon object is removed by the list's own equality, while the checked
                    // state above is matched by id.
                    MyApplication.favorites.remove(coup);
                    new removeFavoriteTask().execute(coup.getId());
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
    }
    /**
     * Sends the removal with the coupon id as args[0] off the UI thread. On an API error it waits
     * three seconds and returns null, which onPostExecute reports with a sign-in prompt. Any
     * non-null body has its message shown, whatever its outcome.
     */
    public class removeFavoriteTask extends AsyncTask<String, Integer, BasicResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicResponse doInBackground(String... args) {
            ApiClient apiClient = new ApiClient();
            // Utils.token and Utils.LANGUAGE are read when the task runs, on the background
            // thread.
            ApiResponse<BasicResponse> response=apiClient.removeFavorites(Utils.token, args[0], Utils.LANGUAGE);
            BasicResponse resp = null;

            if (response.getError() == null) {
                resp = response.getBody();

            } else {

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return resp;
        }

        @Override
        protected void onPostExecute(BasicResponse response) {
            if(response == null){
                Toast.makeText(context,"You should signin to remove favorites",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context,response.getMessage(),Toast.LENGTH_SHORT).show();
                super.onPostExecute(response);
            }

        }

    }
    /**
     * Follows the same flow as removeFavoriteTask but calls addFavorites. Any API error yields
     * null and the sign-in prompt.
     */
    public class addFavoriteTask extends AsyncTask<String, Integer, BasicResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicResponse doInBackground(String... args) {
            ApiClient apiClient = new ApiClient();
            ApiResponse<BasicResponse> response=apiClient.addFavorites(Utils.token, args[0], Utils.LANGUAGE);
            BasicResponse resp = null;
            if (response.getError() == null) {
                resp = response.getBody();
            } else {

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
            return resp;
        }

        @Override
        protected void onPostExecute(BasicResponse response) {

            if(response == null){
                Toast.makeText(context,"You should signin to add favorites",Toast.LENGTH_SHORT).show();
            }else {

                Toast.makeText(context,response.getMessage(),Toast.LENGTH_SHORT).show();
                super.onPostExecute(response);
            }

        }

    }
}
