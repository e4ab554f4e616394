/*
 * Jackson bean for a batch of new coupons that carries a count, the coupons and a timestamp. The
 * timestamp stays unparsed text, the same form RealmTimeStamp keeps.
 */
package ma.hbp.heyshoper.Beans;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * New coupons since a timestamp; timestamp is the newest coupon date (epoch milliseconds as text).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notifications implements Serializable {

    /**
     * Not checked against the size of coupons.
     */
    private int count;
    /**
     * Null, not empty, when the JSON has no coupons key.
     */
    private List<Coupon> coupons;
    private String timestamp;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
