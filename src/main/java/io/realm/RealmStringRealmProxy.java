/*
 * Maps RealmString's single text field onto the Realm table "class_RealmString", where it is one
 * STRING column named "str". initTable builds that table when it is absent, and validateTable
 * checks it. validateTable also stores the column's position in static fields, which every getter
 * and setter then reads, so it must succeed before any proxy is used. New managed objects are made
 * from a JSONObject, from a JsonReader stream, or by copying another RealmString. equals and
 * hashCode identify a proxy by its Realm path, table name and row index, not by its field value.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ma.hbp.heyshoper.Beans.RealmString;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmStringRealmProxy extends RealmString {
    /**
     * Holds the persisted field names. It is filled once in the static block and wrapped
     * unmodifiable, so getFieldNames always hands out the list that validateTable iterates.
     */
    private static final List<String> FIELD_NAMES;
    /**
     * Stays null until validateTable succeeds. Each success assigns a new map rather than changing
     * the old one, so a map taken earlier from getColumnIndices keeps its earlier indices.
     */
    private static Map<String, Long> columnIndices;
    private static long INDEX_STR;

    static {
        List<String> fieldNames = new ArrayList();
        fieldNames.add("str");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    public String getStr() {
        // checkIfValid runs before the row is touched, so a read through an unusable Realm fails
        // here and not inside the row access.
        this.realm.checkIfValid();
        return this.row.getString(INDEX_STR);
    }

    public void setStr(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_STR, value);
    }

    /**
     * Creates the table with its single STRING column only when the transaction lacks it. An
     * existing table is returned as it is, with no column check; that check belongs to
     * validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_RealmString")) {
            table = transaction.getTable("class_RealmString");
            table.addColumn(ColumnType.STRING, "str");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_RealmString");
        }

        return table;
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmString")) {
            // A missing table is reported as a migration error, while a wrong column count or type
            // below raises IllegalStateException instead.
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmString class is missing from the schema for this Realm.");
        } else {
            Table table = transaction.getTable("class_RealmString");
            // The table must have exactly one column. An extra column fails here even if the
            // expected one is present.
            if (table.getColumnCount() != 1L) {
                throw new IllegalStateException("Column count does not match");
            } else {
                Map<String, ColumnType> columnTypes = new HashMap();

                long i;
                // Columns are read by position, which the count check above guarantees exist.
                // Names are then checked through the map, so position does not matter.
                for (i = 0L; i < 1L; ++i) {
                    columnTypes.put(table.getColumnName(i), table.getColumnType(i));
                }

                // The field is checked for presence first and then for STRING type.
                if (!columnTypes.containsKey("str")) {
                    throw new IllegalStateException("Missing column 'str'");
                } else if (columnTypes.get("str") != ColumnType.STRING) {
                    throw new IllegalStateException("Invalid type 'String' for column 'str'");
                } else {
                    columnIndices = new HashMap();
                    Iterator<String> fieldNameIterator = getFieldNames().iterator();

                    while (fieldNameIterator.hasNext()) {
                        String fieldName = fieldNameIterator.next();
                        long index = table.getColumnIndex(fieldName);
                        // A result of -1 means the name was not found, which is reported as a
                        // migration error for this type.
                        if (index == -1L) {
                            throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmString");
                        }

                        columnIndices.put(fieldName, Long.valueOf(index));
                    }

                    // This static index is shared by every proxy instance. It is set only here, so
                    // validateTable must succeed before any getter or setter runs.
                    INDEX_STR = table.getColumnIndex("str");
                }
            }
        }
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    @SuppressWarnings("cast")
    public static RealmString createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // The object is created before any JSON is read, so if getString throws a JSONException,
        // the new object is left in the Realm with str unset.
        RealmString obj = (RealmString) realm.createObject(RealmString.class);
        // isNull is true both for a missing "str" key and for an explicit JSON null, so either
        // case leaves str unset.
        if (!json.isNull("str")) {
            obj.setStr(json.getString("str"));
        }

        return obj;
    }

    @SuppressWarnings("cast")
    public static RealmString createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        RealmString realmObject = (RealmString) realm.createObject(RealmString.class);
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            // For example, {"str":"a","n":1} sets str to "a" and skips the value of "n". A null
            // "str" is skipped as well, leaving the field unset.
            if (name.equals("str") && reader.peek() != JsonToken.NULL) {
                realmObject.setStr(reader.nextString());
            } else {
                reader.skipValue();
            }
        }

        // Consuming the closing brace leaves the reader just past this object, ready for the
        // caller's next token.
        reader.endObject();
        return realmObject;
    }

    public static RealmString copyOrUpdate(Realm realm, RealmString object, boolean update, Map<RealmObject, RealmObject> cache) {
        // An object already managed by a Realm at the same path is returned unchanged. An
        // unmanaged object (realm null) or one from a Realm at another path is copied into this
        // Realm as a new row.
        return object.realm != null && object.realm.getPath().equals(realm.getPath()) ? object : copy(realm, object, update, cache);
    }

    public static RealmString copy(Realm realm, RealmString newObject, boolean update, Map<RealmObject, RealmObject> cache) {
        RealmString realmObject = (RealmString) realm.createObject(RealmString.class);
        // The copy is registered in the cache before its field is set.
        cache.put(newObject, (RealmObject) realmObject);
        // A null field is stored as an empty string on copy and update. This differs from the JSON
        // paths, which leave a null field unset.
        realmObject.setStr(newObject.getStr() != null ? newObject.getStr() : "");
        return realmObject;
    }

    /**
     * Overwrites the field of the existing realmObject in place instead of creating a row, mapping
     * a null source value to an empty string as copy does.
     */
    static RealmString update(Realm realm, RealmString realmObject, RealmString newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setStr(newObject.getStr() != null ? newObject.getStr() : "");
        return realmObject;
    }

    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        } else {
            // For example, str "abc" gives "RealmString = [{str:abc}]", and a null str gives
            // "RealmString = [{str:null}]".
            StringBuilder stringBuilder = new StringBuilder("RealmString = [");
            stringBuilder.append("{str:");
            stringBuilder.append(getStr() != null ? getStr() : "null");
            stringBuilder.append("}");
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    /**
     * Built from the same three values that equals compares, so two equal proxies always get the
     * same hash.
     */
    public int hashCode() {
        String realmName = this.realm.getPath();
        String tableName = this.row.getTable().getName();
        long rowIndex = this.row.getIndex();
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        // Folds the long row index into an int. For 4294967297 (2^32+1), XOR with its upper half 1
        // gives 4294967296, whose low 32 bits are 0.
        result = 31 * result + (int) (rowIndex ^ rowIndex >>> 32);
        return result;
    }

    /**
     * Two proxies are equal when they share class, Realm path, table name and row index. Distinct
     * instances for the same row therefore compare equal, and field values are never compared.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            RealmStringRealmProxy aRealmString = (RealmStringRealmProxy) o;
            String path = this.realm.getPath();
            String otherPath = aRealmString.realm.getPath();
            // A null path matches only another null path, and the table names below follow the
            // same rule.
            if (path != null) {
                if (!path.equals(otherPath)) {
                    return false;
                }
            } else if (otherPath != null) {
                return false;
            }

            String tableName = this.row.getTable().getName();
            String otherTableName = aRealmString.row.getTable().getName();
            if (tableName != null) {
                if (!tableName.equals(otherTableName)) {
                    return false;
                }
            } else if (otherTableName != null) {
                return false;
            }

            if (this.row.getIndex() != aRealmString.row.getIndex()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
