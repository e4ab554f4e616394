/*
 * Supplies an AnimatedExpandableListView with categories as groups and each category's loaded
 * coupons as children. Each group header is built as a new TextView and asks the list to expand
 * that group, so groups are shown open. Child rows reuse a ViewHolder and open the coupon link in
 * a WebViewFragment on tap. Each child has a favorite checkbox matched by numeric id against
 * MyApplication.favorites; toggling it edits that shared list and starts an AsyncTask that sends
 * the change through ApiClient. The context must be a MainActivity for the fragment transaction.
 */
package ma.hbp.heyshoper.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Beans.Categories;
import ma.hbp.heyshoper.Beans.Category;
import ma.hbp.heyshoper.Beans.Coupon;
import ma.hbp.heyshoper.Fragments.WebViewFragment;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.BasicResponse;
import ma.hbp.heyshoper.Utils.Utils;
import ma.hbp.heyshoper.widgets.AnimatedExpandableListView;

public class ExpandableCategories extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    Context context;

    /**
     * The list inside the given Categories is kept as is, so addCouponsToCategory writes into that
     * same list object.
     */
    List<Category> categories;

    public ExpandableCategories(Context context, Categories categories) {
        this.context = context;
        this.categories = categories.getCategories();
    }

    /**
     * Replaces the category at index; an index outside the list makes set throw
     * IndexOutOfBoundsException. The adapter does not trigger a redraw itself.
     */
    public void addCouponsToCategory(int index , Category category){
        categories.set(index, category);
    }

    @Override
    public View getRealChildView(final int group, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // getChild returns null for a category without coupons. Then nothing is bound and
        // convertView is returned as passed, which may be null.
        final Coupon coupon = getChild(group, childPosition);
        if (coupon != null) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = ((Activity) context).getLayoutInflater()
                        .inflate(R.layout.coupon_item, parent, false);

                viewHolder.img = (ImageView) convertView.findViewById(R.id.couponImage);
                viewHolder.title = (TextView) convertView.findViewById(R.id.couponTitle);
                viewHolder.title.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Small);
                viewHolder.title.setTypeface(Utils.FONT_REGULAR);
                viewHolder.title.setTextColor(Color.DKGRAY);
                viewHolder.ckbox = (CheckBox) convertView.findViewById(R.id.addCouponToFavorite);
                viewHolder.ckbox.setSelected(true);
                viewHolder.ckbox.setEnabled(true);
                viewHolder.ckbox.setActivated(true);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The tap adds the WebViewFragment over R.id.container rather than replacing it, and
            // pushes it on the back stack so Back returns to the list. Any context other than
            // MainActivity fails the cast with ClassCastException.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewFragment webViewFragment = WebViewFragment.create(coupon.getLink());
                    ((MainActivity) context).getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .add(R.id.container, webViewFragment, "WebViewFragment").addToBackStack("WebViewFragment").commit();

                }
            });

            // When this guard fails, nothing is bound and a recycled view keeps its previous
            // coupon's content.
            if (getChildrenCount(group) > childPosition) {
                viewHolder.title.setText(coupon.getTitle());
                Picasso.with(context).load(coupon.getLogo()).into(viewHolder.img);
                // A row is checked when its coupon id equals a favorite's id numerically. Both ids
                // must parse as ints, otherwise parseInt throws NumberFormatException. The recycled
                // view's listener is dropped first, so drawing the state changes no favorite.
                viewHolder.ckbox.setOnCheckedChangeListener(null);
                viewHolder.ckbox.setChecked(false);
                if (MyApplication.favorites.size() > 0) {
                    for (int i = 0; i < MyApplication.favorites.size(); i++) {
                        // Matching is numeric, so a favorite id "07" and a coupon id "7" both
                        // parse to 7 and count as a match.
                        int id = Integer.parseInt(MyApplication.favorites.get(i).getId());
                        if (Integer.parseInt(coupon.getId()) == id) {
                            viewHolder.ckbox.setChecked(true);
                        }
                    }
                }
                viewHolder.ckbox.setTag(coupon);
                viewHolder.ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Coupon coup = (Coupon) buttonView.getTag();
                        // The shared list changes immediately; the server's answer only decides
                        // which toast appears.
                        if (isChecked) {
                            MyApplication.favorites.add(coup);
                            new addFavoriteTask().execute(coup.getId());

                        } else {
                            MyApplication.favorites.remove(coup);
                            new removeFavoriteTask().execute(coup.getId());

                        }

                    }
                });
            }
        }


        return convertView;
    }


    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The real count is the number of coupons loaded into the category, which can be lower
        // than category.getCount(); getGroupView styles the header from that gap.
        return categories.get(groupPosition).getCoupons().size();
    }

    @Override
    public void notifyGroupExpanded(int groupPosition) {
        super.notifyGroupExpanded(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Coupon getChild(int groupPosition, int childPosition) {

        Category cat = getGroup(groupPosition);
        List<Coupon> crs = cat.getCoupons();
        if (crs.size() > 0)
            return crs.get(childPosition);
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their positions, and hasStableIds reports true, which holds only
        // while each position keeps the same item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Category category = getGroup(groupPosition);
        TextView header;
        if (category != null) {
            // A new TextView is built on every call, ignoring convertView. When the category is
            // null, convertView is returned unchanged.
            header = new TextView(parent.getContext());
            convertView = header;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            header.setGravity(Gravity.CENTER_VERTICAL);

            header.setLayoutParams(params);
            header.setPadding(10, 10, 30, 10);
            header.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Small);

            header.setTypeface(Utils.FONT_BOLD);

            // Shows the gray style with the more_element icon when the server count exceeds the
            // loaded coupons, or when the count is exactly 1 or 2. With a count of 10 and 4
            // loaded, or 2 and 2 loaded, the header is gray. With a count of 4 and 4 loaded, it
            // gets the highlight style and less_element.
            if (category.getCount() > category.getCoupons().size() || category.getCount() == 1 || category.getCount() == 2) {
                convertView.setBackgroundColor(Color.LTGRAY);
                header.setTextColor(Color.DKGRAY);
                header.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more_element, 0);
            } else {

                convertView.setBackgroundColor(Utils.getHighlightColorAlt());
                header.setTextColor(Utils.getBackgroundColor());
                header.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.less_element, 0);
            }

            header.setText(category.getLabel());

            AnimatedExpandableListView elv = (AnimatedExpandableListView) parent;
            // Every group drawn is expanded from here, so a group the user collapses opens again
            // when its header is next drawn.
            elv.expandGroup(groupPosition);

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * On an API error the background thread waits three seconds and returns null, which shows a
     * sign-in prompt. Any non-null body has its message shown, whatever its outcome.
     */
    public class removeFavoriteTask extends AsyncTask<String, Integer, BasicResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicResponse doInBackground(String... args) {
            ApiClient apiClient = new ApiClient();
            ApiResponse<BasicResponse> response = apiClient.removeFavorites(Utils.token, args[0], Utils.LANGUAGE);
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
            if (response == null) {
                Toast.makeText(context, "You should signin to remove favorites", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                super.onPostExecute(response);
            }

        }

    }

    public class addFavoriteTask extends AsyncTask<String, Integer, BasicResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicResponse doInBackground(String... args) {
            ApiClient apiClient = new ApiClient();
            ApiResponse<BasicResponse> response = apiClient.addFavorites(Utils.token, args[0], Utils.LANGUAGE);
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
            // Unlike the remove task, success requires the body's response field to equal
            // "SUCCESS". A null body or any other value shows the sign-in prompt instead of the
            // server's message.
            if (response != null && response.getResponse().equals("SUCCESS")) {
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                super.onPostExecute(response);
            } else {
                Toast.makeText(context, "You should signin to add favorites", Toast.LENGTH_SHORT).show();
            }

        }

    }

    class ViewHolder {
        ImageView img;
        TextView title;
        CheckBox ckbox;
    }


}
