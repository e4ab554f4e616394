// Stand-in for the Realm library's Realm, written for this app.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A store of model tables kept in one file, "default.realm" in the app's files folder. Every
 * instance on the same file shares one copy of its tables; commitTransaction writes them to the
 * file, and a store opened on a file it has not seen yet reads them from it.
 *
 * The generated code does the model work: a model's io.realm.&lt;Model&gt;RealmProxy makes and
 * checks its table (initTable, validateTable, run when the store is opened for the tables in the
 * file, and on the first use of any other model), and proxies bound to rows are the objects that
 * createObject and queries hand out.
 */
public class Realm {

    private static final String DEFAULT_REALM_NAME = "default.realm";
    private static final String TABLE_PREFIX = "class_";
    private static final Map<String, Store> stores = new HashMap<String, Store>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized Realm getInstance(Context context) {
        String path = new File(context.getFilesDir(), DEFAULT_REALM_NAME).getAbsolutePath();
        Store store = stores.get(path);
        if (store == null) {
            store = new Store(path);
            stores.put(path, store);
            for (String name : store.read()) {
                store.prepare(name.substring(TABLE_PREFIX.length()));
            }
        }
        return new Realm(store);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        store.write();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return bind(clazz, getTable(clazz).addEmptyRow());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * Removes every object of that model.
     */
    public void clear(Class<? extends RealmObject> clazz) {
        getTable(clazz).clear();
    }

    public String getPath() {
        return store.path;
    }

    /**
     * A store is never closed here, so every instance stays usable.
     */
    public void checkIfValid() {
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        String model = clazz.getSimpleName();
        store.prepare(model);
        return store.transaction.getTable(TABLE_PREFIX + model);
    }

    /**
     * A new proxy of the model, bound to the row.
     */
    <E extends RealmObject> E bind(Class<E> clazz, Row row) {
        try {
            E object = clazz.cast(Class.forName(proxyName(clazz.getSimpleName())).getConstructor().newInstance());
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not find the generated proxy class for " + clazz, e);
        }
    }

    private static String proxyName(String model) {
        return "io.realm." + model + "RealmProxy";
    }

    /**
     * The tables of one file, shared by the instances on it.
     */
    private static class Store {
        final String path;
        final Map<String, Table> tables = new LinkedHashMap<String, Table>();
        final ImplicitTransaction transaction;
        final Set<String> prepared = new HashSet<String>();

        Store(String path) {
            this.path = path;
            transaction = new ImplicitTransaction(path, tables);
        }

        /**
         * Runs the model's initTable and validateTable once in this store.
         */
        synchronized void prepare(String model) {
            if (prepared.contains(model)) {
                return;
            }
            try {
                Class<?> proxy = Class.forName(proxyName(model));
                proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, transaction);
                proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, transaction);
            } catch (InvocationTargetException e) {
                // What the generated code threw, e.g. RealmMigrationNeededException.
                throw (RuntimeException) e.getCause();
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not set up the table of " + model, e);
            }
            prepared.add(model);
        }

        /**
         * Loads the tables of the file, if it exists, and returns their names.
         */
        @SuppressWarnings("unchecked")
        Set<String> read() {
            File file = new File(path);
            if (file.exists()) {
                try {
                    ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                    try {
                        tables.putAll((Map<String, Table>) in.readObject());
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    throw new RealmException("Could not read " + path, e);
                }
            }
            return new HashSet<String>(tables.keySet());
        }

        synchronized void write() {
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
                try {
                    out.writeObject(tables);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                throw new RealmException("Could not write " + path, e);
            }
        }
    }
}
