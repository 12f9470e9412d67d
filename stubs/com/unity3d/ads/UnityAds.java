// Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: no ad network is reached.
package com.unity3d.ads;

import android.content.Context;

public final class UnityAds {
	private UnityAds() {
	}

	public static void initialize(Context context, String gameId, boolean testMode,
			boolean enablePerPlacementLoad) {
		// Nothing to start: the stand-in banners show a placeholder instead of ads.
	}
}
