// Stand-in for Google Mobile Ads (an ad service not served here): ads never fill.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
	public AdMobExtras(Bundle extras) {
	}
}
