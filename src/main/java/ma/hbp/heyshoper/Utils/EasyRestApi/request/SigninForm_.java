/*
 * Plain bean of four strings, read and written only through its getters and setters. It forms the
 * nested part of SigninForm.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi.request;

/**
 * The fields of a native sign-in.
 */
public class SigninForm_ {

    private String userName;
    private String password;
    private String country;
    /**
     * The language is named langue here but lang in SignupForm_. A serializer that maps by
     * property name sends the two under different keys.
     */
    private String langue;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }
}
