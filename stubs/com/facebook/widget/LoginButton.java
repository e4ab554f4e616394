// Stand-in for the social sign-in SDK's login button, written for this app: a plain Button the
// login layout holds. Sign-in services are not rebuilt; the screen sets its text and click listener.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
