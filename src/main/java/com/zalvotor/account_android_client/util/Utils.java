package com.zalvotor.account_android_client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.MainApplication;
import com.zalvotor.account_android_client.component.BaseMsgpop;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.GoodDetailBean;
import com.zalvotor.account_android_client.info.Price;
import com.zalvotor.account_android_client.service.CheckVersionService;
import com.zalvotor.account_android_client.ui.activity.shop.PayingOnLineActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用工具类：配置存取、金额格式化、校验等.
 */
public class Utils {

	/** 配置文件名 */
	private static final String CONFIG_NAME = "config";

	/** 红包24小时后过期 */
	private static final long RED_PACKET_VALID_MILLIS = 24L * 3600 * 1000;

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	// ---------------------------------------------------------------- 配置

	public static SharedPreferences getPreferencesInstance(Context context) {
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	public static String getConfigValue(Context context, String key, String defValue) {
		return getPreferencesInstance(context).getString(key, defValue);
	}

	public static boolean getConfigValue(Context context, String key, boolean defValue) {
		return getPreferencesInstance(context).getBoolean(key, defValue);
	}

	/**
	 * Relies on MainApplication.appContext being set before the call.
	 */
	public static boolean getConfigValue(String key, boolean defValue) {
		return getConfigValue(MainApplication.appContext, key, defValue);
	}

	public static void setConfigValue(Context context, String key, String value) {
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here and in the overloads below.
		getPreferencesInstance(context).edit().putString(key, value).commit();
	}

	public static void setConfigValue(Context context, String key, boolean value) {
		getPreferencesInstance(context).edit().putBoolean(key, value).commit();
	}

	public static void setConfigValue(Context context, String key, int value) {
		getPreferencesInstance(context).edit().putInt(key, value).commit();
	}

	public static void setConfigValue(String key, boolean value) {
		setConfigValue(MainApplication.appContext, key, value);
	}

	public static void setConfigValue(String key, String value) {
		setConfigValue(MainApplication.appContext, key, value);
	}

	// ---------------------------------------------------------------- 数字、金额

	/**
	 * 千分位，两位小数，如 12,345.60
	 */
	public static String FormatMenoy(double money) {
		// DecimalFormat rounds half-even and uses the default locale's separators: 12345.6 gives
		// "12,345.60", 0.125 gives "0.12".
		return new DecimalFormat("#,##0.00").format(money);
	}

	/**
	 * 千分位，最多两位小数，如 12,345.6
	 */
	public static String FormatNumber(double number) {
		return new DecimalFormat("#,##0.##").format(number);
	}

	/**
	 * 保留两位小数（四舍五入）
	 */
	public static String getDecimal(String number) {
		// Null throws NullPointerException and non-numeric text throws NumberFormatException.
		// Parsing the text keeps it exact, so "1.005" gives "1.01".
		return new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String getDecimal(double number) {
		// String.valueOf gives the shortest form, so 1.005 rounds to "1.01". Large values come out
		// as "1.0E7", which BigDecimal accepts, and toPlainString gives "10000000.00".
		return getDecimal(String.valueOf(number));
	}

	/**
	 * 两位小数，如 5.00
	 */
	public static String getDoubleString(double number) {
		return new DecimalFormat("0.00").format(number);
	}

	/**
	 * 金额文字：V币数额在前，其余不为0的积分依次附加，如 "100.00+20.00红包积分"
	 */
	public static String getMoneyStr(double vCoins, double points, double vPoints,
			double sCoins, double fCoins) {
		// V coins are always shown, "0.00" included; each other amount appears only when it is not
		// zero.
		StringBuilder sb = new StringBuilder(getDecimal(vCoins));
		appendAmount(sb, points, "红包积分");
		appendAmount(sb, vPoints, "购物券");
		appendAmount(sb, sCoins, "消费积分");
		appendAmount(sb, fCoins, "福币");
		return sb.toString();
	}

	private static void appendAmount(StringBuilder sb, double amount, String name) {
		// Exact comparison: 0.0 and -0.0 are both skipped, while 0.001 is appended as "+0.00".
		if (amount != 0) {
			sb.append("+").append(getDecimal(amount)).append(name);
		}
	}

	/**
	 * 含 Amount 对象的数据（如支付单）的金额文字
	 */
	public static String getMoneyStr(JSONObject data) {
		return getMoneyStr2(JsonUtils.getJsonObj(data, "Amount"));
	}

	/**
	 * Amount/Price 对象（VCoins, Points, VPoints, SCoins, FCoins）的金额文字
	 */
	public static String getMoneyStr2(JSONObject amount) {
		return getMoneyStr(JsonUtils.getJsonDouble(amount, "VCoins"),
				JsonUtils.getJsonDouble(amount, "Points"),
				JsonUtils.getJsonDouble(amount, "VPoints"),
				JsonUtils.getJsonDouble(amount, "SCoins"),
				JsonUtils.getJsonDouble(amount, "FCoins"));
	}

	/**
	 * 价格显示文字，如 "¥100.00+20.00红包积分"
	 */
	public static String getPriceFromEntity(Price price) {
		return "¥" + getMoneyStr(toDouble(price.getVCoins()), toDouble(price.getPoints()),
				toDouble(price.getVPoints()), toDouble(price.getSCoins()),
				toDouble(price.getFCoins()));
	}

	private static double toDouble(String number) {
		// Empty gives 0; any other non-numeric text throws NumberFormatException.
		return StringUtil.isEmpty(number) ? 0 : Double.parseDouble(number);
	}

	public static String getPrice(BaseGoodInfo goodInfo) {
		// A price entity takes precedence over the plain price field.
		if (goodInfo.getPriceEntity() != null) {
			return getPriceFromEntity(goodInfo.getPriceEntity());
		}
		return "¥" + getDecimal(goodInfo.getPrice());
	}

	public static String getPrice(GoodDetailBean goodDetail) {
		if (goodDetail.getPriceEntity() != null) {
			return getPriceFromEntity(goodDetail.getPriceEntity());
		}
		return "¥" + getDecimal(goodDetail.getPrice());
	}

	// ---------------------------------------------------------------- 文字、校验

	/**
	 * 去掉号码中的空格、"-"和"+86"
	 */
	public static String getPhone(String phone) {
		// "+86" is removed wherever it occurs, not only at the front: "+86 138-1234-5678" gives
		// "13812345678". Null throws; isPhone checks for null first.
		return phone.replace("+86", "").replace("-", "").replace(" ", "").trim();
	}

	public static boolean isPhone(String phone) {
		return phone != null && StringUtil.isMobileNO(getPhone(phone));
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 把 str 从 start 到 end 的部分保留，后面 length 个字符换成 mask，如
	 * relaceStr("13812345678", 0, 3, 4, "****") 得 "138****5678"
	 */
	public static String relaceStr(String str, int start, int end, int length, String mask) {
		// end + length must not exceed str.length(), or substring throws
		// StringIndexOutOfBoundsException.
		return str.substring(start, end) + mask + str.substring(end + length);
	}

	/**
	 * 是否已过期（创建超过24小时），时间格式 yyyy-MM-ddTHH:mm:ss
	 */
	public static boolean isOutDate(String createTime) {
		String time = createTime.replace("T", " ");
		try {
			// Parsed in the device's default time zone. A new format on each call avoids sharing a
			// SimpleDateFormat between threads.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			// Strictly greater: exactly 24 hours old still counts as valid.
			return System.currentTimeMillis() - date.getTime() > RED_PACKET_VALID_MILLIS;
		} catch (ParseException e) {
			LogUtil.i("Utils.isOutDate", e);
			// Unparseable times count as not expired.
			return false;
		}
	}

	/**
	 * yyyy-MM-ddTHH:mm:ss 转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getChinaTime(String time) {
		return DateFormatTool.getChinaTime(time);
	}

	// ---------------------------------------------------------------- 服务器返回

	/**
	 * 提示服务器返回的错误信息（Message），返回是否有信息
	 */
	public static boolean parseFailToast(String body) {
		return parseFailToast(JsonUtils.parseFromJson(body));
	}

	public static boolean parseFailToast(JSONObject body) {
		String message = JsonUtils.getJsonString(body, "Message");
		if (StringUtil.isEmpty(message)) {
			return false;
		}
		ToastUtil.showShort(message);
		return true;
	}

	/**
	 * 处理发送短信验证码的返回：提示已发送并开始倒计时（Data.Seconds）
	 */
	public static void parseSmsMsg(BaseMsgpop baseMsgpop, String body) {
		JSONObject data = JsonUtils.getJsonObj(JsonUtils.parseFromJson(body), "Data");
		int seconds = JsonUtils.getJsonInt(data, "Seconds");
		ToastUtil.showShort("验证码已经发送，请注意查收。");
		// The code is filled in for the user only in debug builds.
		if (Constants.IS_DEBUG) {
			baseMsgpop.getEtInput().setText(JsonUtils.getJsonString(data, "Code"));
		}
		MyCountTimer countTimer = new MyCountTimer(baseMsgpop.getBtnConfirmSms(), seconds * 1000);
		countTimer.start();
		baseMsgpop.getBtnConfirmSms().setEnabled(false);
	}

	/**
	 * 处理订单支付的返回（Data.SerialNumber、Data.Amount、Data.Providers），打开在线支付页面
	 */
	public static void handleOrder(String res, Activity activity) {
		JSONObject data = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
		String serialNumber = JsonUtils.getJsonString(data, "SerialNumber");
		JSONObject amount = JsonUtils.getJsonObj(data, "Amount");
		double vCoins = JsonUtils.getJsonDouble(amount, "VCoins");
		JSONArray providers = JsonUtils.getJsonArry(data, "Providers");
		StringBuilder payTypes = new StringBuilder();
		try {
			// Null or missing providers leave payTypes empty; otherwise each entry is followed by
			// a comma, e.g. "a,b,".
			for (int i = 0; providers != null && i < providers.length(); i++) {
				payTypes.append(providers.getString(i)).append(",");
			}
		} catch (JSONException e) {
			LogUtil.i("Utils.handleOrder", e);
		}
		Intent intent = new Intent();
		intent.putExtra("orderNum", serialNumber);
		// allCash carries only the V coins; the full breakdown goes in allCashStr.
		intent.putExtra("allCash", vCoins);
		intent.putExtra("allCashStr", getMoneyStr(data));
		intent.putExtra("payTypes", payTypes.toString());
		IntentUtil.toActivity(intent, activity, PayingOnLineActivity.class);
	}

	// ---------------------------------------------------------------- 设备、应用

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The +0.5 rounds positive values to the nearest pixel: 10dp at density 1.5 gives 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package cannot be found.
			return 0;
		}
	}

	/**
	 * 版本名称，取不到时返回null
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 手机型号
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getDeviceInfo(Context context) {
		return "品牌:" + Build.BRAND + ", 型号:" + Build.MODEL + ", 系统版本:" + Build.VERSION.RELEASE
				+ " (API " + Build.VERSION.SDK_INT + "), 应用版本:" + getVersionName(context);
	}

	public static boolean sdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hideSystemSoftInput(Activity activity) {
		new DeviceUtil(activity).hideSoftKeyBoard();
	}

	/**
	 * 启动版本检查服务
	 */
	public static void startUpdateService(Context context) {
		context.startService(new Intent(context, CheckVersionService.class));
	}
}
