/*
 * Reads three JSON files from the app's assets and turns them into SDK settings, a table from
 * plugin type to class name, and a permission list; it then creates plugin objects by reflection
 * from that table. Each loader uses the activity registered with OUniSDKManager in place of the
 * Context it is given. A missing or malformed file is reported with a toast, shown only when that
 * activity exists, and with a log entry, and the loader does not throw. init must run before
 * createComponent, which only finds types that loadComponentInfo put into pluginNames;
 * getPermissions loads its list on first use.
 */
package com.dranolix.gamesdk.manager;

import android.content.Context;
import android.content.res.AssetManager;

import com.dranolix.gamesdk.model.PermissionInfo;
import com.dranolix.gamesdk.model.PlugnConfig;
import com.dranolix.gamesdk.model.SDKConfigData;
import com.dranolix.gamesdk.utils.JSONHelper;
import com.dranolix.gamesdk.utils.OUniToastUtil;
import com.pudding.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 功能 ：插件管理器,通过此工厂，配置的sdk插件和插件的全路径名都是由 ouni_module.info 这个文件确定
 */
public class ComponentFactory {
	/**
	 * Created on the first getInstance call; pluginNames and permissions live on it, so every
	 * caller shares the same loaded tables.
	 */
	private static ComponentFactory instance;

	/**
	 * 插件列表，插件的type值是唯一的，只存在1个
	 */
	private Map<Integer, String> pluginNames = new HashMap<Integer, String>();
	/**
	 * Filled by loadPermissionInfo in the order the entries appear in ouni_permission.info; null
	 * until a load gets past parsing.
	 */
	private String[] permissions;

	/**
	 * 方法说明 : getSDKConfigData
	 * 
	 * @param context
	 * @return:
	 */
	public SDKConfigData getSDKConfigData(Context context) {
		// The registered main activity wins when set, so the Context argument only matters before
		// OUniSDKManager.init stores it; OUniSDKManager's getters pass null here and depend on
		// this switch.
		if (OUniSDKManager.getInstance().getMalinActivity() != null) {
			context = OUniSDKManager.getInstance().getMalinActivity();
		}
		Map<String, String> map = new HashMap<String, String>();
		SDKConfigData config = new SDKConfigData();
		// The file is read and parsed again on every call; nothing is cached in this class.
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open("ouni_config.info");
			// The whole asset goes into one buffer sized by available(), is decoded as UTF-8, and
			// is parsed as one JSON object of string values.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "UTF-8");
			map = JSONHelper.parseObject(json, HashMap.class);
			config.setConfigs(map);
		} catch (JSONException e) {
            if (OUniSDKManager.getInstance().getMalinActivity() != null) {
                OUniToastUtil.showToast("assets/ouni_config.info 文件内容格式不正确，请检查后重试", OUniSDKManager.getInstance().getMalinActivity());
            }
            Logger.e("ComponentFactory.getSDKConfigData: ouni_config.info 文件内容格式不正确:   "
					+ e.getMessage());
		} catch (IOException e2) {
		    if (OUniSDKManager.getInstance().getMalinActivity() != null) {
                OUniToastUtil.showToast("找不到 assets/ouni_config.info,请检查后重试", OUniSDKManager.getInstance().getMalinActivity());
            }
            Logger.e("ComponentFactory.getSDKConfigData: 找不到指定的文件ouni_config.info:   "
					+ e2.getMessage());
		} catch (NullPointerException e3) {
			Logger.e("ComponentFactory.getSDKConfigData: 遍历 assets/ouni_config.info 时，Context 对象 null:   "
					+ e3.getMessage());
		} catch (Exception e) {
            if (OUniSDKManager.getInstance().getMalinActivity() != null) {
                OUniToastUtil.showToast("assets/ouni_config.info 内容格式错误", OUniSDKManager.getInstance().getMalinActivity());
            }
            Logger.e("assets/ouni_config.info 内容格式错误:   "
					+ e.getMessage());

		}
		// Returned on every path. After any failure it is the fresh SDKConfigData on which
		// setConfigs was never called, so callers get no file keys rather than null. Example: with
		// no main activity and a null context, getAssets throws a NullPointerException, which is
		// only logged.
		return config;
	}

	/**
	 * 方法说明 : 根据 type 获取插件的全路径名
	 * 
	 * @param type 类型
	 * @return:
	 */
	private String getPluginName(int type) {
		return pluginNames.get(type);
	}

	private ComponentFactory() {
	}

	/**
	 * 方法说明 : hasPlugin(判断指定插件类型的插件是否存在)
	 * 
	 * @param type
	 * @return:
	 */
	private boolean hasPlugin(int type) {
		return pluginNames.containsKey(type);
	}

	private void loadComponentInfo(Context context) {
		try {
			if (OUniSDKManager.getInstance().getMalinActivity() != null) {
				context = OUniSDKManager.getInstance().getMalinActivity();
			}
			AssetManager am = context.getAssets();
			// ouni_module.info holds a JSON array of PlugnConfig entries, each mapping a type to a
			// fully qualified class name.
			InputStream is = am.open("ouni_module.info");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "UTF-8");

			@SuppressWarnings("unchecked")
			ArrayList<PlugnConfig> result = (ArrayList<PlugnConfig>)JSONHelper.parseCollection(json, ArrayList.class, PlugnConfig.class);
			if (!result.isEmpty()) {
				for (int i = 0; i < result.size(); i++) {
					PlugnConfig config = result.get(i);
					// A later entry with the same type replaces an earlier one, because
					// HashMap.put overwrites; an empty array leaves the map empty.
					pluginNames.put(config.getType(), config.getPlugnName());
				}
			}
		} catch (JSONException e) {
            if (OUniSDKManager.getInstance().getMalinActivity() != null) {
                OUniToastUtil.showToast("assets/ouni_module.info 文件内容格式不正确，请检查后重试", OUniSDKManager.getInstance().getMalinActivity());
            }
            Logger.e("ComponentFactory.loadComponentInfo: ouni_module.info 文件内容格式不正确:   "
					+ e.getMessage());
		} catch (IOException e2) {
            if (OUniSDKManager.getInstance().getMalinActivity() != null) {
                OUniToastUtil.showToast("找不到 assets/ouni_module.info,请检查后重试", OUniSDKManager.getInstance().getMalinActivity());
            }
            Logger.e("ComponentFactory.loadComponentInfo: 找不到指定的文件ouni_module.info:   "
					+ e2.getMessage());
		} catch (Exception e) {
			Logger.e("ComponentFactory.loadComponentInfo: " + e.getMessage());
		}
	}

	private void loadPermissionInfo(Context context) {
		try {
			if (OUniSDKManager.getInstance().getMalinActivity() != null)
				context = OUniSDKManager.getInstance().getMalinActivity();

			AssetManager am = context.getAssets();
			InputStream is = am.open("ouni_permission.info");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "UTF-8");
			@SuppressWarnings("unchecked")
			ArrayList<PermissionInfo> result = (ArrayList<PermissionInfo>)JSONHelper.parseCollection(json, ArrayList.class, PermissionInfo.class);
			// Sized to the parsed list and filled by index, so permissions keep file order; an
			// empty list gives a zero-length array.
			permissions = new String[result.size()];
			for (int i = 0; i < result.size(); i++) {
				PermissionInfo info = result.get(i);
				permissions[i] = info.getPermission();
			}
		} catch (JSONException e) {
            if (OUniSDKManager.getInstance().getMalinActivity() != null) {
                OUniToastUtil.showToast("assets/ouni_permission.info 文件内容格式不正确，请检查后重试", OUniSDKManager.getInstance().getMalinActivity());
            }
            Logger.e("ComponentFactory.loadPermissionInfo: ouni_permission.info 文件内容格式不正确:   "
					+ e.getMessage());
		} catch (IOException e2) {
            if (OUniSDKManager.getInstance().getMalinActivity() != null) {
                OUniToastUtil.showToast("找不到 assets/ouni_permission.info,请检查后重试", OUniSDKManager.getInstance().getMalinActivity());
            }
            Logger.e("ComponentFactory.loadPermissionInfo: 找不到指定的文件xzgame_permission.info:   "
					+ e2.getMessage());
		} catch (Exception e) {
			Logger.e("ComponentFactory.loadPermissionInfo: " + e.getMessage());
		}
	}

	public static ComponentFactory getInstance() {
		if (instance == null) {
			instance = new ComponentFactory();
		}
		return instance;
	}

	/**
	 * Returns a new object of the class registered for type, or null when the type is
	 * unregistered, the class is not found, or instantiation fails; failures are only logged.
	 * Class.newInstance needs an accessible no-argument constructor.
	 */
	public Object createComponent(int type) {
		if (!hasPlugin(type)) {
			return null;
		}
		String component = getPluginName(type);
		Class<?> componentClass = null;
		try {
			componentClass = Class.forName(component);
		} catch (ClassNotFoundException e) {
			Logger.e("ComponentFactory.initComponent: 找不到指定的[" + component
					+ "]" + e.getMessage());
		}
		if (componentClass == null)
			return null;
		try {
			return componentClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			Logger.e("ComponentFactory.initComponent: " + e.getMessage());
		}
		return null;
	}

	/**
	 * 方法说明 : getPermissions
	 * 
	 * @param context
	 * @return:
	 */
	public String[] getPermissions(Context context) {
		// An empty array counts as not loaded, so a file listing no permissions is re-read on
		// every call. The field itself is returned.
		if ((permissions == null) || (permissions.length == 0)) {
			loadPermissionInfo(context);
		}
		return permissions;
	}

	public void init(Context context) {
		// Loads only while the map is empty; a failed or empty load keeps it empty, so a later
		// init call tries again.
		if (pluginNames == null || pluginNames.size() == 0) {
			loadComponentInfo(context);
		}
	}
}
