/*
 * Every name and every value passes through encode when written and through decode when read.
 * Because encode gives the same output for the same input, read, contains and remove find an entry
 * by encoding the name again. SecureEditor wraps the real Editor the same way. Change listeners
 * are wrapped so that they receive decoded names and this object as the source. The stored data
 * reads back correctly only with the same Android id and package name.
 */
package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences whose keys and values are stored encoded: the UTF-8 bytes are mixed with a
 * key made on the device (SHA-256 of the Android id and the package name) and written as Base64.
 * Every value is kept as a string; the typed getters parse it back.
 */
public class SecurePreferences implements SharedPreferences {
	private static final String PREFS_NAME = "secure_prefs";

	private final SharedPreferences prefs;
	private final byte[] key;
	/**
	 * Links each caller's listener to the wrapper registered on prefs, so unregister can remove
	 * the right wrapper. The map also holds a strong reference to the wrapper, which
	 * SharedPreferences does not keep itself.
	 */
	private final Map<OnSharedPreferenceChangeListener, OnSharedPreferenceChangeListener> listeners =
			new HashMap<OnSharedPreferenceChangeListener, OnSharedPreferenceChangeListener>();

	public SecurePreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The SHA-256 digest is 32 bytes long, so mix repeats the key every 32 bytes.
		key = sha256(deviceId + context.getPackageName());
	}

	private static byte[] sha256(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support SHA-256, so the checked exception is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	private byte[] mix(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// XOR with the same key byte undoes itself, so mix both encodes and decodes, and data
			// byte 33 uses key byte 1.
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return out;
	}

	private String encode(String plain) {
		return Base64.encodeToString(mix(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	private String decode(String stored) {
		return new String(mix(Base64.decode(stored, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}

	private String read(String name) {
		// A name that was never written has no stored entry, so this returns null and the getters
		// fall back to the default.
		String stored = prefs.getString(encode(name), null);
		return stored == null ? null : decode(stored);
	}

	@Override
	public Map<String, ?> getAll() {
		Map<String, Object> all = new HashMap<String, Object>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			Object value = entry.getValue();
			// String sets are decoded item by item, and every other entry is taken as one encoded
			// string.
			if (value instanceof Set) {
				Set<String> set = new HashSet<String>();
				for (Object item : (Set<?>) value) {
					set.add(decode((String) item));
				}
				all.put(decode(entry.getKey()), set);
			} else {
				all.put(decode(entry.getKey()), decode((String) value));
			}
		}
		return all;
	}

	@Override
	public String getString(String name, String defValue) {
		String value = read(name);
		return value == null ? defValue : value;
	}

	@Override
	public Set<String> getStringSet(String name, Set<String> defValues) {
		Set<String> stored = prefs.getStringSet(encode(name), null);
		if (stored == null) {
			return defValues;
		}
		Set<String> values = new HashSet<String>();
		for (String item : stored) {
			values.add(decode(item));
		}
		return values;
	}

	@Override
	public int getInt(String name, int defValue) {
		String value = read(name);
		// The stored text is parsed, so a name written with putString("n", "abc") makes getInt
		// throw NumberFormatException.
		return value == null ? defValue : Integer.parseInt(value);
	}

	@Override
	public long getLong(String name, long defValue) {
		String value = read(name);
		return value == null ? defValue : Long.parseLong(value);
	}

	@Override
	public float getFloat(String name, float defValue) {
		String value = read(name);
		return value == null ? defValue : Float.parseFloat(value);
	}

	@Override
	public boolean getBoolean(String name, boolean defValue) {
		String value = read(name);
		// parseBoolean gives true only for "true" in any case, and any other stored text reads as
		// false.
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	@Override
	public boolean contains(String name) {
		return prefs.contains(encode(name));
	}

	@Override
	public Editor edit() {
		return new SecureEditor(prefs.edit());
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
		OnSharedPreferenceChangeListener decoding = new OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String name) {
				// A null name is passed on as null rather than decoded.
				listener.onSharedPreferenceChanged(SecurePreferences.this, name == null ? null : decode(name));
			}
		};
		listeners.put(listener, decoding);
		prefs.registerOnSharedPreferenceChangeListener(decoding);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		OnSharedPreferenceChangeListener decoding = listeners.remove(listener);
		if (decoding != null) {
			prefs.unregisterOnSharedPreferenceChangeListener(decoding);
		}
	}

	private class SecureEditor implements Editor {
		private final Editor editor;

		SecureEditor(Editor editor) {
			this.editor = editor;
		}

		@Override
		public Editor putString(String name, String value) {
			// A null value removes the entry, because encode cannot take null.
			if (value == null) {
				editor.remove(encode(name));
			} else {
				editor.putString(encode(name), encode(value));
			}
			return this;
		}

		@Override
		public Editor putStringSet(String name, Set<String> values) {
			if (values == null) {
				editor.remove(encode(name));
			} else {
				Set<String> encoded = new HashSet<String>();
				for (String value : values) {
					encoded.add(encode(value));
				}
				editor.putStringSet(encode(name), encoded);
			}
			return this;
		}

		@Override
		public Editor putInt(String name, int value) {
			// Numbers and booleans are stored as their text, so putInt("n", 42) stores
			// encode("42") and getInt parses it back.
			return putString(name, String.valueOf(value));
		}

		@Override
		public Editor putLong(String name, long value) {
			return putString(name, String.valueOf(value));
		}

		@Override
		public Editor putFloat(String name, float value) {
			return putString(name, String.valueOf(value));
		}

		@Override
		public Editor putBoolean(String name, boolean value) {
			return putString(name, String.valueOf(value));
		}

		@Override
		public Editor remove(String name) {
			editor.remove(encode(name));
			return this;
		}

		@Override
		public Editor clear() {
			// Clears the whole underlying file, not only the entries this class wrote.
			editor.clear();
			return this;
		}

		@Override
		public boolean commit() {
			return editor.commit();
		}

		@Override
		public void apply() {
			editor.apply();
		}
	}
}
