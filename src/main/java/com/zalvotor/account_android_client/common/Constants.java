/*
 * Every address is a string built once, when the class loads, by appending a path to BASE_URL,
 * whose port comes from the backend.port system property (18080 when unset); setting the property
 * after the first use of Constants changes nothing. Addresses ending in "?" or "/" are prefixes
 * that need a query string or a path segment appended, and the rest are complete. IS_DEBUG is the
 * only field that is not final, and MainApplication reads it once in onCreate to set push debug
 * mode.
 */
package com.zalvotor.account_android_client.common;

/**
 * 钱包部分的常量与接口地址
 */
public class Constants {

	/** 调试模式（打开后注册时自动填入验证码） */
	public static boolean IS_DEBUG = false;

	/** 服务器地址：本机的后台替身，端口可由 backend.port 设置 */
	public static final String BASE_URL = "http://127.0.0.1:" + System.getProperty("backend.port", "18080");
	/** 网页内容的基准地址 */
	public static final String PATH_HEAD = BASE_URL + "/";

	/** 安装包保存目录 */
	public static final String PATH_SDCARD_APK = "/sdcard/account_android_client/apk/";
	/**
	 * Only the directory name between slashes, with no base of its own; concatenated after another
	 * path it names that path's apk folder.
	 */
	public static final String PATH_SYS_APK = "/apk/";

	/** 版本更新 */
	public static final String VERSION_UPDATE = BASE_URL + "/api/app/version";
	/** 用户协议 */
	public static final String USERAGREEMENT = BASE_URL + "/agreement.html";

	/** 登录 */
	public static final String LOGIN_URL = BASE_URL + "/api/account/login";
	/** 注册 */
	public static final String REGIST_URL = BASE_URL + "/api/account/register";
	/** 短信验证码（后接手机号） */
	public static final String BASE_MSG_CODE = BASE_URL + "/api/sms/code/";
	/** 找回登录密码 */
	public static final String RETRIVE_PWD_URL = BASE_URL + "/api/account/password/retrieve";
	/** 找回登录密码的验证码 */
	public static final String RETRIVE_PWD_MSG_CODE_URL = BASE_URL + "/api/account/password/retrieve/code";
	/** 修改登录密码 */
	public static final String LOGIN_PWD_MMODIFY = BASE_URL + "/api/account/password/modify";
	/** 设置支付密码 */
	public static final String PAYPWD = BASE_URL + "/api/account/paypassword";
	/** 修改支付密码 */
	public static final String pay_pwd_modify = BASE_URL + "/api/account/paypassword/modify";
	/** 登录方式设置 */
	public static final String SECURITY_URL = BASE_URL + "/api/account/security";
	/**
	 * Same path as SECURITY_URL with /modify added, so reading and changing the setting use two
	 * separate endpoints.
	 */
	public static final String MODIFY_SECURITY_URL = BASE_URL + "/api/account/security/modify";
	/** 绑定设备 */
	public static final String BIND_DEVICE_URL = BASE_URL + "/api/account/device";
	/** 推送 ID */
	public static final String SET_PUSH_ID = BASE_URL + "/api/account/push";
	/** 动态口令 */
	public static final String SENDOTPCODE = BASE_URL + "/api/otp/salt";
	/**
	 * Shares the /api/otp prefix with SENDOTPCODE; the two differ only in their last segment.
	 */
	public static final String BINDOTP = BASE_URL + "/api/otp/bind";
	/** 用户信息 */
	public static final String USERINFO = BASE_URL + "/api/account/profile";
	public static final String EDIT_USER_INFO = BASE_URL + "/api/account/profile/edit";
	/** 上传头像 */
	public static final String UPLOAD_HEADER_IMG_URL = BASE_URL + "/api/account/avatar";
	/** 费率 */
	public static final String FEE_URL = BASE_URL + "/api/account/fee";
	/** 限额 */
	public static final String getLimit = BASE_URL + "/api/account/limit";

	/** 账单 */
	public static final String BILL_URL = BASE_URL + "/api/bill/list";
	/** 收支记录（后接 year=&month=） */
	public static final String RECORDS = BASE_URL + "/api/bill/records?";
	/** 收益明细 */
	public static final String INCOME_LIST = BASE_URL + "/api/bill/income";
	/** 提现 */
	public static final String CASHOUT_URL = BASE_URL + "/api/cashout";
	/** 转账 */
	public static final String POST_TRASH_URL = BASE_URL + "/api/transfer";
	/** 扫码支付 */
	public static final String ORDER_PAY = BASE_URL + "/api/scanpay";
	/** 收款单 */
	public static final String CREATE_DETAIL = BASE_URL + "/api/receipt/create";
	/** 在线支付 */
	public static final String NEW_PAY = BASE_URL + "/api/pay?";

	/** 银行卡 */
	public static final String UNION_CARD_LIST = BASE_URL + "/api/bankcard/list";
	public static final String UNION_CARD_DELETE = BASE_URL + "/api/bankcard/";
	/** 绑定银行卡 */
	public static final String ADD_UNION_CARD_URL = BASE_URL + "/api/bankcard/add";
	/** 实名认证 */
	public static final String REAL_NAME_URL = BASE_URL + "/api/account/realname";
	/** 充值 */
	public static final String RECHARGE_URL = BASE_URL + "/api/recharge";

	/** 话费、流量 */
	public static final String PHONEFARE_URL = BASE_URL + "/api/phonefare/packages";
	public static final String PHON_CHONGZHI_URL = BASE_URL + "/api/phonefare/recharge";

	/** V 包（卡券） */
	public static final String V_PACK_LIST = BASE_URL + "/api/vpack/list/";
	public static final String CASHING_GOODS = BASE_URL + "/api/vpack/goods";
	/**
	 * This and the next two addresses end in "?" and need a query appended, e.g. CASHING + "a=1"
	 * gives .../api/vpack/cashing?a=1, while CASHING_GOODS above is complete as it stands.
	 */
	public static final String CASHING = BASE_URL + "/api/vpack/cashing?";
	public static final String CASHING_DETAIL = BASE_URL + "/api/vpack/detail?";
	public static final String REFUNDS_CARD = BASE_URL + "/api/vpack/refund?";

	/** V 钱包 */
	public static final String V_PURSE_STATUS = BASE_URL + "/api/vpurse/status";
	/**
	 * The four V purse addresses are complete paths under /api/vpurse; none ends in "?" or "/".
	 */
	public static final String V_PURSE_USER_STATUS = BASE_URL + "/api/vpurse/user";
	public static final String V_Purse_TO_BUY = BASE_URL + "/api/vpurse/buy";
	public static final String V_Purse_UNIT_PRICE = BASE_URL + "/api/vpurse/price";

	/** 理财 */
	public static final String FINACING_PRODUCTS = BASE_URL + "/api/finance/products";
	/**
	 * All four finance addresses end without "?" or "/", so each is complete as it stands.
	 */
	public static final String FINACING_PURCHASE = BASE_URL + "/api/finance/purchase";
	public static final String FINACING_RECORDS = BASE_URL + "/api/finance/records";
	public static final String FINACING_REDEEM = BASE_URL + "/api/finance/redeem";

	/** 红包 */
	public static final String RED_PACKET_LIST = BASE_URL + "/api/redpacket/list";
	/**
	 * Red packet detail, open and history sit under the same /api/redpacket prefix as the list and
	 * are complete paths.
	 */
	public static final String RED_PACKET_DETAIL = BASE_URL + "/api/redpacket/detail";
	public static final String RED_PACKET_OPEN = BASE_URL + "/api/redpacket/open";
	public static final String RED_PACKET_HIS = BASE_URL + "/api/redpacket/history";

	/** 广告 */
	public static final String ADVER_LIST = BASE_URL + "/api/adver/list";
	public static final String ADVER_DETAIL = BASE_URL + "/api/adver/detail";
	public static final String ADVER_DETAIL_INCOME = BASE_URL + "/api/adver/income";

	/** 消息 */
	public static final String MSG_LIST = BASE_URL + "/api/msg/list";

	/** 粉丝、推广 */
	public static final String FANS_LIST = BASE_URL + "/api/fans/list";
	public static final String FANS_MANAGE = BASE_URL + "/api/fans/manage";
	/** 添加粉丝 */
	public static final String ADD_FANS = BASE_URL + "/api/fans/add";
	public static final String ADDFANSPOSTION = BASE_URL + "/api/fans/position";
	/**
	 * DEL_URL is the ADDFANSPOSTION path with /delete appended, distinct from ADD_FANS under
	 * /api/fans/add.
	 */
	public static final String DEL_URL = BASE_URL + "/api/fans/position/delete";
	public static final String TUIGUANG_LINK = BASE_URL + "/api/fans/link";
	public static final String Has_Share_People = BASE_URL + "/api/fans/referee";
	/** 升级 VIP */
	public static final String TOVVIP = BASE_URL + "/api/vip/upgrade";
	/**
	 * Although defined here, this equals ContactsForShop's private SHOP prefix plus /comment/add,
	 * that is BASE_URL + /api/shop/comment/add.
	 */
	public static final String COMMENT_ADD = BASE_URL + "/api/shop/comment/add";
}
