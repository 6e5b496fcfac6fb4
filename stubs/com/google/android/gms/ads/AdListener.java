// Stand-in for the ad service's listener: no ad service is here, so no ad ever loads or closes.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdClosed() {
	}
}
