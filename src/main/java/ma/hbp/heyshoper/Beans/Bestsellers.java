/*
 * Jackson bean that pairs a count with a list of Bestseller entries. The two are set separately,
 * so count is never checked against the list's size.
 */
package ma.hbp.heyshoper.Beans;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The bestsellers of a country, as the server sends them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bestsellers implements Serializable {

    /**
     * Stays 0 when the JSON has no count key.
     */
    private int count;
    /**
     * Null until setBestsellers runs, since no empty list is created here.
     */
    private List<Bestseller> bestsellers;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Bestseller> getBestsellers() {
        return bestsellers;
    }

    public void setBestsellers(List<Bestseller> bestsellers) {
        this.bestsellers = bestsellers;
    }
}
