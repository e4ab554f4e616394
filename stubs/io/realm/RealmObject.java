// Stand-in for the Realm library's RealmObject, written for this app.
package io.realm;

import io.realm.internal.Row;

/**
 * Base of the model classes. The store hands out each model's generated proxy, whose accessors
 * read and write the row it is bound to.
 */
public abstract class RealmObject {

    // Protected, so that the proxies, which extend models outside this package, inherit them.
    protected Realm realm;
    protected Row row;

    /**
     * False for an object that no store holds, or whose row was removed.
     */
    public boolean isValid() {
        return row != null && row.isAttached();
    }
}
