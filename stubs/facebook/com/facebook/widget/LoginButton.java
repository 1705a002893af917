// Stand-in for the Facebook SDK (com.facebook.widget.LoginButton): a plain replacement, no Facebook service is reached.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

/**
 * Facebook sign-in button. Pressing it signs in as the account of the Java system properties
 * facebook.token and facebook.name, read at that moment, and opens the active session; without a
 * token setting it opens nothing.
 */
public class LoginButton extends Button {

	public static final String TOKEN_PROPERTY = "facebook.token";
	public static final String NAME_PROPERTY = "facebook.name";

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setText("Log in with Facebook");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the SDK's button, a press never logs out an open session.
				String token = System.getProperty(TOKEN_PROPERTY);
				if (token != null && token.length() > 0) {
					Session.openActiveSession(token, System.getProperty(NAME_PROPERTY));
				}
			}
		});
	}

	/**
	 * The SDK starts its login screen from this fragment; the stand-in signs in without one.
	 */
	public void setFragment(Fragment fragment) {
	}

	/**
	 * The stand-in's account grants every permission, so none is asked for.
	 */
	public void setReadPermissions(List<String> permissions) {
	}
}
