/*
 * Plain serializable holder for an ad's title and image text, filled by Jackson through its
 * setters. JSON keys other than these two are ignored instead of failing the parse.
 */
package ma.hbp.heyshoper.Beans;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An ad row of AdsAdapter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ad implements Serializable {

    private String title;
    private String image;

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
}
