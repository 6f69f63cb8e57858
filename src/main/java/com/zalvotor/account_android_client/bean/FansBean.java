package com.zalvotor.account_android_client.bean;

import java.util.List;

/**
 * One page of the fans list. The field is named List like its JSON key.
 */
public class FansBean {
	/**
	 * A field and a type may share the name List; Java keeps them apart.
	 */
	private List<FansDetailBeanData> List;

	public List<FansDetailBeanData> getList() {
		return List;
	}
}
