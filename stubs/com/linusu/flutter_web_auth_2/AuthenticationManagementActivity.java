/* Stand-in for the web-auth plugin's activity that starts the sign-in page. */
package com.linusu.flutter_web_auth_2;

import android.app.Activity;

public class AuthenticationManagementActivity extends Activity {
}
