// Stand-in for an obfuscated outside class that the main screen makes and switches on; it does nothing.
package com.b.a;

import android.app.Activity;

public class a {
	public a(Activity activity) {
	}

	public void a(boolean enabled) {
	}
}
