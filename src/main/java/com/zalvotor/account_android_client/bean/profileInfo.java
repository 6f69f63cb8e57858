/*
 * Holds a user's personal profile: birthday, phone, email and gender as Strings, plus four nested
 * objects for the identity card, its address, the home address and the work address. The outer
 * class only stores and returns these objects. The nested classes are inner, non-static classes,
 * so building one needs an existing profileInfo, as in profile.new HomeAddress().
 */
package com.zalvotor.account_android_client.bean;

public class profileInfo {

	// 生日
	private String Birthday;
	// 电话号码
	private String CellPhoneNumber;
	// 邮箱
	private String EmailAddress;
	// 性别
	private String Gender;
	// 身份证
	private IDCard IDCard;
	// 身份证的地址
	private IDCardAddress IDCardAddress;
	// 居住地址
	private HomeAddress HomeAddress;
	// 工作地址
	private WorkAddress WorkAddress;

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		this.Gender = gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		this.Birthday = birthday;
	}

	public String getCellPhoneNumber() {
		return CellPhoneNumber;
	}

	public void setCellPhoneNumber(String cellPhoneNumber) {
		this.CellPhoneNumber = cellPhoneNumber;
	}

	public String getEmailAddress() {
		return EmailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.EmailAddress = emailAddress;
	}

	/**
	 * Each object field shares its name with its type, so a bare IDCard in an expression means the
	 * field, while in a declaration it means the type.
	 */
	public IDCard getIDCard() {
		return IDCard;
	}

	public void setIDCard(IDCard iDCard) {
		this.IDCard = iDCard;
	}

	public IDCardAddress getIDCardAddress() {
		return IDCardAddress;
	}

	public void setIDCardAddress(IDCardAddress iDCardAddress) {
		this.IDCardAddress = iDCardAddress;
	}

	public HomeAddress getHomeAddress() {
		return HomeAddress;
	}

	public void setHomeAddress(HomeAddress homeAddress) {
		this.HomeAddress = homeAddress;
	}

	public WorkAddress getWorkAddress() {
		return WorkAddress;
	}

	public void setWorkAddress(WorkAddress workAddress) {
		this.WorkAddress = workAddress;
	}

	/**
	 * IDCardAddress, HomeAddress and WorkAddress have the same two fields but are separate types,
	 * so one cannot be passed where another is expected. Copying between them means copying ARCode
	 * and Details by hand.
	 */
	public class IDCardAddress {
		private String ARCode;
		private String Details;

		public String getARCode() {
			return ARCode;
		}

		public void setARCode(String aRCode) {
			this.ARCode = aRCode;
		}

		public String getDetails() {
			return Details;
		}

		public void setDetails(String details) {
			this.Details = details;
		}

	}

	public class HomeAddress {
		private String ARCode;
		private String Details;

		public String getARCode() {
			return ARCode;
		}

		public void setARCode(String aRCode) {
			this.ARCode = aRCode;
		}

		public String getDetails() {
			return Details;
		}

		public void setDetails(String details) {
			this.Details = details;
		}
	}

	public class WorkAddress {
		private String ARCode;
		private String Details;

		public String getARCode() {
			return ARCode;
		}

		public void setARCode(String aRCode) {
			this.ARCode = aRCode;
		}

		public String getDetails() {
			return Details;
		}

		public void setDetails(String details) {
			this.Details = details;
		}

	}

	/**
	 * Each inner instance keeps a hidden reference to the profileInfo it was created from, so that
	 * outer object stays reachable as long as the inner one does.
	 */
	public class IDCard {
		private String Name;
		private String Number;

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			this.Name = name;
		}

		public String getNumber() {
			return Number;
		}

		public void setNumber(String number) {
			this.Number = number;
		}

	}
}
