// Stand-in for the social sign-in SDK's sign-in button, written for this app: a plain Button with a
// label the login layout holds. Sign-in services are not rebuilt; the screen sets its click listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    /** The stand-in draws a single size. */
    public void setSize(int size) {
    }
}
