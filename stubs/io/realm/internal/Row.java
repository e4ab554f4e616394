// Stand-in for the Realm library's Row, written for this app.
package io.realm.internal;

/**
 * One row of a table, read and written in place.
 */
public class Row {

    private final Table table;
    private final Object[] values;

    Row(Table table, Object[] values) {
        this.table = table;
        this.values = values;
    }

    public Table getTable() {
        return table;
    }

    /**
     * The row's position in its table, or -1 once it was removed.
     */
    public long getIndex() {
        return table.rows.indexOf(values);
    }

    public boolean isAttached() {
        return getIndex() != -1;
    }

    public String getString(long columnIndex) {
        return (String) values[(int) columnIndex];
    }

    public void setString(long columnIndex, String value) {
        values[(int) columnIndex] = value;
    }
}
