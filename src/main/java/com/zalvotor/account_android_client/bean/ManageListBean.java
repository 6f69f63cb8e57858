package com.zalvotor.account_android_client.bean;

/**
 * A node of the fans tree: a member with up to three sub-nodes A, B and C (null where empty).
 * The field names are the JSON keys.
 */
public class ManageListBean {
	private String CellPhoneNumber;
	private String Name;
	private String ID;
	private String ParentID;
	private boolean Deleteable;
	/**
	 * Each child is a full node, so the tree can nest to any depth; check A, B and C for null
	 * while walking it.
	 */
	private ManageListBean A;
	private ManageListBean B;
	private ManageListBean C;

	public String getCellPhoneNumber() {
		return CellPhoneNumber;
	}

	public String getName() {
		return Name;
	}

	public String getID() {
		return ID;
	}

	public String getParentID() {
		return ParentID;
	}

	public boolean isDeleteable() {
		return Deleteable;
	}

	public ManageListBean getA() {
		return A;
	}

	public ManageListBean getB() {
		return B;
	}

	public ManageListBean getC() {
		return C;
	}
}
