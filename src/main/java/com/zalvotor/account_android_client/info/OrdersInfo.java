/*
 * Models one order for an order list and builds a list of orders from a server JSON response.
 * parseOrderList walks Data.List and copies each order's status, creation time, feedback and
 * delivery flags, freight, merchant and product count into an OrdersInfo. It formats the order's
 * five-part Price object into one amount string through Utils.getMoneyStr. It also turns each
 * OrderItems entry into a BaseGoodInfo that carries its own Price. Fields the parser does not
 * fill, such as order_pay_time and address, stay null unless they are set through the constructor
 * or the setters.
 */
package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * After parsing, this holds the ID of the last OrderItems entry, because each loop pass
	 * overwrites it. With no items it stays null.
	 */
	private String order_trans_id;
	/**
	 * Holds the numeric Status as text, so 3 becomes "3".
	 */
	private String order_statues;
	private String order_create_time;
	/**
	 * Already formatted by Utils.getMoneyStr from the five Price amounts, so it is a display
	 * string rather than a single number.
	 */
	private String order_amount;
	private String order_status_display;
	private String order_pay_time;
	private double fregith;
	/**
	 * Read separately from ProductCount rather than counted from order_goods.
	 */
	private int order_goods_acount;
	private List<BaseGoodInfo> order_goods;

	private String orderId;
	private Address address;
	private String mechantName;// 商家的名字
	private String mechantId;// 商家的id
	private boolean deliveriable;// 确认收货

	/**
	 * parseOrderList sets this field and IsFeedbacked from the same IsFeedbacked value, so the two
	 * agree after parsing. The constructor sets only IsFeedbacked.
	 */
	private boolean isisfeedback;


	public boolean isIsisfeedback() {
		return isisfeedback;
	}

	public void setIsisfeedback(boolean isisfeedback) {
		this.isisfeedback = isisfeedback;
	}

	public OrdersInfo() {
		super();
	}

	/**
	 * Copies each argument into its field. isisfeedback is not among the arguments and stays
	 * false.
	 */
	public OrdersInfo(String order_trans_id, String order_statues,
			String order_create_time, String order_amount,
			String order_status_display, String order_pay_time, double fregith,
			int order_goods_acount, List<BaseGoodInfo> order_goods,
 Address address, String orderId, String MechantName, String mechantId
					  , boolean deliveriable, boolean IsFeedbacked) {
		super();
		this.order_trans_id = order_trans_id;
		this.order_statues = order_statues;
		this.order_create_time = order_create_time;
		this.order_amount = order_amount;
		this.order_status_display = order_status_display;
		this.order_pay_time = order_pay_time;
		this.fregith = fregith;
		this.order_goods_acount = order_goods_acount;
		this.order_goods = order_goods;
		this.address = address;
		this.orderId = orderId;
		this.fregith = fregith;
		this.mechantName = MechantName;
		this.mechantId = mechantId;
		this.deliveriable = deliveriable;
		this.IsFeedbacked = IsFeedbacked;
	}

	private boolean IsFeedbacked;

	public boolean isIsFeedbacked() {
		return IsFeedbacked;
	}

	public void setIsFeedbacked(boolean isFeedbacked) {
		IsFeedbacked = isFeedbacked;
	}

	public String getOrder_trans_id() {
		return order_trans_id;
	}

	public void setOrder_trans_id(String order_trans_id) {
		this.order_trans_id = order_trans_id;
	}

	public String getOrder_statues() {
		return order_statues;
	}

	public void setOrder_statues(String order_statues) {
		this.order_statues = order_statues;
	}

	public String getOrder_create_time() {
		return order_create_time;
	}

	public void setOrder_create_time(String order_create_time) {
		this.order_create_time = order_create_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getOrder_status_display() {
		return order_status_display;
	}

	public void setOrder_status_display(String order_status_display) {
		this.order_status_display = order_status_display;
	}

	public String getOrder_pay_time() {
		return order_pay_time;
	}

	public void setOrder_pay_time(String order_pay_time) {
		this.order_pay_time = order_pay_time;
	}

	public double getFregith() {
		return fregith;
	}

	public void setFregith(double fregith) {
		this.fregith = fregith;
	}

	public int getOrder_goods_acount() {
		return order_goods_acount;
	}

	public void setOrder_goods_acount(int order_goods_acount) {
		this.order_goods_acount = order_goods_acount;
	}

	public List<BaseGoodInfo> getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(List<BaseGoodInfo> order_goods) {
		this.order_goods = order_goods;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMechantName() {
		return mechantName;
	}

	public void setMechantName(String mechantName) {
		this.mechantName = mechantName;
	}

	public String getMechantId() {
		return mechantId;
	}

	public void setMechantId(String mechantId) {
		this.mechantId = mechantId;
	}

	public boolean isDeliveriable() {
		return deliveriable;
	}

	public void setDeliveriable(boolean deliveriable) {
		this.deliveriable = deliveriable;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}




	/**
	 * Returns an empty list, never null, when Data.List has no entries. Any exception is printed
	 * and ends parsing, and only the orders completed before it are returned; the order being
	 * built at that moment is dropped.
	 */
	public static List<OrdersInfo> parseOrderList(String res)
	{
		List<OrdersInfo> ordersInfos = new ArrayList<OrdersInfo>();
		try
		{
			// Built directly with the JSONObject constructor, so a string that is not a JSON
			// object throws JSONException. The catch below then returns an empty list.
			JSONObject jsonObject = new JSONObject(res);
			JSONObject dataJsonObject = JsonUtils.getJsonObj(jsonObject,
					"Data");
			JSONArray jsonArr = JsonUtils.getJsonArry(dataJsonObject, "List");
			for (int i = 0; i < jsonArr.length(); i++) {
				OrdersInfo orderInfo = new OrdersInfo();
				JSONObject jsonObj = (JSONObject) jsonArr.get(i);
				// This SerialNumber value is replaced further down when setOrderId is called again
				// with the ID field, so orderId ends up holding ID.
				orderInfo.setOrderId(JsonUtils.getJsonString(jsonObj,
						"SerialNumber")); // 订单
				String StatusDisplay = JsonUtils.getJsonString(jsonObj,
						"StatusDisplay"); // 订单
				int status = JsonUtils.getJsonInt(jsonObj, "Status"); // 订单
				String CreateTime = JsonUtils.getJsonString(jsonObj,
						"CreateTime"); // 订单
				boolean IsFeedbacked = JsonUtils.getJsonBoolean(jsonObj,
						"IsFeedbacked");
				orderInfo.setIsFeedbacked(IsFeedbacked);
				boolean Deliveriable = JsonUtils.getJsonBoolean(jsonObj,
						"Deliveriable");
				orderInfo.setDeliveriable(Deliveriable);
				String orderID = JsonUtils.getJsonString(jsonObj, "ID");// 订单的id
				double Freight = JsonUtils.getJsonDouble(jsonObj, "Freight");// 邮费
				JSONObject amountJsonObject = JsonUtils.getJsonObj(jsonObj,
						"Price");
				double vCoins = CommonTool.getJsonDouble(amountJsonObject,
						"VCoins");
				double points = CommonTool.getJsonDouble(amountJsonObject,
						"Points");
				double vPoints = CommonTool.getJsonDouble(amountJsonObject,
						"VPoints");
				double sCoins = CommonTool.getJsonDouble(amountJsonObject,
						"SCoins");
				double fCoins = CommonTool.getJsonDouble(amountJsonObject,
						"FCoins");
				// 收货地址信息
				JSONObject addressJsonObject = JsonUtils.getJsonObj(jsonObj,
						"Address");
				String ArCode = CommonTool.getJsonString(addressJsonObject,
						"ARCodeDisplay");
				String Details = CommonTool.getJsonString(addressJsonObject,
						"Details");// 详细地址
				String Name = CommonTool.getJsonString(addressJsonObject, "Name");// 收货人名字
				String Number = CommonTool.getJsonString(addressJsonObject,
						"Number"); // 收货人电话号码

				int ProductCount = CommonTool.getJsonInt(jsonObj,
						"ProductCount");// 商品数

				orderInfo.setOrderId(orderID);// 设置order的id
				orderInfo.setOrder_create_time(CreateTime);// 设置创建时间
				// Combines the five order-level Price amounts into one display string. The raw
				// doubles are not kept on the instance.
				orderInfo.setOrder_amount(Utils.getMoneyStr(vCoins, points,
						vPoints, sCoins, fCoins));// 设置订单的总额
				orderInfo.setOrder_statues(String.valueOf(status));
				orderInfo.setOrder_status_display(StatusDisplay);
				orderInfo.setOrder_goods_acount(ProductCount);
				orderInfo.setFregith(Freight);
				
				orderInfo.setIsisfeedback(IsFeedbacked);

				// 商家信息解析
				JSONObject merchantJsonObject = JsonUtils.getJsonObj(jsonObj,
						"Merchant");

				// 名字
				String metchantName = JsonUtils.getJsonString(
						merchantJsonObject, "Name");
				// id
				String merchantID = JsonUtils.getJsonString(merchantJsonObject,
						"ID");
				String merchantAddress = JsonUtils.getJsonString(
						merchantJsonObject, "Address");
				boolean isCompanySelf = JsonUtils.getJsonBoolean(
						merchantJsonObject, "IsCompanySelf");

				orderInfo.setMechantId(merchantID);
				orderInfo.setMechantName(metchantName);

				JSONArray itemsJsonArr = JsonUtils.getJsonArry(jsonObj,
						"OrderItems");
				List<BaseGoodInfo> goodsInfos = new ArrayList<BaseGoodInfo>();
				// Each OrderItems entry yields one BaseGoodInfo, appended in response order.
				for (int j = 0; j < itemsJsonArr.length(); j++) {
					JSONObject itemsJsonObject = (JSONObject) itemsJsonArr
							.get(j);
					String orderItemId = JsonUtils.getJsonString(itemsJsonObject,"ID");
					orderInfo.setOrder_trans_id(orderItemId);
					int goodsCount = JsonUtils.getJsonInt(itemsJsonObject, "Count");
					JSONObject priceJsonObject = JsonUtils.getJsonObj(itemsJsonObject, "Price");
					// Per-item amounts are read as float, unlike the order-level doubles above.
					// The VCoins amount is also used as the item's plain price at setPrice.
					float Coins = JsonUtils.getJsonFloat(priceJsonObject, "VCoins");
					float Points = JsonUtils.getJsonFloat(priceJsonObject, "Points");
					float VPoints = JsonUtils.getJsonFloat(priceJsonObject, "VPoints");
					float SCoins = JsonUtils.getJsonFloat(priceJsonObject, "SCoins");
					float FCoins = JsonUtils.getJsonFloat(priceJsonObject, "FCoins");

					Price price = new Price();
					// Concatenating a float with "" keeps a decimal point, so a whole amount of 5
					// is stored as "5.0".
					price.setFCoins(FCoins+"");
					price.setPoints(Points+"");
					price.setSCoins(SCoins+"");
					price.setVCoins(Coins+"");
					price.setVPoints(VPoints+"");
					// 商品信息
					JSONObject productJsonObject = JsonUtils.getJsonObj(itemsJsonObject, "Product");
					String barcodeNum = JsonUtils.getJsonString(productJsonObject,"Barcode");
					String productID = JsonUtils.getJsonString(productJsonObject, "ID");
					String productName = JsonUtils.getJsonString(productJsonObject, "Name");
					String Picture = JsonUtils.getJsonString(productJsonObject,
							"Picture");

					// 商品选项信息
					JSONObject optionJsonObject = JsonUtils.getJsonObj(itemsJsonObject, "Option");
					String optionID = JsonUtils.getJsonString(optionJsonObject,
							"ID");
					String Display = JsonUtils.getJsonString(optionJsonObject,
							"Display");
					int stockNumAtBuy = JsonUtils.getJsonInt(optionJsonObject,
							"Stock"); // 购买时可的库存
					// 信息提取后进行相关内容的填入

					BaseGoodInfo goodInfo = new BaseGoodInfo();
					goodInfo.setName(productName);
					goodInfo.setPrice(Coins);
					goodInfo.setPriceEntity(price);
					goodInfo.setID(productID);
					// The purchased count is stored as text, so 2 becomes "2".
					goodInfo.setSaleNum(goodsCount + "");// 购买数量
					goodInfo.setPic(Picture);
					goodInfo.setTypeInfo(Display);// 商品的选项显示
					goodInfo.setOptionId(optionID);

					goodsInfos.add(goodInfo);

				}

				// Set after the item loop, so an order that reaches this line gets an empty list,
				// not null, when OrderItems has no entries.
				orderInfo.setOrder_goods(goodsInfos);

				ordersInfos.add(orderInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ordersInfos;
	}

	/**
	 * Prints every field, including both feedback flags, and relies on each element's own toString
	 * for order_goods and address.
	 */
	@Override
	public String toString() {
		return "OrdersInfo [order_trans_id=" + order_trans_id
				+ ", order_statues=" + order_statues + ", order_create_time="
				+ order_create_time + ", order_amount=" + order_amount
				+ ", order_status_display=" + order_status_display
				+ ", order_pay_time=" + order_pay_time + ", fregith=" + fregith
				+ ", mechantName=" + mechantName + ", mechantId=" + mechantId
				+ ", order_goods_acount=" + order_goods_acount
				+ ", order_goods=" + order_goods + ", address=" + address
				+ ", orderId=" + orderId + ", deliveriable=" + deliveriable
				+ ", isisfeedback=" + isisfeedback + ", IsFeedbacked="
				+ IsFeedbacked + "]";
	}
}
