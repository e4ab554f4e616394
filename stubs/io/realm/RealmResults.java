// Stand-in for the Realm library's RealmResults, written for this app.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The objects a query found, in table order.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public E first() {
        return objects.get(0);
    }
}
