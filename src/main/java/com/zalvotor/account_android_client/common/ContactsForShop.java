package com.zalvotor.account_android_client.common;

/**
 * 商城部分的接口地址
 */
public class ContactsForShop {

	/**
	 * Private, so only the finished addresses are visible; changing it moves every shop address at
	 * once.
	 */
	private static final String SHOP = Constants.BASE_URL + "/api/shop";

	/** 首页 */
	public static String HOME_BANNERE = SHOP + "/home/banner";
	public static String YOU_LIKE = SHOP + "/home/youlike?";
	public static String SEARCH_HOOT = SHOP + "/search/hot";

	/** 商品 */
	public static String GOODS_CLASS = SHOP + "/goods/category";
	public static String GOODS_LIST = SHOP + "/goods/list?";
	public static String GOOD_DETAIL = SHOP + "/goods/detail?";
	public static String GOOD_PARAMETER = SHOP + "/goods/parameter?";
	public static String GOOD_COMMENT_COUNT = SHOP + "/goods/comment/count/";
	public static String COMMENT_LIST = SHOP + "/goods/comment/list?";
	public static String PREDETERMINE_GOODS = SHOP + "/goods/predetermine/list?";
	public static String PREDETERMINE_DETAIL = SHOP + "/goods/predetermine/detail?";

	/** 商家 */
	public static String SHOPER_DETAIL = SHOP + "/merchant/detail/";
	public static String SHOPER_CLASS_INFO = SHOP + "/merchant/labels/";
	public static String SHOPER_COLLECT = SHOP + "/merchant/collect";

	/** 收藏 */
	public static String ADD_COLLECT = SHOP + "/collect/add";
	public static String COLLECT_LIST_GOODS = SHOP + "/collect/goods?";
	public static String COLLECT_LIST_SHOPER = SHOP + "/collect/merchant?";
	/**
	 * The two collect deletes differ in shape: this one takes a query after "?", the merchant one
	 * a path segment after "/".
	 */
	public static String DELETE_COLLECT_GOOD = SHOP + "/collect/goods/delete?";
	public static String DELETE_COLLECT_SHOPER = SHOP + "/collect/merchant/delete/";

	/** 购物车 */
	public static String ADD_IN_CAR = SHOP + "/cart/add";
	public static String GOODS_IN_CAR = SHOP + "/cart/list";
	public static String EDIT_GOOD_CAR = SHOP + "/cart/edit";
	public static String DELETE_GOOD_CAR = SHOP + "/cart/delete";

	/** 收货地址 */
	public static String ADDRESS_LIST = SHOP + "/address/list";
	public static String ADDRESS_ADD = SHOP + "/address/add";
	public static String ADDRESS_EDIT = SHOP + "/address/edit/";
	public static String ADDRESS_DELETE = SHOP + "/address/delete/";
	public static String ADDRESS_SET_DEFAULT = SHOP + "/address/setdefault/";
	public static String ADDRESS_GET_DEFAULT = SHOP + "/address/default";

	/** 订单 */
	public static String ORDER_CONFIRM = SHOP + "/order/confirm";
	public static String ORDER_CREATE = SHOP + "/order/create";
	/**
	 * Same simple name as Constants.ORDER_PAY but a different address (/api/shop/order/pay against
	 * /api/scanpay), so static imports of both would clash.
	 */
	public static String ORDER_PAY = SHOP + "/order/pay";
	public static String ORDER_LIST = SHOP + "/order/list?";
	public static String ORDER_DETAIL = SHOP + "/order/detail/";
	public static String ORDER_DELETE = SHOP + "/order/delete/";
	public static String ORDER_RECIEVED = SHOP + "/order/received/";
	public static String ORDER_RECORED = SHOP + "/order/count";
}
