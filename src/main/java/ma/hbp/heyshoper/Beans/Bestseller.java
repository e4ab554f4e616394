/*
 * Serializable Jackson bean for one bestseller with four text fields, each set by its own setter
 * with no checks. Any of them is null when the JSON lacks that key, and unknown keys are ignored.
 */
package ma.hbp.heyshoper.Beans;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One page of the bestsellers pager; link is opened in the web view.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bestseller implements Serializable {

    private String title;
    private String image;
    private String logo;
    /**
     * Held as plain text: nothing here checks that it is a well-formed address before it is
     * opened.
     */
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
