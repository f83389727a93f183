// Stand-in for the store's billing service (none is served here): a purchase answers unpaid, unless a
// test itself has called setPaid(true).
package billing;

import android.app.Activity;

public class Billing {
	private static boolean paid;

	public static void setPaid(boolean paid) {
		Billing.paid = paid;
	}

	public static boolean purchase(Activity activity, String product) {
		return paid;
	}
}
