/*
 * Plain bean of seven strings, sent as the registration body with no wrapper, unlike SigninForm_,
 * which sits inside SigninForm. Each field has a matching getter and setter and no checks, so
 * empty or null values pass through unchanged.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi.request;

/**
 * Body of the registration.
 */
public class SignupForm_ {

    private String firstname;
    private String lastname;
    /**
     * This is free text, and no set of allowed values is enforced here.
     */
    private String gender;
    private String email;
    /**
     * The password is held as plain text in this field until the bean is serialized.
     */
    private String password;
    private String country;
    private String lang;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
