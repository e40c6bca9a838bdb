/*
 * Static helpers that hand work to other apps through intents: checking or launching an installed
 * package, opening a store page, and starting email, browser and share choosers. The versioned
 * openPackage reads the installed version code. It then either runs a callback or falls back to
 * launching the app, or to openStore when the app is absent. openStore tries store apps by
 * resolving their URI schemes and pinning the intent to the expected store package, and falls back
 * to the web store page. Failures are caught and reported through Logger.error instead of being
 * thrown.
 */
package com.lorvavex.game.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

@SuppressWarnings("WeakerAccess")
public class PackageHelper {

	/**
	 * Run onFound when the given package is installed in at least the required
	 * version. Otherwise open the package, or the app store when it is not
	 * installed.
	 *
	 * @param  packageName
	 * @param  requiredVersion
	 * @param  onFound
	 */
	public static void openPackage(Context context, String packageName, int requiredVersion, Runnable onFound) {
		try {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				// Version codes compare as long values; with a requiredVersion of 0, any installed
				// version runs onFound.
				if (PackageInfoCompat.getLongVersionCode(pi) >= requiredVersion) {
					onFound.run();
				} else {
					Logger.warn("#: package installed but below minimum version: %s (%d)", packageName, PackageInfoCompat.getLongVersionCode(pi));
					// The package is present on this path, so the call launches the installed app
					// rather than the store.
					PackageHelper.openPackage(context, packageName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.warn("#: package not installed: %s", packageName);
				// isAppInstalled will also report false here, so this call ends in openStore.
				PackageHelper.openPackage(context, packageName);
			}
		} catch (Exception e) {
			// Catches anything else, including exceptions thrown by onFound.
			Logger.error(e);
		}
	}


	public static void openPackage(Context context, String packageName) {
		try {
			if (isAppInstalled(context, packageName)) {
				// getLaunchIntentForPackage returns null for a package that has no launcher
				// activity.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent != null) {
					context.startActivity(intent);
				} else {
					Logger.error("error starting activity due to null intent");
				}
			} else {
				openStore(context, packageName);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}


	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}


	/**
	 * open app store for this app
	 */
	public static void openStore(Context context) {
		// The overloads default to this app's own package name and to inSilentMode true.
		openStore(context, context.getPackageName());
	}


	public static void openStore(Context context, boolean inSilentMode) {
		openStore(context, context.getPackageName(), inSilentMode);
	}


	public static void openStore(Context context, String packageName) {
		openStore(context, packageName, true);
	}


	public static void openStore(Context context, String packageName, boolean inSilentMode) {
		// inSilentMode only changes which store app is tried first; the web page is the last
		// resort in both orders.
		if (inSilentMode) {
			if (openGooglePlayStore(context, packageName)) return;
			if (openHuaweiAppGallery(context, packageName)) return;
			openGooglePlayStoreWebSite(context, packageName);
		} else {
			if (openHuaweiAppGallery(context, packageName)) return;
			if (openGooglePlayStore(context, packageName)) return;
			openGooglePlayStoreWebSite(context, packageName);
		}
	}


	private static boolean openGooglePlayStore(Context context, String packageName) {
		final String googlePlayStorePackage = "com.android.vending";
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			for (ResolveInfo rinfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
				if (rinfo.activityInfo.applicationInfo.packageName.equals(googlePlayStorePackage)) {
					Logger.debug("#: opening google play store ..");
					ComponentName componentName = new ComponentName(rinfo.activityInfo.applicationInfo.packageName, rinfo.activityInfo.name);
					// FLAG_ACTIVITY_NEW_TASK is needed because the Context may not be an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.setComponent(componentName);
					context.startActivity(intent);
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		// Returns false when no matching store activity was found or starting it failed, which
		// lets openStore try the next option.
		return false;
	}


	private static boolean openHuaweiAppGallery(Context context, String packageName) {
		final String huaweiAppStorePackage = "com.huawei.appmarket";
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=" + packageName));
			for (ResolveInfo rinfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
				if (rinfo.activityInfo.applicationInfo.packageName.equals(huaweiAppStorePackage)) {
					Logger.debug("#: opening huawei app gallery ..");
					ComponentName componentName = new ComponentName(rinfo.activityInfo.applicationInfo.packageName, rinfo.activityInfo.name);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.setComponent(componentName);
					context.startActivity(intent);
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}


	private static void openGooglePlayStoreWebSite(Context context, String packageName) {
		try {
			// Last resort: the https store page, opened by whatever app handles the link.
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
			));
		} catch (Exception e) {
			Logger.error(e);
		}
	}


	public static void sendEmail(Context context, String to, String subject, String body, String title) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// ACTION_SENDTO with a mailto: URI limits the chooser to email apps, and the address
			// itself goes in EXTRA_EMAIL.
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			context.startActivity(Intent.createChooser(intent, title));
		} catch (Exception e) {
			Logger.error(e);
		}
	}


	public static void openLink(Context context, String url) {
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url));
			context.startActivity(browserIntent);
		} catch (Exception e) {
			Logger.error(e);
		}
	}


	public static void shareApp(Context context, String subject, String text) {
		try {
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
			sharingIntent.setType("text/plain");
			// A null chooser title leaves the system's default title.
			context.startActivity(Intent.createChooser(sharingIntent, null));
		} catch (Exception e) {
			Logger.error(e);
		}
	}


	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// startsWith is case-sensitive: manufacturer 'acme' with model 'acme x1' gives 'Acme X1'
		// here, while model 'X1' gives 'Acme X1' through the last line.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else if (manufacturer.equalsIgnoreCase("HTC")) {
			return "HTC " + model;
		}
		return capitalize(manufacturer) + " " + model;
	}


	@SuppressWarnings("StringBufferMayBeStringBuilder")
	private static String capitalize(String s) {
		// Empty or null input is returned as it is.
		if (TextUtils.isEmpty(s)) return s;
		char[] chars = s.toCharArray();
		StringBuilder phrase = new StringBuilder();
		boolean next = true;
		for (char c : chars) {
			// Upper-cases the first letter after each whitespace and leaves everything else
			// unchanged, so 'acme x1' becomes 'Acme X1'; in '9abc' the flag waits for the first
			// letter, giving '9Abc'.
			if (next && Character.isLetter(c)) {
				c = Character.toUpperCase(c);
				phrase.append(c);
				next = false;
			} else {
				if (Character.isWhitespace(c)) next = true;
				phrase.append(c);
			}
		}
		return phrase.toString();
	}
}
