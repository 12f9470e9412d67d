// Stand-in for the Unity Ads SDK's banner: a grey placeholder of the banner's size, loading no ad.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class BannerView extends View {
	public BannerView(Activity activity, String placementId, UnityBannerSize size) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (size.getWidth() * density),
				(int) (size.getHeight() * density)));
		setBackgroundColor(Color.LTGRAY);
	}

	public void load() {
	}

	public void destroy() {
	}
}
