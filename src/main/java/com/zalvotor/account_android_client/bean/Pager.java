/*
 * Paging figures that Gson fills by field name when MsgList.parseData reads the Pager object.
 */
package com.zalvotor.account_android_client.bean;

/**
 * Paging figures of a list answer. The field names are the JSON keys.
 */
public class Pager {
	private int PageSize;
	private int PageCount;
	private int PageNumber;
	private int DataCount;

	public Pager() {
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public void setPageNumber(int pageNumber) {
		PageNumber = pageNumber;
	}

	public void setDataCount(int dataCount) {
		DataCount = dataCount;
	}

	@Override
	public String toString() {
		// With size 10, count 3, number 1 and 25 items this gives Pager [PageSize=10, PageCount=3,
		// PageNumber=1, DataCount=25].
		return "Pager [PageSize=" + PageSize + ", PageCount=" + PageCount + ", PageNumber=" + PageNumber
				+ ", DataCount=" + DataCount + "]";
	}
}
