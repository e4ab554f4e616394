/*
 * Plain request bean of four strings, each with a matching getter and setter and no checks on the
 * values.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi.request;

/**
 * Body that saves the chosen categories; categories is the list's text, e.g. "[1, 3]".
 */
public class SetPreferences {

    private String token;
    private String cmd;
    private String lang;
    /**
     * This is one string rather than a list, so the caller formats the category ids before setting
     * it.
     */
    private String categories;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }
}
