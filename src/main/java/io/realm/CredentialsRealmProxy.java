/*
 * Backs a Credentials object with one row of the "class_Credentials" table, which has four string
 * columns: token, username, infoProfile and avatarURL. initTable creates that table if it is
 * absent. validateTable checks an existing table and stores each column's position in static
 * fields. validateTable must therefore succeed before any getter or setter runs, because every
 * accessor reads or writes its row through those shared positions. The JSON readers, copy and
 * update all fill rows through the setters. equals and hashCode identify an object by realm path,
 * table name and row index, not by its field values.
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

import ma.hbp.heyshoper.Beans.Credentials;

import org.json.JSONException;
import org.json.JSONObject;

public class CredentialsRealmProxy extends Credentials {
    /**
     * Column names in the same order initTable adds them. The list is unmodifiable, so callers of
     * getFieldNames cannot change the schema names.
     */
    private static final List<String> FIELD_NAMES;
    /**
     * Name-to-position map built by validateTable. It is null until validateTable first succeeds.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Column positions shared by every instance, set only by validateTable. They stay 0 until it
     * runs, so accessors called earlier all hit column 0.
     */
    private static long INDEX_AVATARURL;
    private static long INDEX_INFOPROFILE;
    private static long INDEX_TOKEN;
    private static long INDEX_USERNAME;

    static {
        List<String> fieldNames = new ArrayList();
        fieldNames.add("token");
        fieldNames.add("username");
        fieldNames.add("infoProfile");
        fieldNames.add("avatarURL");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Each accessor calls checkIfValid on the owning realm before touching the row, then uses the
     * cached position of its column.
     */
    public String getToken() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_TOKEN);
    }

    public void setToken(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_TOKEN, value);
    }

    public String getUsername() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_USERNAME);
    }

    public void setUsername(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_USERNAME, value);
    }

    public String getInfoProfile() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_INFOPROFILE);
    }

    public void setInfoProfile(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_INFOPROFILE, value);
    }

    public String getAvatarURL() {
        this.realm.checkIfValid();
        return this.row.getString(INDEX_AVATARURL);
    }

    public void setAvatarURL(String value) {
        this.realm.checkIfValid();
        this.row.setString(INDEX_AVATARURL, value);
    }

    /**
     * Adds the four STRING columns only when the table does not exist yet. An existing table is
     * returned untouched, with no column check; checking is validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_Credentials")) {
            table = transaction.getTable("class_Credentials");
            table.addColumn(ColumnType.STRING, "token");
            table.addColumn(ColumnType.STRING, "username");
            table.addColumn(ColumnType.STRING, "infoProfile");
            table.addColumn(ColumnType.STRING, "avatarURL");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_Credentials");
        }

        return table;
    }

    /**
     * Checks run in order: the table exists, it has exactly four columns, then each expected name
     * is present with type STRING. Any failure throws before columnIndices or the INDEX fields
     * change, so earlier values survive.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Credentials")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Credentials class is missing from the schema for this Realm.");
        } else {
            Table table = transaction.getTable("class_Credentials");
            // A table holding all four expected columns plus a fifth still fails here.
            if (table.getColumnCount() != 4L) {
                throw new IllegalStateException("Column count does not match");
            } else {
                // Collects positions 0 to 3 by name, so the checks below do not depend on order.
                // For example, a table with avatarURL at position 0 and token at position 3 still
                // passes.
                Map<String, ColumnType> columnTypes = new HashMap();

                long i;
                for (i = 0L; i < 4L; ++i) {
                    columnTypes.put(table.getColumnName(i), table.getColumnType(i));
                }

                if (!columnTypes.containsKey("token")) {
                    throw new IllegalStateException("Missing column 'token'");
                } else if (columnTypes.get("token") != ColumnType.STRING) {
                    throw new IllegalStateException("Invalid type 'String' for column 'token'");
                } else if (!columnTypes.containsKey("username")) {
                    throw new IllegalStateException("Missing column 'username'");
                } else if (columnTypes.get("username") != ColumnType.STRING) {
                    throw new IllegalStateException("Invalid type 'String' for column 'username'");
                } else if (!columnTypes.containsKey("infoProfile")) {
                    throw new IllegalStateException("Missing column 'infoProfile'");
                } else if (columnTypes.get("infoProfile") != ColumnType.STRING) {
                    throw new IllegalStateException("Invalid type 'String' for column 'infoProfile'");
                } else if (!columnTypes.containsKey("avatarURL")) {
                    throw new IllegalStateException("Missing column 'avatarURL'");
                } else if (columnTypes.get("avatarURL") != ColumnType.STRING) {
                    throw new IllegalStateException("Invalid type 'String' for column 'avatarURL'");
                } else {
                    // A fresh map is built on each successful validation. getColumnIndex returns
                    // -1 for an absent name, which is reported as a migration need.
                    columnIndices = new HashMap();
                    Iterator<String> fieldNameIterator = getFieldNames().iterator();

                    while (fieldNameIterator.hasNext()) {
                        String fieldName = fieldNameIterator.next();
                        long index = table.getColumnIndex(fieldName);
                        if (index == -1L) {
                            throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Credentials");
                        }

                        columnIndices.put(fieldName, Long.valueOf(index));
                    }

                    // The positions come from the actual table, so they can differ from the
                    // FIELD_NAMES order. Accessors depend on these values.
                    INDEX_TOKEN = table.getColumnIndex("token");
                    INDEX_USERNAME = table.getColumnIndex("username");
                    INDEX_INFOPROFILE = table.getColumnIndex("infoProfile");
                    INDEX_AVATARURL = table.getColumnIndex("avatarURL");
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
    public static Credentials createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // A new row is added on every call. A key that is missing or holds JSON null is skipped,
        // because isNull is true in both cases, so that column keeps the new row's default.
        Credentials obj = (Credentials) realm.createObject(Credentials.class);
        if (!json.isNull("token")) {
            obj.setToken(json.getString("token"));
        }

        if (!json.isNull("username")) {
            obj.setUsername(json.getString("username"));
        }

        if (!json.isNull("infoProfile")) {
            obj.setInfoProfile(json.getString("infoProfile"));
        }

        if (!json.isNull("avatarURL")) {
            obj.setAvatarURL(json.getString("avatarURL"));
        }

        return obj;
    }

    @SuppressWarnings("cast")
    public static Credentials createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // Consumes exactly one JSON object from the stream. A matching key with a non-null value
        // sets its field. Unknown keys and null values go to skipValue, which keeps the reader
        // positioned at the next name. endObject then consumes the closing brace.
        Credentials realmObject = (Credentials) realm.createObject(Credentials.class);
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("token") && reader.peek() != JsonToken.NULL) {
                realmObject.setToken(reader.nextString());
            } else if (name.equals("username") && reader.peek() != JsonToken.NULL) {
                realmObject.setUsername(reader.nextString());
            } else if (name.equals("infoProfile") && reader.peek() != JsonToken.NULL) {
                realmObject.setInfoProfile(reader.nextString());
            } else if (name.equals("avatarURL") && reader.peek() != JsonToken.NULL) {
                realmObject.setAvatarURL(reader.nextString());
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
        return realmObject;
    }

    public static Credentials copyOrUpdate(Realm realm, Credentials object, boolean update, Map<RealmObject, RealmObject> cache) {
        // An object whose realm is null, or belongs to a realm at another path, is copied. One
        // already stored in a realm with this path is returned as is, with no new row.
        return object.realm != null && object.realm.getPath().equals(realm.getPath()) ? object : copy(realm, object, update, cache);
    }

    /**
     * Always adds a new row and records the source-to-copy pair in cache before filling the
     * fields. A null field is stored as an empty string, so a null username is read back later as
     * "".
     */
    public static Credentials copy(Realm realm, Credentials newObject, boolean update, Map<RealmObject, RealmObject> cache) {
        Credentials realmObject = (Credentials) realm.createObject(Credentials.class);
        cache.put(newObject, (RealmObject) realmObject);
        realmObject.setToken(newObject.getToken() != null ? newObject.getToken() : "");
        realmObject.setUsername(newObject.getUsername() != null ? newObject.getUsername() : "");
        realmObject.setInfoProfile(newObject.getInfoProfile() != null ? newObject.getInfoProfile() : "");
        realmObject.setAvatarURL(newObject.getAvatarURL() != null ? newObject.getAvatarURL() : "");
        return realmObject;
    }

    /**
     * Overwrites all four fields of the given row in place with the same null-to-empty rule. The
     * realm and cache arguments are not read.
     */
    static Credentials update(Realm realm, Credentials realmObject, Credentials newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setToken(newObject.getToken() != null ? newObject.getToken() : "");
        realmObject.setUsername(newObject.getUsername() != null ? newObject.getUsername() : "");
        realmObject.setInfoProfile(newObject.getInfoProfile() != null ? newObject.getInfoProfile() : "");
        realmObject.setAvatarURL(newObject.getAvatarURL() != null ? newObject.getAvatarURL() : "");
        return realmObject;
    }

    /**
     * A row that is no longer valid yields fixed text without reading columns. Otherwise null
     * fields print as the word null. For example, a row with token abc and nothing else gives
     * Credentials = [{token:abc},{username:null},{infoProfile:null},{avatarURL:null}].
     */
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        } else {
            StringBuilder stringBuilder = new StringBuilder("Credentials = [");
            stringBuilder.append("{token:");
            stringBuilder.append(getToken() != null ? getToken() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{username:");
            stringBuilder.append(getUsername() != null ? getUsername() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{infoProfile:");
            stringBuilder.append(getInfoProfile() != null ? getInfoProfile() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{avatarURL:");
            stringBuilder.append(getAvatarURL() != null ? getAvatarURL() : "null");
            stringBuilder.append("}");
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    /**
     * Hashes the same three values that equals compares, so equal proxies get equal hashes. The
     * 64-bit row index is folded by XOR of its high and low halves; for example, index 5
     * contributes 5.
     */
    public int hashCode() {
        String realmName = this.realm.getPath();
        String tableName = this.row.getTable().getName();
        long rowIndex = this.row.getIndex();
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ rowIndex >>> 32);
        return result;
    }

    /**
     * Requires the exact same runtime class, so a plain Credentials never equals a proxy. Two
     * proxies are equal when realm path and table name match (two nulls count as a match) and row
     * index matches. Field values are not compared, so two rows with identical data are unequal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            CredentialsRealmProxy aCredentials = (CredentialsRealmProxy) o;
            String path = this.realm.getPath();
            String otherPath = aCredentials.realm.getPath();
            if (path != null) {
                if (!path.equals(otherPath)) {
                    return false;
                }
            } else if (otherPath != null) {
                return false;
            }

            String tableName = this.row.getTable().getName();
            String otherTableName = aCredentials.row.getTable().getName();
            if (tableName != null) {
                if (!tableName.equals(otherTableName)) {
                    return false;
                }
            } else if (otherTableName != null) {
                return false;
            }

            if (this.row.getIndex() != aCredentials.row.getIndex()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
