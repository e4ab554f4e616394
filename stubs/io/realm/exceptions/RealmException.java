// Stand-in for the Realm library's RealmException, written for this app.
package io.realm.exceptions;

/**
 * Thrown when the store cannot use a model class or cannot read or write its file.
 */
public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
