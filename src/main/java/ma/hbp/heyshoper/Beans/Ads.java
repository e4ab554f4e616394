/*
 * Wraps the list of ads in one serializable object for Jackson. The list is null until setAds is
 * called, and unknown JSON keys are skipped.
 */
package ma.hbp.heyshoper.Beans;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The ads shown by AdsAdapter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ads implements Serializable {

    private List<Ad> ads;

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }
}
