/*
 * Builds navigation drawer rows from a list of DrawerObject, inflating a new view on every getView
 * call. An entry with a non-zero icon resource id shows that drawable. An entry with id 0 gets a
 * profile-style row: its image is loaded from a URL, fitted and cropped by CircleTransform into a
 * 48-pixel square, and the row gets smaller text, a minimum height and the highlight background.
 */
package ma.hbp.heyshoper.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ma.hbp.heyshoper.Beans.DrawerObject;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.CircleTransform;
import ma.hbp.heyshoper.Utils.Utils;

public class DrawerAdapter extends BaseAdapter {

    private Context context;
    private List<DrawerObject> drawerObjects;

    public DrawerAdapter(Context context, List<DrawerObject> drawerObjectList) {
        this.context = context;
        this.drawerObjects = drawerObjectList;
    }

    @Override
    public int getCount() {
        return drawerObjects.size();
    }

    @Override
    public DrawerObject getItem(int position) {
        return drawerObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so the size, margin and background changes made for a URL row
        // never carry over to another row.
        convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.drawer_item, parent, false);
        ImageView imageDrawer = (ImageView) convertView.findViewById(R.id.imageDrawer);
        TextView textDrawer = (TextView) convertView.findViewById(R.id.textDrawer);


        DrawerObject drawer = getItem(position);
        textDrawer.setText(drawer.getTitle());
        if (drawer.getIcon_path_id() != 0) {
            Picasso.with(context).load(drawer.getIcon_path_id()).into(imageDrawer);
        } else {
            // The sizes are raw pixels, not density units. The cast below requires the image's
            // parent to be a LinearLayout.
            imageDrawer.getLayoutParams().width = 48;
            imageDrawer.getLayoutParams().height = 48;
            ((LinearLayout.LayoutParams) imageDrawer.getLayoutParams()).leftMargin = 0;

            Picasso.with(context).load(drawer.getIcon_path_url()).fit().transform(new CircleTransform()).into(imageDrawer);
            textDrawer.setTextAppearance(context , android.R.style.TextAppearance_DeviceDefault_Small);
            convertView.setMinimumHeight(80);
            convertView.setBackgroundColor(Utils.getHighlightColor());
        }
        textDrawer.setTypeface(Utils.FONT_BODY);
        textDrawer.setTextColor(Utils.getBackgroundColor());
        return convertView;
    }
}
