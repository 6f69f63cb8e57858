package com.zalvotor.account_android_client.info;

import java.util.List;

/**
 * The goods category tree: first-level categories with their second- and third-level children.
 * The field names are the JSON keys.
 */
public class ClassFicationInfo {
	/**
	 * The capitalised field names must stay as they are, because renaming one breaks its match
	 * with the JSON key.
	 */
	private List<OnceClass> Data;

	public List<OnceClass> getData() {
		return Data;
	}

	public static class OnceClass {
		private String Name;
		private List<SecondClass> Children;

		public String getName() {
			return Name;
		}

		public List<SecondClass> getChildren() {
			return Children;
		}
	}

	public static class SecondClass {
		private String Name;
		private List<ThirdClass> Children;

		public String getName() {
			return Name;
		}

		public List<ThirdClass> getChildren() {
			return Children;
		}
	}

	/**
	 * Only the third level carries an ID and a logo; the levels above it are named groups.
	 */
	public static class ThirdClass {
		private String ID;
		private String Name;
		private String Logo;

		public String getID() {
			return ID;
		}

		public String getName() {
			return Name;
		}

		public String getLogo() {
			return Logo;
		}
	}
}
