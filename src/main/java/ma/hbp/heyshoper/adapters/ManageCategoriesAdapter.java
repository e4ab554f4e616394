/*
 * Lists categories with a checkbox each, and a row tap toggles whether the category's id is in the
 * shared MyApplication.categories list of Long ids. Each row is inflated anew, and its checkbox
 * starts checked when the category id, parsed as an int, equals any stored id. The tap handler
 * updates the shared list and the checkbox together, and the arrow image is tinted with the
 * highlight color through ColorTransformation.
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

import ma.hbp.heyshoper.Activities.MyApplication;
import ma.hbp.heyshoper.Beans.Categories;
import ma.hbp.heyshoper.Beans.Category;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.ColorTransformation;
import ma.hbp.heyshoper.Utils.Utils;

public class ManageCategoriesAdapter extends BaseAdapter {

    private Context context;
    private Categories categories;

    public ManageCategoriesAdapter(Context context, Categories categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.getCategories().size();
    }

    @Override
    public Category getItem(int position) {
        return categories.getCategories().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.manage_category_item, parent, false);
        ImageView rightArrow = (ImageView) convertView.findViewById(R.id.rightArrow);
        TextView categoryTitle = (TextView) convertView.findViewById(R.id.categoryTitle);
        categoryTitle.setTypeface(Utils.FONT_BODY);
        categoryTitle.setTextColor(Utils.getHighlightColor());

        final CheckBox checkCategory = (CheckBox) convertView.findViewById(R.id.checkCategory);

        checkCategory.setSelected(true);
        checkCategory.setEnabled(true);
        checkCategory.setActivated(true);

        final Category category = getItem(position);
        categoryTitle.setText(category.getLabel());
        Picasso.with(context).load(R.drawable.right).transform(new ColorTransformation(Utils.getHighlightColor())).into(rightArrow);
        if (MyApplication.categories.size() > 0) {
            for (int i = 0; i < MyApplication.categories.size(); i++) {
                // An int and a long compare by value, so an id of "12" matches a stored 12L. An id
                // that does not parse as an int throws NumberFormatException.
                long id = MyApplication.categories.get(i);
                if (Integer.parseInt(category.getId()) == id) {
                    checkCategory.setChecked(true);
                }
            }
        }
        // The parsed id is kept as the row's tag, so the click handler reads it from the clicked
        // view.
        convertView.setTag(Integer.parseInt(category.getId()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();

                    if(checkCategory.isChecked()){
                        // remove is given a Long object, so it removes by value: for id 3 it drops
                        // 3L. A plain int would pick a List's index-based remove and drop the
                        // element at position 3 instead.
                        MyApplication.categories.remove(Long.valueOf(id));
                        checkCategory.setChecked(false);
                    }else{
                        MyApplication.categories.add(Long.valueOf(id));
                        checkCategory.setChecked(true);
                    }

            }
        });
        return convertView;
    }
}
