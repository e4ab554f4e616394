/*
 * Jackson bean for a server-side profile. Its categories and favorites use the same element types
 * as the static lists in MyApplication, Long ids and Coupon objects, so values can be moved
 * between them.
 */
package ma.hbp.heyshoper.Beans;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The profile the server keeps for a session: names, chosen category ids and favorites.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Preferences implements Serializable {

    private String firstname;
    private String lastname;
    /**
     * Jackson converts each JSON number in the array to a boxed Long here.
     */
    private List<Long> categories;
    /**
     * Null when the key is absent, since no empty list is set by default.
     */
    private List<Coupon> favorites;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public List<Long> getCategories() {
        return categories;
    }

    public void setCategories(List<Long> categories) {
        this.categories = categories;
    }

    public List<Coupon> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<Coupon> favorites) {
        this.favorites = favorites;
    }
}
