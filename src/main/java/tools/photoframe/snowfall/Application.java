package tools.photoframe.snowfall;

import android.app.Activity;

import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * Holds the Unity Ads settings that EditPhoto initialises the SDK with, and makes its banners.
 */
public class Application extends android.app.Application {
	public static boolean testMode = false;
	public static boolean enablePerPlacementLoad = true;

	public static BannerView createBanner(Activity activity) {
		return new BannerView(activity, "banner", new UnityBannerSize(320, 50));
	}
}
