/*
 * Builds the combined sign-in and sign-up screen. On creation it loads the first stored
 * Credentials row from Realm into Utils.token; if a token exists it opens MainActivity with the
 * stored name, message and avatar as extras, and otherwise it attaches a SocialNetworkManager
 * holding Facebook and Google+ networks. Email sign-in and sign-up taps build request forms that
 * SignInOrUpTask sends off the main thread; its onPostExecute saves the result to
 * SharedPreferences and Realm and opens ChooseCountryAndCategoriesFragment. Social buttons run
 * login, then access token, then SocialLoginTask plus a current-person request whose listener
 * saves the profile and opens the same dialog. Utils.token, settings and realm are shared by all
 * these paths, and onCreateView must run before any listener or task touches settings or realm.
 */
package ma.hbp.heyshoper.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.widget.LoginButton;
import com.github.torvotia.asne.core.AccessToken;
import com.github.torvotia.asne.core.SocialNetwork;
import com.github.torvotia.asne.core.SocialNetworkManager;
import com.github.torvotia.asne.core.listener.OnLoginCompleteListener;
import com.github.torvotia.asne.core.listener.OnRequestAccessTokenCompleteListener;
import com.github.torvotia.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.torvotia.asne.core.persons.SocialPerson;
import com.github.torvotia.asne.facebook.FacebookSocialNetwork;
import com.github.torvotia.asne.googleplus.GooglePlusSocialNetwork;
import com.google.android.gms.common.SignInButton;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ma.hbp.heyshoper.Activities.LoginSignupActivity;
import ma.hbp.heyshoper.Activities.MainActivity;
import ma.hbp.heyshoper.Beans.Credentials;
import ma.hbp.heyshoper.Beans.Preferences;
import ma.hbp.heyshoper.R;
import ma.hbp.heyshoper.Utils.AlertDialogManager;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiClient;
import ma.hbp.heyshoper.Utils.EasyRestApi.ApiResponse;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SigninForm;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SigninForm_;
import ma.hbp.heyshoper.Utils.EasyRestApi.request.SignupForm_;
import ma.hbp.heyshoper.Utils.EasyRestApi.response.SigninResult;
import ma.hbp.heyshoper.Utils.Utils;

/**
 *
 * Logging in and signing up is implemented in sign_in_fragment both by giving emails and passwords or by connecting via social networks

 */
public class SignInFragment extends ParseLoginDispatchFragment {

    private static final String TAG = LoginSignupActivity.class.getSimpleName();
    private static final int RC_SIGN_IN = 1;
    /**
     * Private preferences file opened in onCreateView; receives fullname, message and avatarURL
     * after a successful email or social sign-in.
     */
    SharedPreferences settings;
    /**
     * Tag under which the SocialNetworkManager fragment is added, so a later onCreateView can find
     * the existing manager instead of building a new one.
     */
    public static final String SOCIAL_NETWORK_TAG = "SocialNetworkManager";
    private boolean mIntentInProgress;
    /**
     * The button labels double as the form's mode: loginbutton switches between signin and goBack,
     * signup between signup and OK, and the click handlers branch on that text.
     */
    Button loginbutton, signup;
    EditText username, password;

    LoginButton loginwithfacebook;
    private SocialNetworkManager mSocialNetworkManager;
    private FacebookSocialNetwork facebookSocialNetwork;
    private GooglePlusSocialNetwork googlePlusSocialNetwork;
    /**
     * usernametxt holds the typed username until a server result or social profile replaces it
     * with a display name; gender is set only by the radio group listener and stays null until a
     * radio button is checked.
     */
    String passwordtxt,usernametxt,gender;
    /**
     * Opened in onCreateView and used by the click handlers, both tasks' onPostExecute and
     * personCompleteListener, all of which run on the main thread.
     */
    private Realm realm;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Inflates the layout, resolves the stored token, then either redirects to MainActivity or
     * prepares the social networks, and wires every button; listeners capture the final view so
     * they can toggle the sign-up fields later.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.login_signup, container, false);
        view.setBackgroundColor(Utils.getBackgroundColor());

        // Same file name and mode on each call, so every part of this fragment reads and writes
        // one shared preferences file.
        settings = getActivity().getSharedPreferences("HeyShoperSignParams", Context.MODE_PRIVATE);
        realm = Realm.getInstance(getActivity());

        SignInButton loginwithgoogle = (SignInButton) view.findViewById(R.id.google_login);
        loginwithgoogle.setSize(SignInButton.SIZE_WIDE);
        // Three cases by state of googlePlusSocialNetwork: present but not connected, present and
        // connected, or null (no social setup happened in onCreateView).
        loginwithgoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not yet connected: log in first; success chains to requestAccessToken, whose
                // result goes to googlePlusTokenListener.
                if (googlePlusSocialNetwork!= null && !googlePlusSocialNetwork.isConnected()) {
                    googlePlusSocialNetwork.requestLogin(new OnLoginCompleteListener() {
                        @Override
                        public void onLoginSuccess(int social) {
                            Log.e(" Google + onLoginSuccess : ", "socialNetworkID = " + social);
                            googlePlusSocialNetwork.requestAccessToken(googlePlusTokenListener);
                        }

                        @Override
                        public void onError(int social, String requestID, String errorMessage, Object data) {
                            Log.e(" Google + onError : ", "socialNetworkID = " + social + ",   requestID = " + requestID +
                                    ",  errorMessage = " + errorMessage + ",   data = " + data);
                        }
                    });
                } else if (googlePlusSocialNetwork!= null) {
                    // Already connected: skip login and token, and ask only for the current
                    // person, which personCompleteListener turns into the profile dialog.
                    googlePlusSocialNetwork.setOnRequestCurrentPersonCompleteListener(personCompleteListener);
                    googlePlusSocialNetwork.requestCurrentPerson();
                } else {
                    // Null network with a stored token: the startup branch already redirected, so
                    // this repeats the Credentials read and the redirect.
                    if (!Utils.token.isEmpty()) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // NEW_TASK with CLEAR_TOP starts MainActivity and clears activities above
                        // an existing instance; finish then removes the host activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        realm.beginTransaction();
                        RealmResults<Credentials> credentials = realm.where(Credentials.class).findAll();
                        Credentials connections = null;
                        // An empty table leaves connections null, so MainActivity is started with
                        // no extras.
                        if (credentials.size() > 0) {
                            connections = credentials.first();
                            Utils.token = connections.getToken();
                        }
                        realm.commitTransaction();
                        if (connections != null) {
                            // The "" + prefix turns a null getter result into the four-letter
                            // string "null" instead of a null extra.
                            bundle.putString("fullname", "" + connections.getUsername());
                            bundle.putString("message", "" + connections.getInfoProfile());
                            bundle.putString("avatarURL", "" + connections.getAvatarURL());
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // No token and no network: create a manager and Google+ network; the
                        // network is added only when personCompleteListener is set, and the next
                        // tap finds googlePlusSocialNetwork non-null and takes one of the first
                        // two branches.
                        mSocialNetworkManager = new SocialNetworkManager();
                        googlePlusSocialNetwork = new GooglePlusSocialNetwork(SignInFragment.this);
                        if (personCompleteListener != null)
                            mSocialNetworkManager.addSocialNetwork(googlePlusSocialNetwork);
                    }
                }
            }
        });

        // Startup read: the first Credentials row, if any, supplies Utils.token; with an empty
        // table Utils.token keeps whatever value it already had in this process.
        realm.beginTransaction();
        RealmResults<Credentials> credentials = realm.where(Credentials.class).findAll();
        Credentials connections = null;
        if (credentials.size() > 0) {
            connections = credentials.first();
            Utils.token = connections.getToken();
        }
        realm.commitTransaction();
        if (Utils.token.isEmpty()) {
            // The manager is a fragment, so one added by an earlier onCreateView is found by tag
            // and reused.
            mSocialNetworkManager = (SocialNetworkManager) getFragmentManager()
                    .findFragmentByTag(SOCIAL_NETWORK_TAG);
            if (mSocialNetworkManager == null) {
                ArrayList<String> fbScope = new ArrayList<String>();
                fbScope.addAll(Arrays.asList("public_profile, email, user_friends, user_location, user_birthday"));
                mSocialNetworkManager = new SocialNetworkManager();

                // Facebook network built with fbScope as its permission list, then Google+, both
                // registered before the manager fragment is committed.
                facebookSocialNetwork = new FacebookSocialNetwork(this, fbScope);
                mSocialNetworkManager.addSocialNetwork(facebookSocialNetwork);

                googlePlusSocialNetwork = new GooglePlusSocialNetwork(this);
                mSocialNetworkManager.addSocialNetwork(googlePlusSocialNetwork);

                // Adding the manager under SOCIAL_NETWORK_TAG is what lets the lookup above
                // succeed next time; the commit is scheduled, not run immediately.
                getFragmentManager().beginTransaction().add(mSocialNetworkManager, SOCIAL_NETWORK_TAG).commit();
            } else if (!mSocialNetworkManager.getInitializedSocialNetworks().isEmpty()) {
                // Reused manager: rebind the two fields by runtime type, since this fragment
                // instance starts with both set to null.
                List<SocialNetwork> socialNetworks = mSocialNetworkManager.getInitializedSocialNetworks();
                for (SocialNetwork socialNetwork : socialNetworks) {
                    if (socialNetwork instanceof FacebookSocialNetwork) {
                        facebookSocialNetwork = (FacebookSocialNetwork) socialNetwork;
                        Log.e("socialNetwork is instance of FacebookSocialNetwork " + socialNetwork.toString(), "" + facebookSocialNetwork);
                    }
                    if (socialNetwork instanceof GooglePlusSocialNetwork) {
                        googlePlusSocialNetwork = (GooglePlusSocialNetwork) socialNetwork;
                        Log.e("socialNetwork is instance of GooglePlusSocialNetwork " + socialNetwork.toString(), "" + googlePlusSocialNetwork);
                    }
                    // Each network reports its current person to this instance's
                    // personCompleteListener, not one belonging to an earlier instance.
                    socialNetwork.setOnRequestCurrentPersonCompleteListener(personCompleteListener);
                }
            }
        } else {
            // Stored token: go straight to MainActivity with the stored profile; the rest of
            // onCreateView still runs and returns the view.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            if (connections != null) {
                bundle.putString("fullname", "" + connections.getUsername());
                bundle.putString("message", "" + connections.getInfoProfile());
                bundle.putString("avatarURL", "" + connections.getAvatarURL());
                intent.putExtras(bundle);
            }
            startActivity(intent);
            getActivity().finish();
        }

        // Skip link opens the country and category dialog with no arguments and without signing
        // in.
        TextView skip = (TextView) view.findViewById(R.id.skip);
        SpannableString skipText = new SpannableString(getString(R.string.skip));
        // Both spans cover the whole text, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps text
        // added at either edge from taking the blue color.
        skipText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, skipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        skipText.setSpan(new UnderlineSpan(), 0, skipText.length(), 0);
        skip.setText(skipText);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCountryAndCategoriesFragment chooseCountryAndCategoriesFragment = new ChooseCountryAndCategoriesFragment();
                chooseCountryAndCategoriesFragment.show(getActivity().getSupportFragmentManager(), "ChooseCountryAndCategoriesFragment");
            }
        });

        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        loginbutton = (Button) view.findViewById(R.id.login);
        signup = (Button) view.findViewById(R.id.signup);

        loginwithfacebook=(LoginButton)view.findViewById(R.id.facebook_login);
        loginwithfacebook.setText(getString(R.string.facebook_msg_connection));
        // Same three cases as the Google+ button, using facebookSocialNetwork and
        // facebookTokenListener.
        loginwithfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facebookSocialNetwork!= null && !facebookSocialNetwork.isConnected()) {
                    facebookSocialNetwork.requestLogin(new OnLoginCompleteListener() {
                        @Override
                        public void onLoginSuccess(int social) {
                            Log.e(" onLoginSuccess : ", "socialNetID = " + social);
                            facebookSocialNetwork.requestAccessToken(facebookTokenListener);
                        }

                        @Override
                        public void onError(int social, String requestID, String errorMessage, Object data) {
                            Log.e(" Facebook onError : ", "socialNetworkID = " + social + ",   requestID = " + requestID +
                                    ",  errorMessage = " + errorMessage + ",   data = " + data);
                        }
                    });
                } else if (facebookSocialNetwork!= null) {
                    facebookSocialNetwork.setOnRequestCurrentPersonCompleteListener(personCompleteListener);
                    facebookSocialNetwork.requestCurrentPerson();
                } else {
                    if (!Utils.token.isEmpty()) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // This path starts MainActivity with SINGLE_TOP only, whereas the Google+
                        // and startup paths use NEW_TASK with CLEAR_TOP.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle bundle = new Bundle();
                        realm.beginTransaction();
                        RealmResults<Credentials> credentials = realm.where(Credentials.class).findAll();
                        Credentials connections = null;
                        if (credentials.size() > 0) {
                            connections = credentials.first();
                            Utils.token = connections.getToken();
                        }
                        realm.commitTransaction();
                        if (connections != null) {
                            bundle.putString("fullname", "" + connections.getUsername());
                            bundle.putString("message", "" + connections.getInfoProfile());
                            bundle.putString("avatarURL", "" + connections.getAvatarURL());
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // No token and no network: a new Facebook network with the same scope
                        // list, added only when personCompleteListener is set; the manager is not
                        // added to the fragment manager here.
                        ArrayList<String> fbScope = new ArrayList<String>();
                        fbScope.addAll(Arrays.asList("public_profile, email, user_friends, user_location, user_birthday"));
                        mSocialNetworkManager = new SocialNetworkManager();

                        facebookSocialNetwork = new FacebookSocialNetwork(SignInFragment.this, fbScope);
                        if (personCompleteListener != null)
                            mSocialNetworkManager.addSocialNetwork(facebookSocialNetwork);
                    }
                }
            }
        });

        loginbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the sign-up-only fields so the screen returns to the sign-in layout before
                // validating.
                view.findViewById(R.id.txtfirstname).setVisibility(View.GONE);
                view.findViewById(R.id.fisrtName).setVisibility(View.GONE);
                view.findViewById(R.id.txtlastname).setVisibility(View.GONE);
                view.findViewById(R.id.lastName).setVisibility(View.GONE);
                view.findViewById(R.id.txtconfirmpassword).setVisibility(View.GONE);
                view.findViewById(R.id.confirmpassword).setVisibility(View.GONE);
                view.findViewById(R.id.checkbox_container).setVisibility(View.GONE);

                usernametxt = username.getText().toString();
                passwordtxt = password.getText().toString();

                // Rejects an empty username or a password under 8 characters, e.g. "abc" has
                // length 3 and fails; in sign-up mode (label goBack) this tap only restores the
                // labels instead of alerting.
                if ((usernametxt.isEmpty() || passwordtxt.length()<8)){
                    if(loginbutton.getText().toString().equals(getString(R.string.goBack))){
                        loginbutton.setText(getString(R.string.signin));
                        signup.setText(getString(R.string.signup));
                    }else {
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.showAlertDialog(getActivity(), "Authentication Error",
                                "Please enter your credentials", false);
                    }
                }else {
                    // SigninForm_ carries the fields and SigninForm wraps it; the task tells
                    // sign-in from sign-up by whether params[0] is a SigninForm.
                    SigninForm_ signin= new SigninForm_();
                    signin.setUserName(usernametxt);
                    signin.setPassword(passwordtxt);
                    signin.setCountry(Utils.COUNTRY);
                    signin.setLangue(Utils.LANGUAGE);
                    SigninForm sign=new SigninForm();
                    sign.setSigninForm(signin);
                    // The task runs on a worker thread; the fields are cleared right away because
                    // their values are already copied into the form.
                    new SignInOrUpTask().execute(sign);

                    ((EditText)view.findViewById(R.id.username)).setText("");
                    ((EditText)view.findViewById(R.id.password)).setText("");
                }
            }
        });

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the first name, last name, confirm password and checkbox fields that
                // sign-up needs.
                view.findViewById(R.id.txtfirstname).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fisrtName).setVisibility(View.VISIBLE);
                view.findViewById(R.id.txtlastname).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lastName).setVisibility(View.VISIBLE);
                view.findViewById(R.id.txtconfirmpassword).setVisibility(View.VISIBLE);
                view.findViewById(R.id.confirmpassword).setVisibility(View.VISIBLE);
                view.findViewById(R.id.checkbox_container).setVisibility(View.VISIBLE);

                RadioGroup radioGroup;
                radioGroup = (RadioGroup)view.findViewById(R.id.radio_group);
                // A new listener replaces the previous one on every sign-up tap; it records the
                // checked button's visible label as gender.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        // find the radiobutton by returned id
                        RadioButton radioButton = (RadioButton)view.findViewById(selectedId);
                        // The label text is sent as-is in the form, so changing the radio button
                        // strings changes the value the server receives.
                        gender=radioButton.getText().toString();
                    }
                });

                // Read after making the fields visible; on the first tap they are usually empty,
                // which triggers the mode switch below.
                String firstname = ((EditText)view.findViewById(R.id.fisrtName)).getText().toString();
                String lastname = ((EditText)view.findViewById(R.id.lastName)).getText().toString();
                String confirm = ((EditText)view.findViewById(R.id.confirmpassword)).getText().toString();
                usernametxt = username.getText().toString();
                passwordtxt = password.getText().toString();

                // Only when all four fields are empty is the tap treated as a mode switch. The
                // first such tap turns the buttons into goBack/OK, and a later one shows an alert.
                // The form is sent only with all four fields filled and the password confirmed.
                if (firstname.isEmpty() && lastname.isEmpty() && usernametxt.isEmpty() && passwordtxt.isEmpty()){
                    if(loginbutton.getText().toString().equals(getString(R.string.signin))){
                        loginbutton.setText(getString(R.string.goBack));
                        signup.setText("OK");
                    }else {
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.showAlertDialog(getActivity(), "Signup Error", "Please fill forms", false);
                    }
                }else if (firstname.isEmpty() || lastname.isEmpty() || usernametxt.isEmpty() || passwordtxt.isEmpty()){
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Signup Error", "Please fill forms", false);
                }else if (!passwordtxt.equals(confirm)){
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Signup Error", "Passwords do not match", false);
                }else {
                    // The local SignupForm_ named signup hides the button field of the same name;
                    // the confirm password is checked above but not sent.
                    SignupForm_ signup= new SignupForm_();
                    signup.setFirstname(firstname);
                    signup.setLastname(lastname);
                    signup.setGender(gender);
                    signup.setEmail(usernametxt);
                    signup.setPassword(passwordtxt);
                    signup.setCountry(Utils.COUNTRY);
                    signup.setLang(Utils.LANGUAGE);
                    // SignupForm_ is passed unwrapped; doInBackground routes any non-SigninForm
                    // parameter to validateSignUp.
                    new SignInOrUpTask().execute(signup);
                    loginbutton.setText(getString(R.string.signin));
                    // Reaches the button through SignInFragment.this because the local form
                    // variable shadows the field.
                    SignInFragment.this.signup.setText(getString(R.string.signup));
                    ((EditText)view.findViewById(R.id.fisrtName)).setText("");
                    ((EditText)view.findViewById(R.id.lastName)).setText("");
                    ((EditText)view.findViewById(R.id.username)).setText("");
                    ((EditText)view.findViewById(R.id.password)).setText("");
                    ((EditText)view.findViewById(R.id.confirmpassword)).setText("");

                    // After submitting, the form returns to the sign-in layout with cleared fields
                    // and default labels.
                    view.findViewById(R.id.txtfirstname).setVisibility(View.GONE);
                    view.findViewById(R.id.fisrtName).setVisibility(View.GONE);
                    view.findViewById(R.id.txtlastname).setVisibility(View.GONE);
                    view.findViewById(R.id.lastName).setVisibility(View.GONE);
                    view.findViewById(R.id.txtconfirmpassword).setVisibility(View.GONE);
                    view.findViewById(R.id.confirmpassword).setVisibility(View.GONE);
                    view.findViewById(R.id.checkbox_container).setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    /**
     * Get the TargetClass of the next Activity
     */
    @Override
    protected Class<?> getTargetClass() {
        return MainActivity.class;
    }


    /**
     * Get the logged in Intent
     */
    protected Intent getParseLoginIntent() {
        Intent intent = new Intent(getActivity(), LoginSignupActivity.class);
        // SINGLE_TOP reuses a LoginSignupActivity already on top of the stack instead of creating
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void onStop() {
        // Logs out whichever networks exist every time the fragment stops, including when the app
        // only goes to the background.
        super.onStop();
        if (googlePlusSocialNetwork !=null)
            googlePlusSocialNetwork.logout();
        if (facebookSocialNetwork !=null)
            facebookSocialNetwork.logout();
    }

    /**
     * Takes a SigninForm or a SignupForm_ as params[0] and yields the server's SigninResult, or
     * null when the API reports an error.
     */
    public class SignInOrUpTask extends AsyncTask<Object, Integer, Object> {

        public SignInOrUpTask(){}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {

            SigninResult authenticationResult;
            ApiClient apiClient=new ApiClient();
            // Dispatch by type: SigninForm goes to validateSignIn, anything else is cast to
            // SignupForm_ for validateSignUp.
            if(params[0] instanceof SigninForm){
                ApiResponse<SigninResult> response=apiClient.validateSignIn((SigninForm)params[0]);
                // On error the result is null after a 3-second sleep on the worker thread, so
                // onPostExecute runs about 3 seconds later and only logs.
                if (response.getError() == null){
                    authenticationResult = response.getBody();
                }else{
                    authenticationResult = null;
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                ApiResponse<SigninResult> response=apiClient.validateSignUp((SignupForm_)params[0]);
                if (response.getError() == null){
                    authenticationResult = response.getBody();
                }else{
                    authenticationResult = null;
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return authenticationResult;
        }

        @Override
        protected void onPostExecute(Object object) {
            // A null result only logs; the user sees no alert and the form stays cleared.
            if (object==null){
                Log.e("authenticationResult : ", "null");
            }else{
                SigninResult authenticationResult =(SigninResult) object;
                // Defaults for email sign-in: a fixed message and an empty avatar URL, since this
                // path receives no avatar.
                String message="HeyShoper client";
                String avatarURL="";
                if (authenticationResult.getResponse().equals("SUCCESS")) {
                    // The token is set in memory before the preferences check; without preferences
                    // neither SharedPreferences nor Realm is updated and message keeps its
                    // default.
                    Utils.token = authenticationResult.getToken();
                    Preferences pref=authenticationResult.getPreferences();
                    if (pref!=null){
                        // Last name first, e.g. lastname "Doe" and firstname "Jane" give "Doe
                        // Jane".
                        usernametxt=pref.getLastname()+" "+pref.getFirstname();
                        message=authenticationResult.getMessage();
                        // Two separate editors, each committed synchronously on the main thread.
                        settings.edit().putString("fullname", usernametxt).commit();
                        settings.edit().putString("message", message).commit();
                        realm.beginTransaction();
                        // Each successful sign-in replaces the stored Credentials rows with one new
                        // row, so the startup reads (credentials.first()) find this token.
                        realm.clear(Credentials.class);
                        // createObject must run inside the open transaction; the row holds the
                        // token that onCreateView reads on the next start.
                        Credentials connections = realm.createObject(Credentials.class);
                        connections.setToken(Utils.token);
                        connections.setUsername(usernametxt);
                        connections.setInfoProfile(message);
                        connections.setAvatarURL(avatarURL);
                        realm.commitTransaction();
                    }
                } else if (authenticationResult.getResponse().equals("EMAIL_TAKEN")) {
                    // This response comes from the sign-up request when the email is already
                    // registered.
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Registration Error", "Email already in use, " +
                            "registration unsuccessful", false);
                } else if (authenticationResult.getResponse().equals("UNAUTHORIZED")) {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Authentication Error", "The token is not valid", false);
                } else if (authenticationResult.getResponse().equals("EXPIRED")) {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Authentication Error", "The token is expired, " +
                            "the user needs to login again", false);
                } else {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Authentication Error", "Unknown error", false);
                }
                // Only a SUCCESS goes on to the country and category dialog; an error stops at its
                // alert. usernametxt holds the typed username unless preferences replaced it.
                if (!authenticationResult.getResponse().equals("SUCCESS")) return;
                // avatarURL is still "" here, so an empty string is stored and passed on.
                settings.edit().putString("avatarURL", ""+avatarURL).commit();
                // The bundle keys match the extras given to MainActivity elsewhere in this class,
                // so the dialog receives the same profile fields.
                Bundle bundle =new Bundle();
                bundle.putString("fullname", usernametxt);
                bundle.putString("message", ""+message);
                bundle.putString("avatarURL", avatarURL);
                ChooseCountryAndCategoriesFragment chooseCountryAndCategoriesFragment = new ChooseCountryAndCategoriesFragment();
                chooseCountryAndCategoriesFragment.setArguments(bundle);
                // Needs the fragment to still be attached when the task finishes, because
                // getActivity supplies the fragment manager.
                chooseCountryAndCategoriesFragment.show(getActivity().getSupportFragmentManager(), "ChooseCountryAndCategoriesFragment");
                super.onPostExecute(object);
            }
        }
    }

    /**
     * params[0] is the social access token and params[1] the network name; the result is the
     * server's SigninResult or null on error.
     */
    public class SocialLoginTask extends AsyncTask<String, Integer, SigninResult> {
        public SocialLoginTask(){}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SigninResult doInBackground(String... params) {

            SigninResult authenticationResult;
            ApiClient apiClient=new ApiClient();
            ApiResponse<SigninResult> response;
            // Only "facebook" selects facebookAuthentication; every other value, including the
            // "google+" the listeners pass, goes to gplusAuthentication.
            if (params[1].equals("facebook")) {
                response=apiClient.facebookAuthentication(params[0],Utils.LANGUAGE);
            }else{
                response=apiClient.gplusAuthentication(params[0],Utils.LANGUAGE);
            }

            // Same error handling as SignInOrUpTask: null after a 3-second sleep on the worker
            // thread.
            if (response.getError() == null) {
                authenticationResult = response.getBody();
            }else{
                authenticationResult = null;
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return authenticationResult;
        }

        @Override
        protected void onPostExecute(SigninResult authenticationResult) {
            if (authenticationResult==null){
                Log.e("authenticationResult : ", "null");
            }else{
                // The token is taken before the response is checked; every non-SUCCESS branch
                // below resets it to "" in memory and in Realm.
                Utils.token = authenticationResult.getToken();
                realm.beginTransaction();
                // Updates the row findFirst returns, or creates one, rather than clearing the
                // table as SignInOrUpTask does.
                Credentials connections = realm.where(Credentials.class).findFirst();
                if (connections == null)
                    connections = realm.createObject(Credentials.class);
                if (authenticationResult.getResponse().equals("SUCCESS")) {
                    connections.setToken(Utils.token);
                } else if (authenticationResult.getResponse().equals("UNAUTHORIZED")) {
                    // Clearing the stored token means the next onCreateView finds it empty and
                    // shows the login screen again.
                    connections.setToken("");
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Authentication Error", "The token is not valid", false);
                    Utils.token = "";
                    connections.setToken(Utils.token);
                } else if (authenticationResult.getResponse().equals("EXPIRED")) {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Authentication Error", "The token is expired, " +
                            "the user needs to login again", false);
                    Utils.token = "";
                    connections.setToken(Utils.token);
                } else {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Authentication Error", "Unknown error", false);
                    Utils.token = "";
                    connections.setToken(Utils.token);
                }
                realm.commitTransaction();
                // No dialog or navigation here; the profile dialog comes from
                // personCompleteListener, which runs from a separate request.
                super.onPostExecute(authenticationResult);
            }
        }
    }

    /**
     * Shared by the Google+ login success path; handles the token result of requestAccessToken.
     */
    public OnRequestAccessTokenCompleteListener googlePlusTokenListener =
            new OnRequestAccessTokenCompleteListener() {
                @Override
                public void onError(int social, String requestID, String errorMessage, Object data){
                    Log.e(" Google + onError : ", "networkId = "+social+",   requestID = "+requestID+",  errorMessage = "+errorMessage+",   data = "+data.toString());                }
                @Override
                public void onRequestAccessTokenComplete(int social, AccessToken accessToken) {
                    Log.e(" Google + onRequestAccessTokenComplete : ", "socialNetworkID = "+social+",  accessToken = "+(accessToken != null ? "received" : "null"));
                    if (accessToken != null) {
                        // The "google+" name reaches gplusAuthentication through the else branch
                        // of SocialLoginTask.
                        new SocialLoginTask().execute(accessToken.token, "google+");
                    }
                    // The person request is sent whether or not a token arrived, so the profile
                    // dialog can open even when server sign-in was not attempted.
                    googlePlusSocialNetwork.setOnRequestCurrentPersonCompleteListener(personCompleteListener);
                    googlePlusSocialNetwork.requestCurrentPerson();
                }
            };
    /**
     * Facebook counterpart of googlePlusTokenListener, tagging its token "facebook" for
     * SocialLoginTask.
     */
    public OnRequestAccessTokenCompleteListener facebookTokenListener =
            new OnRequestAccessTokenCompleteListener() {
                @Override
                public void onError(int social, String requestID, String errorMessage, Object data){
                    Log.e(" facebook onError : ", "networkId = "+social+",   requestID = "+requestID+",  errorMessage = "+errorMessage+",   data = "+data.toString());                }
                @Override
                public void onRequestAccessTokenComplete(int social, AccessToken accessToken) {
                    Log.e(" facebook onRequestAccessTokenComplete : ", "socialNetworkID = "+social+",  accessToken = "+(accessToken != null ? "received" : "null"));
                    if (accessToken != null) {
                        new SocialLoginTask().execute(accessToken.token, "facebook");
                    }
                    // As for Google+, the current person is requested even when accessToken was
                    // null.
                    facebookSocialNetwork.setOnRequestCurrentPersonCompleteListener(personCompleteListener);
                    facebookSocialNetwork.requestCurrentPerson();
                }
            };
    /**
     * Receives the current person from either network, saves it to preferences and Realm, and
     * opens the country and category dialog.
     */
    OnRequestSocialPersonCompleteListener personCompleteListener = new OnRequestSocialPersonCompleteListener() {
        @Override
        public void onRequestSocialPersonSuccess(int socialNetworkId, SocialPerson socialPerson) {
            usernametxt = socialPerson.name;
            StringBuilder stringBuilder = new StringBuilder();
            // Builds the message from the person's toString text; if it contains no "{", indexOf
            // gives -1, so the first delete is delete(0, 0) and removes nothing.
            stringBuilder.append(socialPerson.toString());

            // delete chars: { } from the beginning and the end
            stringBuilder.delete(0, stringBuilder.indexOf("{") + 1);
            // Cuts from the last "}" to the end; with the first cut, a text like "X{a=1, b=2}"
            // becomes "a=1, b=2".
            stringBuilder.delete(stringBuilder.lastIndexOf("}"), stringBuilder.length());

            //replace ", " with "\n"
            int start = stringBuilder.indexOf(", ");
            // Each pass swaps one ", " for a newline and searches again from the start until none
            // remain, so "a=1, b=2" becomes "a=1\nb=2"; commas inside values are split too.
            while (start != -1) {
                stringBuilder.replace(start, start + 2, "\n");
                start = stringBuilder.indexOf(", ");
            }

            String message = stringBuilder.toString();
            String avatarURL = socialPerson.avatarURL;

            // All three keys go into one editor and a single commit, unlike the separate commits
            // in SignInOrUpTask.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("fullname", "" + usernametxt);
            editor.putString("message", "" + message);
            editor.putString("avatarURL", "" + avatarURL);
            editor.commit();
            if (realm != null) {
                realm.beginTransaction();
                // Each success adds another Credentials row without a token; the token is written
                // separately by SocialLoginTask into whichever row findFirst returns.
                Credentials connections = realm.createObject(Credentials.class);
                connections.setUsername(usernametxt);
                connections.setInfoProfile(message);
                connections.setAvatarURL(avatarURL);
                realm.commitTransaction();
            }

            // Same bundle keys and dialog as the email sign-in path, here filled with the social
            // name, built message and avatar URL.
            Bundle bundle = new Bundle();
            bundle.putString("fullname", usernametxt);
            bundle.putString("message", "" + message);
            bundle.putString("avatarURL", avatarURL);
            ChooseCountryAndCategoriesFragment chooseCountryAndCategoriesFragment = new ChooseCountryAndCategoriesFragment();
            chooseCountryAndCategoriesFragment.setArguments(bundle);
            chooseCountryAndCategoriesFragment.show(getActivity().getSupportFragmentManager(), "ChooseCountryAndCategoriesFragment");
        }

        // Person-request errors are ignored: no log, alert or dialog follows.
        @Override
        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
        }
    };
}
