// Stand-in for the Realm library's Table, written for this app.
package io.realm.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named table: its columns and its rows, each row an array of values in column order. The store
 * writes its tables to its file by Java serialization.
 */
public class Table implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
    final List<Object[]> rows = new ArrayList<Object[]>();

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String columnName) {
        columnNames.add(columnName);
        columnTypes.add(type);
        return columnNames.size() - 1;
    }

    /**
     * The generated code passes "" (no primary key); this store keeps no keys.
     */
    public void setPrimaryKey(String columnName) {
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    /**
     * Returns -1 when no column has that name.
     */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public long size() {
        return rows.size();
    }

    public Row getRow(long index) {
        return new Row(this, rows.get((int) index));
    }

    /**
     * Adds a row at the end; its strings start as "".
     */
    public Row addEmptyRow() {
        Object[] values = new Object[columnNames.size()];
        for (int i = 0; i < values.length; i++) {
            if (columnTypes.get(i) == ColumnType.STRING) {
                values[i] = "";
            }
        }
        rows.add(values);
        return new Row(this, values);
    }

    /**
     * Removes every row; the rows handed out before are detached.
     */
    public void clear() {
        rows.clear();
    }
}
