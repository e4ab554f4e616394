/*
 * Plain bean of three strings that MyStartServiceReceiver fills before sending. The timestamp is a
 * string too.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi.request;

/**
 * Asks for the coupons of these categories and country newer than timestamp.
 */
public class NotificationRequest {

    /**
     * Holds either the last saved RealmString or the text of the in-memory category list.
     */
    private String categories;
    private String country;
    /**
     * Holds the previous answer's timestamp, or "0" when none was stored.
     */
    private String timestamp;

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
