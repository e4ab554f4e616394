/*
 * Runs the sign-in screen: password sign-in and sign-up against a REST API, plus Facebook and
 * Google+ login through a SocialNetworkManager fragment. onCreateView reads the stored Credentials
 * row from Realm; a non-empty token starts MainActivity and finishes the login activity, otherwise
 * it sets up the social networks and the social buttons. For a social login, a button click leads
 * to requestLogin or startConnexion, then a token listener starts SocialLoginTask to send the
 * token to the server and requests the profile, whose callback stores it and opens the country and
 * category chooser. Form sign-in and sign-up go through SignInOrUpTask, which on SUCCESS stores
 * the token and profile and opens the same chooser. The callbacks share the global Utils.token,
 * the settings preferences, the realm instance and the usernametxt field, so onCreateView must run
 * before any of them.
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
import android.widget.Toast;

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
 * Implements the two hooks of ParseLoginDispatchFragment at the end: MainActivity as the target
 * class and an intent back to LoginSignupActivity.
 */
public class SignInFragment_ extends ParseLoginDispatchFragment {

    private static final String TAG = "LoginSignupActivity";
    public static final String SOCIAL_NETWORK_TAG = "SocialNetworkManager";
    /**
     * Opened in onCreateView and null before it; personCompleteListener and SignInOrUpTask write
     * the fullname, message and avatarURL keys here.
     */
    SharedPreferences settings;
    /**
     * Set only by the radio group listener that the sign-up button attaches, so it stays null
     * until a radio button changes after that press; a null value then goes into the sign-up form.
     */
    String gender;


    EditText username;
    EditText password;
    Button loginbutton;
    Button signup;

    /**
     * Written by several paths: the typed username or email, the social profile name, or "lastname
     * firstname" after a form sign-in; whichever wrote last is what the chooser receives.
     */
    String usernametxt;
    String passwordtxt;

    //signin buttons
    private SignInButton loginWithGoogle;
    LoginButton loginwithfacebook;
    
    /**
     * Opened in onCreateView; SocialLoginTask.onPostExecute and SignInOrUpTask use it directly, so
     * they rely on the view having been created.
     */
    private Realm realm;

    private static final int RC_SIGN_IN = 1;

    private boolean mIntentInProgress;

    /**
     * The manager is itself a fragment kept under SOCIAL_NETWORK_TAG, so a recreated screen finds
     * and reuses the existing one instead of building a new one.
     */
    private SocialNetworkManager mSocialNetworkManager;
    /**
     * Both network fields are set in onCreateView only when the manager is newly built; with a
     * reused manager they stay null until startConnexion fetches them from it.
     */
    private FacebookSocialNetwork facebookSocialNetwork;
    private GooglePlusSocialNetwork googlePlusSocialNetwork;


    // start Google Plus Authentication 
    public OnRequestAccessTokenCompleteListener googlePlusTokenListener = new OnRequestAccessTokenCompleteListener() {
        @Override
        public void onRequestAccessTokenComplete(int socialNetworkID, AccessToken accessToken) {
            // Reached from startConnexion after requestAccessToken. A non-null token goes to the
            // server labelled "google+"; SocialLoginTask treats any label other than "facebook" as
            // Google+.
            Log.e(" AccessTokenComplete : ", "socialNetworkID = " + socialNetworkID + ",  accessToken = " + accessToken);
            if (accessToken != null) {

                new SocialLoginTask().execute(accessToken.token, "google+");

            }

            // The profile request runs even when no token came back, so the chooser can open from
            // personCompleteListener without any server sign-in having been started.
            googlePlusSocialNetwork.setOnRequestCurrentPersonCompleteListener(personCompleteListener);
            googlePlusSocialNetwork.requestCurrentPerson();
        }

        @Override
        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
            Log.e(" Google + onError : ", "networkId = " + socialNetworkID + ",   requestID = " + requestID + ",  errorMessage = " + errorMessage + ",   data = " + data.toString());
        }
    };

    // start Facebook Authentication 
    public OnRequestAccessTokenCompleteListener facebookTokenListener = new OnRequestAccessTokenCompleteListener() {
        @Override
        public void onRequestAccessTokenComplete(int socialNetworkID, AccessToken accessToken) {
            // Reached only when the Facebook network had no cached token in startConnexion;
            // otherwise that method sends the token and requests the profile itself.
            Log.e("accessTokenComplete : ", "socNetkID = " + socialNetworkID + ", accToken = " + accessToken);
            if (accessToken != null) {

                new SocialLoginTask().execute(accessToken.token, "facebook");

            }
            // As with Google+, the profile is requested whether or not a token was received.
            facebookSocialNetwork.setOnRequestCurrentPersonCompleteListener(personCompleteListener);
            facebookSocialNetwork.requestCurrentPerson();
        }

        @Override
        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
            Log.e(" facebook onError : ", "networkId = " + socialNetworkID + ",   requestID = " + requestID + ",  errorMessage = " + errorMessage + ",   data = " + data.toString());


        }
    };
    /**
     * Shared by both networks. Opens the chooser once a social profile arrives, independently of
     * whether SocialLoginTask has finished or succeeded.
     */
    public OnRequestSocialPersonCompleteListener personCompleteListener = new OnRequestSocialPersonCompleteListener() {
        @Override
        public void onRequestSocialPersonSuccess(int socialNetworkId, SocialPerson socialPerson) {

            usernametxt = socialPerson.name;
            String message = socialPerson.toString();

            // Keeps the text between the first "{" and the last "}" of toString() and puts each
            // comma-separated field on its own line; for example "P{id=1, name=Ann}" becomes
            // "id=1" and "name=Ann" on two lines.
            message = message.substring(message.indexOf("{") + 1, message.lastIndexOf("}"));
            message = message.replace(", ", "\n");

            String avatarURL = socialPerson.avatarURL;

            SharedPreferences.Editor editor = settings.edit();
            // Prefixing with "" turns a null name or avatar into the text "null" instead of
            // storing null.
            editor.putString("fullname", "" + usernametxt);
            editor.putString("message", "" + message);
            editor.putString("avatarURL", "" + avatarURL);

            editor.commit();
            editor.apply();

            // realm is null only before onCreateView. A new row is added on every profile, without
            // a token; SocialLoginTask writes the token into whichever row findFirst returns, and
            // onCreateView reads the first row at the next start.
            if(realm != null){

                realm.beginTransaction();

                Credentials credentials = realm.createObject(Credentials.class);
                credentials.setUsername(usernametxt);
                credentials.setInfoProfile(message);
                credentials.setAvatarURL(avatarURL);

                realm.commitTransaction();
            }

            // The same three keys are stored in preferences above and later read by onCreateView
            // as MainActivity extras.
            Bundle arguments = new Bundle();
            arguments.putString("fullname", usernametxt);
            arguments.putString("message", "" + message);
            arguments.putString("avatarURL", avatarURL);

            ChooseCountryAndCategoriesFragment fragment = new ChooseCountryAndCategoriesFragment();
            fragment.setArguments(arguments);
            // getActivity() must still be attached when this callback fires, or the dialog cannot
            // be shown.
            fragment.show(getActivity().getSupportFragmentManager(),"ChooseCountryAndCategoriesFragment");

        }

        // Profile errors are dropped silently, so the chooser never opens on this path.
        @Override
        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {

        }
    };

    /**
     * Attached to each initialized network; after requestLogin succeeds, control moves on to
     * startConnexion with the same network id.
     */
    public OnLoginCompleteListener loginCompleteListener = new OnLoginCompleteListener() {
        @Override
        public void onLoginSuccess(int socialNetworkID) {

            startConnexion(socialNetworkID);
        }

        @Override
        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {

        }
    };

    /**
     * Fires once the newly added manager has initialized its networks; a reused manager is handled
     * directly in onCreateView instead.
     */
    public SocialNetworkManager.OnInitializationCompleteListener initializationCompleteListener = new SocialNetworkManager.OnInitializationCompleteListener() {
        @Override
        public void onSocialNetworkManagerInitialized() {

            for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
                socialNetwork.setOnLoginCompleteListener(loginCompleteListener);
                initSocialNetwork(socialNetwork);
            }
        }
    };


    /**
     * Only a connected Facebook network changes anything, setting its button label; Google+ and
     * unconnected networks leave the buttons as they are.
     */
    private void initSocialNetwork(SocialNetwork socialNetwork) {
        if (socialNetwork.isConnected()) {
            switch (socialNetwork.getID()) {
                case FacebookSocialNetwork.ID:
                    loginwithfacebook.setText(getString(R.string.facebook_msg_connection));
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Takes exactly two strings: the access token at index 0 and the network label at index 1.
     */
    public class SocialLoginTask extends AsyncTask<String, Integer, SigninResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected SigninResult doInBackground(String... accessToken) {
            ApiClient apiClient = new ApiClient();
            ApiResponse<SigninResult> authenticationResponse;
            // Only the exact label "facebook" picks the Facebook endpoint; every other label, such
            // as "google+", goes to the Google+ endpoint.
            if(accessToken[1].equals("facebook"))
                authenticationResponse = apiClient.facebookAuthentication(accessToken[0], Utils.LANGUAGE);
            else
                authenticationResponse = apiClient.gplusAuthentication(accessToken[0], Utils.LANGUAGE);

            // On an API error the background thread sleeps about 3 seconds before returning null,
            // so onPostExecute runs later and only logs.
            if (authenticationResponse.getError() == null) {
                return authenticationResponse.getBody();
            } else {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(SigninResult authenticationResult) {
            if (authenticationResult == null) {
                Log.e("authenticationResult : ", "null");
            } else {
                // Utils.token takes the server token before the response is checked; every
                // non-SUCCESS branch below clears it to "" again, so only SUCCESS leaves a server
                // token in memory and in Realm.
                Utils.token = authenticationResult.getToken();

                realm.beginTransaction();

                // Updates the first stored row, or creates one if Realm is empty; all writes
                // belong to one transaction committed after the branches.
                Credentials credentials = realm.where(Credentials.class).findFirst();

                if (credentials == null)
                    credentials = realm.createObject(Credentials.class);

                // For example, a response of "EXPIRED" shows the expiry alert and stores "", so
                // the next onCreateView finds an empty token and shows the login screen again.
                if (authenticationResult.getResponse().equals("SUCCESS")) {
                    credentials.setToken(Utils.token);
                } else if (authenticationResult.getResponse().equals("UNAUTHORIZED")) {
                    credentials.setToken("");

                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(),
                            "Authentication Error", "The token is not valid",
                            false);
                    Utils.token = "";
                    credentials.setToken(Utils.token);

                } else if (authenticationResult.getResponse().equals("EXPIRED")) {

                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(),
                            "Authentication Error", "The token is expired, the user needs to login again",
                            false);

                    Utils.token = "";
                    credentials.setToken(Utils.token);

                } else {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(),
                            "Authentication Error", "Unknown error",
                            false);

                    Utils.token = "";
                    credentials.setToken(Utils.token);
                }
                // The commit happens after the alert call, inside the same method, so the stored
                // token matches Utils.token when this returns.
                realm.commitTransaction();

                super.onPostExecute(authenticationResult);
            }
        }
    }


    /**
     * Builds the view and decides between skipping to MainActivity and setting up login; the skip
     * link and the form handlers are wired in both cases.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.login_signup, container, false);

        view.setBackgroundColor(Utils.getBackgroundColor());
        // Private preferences file shared by all writes to fullname, message and avatarURL in this
        // fragment.
        settings = getActivity().getSharedPreferences("HeyShoperSignParams", Context.MODE_PRIVATE);
        // start Realm connection
        realm = Realm.getInstance(getActivity());


        loginWithGoogle = (SignInButton) view.findViewById(R.id.google_login);
        loginWithGoogle.setSize(SignInButton.SIZE_WIDE);


        loginwithfacebook = (LoginButton) view.findViewById(R.id.facebook_login);
        loginwithfacebook.setText(getString(R.string.facebook_msg_connection));

        // start getting params from realm
        realm.beginTransaction();
        // Only the first row is read; with no rows Utils.token keeps whatever value it already
        // had.
        RealmResults<Credentials> results = realm.where(Credentials.class).findAll();
        Credentials credentials  = null;
        if(results.size()>0){
            credentials = results.first();

            Utils.token = credentials.getToken();
        }
        realm.commitTransaction();
        // finish getting params from realm
        if(!Utils.token.isEmpty()){
            // A stored non-empty token counts as already signed in: MainActivity starts as a new
            // task with the back stack cleared.
            Intent intent = new Intent(getActivity(),
                    MainActivity.class);
            // Clears History of Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle=new Bundle();
            // Extras are added only when a stored row exists; the "" prefix turns null fields into
            // the text "null".
            if(credentials != null) {
                bundle.putString("fullname", "" + credentials.getUsername());
                bundle.putString("message", "" + credentials.getInfoProfile());
                bundle.putString("avatarURL", "" + credentials.getAvatarURL());
                intent.putExtras(bundle);
            }
            // finish() does not end this method, so the view below is still built and returned.
            startActivity(intent);

            // Closing login screen
            getActivity().finish();
        }else {

            // Looks for a manager fragment left from an earlier instance of this screen.
            mSocialNetworkManager = (SocialNetworkManager) getFragmentManager().findFragmentByTag(SOCIAL_NETWORK_TAG);
            //Check if manager exist
            if (mSocialNetworkManager == null) {
                //get permissions we need
                ArrayList<String> fbScope = new ArrayList<String>();
                // Arrays.asList on one string gives a single-element list, so fbScope holds the
                // whole comma-separated text as one entry.
                fbScope.addAll(Arrays.asList("public_profile, email, user_friends, user_location, user_birthday"));

                //Init and add to manager FacebookSocialNetwork
                mSocialNetworkManager = new SocialNetworkManager();

                facebookSocialNetwork = new FacebookSocialNetwork(this, fbScope);
                mSocialNetworkManager.addSocialNetwork(facebookSocialNetwork);

                googlePlusSocialNetwork = new GooglePlusSocialNetwork(this);
                mSocialNetworkManager.addSocialNetwork(googlePlusSocialNetwork);

                // The manager is added to the fragment manager before its listener is set;
                // initialization then reports through initializationCompleteListener.
                getFragmentManager().beginTransaction().add(mSocialNetworkManager, SOCIAL_NETWORK_TAG).commitAllowingStateLoss();
                mSocialNetworkManager.setOnInitializationCompleteListener(initializationCompleteListener);
            } else {
                //if manager exist - get and setup login only for initialized SocialNetworks
                if (!mSocialNetworkManager.getInitializedSocialNetworks().isEmpty()) {
                    // A reused manager is already initialized, so the login listener and button
                    // label are set here directly instead of waiting for a callback.
                    List<SocialNetwork> socialNetworks = mSocialNetworkManager.getInitializedSocialNetworks();
                    for (SocialNetwork socialNetwork : socialNetworks) {
                        socialNetwork.setOnLoginCompleteListener(loginCompleteListener);
                        initSocialNetwork(socialNetwork);
                    }
                }
            }

            // The social buttons are wired only on the not-signed-in path.
            loginWithGoogle.setOnClickListener(loginClick);
            loginwithfacebook.setOnClickListener(loginClick);
        }


        TextView skip = (TextView) view.findViewById(R.id.skip);
        SpannableString content = new SpannableString(getString(R.string.skip));
        // Both spans cover the whole text, from index 0 to its length, making the skip link blue
        // and underlined.
        content.setSpan(new ForegroundColorSpan(Color.BLUE), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        skip.setText(content);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping opens the chooser with no arguments, unlike the social and form paths,
                // which pass fullname, message and avatarURL.
                ChooseCountryAndCategoriesFragment fragment = new ChooseCountryAndCategoriesFragment();
                fragment.show(getActivity().getSupportFragmentManager(),"ChooseCountryAndCategoriesFragment");
            }
        });

        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        loginbutton = (Button) view.findViewById(R.id.login);
        signup = (Button) view.findViewById(R.id.signup);

        // The same button serves as sign-in and, after the sign-up toggle, as the go-back button;
        // the hidden sign-up fields put the screen back into sign-in layout on every press.
        loginbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                view.findViewById(R.id.txtfirstname).setVisibility(View.GONE);
                view.findViewById(R.id.fisrtName).setVisibility(View.GONE);
                view.findViewById(R.id.txtlastname).setVisibility(View.GONE);
                view.findViewById(R.id.lastName).setVisibility(View.GONE);
                view.findViewById(R.id.txtconfirmpassword).setVisibility(View.GONE);
                view.findViewById(R.id.confirmpassword).setVisibility(View.GONE);
                view.findViewById(R.id.checkbox_container).setVisibility(View.GONE);

                usernametxt = username.getText().toString();
                passwordtxt = password.getText().toString();

                // Check if username, password is filled
                if (!usernametxt.isEmpty() && passwordtxt.length()>=8) {
                    // Reached only with a non-empty username and a password of at least 8
                    // characters; for example "ann" with "1234567" fails and falls through to the
                    // branches below.
                    SigninForm_ request_ = new SigninForm_();
                    request_.setUserName(usernametxt);
                    request_.setPassword(passwordtxt);

                    request_.setCountry(Utils.COUNTRY);
                    request_.setLangue(Utils.LANGUAGE);

                    SigninForm request = new SigninForm();
                    // Sign-in sends the inner form wrapped in SigninForm; SignInOrUpTask relies on
                    // that outer type to tell sign-in apart from sign-up.
                    request.setSigninForm(request_);

                    // The inputs are cleared right after starting the task; the form already holds
                    // copies of the strings.
                    new SignInOrUpTask().execute(request);

                    // reset fields
                    ((EditText) view.findViewById(R.id.username)).setText("");
                    ((EditText) view.findViewById(R.id.password)).setText("");

                } else if( loginbutton.getText().toString().equals(getString(R.string.goBack))) {
                    // A failed test while the button reads goBack returns both labels to sign-in
                    // mode; valid input in that mode still signs in through the first branch.
                    loginbutton.setText(getString(R.string.signin));
                    signup.setText(getString(R.string.signup));
                }else {
                    // user didn't entered username or password
                    // Show alert asking him to enter the details
                    AlertDialogManager alert = new AlertDialogManager();
                    // Any other invalid input, including an 8-character minimum not reached, shows
                    // this alert.
                    alert.showAlertDialog(getActivity(),
                            "Authentication Error", "Please enter your credentials",
                            false);
                }
            }
        });

        // Shows the sign-up fields on every press and then validates what is already typed.
        signup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                view.findViewById(R.id.txtfirstname).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fisrtName).setVisibility(View.VISIBLE);
                view.findViewById(R.id.txtlastname).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lastName).setVisibility(View.VISIBLE);
                view.findViewById(R.id.txtconfirmpassword).setVisibility(View.VISIBLE);
                view.findViewById(R.id.confirmpassword).setVisibility(View.VISIBLE);
                view.findViewById(R.id.checkbox_container).setVisibility(View.VISIBLE);

                RadioGroup radioGroup = (RadioGroup)  view.findViewById(R.id.radio_group);

                // A new listener replaces the old one on each press, so only radio changes made
                // after the first sign-up press update gender.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // This will get the radiobutton that has changed in its check state
                        RadioButton checkedRadioButton = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                        gender = checkedRadioButton.getText().toString();

                    }
                });

                String firstname = ((EditText) view.findViewById(R.id.fisrtName)).getText().toString();
                String lastname = ((EditText) view.findViewById(R.id.lastName)).getText().toString();
                String confirmpassword = ((EditText) view.findViewById(R.id.confirmpassword)).getText().toString();
                usernametxt = username.getText().toString();
                passwordtxt = password.getText().toString();

                // Check if email, password is filled
                if (firstname.isEmpty() && lastname.isEmpty() && usernametxt.isEmpty() && passwordtxt.isEmpty()) {

                    // All four fields empty: in sign-in mode this press only switches the labels
                    // to goBack and "OK" and leaves the form open; in sign-up mode the empty form
                    // is an error.
                    if (loginbutton.getText().toString().equals(getString(R.string.signin))) {

                        loginbutton.setText(getString(R.string.goBack));
                        signup.setText("OK");
                    }else {
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.showAlertDialog(getActivity(), "Signup Error", "Please fill forms", false);
                    }
                } else if (firstname.isEmpty() || lastname.isEmpty() || usernametxt.isEmpty() || passwordtxt.isEmpty()) {
                    // Partly filled forms are rejected; unlike sign-in, there is no minimum
                    // password length here.
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(), "Signup Error", "Please fill forms", false);
                } else if (!passwordtxt.equals(confirmpassword)) {
                    AlertDialogManager alert = new AlertDialogManager();
                    // Checked last, so an empty field reports "Please fill forms" even when the
                    // passwords also differ.
                    alert.showAlertDialog(getActivity(), "Signup Error", "Passwords do not match", false);
                }else {

                    // The sign-up form is sent unwrapped; doInBackground casts anything that is
                    // not a SigninForm to SignupForm_.
                    SignupForm_ request_ = new SignupForm_();
                    request_.setFirstname(firstname);
                    request_.setLastname(lastname);
                    request_.setGender(gender);
                    request_.setEmail(usernametxt);
                    request_.setPassword(passwordtxt);

                    request_.setCountry(Utils.COUNTRY);
                    request_.setLang(Utils.LANGUAGE);

                    new SignInOrUpTask().execute(request_);

                    // Labels, fields and layout go back to sign-in mode as soon as the task
                    // starts, before the server has answered.
                    loginbutton.setText(getString(R.string.signin));
                    signup.setText(getString(R.string.signup));

                    // reset fields
                    ((EditText) view.findViewById(R.id.fisrtName)).setText("");
                    ((EditText) view.findViewById(R.id.lastName)).setText("");
                    ((EditText) view.findViewById(R.id.username)).setText("");
                    ((EditText) view.findViewById(R.id.password)).setText("");
                    ((EditText) view.findViewById(R.id.confirmpassword)).setText("");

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
     * Accepts either a SigninForm or a SignupForm_ as its single argument, and both endpoints
     * return a SigninResult.
     */
    public class SignInOrUpTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object... request) {
            ApiClient apiClient = new ApiClient();
            ApiResponse<SigninResult> authenticationResponse;

            // The choice uses the runtime type only, so passing anything but these two form types
            // fails at the cast.
            if (request[0] instanceof SigninForm) {
                authenticationResponse = apiClient.validateSignIn((SigninForm) request[0]);
                if (authenticationResponse.getError() == null) {
                    return authenticationResponse.getBody();
                }
            } else {
                authenticationResponse = apiClient.validateSignUp((SignupForm_) request[0]);
                if (authenticationResponse.getError() == null) {
                    return authenticationResponse.getBody();
                }
            }
            // As in SocialLoginTask, an API error delays the null result by about 3 seconds.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            if (object == null) {
                Log.e("authenticationResult : ", "null");
            } else {
                // A non-null result is always the SigninResult body returned above.
                SigninResult authenticationResult = (SigninResult) object;

                // These defaults reach the chooser when SUCCESS carries no Preferences; Realm and
                // the stored fullname and message are then left untouched, though Utils.token is
                // still set.
                String message = "HeyShoper client";

                String avatarURL = "";

                if (authenticationResult.getResponse().equals("SUCCESS")) {

                    Utils.token = authenticationResult.getToken();
                    Preferences pref = authenticationResult.getPreferences();
                    if (pref != null) {

                        // Last name comes first: lastname "Doe" and firstname "Ann" give "Doe
                        // Ann".
                        usernametxt = pref.getLastname() + " " + pref.getFirstname();

                        message = authenticationResult.getMessage();
                        avatarURL = "";

                        // Two separate editors, each committed synchronously, one per key.
                        settings.edit().putString("fullname", usernametxt).commit();
                        settings.edit().putString("message", message).commit();

                        realm.beginTransaction();

                        // Every successful sign-in replaces the stored rows with one new row, the
                        // first row that onCreateView reads.
                        realm.clear(Credentials.class);
                        Credentials credentials = realm.createObject(Credentials.class);
                        credentials.setToken(Utils.token);
                        credentials.setUsername(usernametxt);
                        credentials.setInfoProfile(message);
                        credentials.setAvatarURL(avatarURL);

                        realm.commitTransaction();
                    }
                } else if (authenticationResult.getResponse().equals("EMAIL_TAKEN")) {
                    // Unlike SocialLoginTask, these error branches leave Utils.token and the
                    // stored row unchanged.
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(),
                            "Registration Error", "Email already in use, registration unsuccessful",
                            false);

                } else if (authenticationResult.getResponse().equals("UNAUTHORIZED")) {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(),
                            "Authentication Error", "The token is not valid",
                            false);

                } else if (authenticationResult.getResponse().equals("EXPIRED")) {

                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(),
                            "Authentication Error", "The token is expired, the user needs to login again",
                            false);

                } else {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.showAlertDialog(getActivity(),
                            "Authentication Error", "Unknown error",
                            false);
                }
                // Only a SUCCESS goes on to the chooser; an error stops at its alert. The chooser
                // opens with whatever usernametxt holds, such as the email just typed.
                if (!authenticationResult.getResponse().equals("SUCCESS")) return;
                // On this path avatarURL is always "", so the stored avatar is overwritten with an
                // empty value.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("avatarURL", "" + avatarURL);
                editor.commit();
                editor.apply();

                Bundle arguments = new Bundle();
                arguments.putString("fullname", usernametxt);
                arguments.putString("message", "" + message);
                arguments.putString("avatarURL", avatarURL);

                // The chooser gets the same three keys that personCompleteListener passes for
                // social logins.
                ChooseCountryAndCategoriesFragment fragment = new ChooseCountryAndCategoriesFragment();
                fragment.setArguments(arguments);
                fragment.show(getActivity().getSupportFragmentManager(),"ChooseCountryAndCategoriesFragment");

                super.onPostExecute(object);
            }
        }
    }

    /**
     * Logs out of whichever networks this fragment holds each time it stops; a null field, as with
     * a reused manager before any click, is skipped.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Logout from google +
        if (googlePlusSocialNetwork != null)
            googlePlusSocialNetwork.logout();

        if (facebookSocialNetwork != null)
            facebookSocialNetwork.logout();

    }

    @Override
    protected Class<?> getTargetClass() {
        // MainActivity is the screen reached after login, matching the activity started directly
        // in onCreateView.
        return MainActivity.class;
    }

    protected Intent getParseLoginIntent() {
        Intent intent = new Intent(getActivity(), LoginSignupActivity.class);
        // SINGLE_TOP reuses LoginSignupActivity if it is already on top instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
    /**
     * Facebook with a cached token requests the profile and starts the server login at once;
     * without one, facebookTokenListener does both after the token arrives. Google+ always
     * requests a fresh token first.
     */
    private void startConnexion(int networkId){
        switch (networkId) {
            case FacebookSocialNetwork.ID:
                // The field is refreshed from the manager, which fills it even when onCreateView
                // reused an existing manager.
                facebookSocialNetwork = (FacebookSocialNetwork) mSocialNetworkManager.getSocialNetwork(networkId);
                if(facebookSocialNetwork.getAccessToken() == null) {
                    facebookSocialNetwork.requestAccessToken(facebookTokenListener);
                }else {

                    facebookSocialNetwork.setOnRequestCurrentPersonCompleteListener(personCompleteListener);
                    facebookSocialNetwork.requestCurrentPerson();

                    new SocialLoginTask().execute(facebookSocialNetwork.getAccessToken().token, "facebook");
                }
                break;
            case GooglePlusSocialNetwork.ID:
                googlePlusSocialNetwork = (GooglePlusSocialNetwork) mSocialNetworkManager.getSocialNetwork(networkId);
                googlePlusSocialNetwork.requestAccessToken(googlePlusTokenListener);
                break;
        }

    }

    /**
     * Maps the clicked view to a network id, 0 for any other view. A connected network goes
     * straight to startConnexion; an unconnected one calls requestLogin and loginCompleteListener
     * takes over.
     */
    private View.OnClickListener loginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int networkId = 0;
            switch (v.getId()) {
                case R.id.google_login:
                    networkId = GooglePlusSocialNetwork.ID;
                    break;
                case R.id.facebook_login:
                    networkId = FacebookSocialNetwork.ID;
                    break;
            }
            SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
            if(!socialNetwork.isConnected()) {
                if(networkId != 0) {
                    socialNetwork.requestLogin();
                } else {
                    Toast.makeText(getActivity(), "Wrong networkId", Toast.LENGTH_LONG).show();
                }
            } else {

                startConnexion(socialNetwork.getID());

            }

        }

    };
}
