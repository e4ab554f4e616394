package ma.hbp.heyshoper.Beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One page of coupons. count is the server's total; the adapters append later pages to coupons,
 * so the list stays mutable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupons implements Serializable {

    private int count;
    private List<Coupon> coupons = new ArrayList<Coupon>();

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
