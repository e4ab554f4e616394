/*
 * Adapts a Categories object to the sectioned list of the headerlistview library. numberOfSections
 * reports categories.getCount(), and each section's row count is the getCount() of the category at
 * that index in getCategories().
 */
package ma.hbp.heyshoper.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applidium.headerlistview.SectionAdapter;

import ma.hbp.heyshoper.Beans.Categories;
import ma.hbp.heyshoper.Beans.Category;

public class CategoriesAdapter extends SectionAdapter {

    Context context;
    Categories categories;

    public CategoriesAdapter(Context context, Categories categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int numberOfSections() {
        // getCount() must not exceed the size of getCategories(), or numberOfRows indexes past the
        // list.
        return categories.getCount();
    }

    @Override
    public int numberOfRows(int section) {
        return categories.getCategories().get(section).getCount();
    }

    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * These three overrides only delegate to SectionAdapter and change no behaviour.
     */
    @Override
    protected int getSection(int adapterPosition) {
        return super.getSection(adapterPosition);
    }

    @Override
    protected int getRowInSection(int adapterPosition) {
        return super.getRowInSection(adapterPosition);
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return super.getSectionHeaderView(section, convertView, parent);
    }
}
