/*
 * Backend stand-in (see BackendServer): the wallet — transfer to another account, withdraw to a bank
 * card, the account's bank cards (list, add, delete). Money moves through Store.book, so every
 * transfer and withdrawal is a bill entry.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.Constants;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;

public class WalletApi implements BackendServer.Api {

	/** Bill types (the bill filter's codes). */
	static final int CASHOUT = -100, TRANSFER_IN = 200, TRANSFER_OUT = -200;
	/** Withdrawals go to debit cards: the type every added card gets. */
	static final String DEBIT_CARD = "储蓄卡";
	/** The least amount of one transfer or withdrawal. */
	static final double MIN_AMOUNT = 100;

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// Transfer: CellPhoneNumber (recipient), Amount; paid with ?passwordforpayment=<md5>.
		server.route("PUT", path(Constants.POST_TRASH_URL), true, req -> {
			synchronized (store) {
				JsonObject user = req.user;
				JsonObject to = store.user(req.param("CellPhoneNumber"));
				if (to == null) {
					return Reply.error(400, "收款账户不存在");
				}
				if (to == user) {
					return Reply.error(400, "不能转账给自己");
				}
				Double amount = amount(req.param("Amount"));
				if (amount == null) {
					return Reply.error(400, "转账金额每笔100以上");
				}
				Reply refused = authorize(req);
				if (refused != null) {
					return refused;
				}
				if (Store.balance(user) < amount) {
					return Reply.error(400, "余额不足");
				}
				// The fee (the stored transfer rate) comes out of the amount sent.
				double fee = fee(store, amount, "RateOfTransferPoundage");
				store.book(user, TRANSFER_OUT, -amount, "转账到" + to.get("CellPhoneNumber").getAsString() + "，手续费" + fee);
				store.book(to, TRANSFER_IN, Math.round((amount - fee) * 100) / 100.0, "来自" + user.get("CellPhoneNumber").getAsString() + "的转账");
				return Reply.ok(JsonNull.INSTANCE, "转账成功");
			}
		});

		// Withdraw to a saved card: Amount, BankCardID, AccountNumber, AccountName (BankName, BankAddress).
		server.route("PUT", path(Constants.CASHOUT_URL), true, req -> {
			synchronized (store) {
				JsonObject user = req.user;
				Reply refused = authorize(req);
				if (refused != null) {
					return refused;
				}
				JsonObject card = card(store, user, req.param("BankCardID"));
				if (card == null || !card.get("AccountNumber").getAsString().equals(req.param("AccountNumber"))) {
					return Reply.error(400, "请选择您已添加的银行卡");
				}
				if (!card.get("AccountName").getAsString().equals(req.param("AccountName"))) {
					return Reply.error(400, "开户姓名与银行卡不符");
				}
				Double amount = amount(req.param("Amount"));
				if (amount == null) {
					return Reply.error(400, "取现金额每笔100以上");
				}
				if (Store.balance(user) < amount) {
					return Reply.error(400, "余额不足");
				}
				// The card gets the amount less the fees (the stored cash-out and management rates).
				double fee = fee(store, amount, "RateOfCashoutPoundage") + fee(store, amount, "RateOfCashoutManagementFee");
				String number = card.get("AccountNumber").getAsString();
				store.book(user, CASHOUT, -amount, "提现至" + card.get("BankName").getAsString() + "("
						+ number.substring(number.length() - 4) + ")，手续费" + Math.round(fee * 100) / 100.0);
				return Reply.ok(JsonNull.INSTANCE, "提现申请已提交");
			}
		});

		server.route("GET", path(Constants.UNION_CARD_LIST), true, req -> {
			JsonArray cards = new JsonArray();
			for (JsonObject card : MainFrameApi.ofUser(store, "cards", req.user)) {
				cards.add(card.deepCopy());
			}
			return Reply.ok(cards);
		});

		// Add a card: BankName (one of the banks of the seed), BankAddress, AccountName, AccountNumber.
		server.route("POST", path(Constants.ADD_UNION_CARD_URL), true, req -> {
			synchronized (store) {
				JsonObject bank = store.find("banks", "BankName", req.param("BankName"));
				String number = req.param("AccountNumber");
				if (bank == null) {
					return Reply.error(400, "暂不支持该银行");
				}
				if (!number.matches("\\d{12,19}")) {
					return Reply.error(400, "请输入正确的银行卡号");
				}
				if (req.param("AccountName").isEmpty() || req.param("BankAddress").isEmpty()) {
					return Reply.error(400, "请填写持卡人姓名和开户行地址");
				}
				if (store.find("cards", "AccountNumber", number) != null) {
					return Reply.error(400, "该银行卡已添加");
				}
				JsonObject card = new JsonObject();
				card.addProperty("ID", store.newId());
				card.add("UserId", req.user.get("UserId"));
				card.addProperty("BankName", bank.get("BankName").getAsString());
				card.addProperty("BankCode", bank.get("BankCode").getAsString());
				card.addProperty("BankCardTypeDisplay", DEBIT_CARD);
				card.addProperty("AccountNumber", number);
				card.addProperty("BankAddress", req.param("BankAddress"));
				card.addProperty("AccountName", req.param("AccountName"));
				store.list("cards").add(card);
				return Reply.ok(card, "添加成功");
			}
		});

		server.route("DELETE", path(Constants.UNION_CARD_DELETE), true, req -> {
			synchronized (store) {
				JsonObject card = card(store, req.user, req.tail);
				if (card == null) {
					return Reply.error(400, "银行卡不存在");
				}
				store.list("cards").remove(card);
				return Reply.ok(JsonNull.INSTANCE, "已移除");
			}
		});
	}

	/** The amount as sent (digits, at most two decimals, not under MIN_AMOUNT), or null. */
	private static Double amount(String text) {
		if (!text.matches("\\d{1,9}(\\.\\d{1,2})?")) {
			return null;
		}
		double amount = Double.parseDouble(text);
		return amount < MIN_AMOUNT ? null : amount;
	}

	/**
	 * A payment needs the payment password (its MD5 in ?passwordforpayment=): without it the screen
	 * is asked for it (both screens then show the password dialog, or send the user to set one);
	 * null when the payment may go on.
	 */
	private static Reply authorize(Request req) {
		String pwd = req.query.getOrDefault("passwordforpayment", "");
		if (!pwd.isEmpty()) {
			return Store.payPasswordMatches(req.user, pwd) ? null : Reply.error(400, "支付密码错误");
		}
		JsonObject body = new JsonObject();
		body.addProperty("NeedPasswordForPayment", true);
		body.addProperty("Message", "请输入支付密码");
		return new Reply(400, body.toString());
	}

	/** The fee at the rate stored under feeRates.<rate>, to the cent. */
	private static double fee(Store store, double amount, String rate) {
		return Math.round(amount * store.data.getAsJsonObject("feeRates").get(rate).getAsDouble() * 100) / 100.0;
	}

	/** The account's card with this ID, or null. */
	private static JsonObject card(Store store, JsonObject user, String id) {
		JsonObject card = store.find("cards", "ID", id);
		return card != null && card.get("UserId").getAsInt() == user.get("UserId").getAsInt() ? card : null;
	}
}
