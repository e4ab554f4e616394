package ma.hbp.heyshoper.Beans;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The categories list of the server, or the one built from the bundled names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Categories implements Serializable {

    private int count;
    private List<Category> categories;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
