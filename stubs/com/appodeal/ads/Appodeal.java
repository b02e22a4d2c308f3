/*
 * Stand-in for the ad network's SDK, which cannot be had here. It holds only the members that the
 * activities call, draws no ad and plays no video, and calls back as a shown banner or a watched
 * rewarded video would.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
	public static final int BANNER = 1;
	public static final int BANNER_BOTTOM = 2;
	public static final int REWARDED_VIDEO = 4;

	private static int initializedTypes;
	private static boolean bannerShowing;
	private static BannerCallbacks bannerCallbacks;
	private static RewardedVideoCallbacks rewardedVideoCallbacks;

	public static void initialize(Activity activity, String appKey, int adTypes) {
		initializedTypes |= adTypes;
	}

	public static void setBannerCallbacks(BannerCallbacks callbacks) {
		bannerCallbacks = callbacks;
	}

	public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
		rewardedVideoCallbacks = callbacks;
	}

	public static void show(Activity activity, int adTypes) {
		if (adTypes == BANNER_BOTTOM && (initializedTypes & BANNER) != 0) {
			bannerShowing = true;
			bannerCallbacks.onBannerShown();
		} else if (adTypes == REWARDED_VIDEO && (initializedTypes & REWARDED_VIDEO) != 0) {
			rewardedVideoCallbacks.onRewardedVideoShown();
			rewardedVideoCallbacks.onRewardedVideoFinished(1, "unlock");
			rewardedVideoCallbacks.onRewardedVideoClosed(true);
		}
	}

	public static void hide(Activity activity, int adTypes) {
		bannerShowing = false;
	}

	public static void onResume(Activity activity, int adTypes) {
		if (bannerShowing)
			show(activity, adTypes);
	}
}
