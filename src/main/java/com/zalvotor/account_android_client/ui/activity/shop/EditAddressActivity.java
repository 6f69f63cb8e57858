/*
 * Adds or edits a shipping address. initData reads an optional serialized Address from the
 * "address" extra. If one is present it fills the form and sets method to "edit"; otherwise method
 * is "add". The submit button checks name, detail and phone, then POSTs to the add endpoint or
 * PUTs to the edit endpoint with address_id. The area code m_zip sent with the request comes from
 * the stored address or from the city picker popup. A successful reply returns result code 100
 * with method and address to the caller. A failed reply shows one toast for each entry of its
 * "Data" object. Touches below the zip row hide the keyboard.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.CityPicker;
import com.zalvotor.account_android_client.info.Address;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_left;
	private Button bt_change;
	private EditText et_name; // 收件人
	private EditText et_mobile; // 电话
	private EditText et_address; // 详细地址
	private EditText et_zip; // 邮政编码

	private TextView tv_title; // 标题
	private String t_name = "";
	private TextView tv_code_area;
	private String t_code = "";
	private String t_address = "";
	private String t_zip = "";
	private String m_zip; // 地区编码
	private String t_mobile; // 电话
	private LinearLayout ll_zip;

	private Address address = new Address(); // 收货地址
	private String method = "";
	private String address_id = "";

	private final int NO_DATA = 0;
	private final int DATA_SUCCESS = 1;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_address);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_mid_title);

		et_name = (EditText) findViewById(R.id.et_name);

		tv_code_area = (TextView) findViewById(R.id.tv_code_area);
		// The area text is only ever filled from the picker; TYPE_NULL tells the input method
		// there is nothing to type into here.
		tv_code_area.setInputType(InputType.TYPE_NULL);

		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_address = (EditText) findViewById(R.id.et_address);
		et_zip = (EditText) findViewById(R.id.tv_zip);
		bt_change = (Button) findViewById(R.id.bt_delete);
		iv_left = (ImageView) findViewById(R.id.iv_left_back);

		ll_zip = (LinearLayout) findViewById(R.id.ll_zip);
	}
	@Override
	protected void reQuest() {
		super.reQuest();
		initData();
	}
	@Override
	public void initData() {
		// getSerializableExtra gives null when the caller sent no "address" extra, and that null
		// is what selects add mode below.
		address = (Address) getIntent().getSerializableExtra("address");
		if (address != null) {
			tv_title.setText(getStringResource(R.string.title_addressedit));
			
			address_id = address.getId();
			et_name.setText(address.getName());

			et_mobile.setText(address.getMobile());

			// An empty stored area shows placeholder text instead of a blank field.
			t_code = address.getArea();
			if (!"".equals(t_code)) {
				tv_code_area.setText(t_code);
			} else {
				tv_code_area.setText("省.市.区");
			}

			et_address.setText(address.getAddr());

			// m_zip is the value later sent as AddressARCode. Editing without reopening the picker
			// resends the stored one.
			m_zip = address.getZip();

			method = "edit";
		} else {
			tv_title.setText(getStringResource(R.string.title_addressadd));
			method = "add";
		}

	}

	@Override
	public void BindComponentEvent() {
		bt_change.setOnClickListener(this);
		tv_code_area.setOnClickListener(this);

		iv_left.setOnClickListener(this);
	}

	@Override
	protected void processSuccessResult(String res) {
		// The intent that opened this screen is reused as the result intent. It carries method so
		// the caller can tell an add from an edit.
		intent=getIntent();
		intent.putExtra("method", method);
		if (method.equals("add")) {
			ToastUtil.showShort(this, "添加成功");
			intent.putExtra("address", address);
			setResult(100, intent);
			finish();


		} else if (method.equals("edit")) {
			ToastUtil.showShort(this, "修改成功");
			intent.putExtra("address", address);
			setResult(100, intent);

			finish();
		}
	
	}
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
	// Every key of the "Data" object is collected first and then shown as its own toast. For
	// example, a reply with two keys under "Data" gives two toasts in key order.
	JSONObject res = JsonUtils.parseFromJson(result);
	if(res!=null){
		JSONObject jsonobj=JsonUtils.getJsonObj(res, "Data");
		if(jsonobj!=null){
			  final Iterator<String> keys = jsonobj.keys();
		        final List<String> keyListstr = new ArrayList<String>();
		        while (keys.hasNext()) {
					 String keystr=new StringBuilder(String.valueOf(keys.next().toString())).toString();
		            LogUtil.i("keyListstr", keystr);
		            keyListstr.add(keystr);
		        }
		        for (final String anKeyListstr : keyListstr) {
		           final  String jsonstr=JsonUtils.getJsonString(jsonobj, anKeyListstr);
		           ToastUtil.showShort(_context, jsonstr);
		        }
		}
	}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code_area:// 选择地址
			Utils.hideSystemSoftInput(this);
			showPicker(tv_code_area);
			break;
		case R.id.bt_delete: // 确定修改或添加
			t_name = et_name.getText().toString();
			t_address = et_address.getText().toString();
			t_mobile = et_mobile.getText().toString();
			t_code = t_address + tv_code_area.getText().toString();

			boolean flag = false;
			if (!et_name.getText().toString().equals("")
					&& !et_address.getText().toString().equals("")
					&& !et_mobile.getText().toString().equals("")) {
				if (!et_mobile.getText().toString().equals("")) {
					// Utils.isPhone decides whether the number is valid; a rejected number shows a
					// toast and breaks out before anything is sent.
					flag = Utils.isPhone(et_mobile.getText().toString());
					if (!flag) {
						ToastUtil.showShort(this, "手机号输入有误, 请检查!");
						break;
					}
				}
				// The shared map is cleared first, so values from an earlier submit cannot leak
				// into this request.
				map.clear();
				map.put("ContactName", t_name);
				map.put("AddressDetails", t_address);
				map.put("AddressARCode", m_zip);
				map.put("ContactPhoneNumber", t_mobile);
				// method picks the call: POST to ADDRESS_ADD, or PUT to ADDRESS_EDIT with
				// address_id appended to the path.
				if (method.equals("add")) {
					getServerByPost(map, ContactsForShop.ADDRESS_ADD, true, true, "正在提交数据...");
				} else if (method.equals("edit")) {
					getServerByPut(map,ContactsForShop.ADDRESS_EDIT+address_id, true, true, "正在提交数据...");
					}
			} else {
				ToastUtil.showShort(this, "有数据为空，请检查");
			}

			break;
		case R.id.iv_left_back:
			finish();
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so one gesture triggers at most one hide. The event is
		// always passed on to super so the views still receive it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isShouldHideKeyboard(ev)) {
				Utils.hideSystemSoftInput(this);
			}

		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否应该隐藏键盘
	 */
	private boolean isShouldHideKeyboard(MotionEvent ev) {
		// The threshold is the bottom edge of ll_zip in window coordinates. For example, a top of
		// 400 and a height of 120 give 520, so a touch at y 600 hides the keyboard and one at 500
		// does not.
		int[] topLocation = new int[2];
		ll_zip.getLocationInWindow(topLocation);
		int px = topLocation[1] + ll_zip.getHeight();
		if (ev.getY() > px)
			return true;
		return false;
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_DATA:
				break;
			case DATA_SUCCESS:
			default:
				break;
			}
		}
	};

	private void showPicker(View view) {
		View pickView;
		pickView = View.inflate(this, R.layout.show_picker, null);
		final CityPicker cityPicker = (CityPicker) pickView
				.findViewById(R.id.citypicker);
		// The popup spans the full width, is focusable, has a translucent background and is
		// anchored to the bottom of the window.
		final PopupWindow window = new PopupWindow(pickView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		window.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		window.setBackgroundDrawable(dw);

		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// On dismiss, m_zip changes only when the picker returns a non-empty code, but the
				// area text is always replaced with the picker's string.
				String pca = cityPicker.getCity_code_string();
				if (!"".equals(pca)) {
					m_zip = pca;
				}
				String codes = cityPicker.getCity_string();
				tv_code_area.setText(codes);
			}
		});

	}
}
