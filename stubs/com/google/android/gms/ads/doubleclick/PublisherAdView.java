// Stand-in for Google Mobile Ads (an ad service not served here): an empty banner view that
// never fills; no request leaves the machine.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
	private AdListener adListener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSizes(AdSize... adSizes) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(PublisherAdRequest request) {
		if (adListener != null)
			adListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
	}

	public void destroy() {
		adListener = null;
	}
}
