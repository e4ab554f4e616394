package ma.hbp.heyshoper.Beans;

import io.realm.RealmObject;

/**
 * The last timestamp the new-coupon alarm received (epoch milliseconds as text).
 */
public class RealmTimeStamp extends RealmObject {

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
