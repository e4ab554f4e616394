/*
 * Describes one navigation drawer item: a title plus an icon given either as a drawable resource
 * id or as a URL string. Each constructor sets only one icon form, so the other keeps its field
 * default, 0 for the id or null for the URL; readers must check which form is present.
 */
package ma.hbp.heyshoper.Beans;

/**
 * Classe qui define les items du drawer Layout
 */

public class DrawerObject {
    private int icon_path_id;
    private String title;
    private String icon_path_url;

    public DrawerObject(int icon_path_id, String title) {
        this.icon_path_id = icon_path_id;
        this.title = title;
    }

    public DrawerObject(String icon_path_url, String title) {
        this.icon_path_url = icon_path_url;
        this.title = title;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon_path_id() {
        return icon_path_id;
    }

    public void setIcon_path_id(int icon_path_id) {
        this.icon_path_id = icon_path_id;
    }

    public String getIcon_path_url() {
        return icon_path_url;
    }

    public void setIcon_path_url(String icon_path_url) {
        this.icon_path_url = icon_path_url;
    }

}
