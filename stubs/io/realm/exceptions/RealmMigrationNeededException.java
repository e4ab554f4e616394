// Stand-in for the Realm library's RealmMigrationNeededException, written for this app.
package io.realm.exceptions;

/**
 * Thrown by a proxy's validateTable when the store's tables do not fit its model class.
 */
public class RealmMigrationNeededException extends RuntimeException {

    private final String path;

    public RealmMigrationNeededException(String path, String detailMessage) {
        super(detailMessage);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
