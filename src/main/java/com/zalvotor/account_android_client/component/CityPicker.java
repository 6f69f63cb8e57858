package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalvotor.account_android_client.view.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker: three wheels side by side, fed from the asset area.json
 * (provinces with "name", "code" and "cities", cities with "districts"). Changing a province or a
 * city refills the wheels to its right. The chosen area is the district: its code and its full
 * name.
 */
public class CityPicker extends LinearLayout {
	private static final String AREA_FILE = "area.json";

	private final JSONArray provinces;
	private final WheelView provinceWheel;
	private final WheelView cityWheel;
	private final WheelView districtWheel;

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		// Loaded before the wheels exist; a missing or malformed file makes the constructor throw
		// IllegalStateException.
		provinces = loadAreas(context);
		provinceWheel = addWheel(context);
		cityWheel = addWheel(context);
		districtWheel = addWheel(context);
		provinceWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				fillCities();
			}
		});
		cityWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				fillDistricts();
			}
		});
		provinceWheel.setItems(names(provinces));
		// Called directly so the city and district wheels are filled from the start.
		fillCities();
	}

	private WheelView addWheel(Context context) {
		WheelView wheel = new WheelView(context);
		wheel.setOffset(2);
		// Width 0 with weight 1 gives each of the three wheels an equal third of the width.
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private static JSONArray loadAreas(Context context) {
		try {
			InputStream in = context.getAssets().open(AREA_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoded as UTF-8, so the Chinese names do not depend on the platform's default
			// charset.
			return new JSONArray(out.toString("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + AREA_FILE, e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad " + AREA_FILE, e);
		}
	}

	private static List<String> names(JSONArray areas) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < areas.length(); i++) {
			// Every entry must be an object, or this throws; a missing name shows as an empty
			// string.
			names.add(areas.optJSONObject(i).optString("name"));
		}
		return names;
	}

	private JSONObject province() {
		return provinces.optJSONObject(provinceWheel.getSeletedIndex());
	}

	private JSONObject city() {
		// Every province needs a "cities" array and every city a "districts" array; otherwise
		// optJSONArray returns null and these lookups throw.
		return province().optJSONArray("cities").optJSONObject(cityWheel.getSeletedIndex());
	}

	private JSONObject district() {
		return city().optJSONArray("districts").optJSONObject(districtWheel.getSeletedIndex());
	}

	private void fillCities() {
		cityWheel.setItems(names(province().optJSONArray("cities")));
		// Districts are refilled after cities because they depend on the newly selected city.
		fillDistricts();
	}

	private void fillDistricts() {
		districtWheel.setItems(names(city().optJSONArray("districts")));
	}

	/** Area code of the chosen district. */
	public String getCity_code_string() {
		return district().optString("code");
	}

	/** Full name of the chosen area, e.g. "广东省广州市天河区"; a city named like its province is not repeated. */
	public String getCity_string() {
		String province = province().optString("name");
		String city = city().optString("name");
		// With province and city both 北京市 and district 东城区, the result is 北京市东城区.
		return province + (city.equals(province) ? "" : city) + district().optString("name");
	}
}
