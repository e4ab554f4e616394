/*
 * Holds a single SigninForm_, so its fields are serialized one level down rather than at the top
 * of the body.
 */
package ma.hbp.heyshoper.Utils.EasyRestApi.request;

/**
 * Body of the native sign-in: {"signinForm": {...}}.
 */
public class SigninForm {

    private SigninForm_ signinForm;

    public SigninForm_ getSigninForm() {
        return signinForm;
    }

    public void setSigninForm(SigninForm_ signinForm) {
        this.signinForm = signinForm;
    }
}
