// Stand-in for the Realm library's RealmQuery, written for this app.
package io.realm;

import java.util.ArrayList;
import java.util.List;

import io.realm.internal.Table;

/**
 * A query over every row of one model's table.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        Table table = realm.getTable(clazz);
        List<E> objects = new ArrayList<E>();
        for (long i = 0; i < table.size(); i++) {
            objects.add(realm.bind(clazz, table.getRow(i)));
        }
        return new RealmResults<E>(objects);
    }

    /**
     * The first row's object, or null when the table is empty.
     */
    public E findFirst() {
        Table table = realm.getTable(clazz);
        return table.size() > 0 ? realm.bind(clazz, table.getRow(0)) : null;
    }
}
