// Stand-in for the sectioned list library, written for this app from what CategoriesAdapter calls:
// each section is one header row followed by its rows. The library itself is not rebuilt.
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class SectionAdapter extends BaseAdapter {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract Object getRowItem(int section, int row);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new TextView(parent.getContext());
    }

    /** The section holding this list position. */
    protected int getSection(int adapterPosition) {
        for (int section = 0; section < numberOfSections(); section++) {
            int size = 1 + numberOfRows(section);
            if (adapterPosition < size)
                return section;
            adapterPosition -= size;
        }
        return -1;
    }

    /** The row of this list position in its section, -1 for the section's header. */
    protected int getRowInSection(int adapterPosition) {
        for (int section = 0; section < numberOfSections(); section++) {
            int size = 1 + numberOfRows(section);
            if (adapterPosition < size)
                return adapterPosition - 1;
            adapterPosition -= size;
        }
        return -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++)
            count += 1 + numberOfRows(section);
        return count;
    }

    @Override
    public Object getItem(int position) {
        int row = getRowInSection(position);
        return row < 0 ? null : getRowItem(getSection(position), row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getRowInSection(position) < 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int row = getRowInSection(position);
        if (row < 0)
            return getSectionHeaderView(getSection(position), convertView, parent);
        return getRowView(getSection(position), row, convertView, parent);
    }
}
