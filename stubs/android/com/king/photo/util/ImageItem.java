/*
 * Stand-in for com.king.photo.util.ImageItem, the picked-image type of a photo album picker that is
 * not in this repository nor on Maven Central. Not that code: the app only uses the type (a list of
 * them in info.BaseGoodInfo, which is Serializable and travels in Intent extras), so it is an empty
 * Serializable class.
 */
package com.king.photo.util;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
