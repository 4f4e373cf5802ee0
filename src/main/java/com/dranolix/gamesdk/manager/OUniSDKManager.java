/*
 * Holds the SDK's shared runtime state: the main and login activities, the application context,
 * the settings loaded from ouni_config.info, and channel values taken from the APK. init must be
 * called first with the main activity; it loads the plugin table and settings through
 * ComponentFactory, copies Pid and PKey into OUniConstants, and then applies the caller's
 * overrides. When init has not set developInfo, the setting getters load the file through
 * ComponentFactory. They fall back to fixed defaults when a key is missing or cannot be parsed.
 * The channel getters cache introduction, sourceid and other after one lookup.
 */
package com.dranolix.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dranolix.gamesdk.plugin.DownloadPlugin;
import com.dranolix.gamesdk.plugin.PushPlugin;
import com.dranolix.gamesdk.core.KeyDecoder;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.model.SDKConfigData;
import com.dranolix.gamesdk.model.params.OUniScreenType;
import com.pudding.PUDApi;
import com.pudding.log.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 说明：SDK工厂，SDK的初始化，数据存储工作交给这里<br/>
 */
public class OUniSDKManager {

	/**
	 * Created on the first getInstance call; other SDK classes reach this shared state through it.
	 */
	private static OUniSDKManager instance;
	private Activity mMalinActivity;
	private Activity mLoginActivity;
	/**
	 * Settings from ouni_config.info plus init's overrides. Once set, even to a config without
	 * file keys, the getters never reload it.
	 */
	private SDKConfigData developInfo;
	// 主线程句柄
	public Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	/**
	 * Cached by the three channel getters; whichever getter finds its own field empty refreshes
	 * all three together.
	 */
	private String introduction;
	private String sourceid;
	private String other;

	private OUniSDKManager() {
	}

	/**
	 * 方法说明：从 APK 中 META-INF/yl_ 开头的文件名或 meta-data 中读取渠道信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static Map<String, String> getChannelInfo(Context mContext) {
		// Opens the installed APK as a zip and keeps the name of the first entry starting with
		// META-INF/yl_. An IOException leaves channelInfo empty, which selects the meta-data path
		// below.
		String apkPath = mContext.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;
		String channelInfo = "";
		try {
			zipfile = new ZipFile(apkPath);
			Enumeration<?> entries = zipfile.entries();

			while (entries.hasMoreElements()) {
				String entryName = ((ZipEntry)entries.nextElement()).getName();

				if (entryName.startsWith("META-INF/yl_")) {
					channelInfo = entryName;
					break;
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				if (zipfile != null) {
					zipfile.close();
				}
			} catch (IOException e) {
			}
		}
		Map<String, String> param = new HashMap<String, String>();
		if (!TextUtils.isEmpty(channelInfo)) {
			// Each length is the size of the marker it follows: 13 for introduction_, 10 for
			// _sourceid_ and 6 for _other. Example:
			// META-INF/yl_introduction_abc_sourceid_42_other_x_y gives introduction abc and
			// sourceid 42. It gives other xy, because the underscores left after _other are
			// removed.
			int IntroductionStart = channelInfo.indexOf("introduction_");
			int IntroductionLength = 13;
			int IntroductionEnd = channelInfo.indexOf("_sourceid_");
			String Introduction = channelInfo.substring(IntroductionStart
					+ IntroductionLength, IntroductionEnd);
			int sourceidStart = IntroductionEnd;
			int sourceidLength = 10;
			int sourceidEnd = channelInfo.indexOf("_other");
			String sourceid = channelInfo.substring(sourceidStart
					+ sourceidLength, sourceidEnd);
			int otherStart = sourceidEnd;
			int otherLength = 6;
			int otherEnd = channelInfo.length();
			String other = channelInfo
					.substring(otherStart + otherLength, otherEnd).replaceAll(
							"_", "");
			param.put("ylsdk_introduction", Introduction);
			param.put("ylsdk_sourceid", sourceid);
			param.put("ylsdk_other", other);
		} else {
			// Used only when the APK has no yl_ entry. Only a failed package lookup is caught
			// here. A key the manifest lacks (or a manifest without meta-data) is left out.
			try {
				ApplicationInfo appinfo = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle metaData = appinfo.metaData != null ? appinfo.metaData : Bundle.EMPTY;
				Object Introduction = metaData.get("introduction");
				Object sourceid = metaData.get("sourceid");
				Object other = metaData.get("other");
				if (Introduction != null) {
					param.put("ylsdk_introduction", Introduction.toString());
				}
				if (sourceid != null) {
					param.put("ylsdk_sourceid", sourceid.toString());
				}
				if (other != null) {
					param.put("ylsdk_other", other.toString());
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// A key still missing after either path is set to "0", so a returned map holds all three
		// keys.
		if (!param.containsKey("ylsdk_introduction")) {
			param.put("ylsdk_introduction", "0");
		}
		if (!param.containsKey("ylsdk_sourceid")) {
			param.put("ylsdk_sourceid", "0");
		}
		if (!param.containsKey("ylsdk_other")) {
			param.put("ylsdk_other", "0");
		}
		return param;
	}

	public static OUniSDKManager getInstance() {
		if (instance == null) {
			instance = new OUniSDKManager();
		}
		return instance;
	}

	/**
	 * 方法说明 : initConStantsData(初始化常量类中的值) 参数说明 :@param mContext,@param info :
	 */
	private void initConStantsData(Context mContext, SDKConfigData info) {
		// Set before the null check on info, so it is filled even without settings; a null
		// mContext gives the text "null".
		OUniConstants.PACKAGE_NAME = mContext != null ? mContext
				.getPackageName() : "null";
		if (info == null) {
			return;
		}

		OUniConstants.PID = info.getString("Pid");
		try {
			// Any decode failure leaves PKEY as an empty string instead of stopping init.
			OUniConstants.PKEY = KeyDecoder.decode(info.getString("PKey"));
		} catch (Exception e) {
			OUniConstants.PKEY = "";
		}
	}

	/**
	 * Copies only the listed keys from the caller's map over developInfo, replacing the file's
	 * value for each key present; other keys in configMap are ignored. It runs after
	 * initConStantsData, so OUniConstants.PID and PKEY keep the file's values even when configMap
	 * carries Pid or PKey. getPid and getPKey, however, return the override.
	 */
	private void applyConfigOverrides(HashMap<String, String> configMap) {
		if (configMap == null || configMap.size() == 0) {
			return;
		}
		if (configMap.containsKey("GameName")) {
			developInfo.remove("GameName");
			developInfo.put("GameName", configMap.get("GameName"));
		}
		if (configMap.containsKey("GameId")) {
			developInfo.remove("GameId");
			developInfo.put("GameId", configMap.get("GameId"));
		}
		if (configMap.containsKey("Param")) {
			developInfo.remove("Param");
			developInfo.put("Param", configMap.get("Param"));
		}
		if (configMap.containsKey("FullScreen")) {
			developInfo.remove("FullScreen");
			developInfo.put("FullScreen", configMap.get("FullScreen"));
		}
		if (configMap.containsKey("Switch")) {
			developInfo.remove("Switch");
			developInfo.put("Switch", configMap.get("Switch"));
		}
		if (configMap.containsKey("ScreenType")) {
			developInfo.remove("ScreenType");
			developInfo.put("ScreenType", configMap.get("ScreenType"));
		}

		if (configMap.containsKey("AppVersion")) {
			developInfo.remove("AppVersion");
			developInfo.put("AppVersion", configMap.get("AppVersion"));
		}

		if (configMap.containsKey("Pid")) {
			developInfo.remove("Pid");
			developInfo.put("Pid", configMap.get("Pid"));
		}

		if (configMap.containsKey("PKey")) {
			developInfo.remove("PKey");
			developInfo.put("PKey", configMap.get("PKey"));
		}

		if (configMap.containsKey("DeepChannel")) {
			developInfo.remove("DeepChannel");
			developInfo.put("DeepChannel", configMap.get("DeepChannel"));
		}

		if (configMap.containsKey("ChannelKey")) {
			developInfo.remove("ChannelKey");
			developInfo.put("ChannelKey", configMap.get("ChannelKey"));
		}

		if (configMap.containsKey("showPrivace")) {
			developInfo.remove("showPrivace");
			developInfo.put("showPrivace", configMap.get("showPrivace"));
		}
	}

	/**
	 * 方法说明 : 获取是否启用SDK自己的账号体系
	 * 
	 * @return:true: 若没有配置项，返回默认值true
	 */
	public boolean getAccountSwitch() {
		// A missing key, an unreadable file or any exception gives true. A present value is true
		// only when Boolean.parseBoolean accepts it, that is "true" ignoring case.
		try {
			if (developInfo == null) {
				// The null argument relies on getSDKConfigData switching to the registered main
				// activity. Before init there is none, and the config returned without file keys
				// is then kept.
				developInfo = ComponentFactory.getInstance().getSDKConfigData(
						null);
			}
			if (developInfo != null && developInfo.contains("Switch")) {
				return Boolean.parseBoolean(developInfo.getString("Switch"));
			}
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * 获取游戏版本号（渠道信息里面）
	 * 
	 * @return
	 */
	public String getAppVersion() {
		// String getters share this lazy load and return an empty string for a missing key.
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().getSDKConfigData(null);
		}
		if (developInfo != null && developInfo.contains("AppVersion")) {
			return developInfo.getString("AppVersion");
		}
		return "";
	}

	/**
	 * 获取ChannelKey（渠道信息里面）
	 * 
	 * @return
	 */
	public String getChannelKey() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().getSDKConfigData(null);
		}
		if (developInfo != null && developInfo.contains("ChannelKey")) {
			return developInfo.getString("ChannelKey");
		}
		return "";
	}

	/**
	 * 获取deepChannel（渠道信息里面）
	 * 
	 * @return
	 */
	public String getDeepChannel() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().getSDKConfigData(null);
		}
		if (developInfo != null && developInfo.contains("DeepChannel")) {
			return developInfo.getString("DeepChannel");
		}
		return "";
	}

	/**
	 * 方法说明 : getFullScreen
	 * 
	 * @return:
	 */
	public boolean getFullScreen() {
		try {
			if (developInfo == null) {
				developInfo = ComponentFactory.getInstance().getSDKConfigData(
						null);
			}
			if (developInfo != null && developInfo.contains("FullScreen")) {
				return Boolean
						.parseBoolean(developInfo.getString("FullScreen"));
			}
		} catch (Exception e) {
		}
		// FullScreen defaults to true, like Switch.
		return true;
	}

	/**
	 * 方法说明 : getGameId
	 * 
	 * @return:
	 */
	public String getGameId() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().getSDKConfigData(null);
		}
		if (developInfo != null && developInfo.contains("GameId")) {
			return developInfo.getString("GameId");
		}
		return "";
	}

	/**
	 * 方法说明 : getGameName
	 * 
	 * @return:
	 */
	public String getGameName() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().getSDKConfigData(null);
		}
		if (developInfo != null && developInfo.contains("GameName")) {
			return developInfo.getString("GameName");
		}
		return "";
	}

	public String getIntroduction() {
		// Before init there is no context, so "0" is returned without a lookup and nothing is
		// cached.
		if (mContext == null) {
			return "0";
		}
		// Refreshes only while this field is empty. One PUDApi.getChannelInfo map fills all three
		// fields, so the other two getters then reuse them.
		if (TextUtils.isEmpty(introduction)) {
			Map<String, String> channelInfo = PUDApi.getChannelInfo(mContext);
			introduction = channelInfo.get("ylsdk_introduction");
			sourceid = channelInfo.get("ylsdk_sourceid");
			other = channelInfo.get("ylsdk_other");
		}

		return !TextUtils.isEmpty(introduction) ? introduction : "0";
	}

	public Activity getLoginActivity() {
		// A finishing login activity is reported as null, so callers never get one that is
		// closing.
		if (mLoginActivity != null && !mLoginActivity.isFinishing()) {
			return mLoginActivity;
		}

		return null;
	}

	public Activity getMalinActivity() {
		return mMalinActivity;
	}

	public String getOther() {
		if (mContext == null) {
			return "0";
		}
		if (TextUtils.isEmpty(other)) {
			Map<String, String> channelInfo = PUDApi.getChannelInfo(mContext);
			introduction = channelInfo.get("ylsdk_introduction");
			sourceid = channelInfo.get("ylsdk_sourceid");
			other = channelInfo.get("ylsdk_other");
		}

		return !TextUtils.isEmpty(other) ? other : "0";
	}

	/**
	 * 方法说明 : getPKey
	 * 
	 * @return:
	 */
	public String getPKey() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().getSDKConfigData(null);
		}
		if (developInfo != null && developInfo.contains("PKey")) {
			try {
				// The stored value is passed through KeyDecoder.decode on every call; any failure
				// returns an empty string.
				return KeyDecoder.decode(developInfo.getString("PKey"));
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	/**
	 * 方法说明 : getParam
	 * 
	 * @return:
	 */
	public String getParam() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().getSDKConfigData(null);
		}
		if (developInfo != null && developInfo.contains("Param")) {
			return developInfo.getString("Param");
		}
		return "";
	}

	/**
	 * 方法说明 : getPid
	 * 
	 * @return:
	 */
	public String getPid() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().getSDKConfigData(null);
		}
		if (developInfo != null && developInfo.contains("Pid")) {
			return developInfo.getString("Pid");
		}
		return "";
	}

	/**
	 * 方法说明 : getSDKParams
	 * 
	 * @return:
	 */
	public SDKConfigData getSDKParams() {
		// Returns developInfo as it is, without the lazy load, so it is null until init or a
		// loading getter has run.
		return this.developInfo;
	}

	/**
	 * 方法说明 : 获取手机屏幕类型
	 * 
	 * @return : 若没有 ScreenType 配置项，返回默认值 1
	 */
	public int getScreenType() {
		try {
			if (developInfo == null) {
				developInfo = ComponentFactory.getInstance().getSDKConfigData(
						null);
			}
			if (developInfo != null && developInfo.contains("ScreenType")) {
				// A non-numeric value throws NumberFormatException, which is caught below, so it
				// falls back to OUniScreenType.SCREEN_LAND just like a missing key.
				return Integer.parseInt(developInfo.getString("ScreenType"));
			}
		} catch (Exception e) {
		}
		return OUniScreenType.SCREEN_LAND;
	}

	/**
	 * 获取是否显示隐私政策
	 * 
	 * @return
	 */
	public boolean getShowPrivace() {
		try {
			if (developInfo == null) {
				developInfo = ComponentFactory.getInstance().getSDKConfigData(
						null);
			}
			if (developInfo != null && developInfo.contains("showPrivace")) {
				return Boolean.parseBoolean(developInfo
						.getString("showPrivace"));
			}
		} catch (Exception e) {
		}
		// showPrivace defaults to false, unlike Switch and FullScreen.
		return false;
	}

	public String getSourceId() {
		if (mContext == null) {
			return "0";
		}
		if (TextUtils.isEmpty(sourceid)) {
			Map<String, String> channelInfo = PUDApi.getChannelInfo(mContext);
			introduction = channelInfo.get("ylsdk_introduction");
			sourceid = channelInfo.get("ylsdk_sourceid");
			other = channelInfo.get("ylsdk_other");
		}

		return !TextUtils.isEmpty(sourceid) ? sourceid : "0";
	}

	public void init(Activity malinActivity, HashMap<String, String> configMap) {
		this.mMalinActivity = malinActivity;
		// malinActivity must be non-null. This dereference sits outside the try, so a null throws
		// to the caller.
		this.mContext = mMalinActivity.getApplicationContext();

		try {
			// The main activity is stored before this, so every asset read uses it, and the plugin
			// table is loaded before any plugin's init. An exception stops the remaining steps and
			// is only logged, which can leave developInfo unset.
			ComponentFactory.getInstance().init(mMalinActivity);
			com.dranolix.gamesdk.plugin.UserPlugin.getInstance().init();
			com.dranolix.gamesdk.plugin.PayPlugin.getInstance().init();
			PushPlugin.getInstance().init();
			com.dranolix.gamesdk.plugin.SharePlugin.getInstance().init();
			com.dranolix.gamesdk.plugin.AnalyticsPlugin.getInstance().init();
			DownloadPlugin.getInstance().init();
			developInfo = ComponentFactory.getInstance().getSDKConfigData(
					malinActivity);
			// The constants take the file's values before applyConfigOverrides changes
			// developInfo.
			initConStantsData(malinActivity, developInfo);
			applyConfigOverrides(configMap);
		} catch (Exception e) {
			Logger.e("OUniSDKManager.init: " + e.getMessage());
		}
	}

	public void runOnMainThread(Runnable runnable) {
		// mainThreadHandler is public and not final; the activity fallback runs only if it was set
		// to null. The runnable then goes to each of the two activities that is neither finishing
		// nor destroyed, and to none if neither qualifies.
		if (mainThreadHandler != null) {
			mainThreadHandler.post(runnable);
		} else {
			if (mMalinActivity != null && !mMalinActivity.isFinishing()
					&& !mMalinActivity.isDestroyed()) {
				mMalinActivity.runOnUiThread(runnable);
			}

			if (mLoginActivity != null && !mLoginActivity.isFinishing()
					&& !mLoginActivity.isDestroyed()) {
				mLoginActivity.runOnUiThread(runnable);
			}
		}
	}

	public void setLoginActivity(Activity activity) {
		// Stored as given; getLoginActivity filters out a finishing activity when it is read.
		this.mLoginActivity = activity;
	}

}
