/*
 * Jackson bean for a category. Id, label and total count come from JSON, and coupons starts as an
 * empty list, so it can be counted or appended to before any JSON sets it.
 */
package ma.hbp.heyshoper.Beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A category with its total count and the coupons loaded so far (never null: the expandable
 * list counts them).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements Serializable {

    private String id;
    private String label;
    /**
     * Comes from the JSON and is separate from coupons.size().
     */
    private int count;
    /**
     * setCoupons swaps in whatever list it is given, so this empty default holds only until that
     * call.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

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
}
