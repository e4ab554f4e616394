/*
 * Maps RealmTimeStamp's one text field, "timestamp", onto the Realm table "class_RealmTimeStamp"
 * as a single STRING column. initTable creates the table if the transaction has none.
 * validateTable rejects a table whose shape differs and records the column position in static
 * fields. Those fields are shared by every proxy's getter and setter, so validation has to succeed
 * first. Objects enter the Realm through a JSONObject, a streamed JsonReader, or a copy of another
 * RealmTimeStamp. Identity for equals and hashCode comes from Realm path, table name and row
 * index.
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

import ma.hbp.heyshoper.Beans.RealmTimeStamp;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmTimeStampRealmProxy extends RealmTimeStamp {
    /**
     * Holds the one persisted field name. It is set in the static block and made unmodifiable, so
     * validateTable and any caller of getFieldNames see the same fixed list.
     */
    private static final List<String> FIELD_NAMES;
    /**
     * Remains null before validateTable first succeeds. Every success installs a fresh map, so a
     * map handed out earlier by getColumnIndices is not updated afterwards.
     */
    private static Map<String, Long> columnIndices;
    private static long INDEX_TIMESTAMP;

    static {
        List<String> fieldNames = new ArrayList();
        fieldNames.add("timestamp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    public String getTimestamp() {
        // The Realm is checked before the row is read, so use of an unusable Realm fails at this
        // call and not within the row.
        this.realm.checkIfValid();
        return this.row.getString(INDEX_TIMESTAMP);
    }

    public void setTimestamp(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_TIMESTAMP, value);
    }

    /**
     * The single STRING column is added only when the table is new. A table that already exists is
     * returned untouched, and its shape is checked only by validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_RealmTimeStamp")) {
            table = transaction.getTable("class_RealmTimeStamp");
            table.addColumn(ColumnType.STRING, "timestamp");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_RealmTimeStamp");
        }

        return table;
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmTimeStamp")) {
            // An absent table is treated as a migration error, whereas a wrong column count or
            // type below raises IllegalStateException.
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmTimeStamp class is missing from the schema for this Realm.");
        } else {
            Table table = transaction.getTable("class_RealmTimeStamp");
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
                if (!columnTypes.containsKey("timestamp")) {
                    throw new IllegalStateException("Missing column 'timestamp'");
                } else if (columnTypes.get("timestamp") != ColumnType.STRING) {
                    throw new IllegalStateException("Invalid type 'String' for column 'timestamp'");
                } else {
                    columnIndices = new HashMap();
                    Iterator<String> fieldNameIterator = getFieldNames().iterator();

                    while (fieldNameIterator.hasNext()) {
                        String fieldName = fieldNameIterator.next();
                        long index = table.getColumnIndex(fieldName);
                        // getColumnIndex returns -1 for an unknown name, and that case is raised
                        // as a migration error naming the field.
                        if (index == -1L) {
                            throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmTimeStamp");
                        }

                        columnIndices.put(fieldName, Long.valueOf(index));
                    }

                    // This static index is shared by every proxy instance. It is set only here, so
                    // validateTable must succeed before any getter or setter runs.
                    INDEX_TIMESTAMP = table.getColumnIndex("timestamp");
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
    public static RealmTimeStamp createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // A new object is created before the JSON is consulted, so a JSONException from getString
        // leaves that object in the Realm with timestamp unset.
        RealmTimeStamp obj = (RealmTimeStamp) realm.createObject(RealmTimeStamp.class);
        // isNull is true when "timestamp" is absent and also when it is JSON null, and both leave
        // the field unset.
        if (!json.isNull("timestamp")) {
            obj.setTimestamp(json.getString("timestamp"));
        }

        return obj;
    }

    @SuppressWarnings("cast")
    public static RealmTimeStamp createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        RealmTimeStamp realmObject = (RealmTimeStamp) realm.createObject(RealmTimeStamp.class);
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            // For example, {"timestamp":"1700","x":true} stores "1700" and skips the value of "x".
            // A null "timestamp" goes to skipValue and leaves the field unset.
            if (name.equals("timestamp") && reader.peek() != JsonToken.NULL) {
                realmObject.setTimestamp(reader.nextString());
            } else {
                reader.skipValue();
            }
        }

        // Reading the closing brace positions the reader after this object, so the caller can
        // continue with what follows.
        reader.endObject();
        return realmObject;
    }

    public static RealmTimeStamp copyOrUpdate(Realm realm, RealmTimeStamp object, boolean update, Map<RealmObject, RealmObject> cache) {
        // An object already managed by a Realm with the same path comes back as it is. An
        // unmanaged one (realm null) or one from a Realm at a different path is copied into this
        // Realm.
        return object.realm != null && object.realm.getPath().equals(realm.getPath()) ? object : copy(realm, object, update, cache);
    }

    public static RealmTimeStamp copy(Realm realm, RealmTimeStamp newObject, boolean update, Map<RealmObject, RealmObject> cache) {
        RealmTimeStamp realmObject = (RealmTimeStamp) realm.createObject(RealmTimeStamp.class);
        // The copy is registered in the cache before its field is set.
        cache.put(newObject, (RealmObject) realmObject);
        // A null field is stored as an empty string on copy and update. This differs from the JSON
        // paths, which leave a null field unset.
        realmObject.setTimestamp(newObject.getTimestamp() != null ? newObject.getTimestamp() : "");
        return realmObject;
    }

    /**
     * Writes newObject's value into the existing realmObject without adding a row; null is stored
     * as an empty string, as in copy.
     */
    static RealmTimeStamp update(Realm realm, RealmTimeStamp realmObject, RealmTimeStamp newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setTimestamp(newObject.getTimestamp() != null ? newObject.getTimestamp() : "");
        return realmObject;
    }

    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        } else {
            // For example, timestamp "1700" gives "RealmTimeStamp = [{timestamp:1700}]", and null
            // gives "RealmTimeStamp = [{timestamp:null}]".
            StringBuilder stringBuilder = new StringBuilder("RealmTimeStamp = [");
            stringBuilder.append("{timestamp:");
            stringBuilder.append(getTimestamp() != null ? getTimestamp() : "null");
            stringBuilder.append("}");
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    /**
     * Uses exactly the values equals compares, so proxies that are equal also share a hash code.
     */
    public int hashCode() {
        String realmName = this.realm.getPath();
        String tableName = this.row.getTable().getName();
        long rowIndex = this.row.getIndex();
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        // Mixes the upper 32 bits of the row index into the lower ones before narrowing. Row index
        // 7 gives 7 ^ 0 = 7, and 2^32+1 gives 0.
        result = 31 * result + (int) (rowIndex ^ rowIndex >>> 32);
        return result;
    }

    /**
     * Equality needs the same class, Realm path, table name and row index. Two separate proxy
     * instances for one row are equal, and the stored timestamp is not compared.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            RealmTimeStampRealmProxy aRealmTimeStamp = (RealmTimeStampRealmProxy) o;
            String path = this.realm.getPath();
            String otherPath = aRealmTimeStamp.realm.getPath();
            // A null path equals only a null path, and table names are compared the same way
            // below.
            if (path != null) {
                if (!path.equals(otherPath)) {
                    return false;
                }
            } else if (otherPath != null) {
                return false;
            }

            String tableName = this.row.getTable().getName();
            String otherTableName = aRealmTimeStamp.row.getTable().getName();
            if (tableName != null) {
                if (!tableName.equals(otherTableName)) {
                    return false;
                }
            } else if (otherTableName != null) {
                return false;
            }

            if (this.row.getIndex() != aRealmTimeStamp.row.getIndex()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
