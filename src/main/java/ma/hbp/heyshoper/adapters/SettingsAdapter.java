/*
 * Shows a fixed array of setting labels, each row with a title in the title font and highlight
 * color and a right arrow tinted with the alternate highlight color. Rows are recycled through a
 * ViewHolder, and the font and color are applied only when a row is first inflated.
 */
package ma.hbp.heyshoper.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.ColorTransformation;
import ma.hbp.heyshoper.Utils.Utils;

public class SettingsAdapter extends BaseAdapter {

    private Context context;
    private String[] elements;


    public SettingsAdapter(Context context, String[] elements) {
        this.context = context;
        this.elements = elements;
    }

    @Override
    public int getCount() {
        return elements.length;
    }

    @Override
    public String getItem(int position) {
        return elements[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify a setting by its position in the array.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.settings_item, parent, false);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.arrow);
            viewHolder.title = (TextView) convertView.findViewById(R.id.settingTitle);

            viewHolder.title.setTypeface(Utils.FONT_TITLE);
            viewHolder.title.setTextColor(Utils.getHighlightColor());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String setting = getItem(position);
        viewHolder.title.setText(setting);

        // The arrow goes through Picasso on every bind, recycled rows included, so its tint
        // follows the current getHighlightColorAlt value.
        Picasso.with(context).load(R.drawable.right).transform(new ColorTransformation(Utils.getHighlightColorAlt())).into(viewHolder.img);
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;
    }
}
