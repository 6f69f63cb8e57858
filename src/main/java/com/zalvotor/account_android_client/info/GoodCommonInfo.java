/*
 * Serializable type with only its version constant and no fields or methods of its own.
 */
package com.zalvotor.account_android_client.info;

import java.io.Serializable;

public class GoodCommonInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
}
