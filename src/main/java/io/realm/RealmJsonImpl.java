/*
 * Dispatches JSON-to-object creation to the proxy class matching the requested model type. The
 * three types handled are RealmTimeStamp, RealmString and Credentials, and any other class raises
 * RealmException. Matching uses Class.equals, so a subclass of one of these types does not match.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmJson;

import java.io.IOException;

import ma.hbp.heyshoper.Beans.Credentials;
import ma.hbp.heyshoper.Beans.RealmString;
import ma.hbp.heyshoper.Beans.RealmTimeStamp;

import org.json.JSONException;
import org.json.JSONObject;

class RealmJsonImpl implements RealmJson {
    RealmJsonImpl() {
    }

    /**
     * The unchecked cast to E holds because each branch calls the proxy of the very class it
     * matched. The update flag is only passed along.
     */
    public <E extends RealmObject> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        Object obj;
        if (clazz.equals(RealmTimeStamp.class)) {
            obj = RealmTimeStampRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(RealmString.class)) {
            obj = RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else {
            if (!clazz.equals(Credentials.class)) {
                throw new RealmException("Could not find the generated proxy class for " + clazz);
            }

            obj = CredentialsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        }

        return (E)obj;
    }

    /**
     * The stream variant uses the same dispatch order. The chosen proxy reads the object from the
     * reader, so the reader's position afterwards depends on that proxy.
     */
    public <E extends RealmObject> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws IOException {
        Object obj;
        if (clazz.equals(RealmTimeStamp.class)) {
            obj = RealmTimeStampRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(RealmString.class)) {
            obj = RealmStringRealmProxy.createUsingJsonStream(realm, reader);
        } else {
            if (!clazz.equals(Credentials.class)) {
                throw new RealmException("Could not find the generated proxy class for " + clazz);
            }

            obj = CredentialsRealmProxy.createUsingJsonStream(realm, reader);
        }

        return (E)obj;
    }
}
