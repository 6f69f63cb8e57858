/*
 * Stand-in for the IPS mobile payment SDK's plugin launcher (com.ips.upmp.assist.StartPluginAssist),
 * a vendor jar and payment plugin not served by Maven Central. Not the vendor's code. There is no
 * payment plugin behind it and it reaches no bank: every payment it is asked for stays unpaid. It
 * tells the user so and leaves the calling screen as it is (the order is not marked paid).
 */
package com.ips.upmp.assist;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class StartPluginAssist {

	public static void start_ips_plugin(Activity activity, Bundle data) {
		Log.d("StartPluginAssist", "merCode " + data.getString("merCode") + ", not paid");
		Toast.makeText(activity, "网银支付不可用，订单未支付", Toast.LENGTH_LONG).show();
	}
}
