package ma.hbp.heyshoper.Beans;

import io.realm.RealmObject;

/**
 * A text kept in Realm: the chosen categories as a list's text, e.g. "[1, 3]".
 */
public class RealmString extends RealmObject {

    private String str;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
