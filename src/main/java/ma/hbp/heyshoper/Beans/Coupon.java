package ma.hbp.heyshoper.Beans;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A coupon row; id is the server's id as text, sent back when adding or removing a favorite.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon implements Serializable {

    private String id;
    private String title;
    private String logo;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
