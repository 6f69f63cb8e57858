/*
 * Carries the shared description of a red packet: its time strings, counts, total amount, source,
 * target IDs and type. RedPacketDetail.parseData, RedPacketItem.parseData and
 * RedPacketList.parseData each build one from a "RedPacket" JSON object by reading the same ten
 * keys, one per field, so adding or renaming a field means changing all three. Times and TargetIDs
 * stay unparsed strings.
 */
package com.zalvotor.account_android_client.bean;

public class RedPacket {

	private String CreateTime;
	private String EndTime;
	/**
	 * Read with getJsonInt, as TotalCount is; the two are not checked against each other, so they
	 * hold whatever the response carried.
	 */
	private int RemainCount;
	private String Source;
	private String StartTime;
	/**
	 * Kept as one string exactly as the "TargetIDs" key holds it; no splitting is done here.
	 */
	private String TargetIDs;
	private double TotalAmount;
	private int TotalCount;
	private String Type;
	private String TypeDisplay;

	public RedPacket() {
		super();
	}

	/**
	 * Takes its arguments in field declaration order; the parsers use the empty constructor and
	 * the setters instead.
	 */
	public RedPacket(String createTime, String endTime, int remainCount,
			String source, String startTime, String targetIDs,
			double totalAmount, int totalCount, String type, String typeDisplay) {
		super();
		CreateTime = createTime;
		EndTime = endTime;
		RemainCount = remainCount;
		Source = source;
		StartTime = startTime;
		TargetIDs = targetIDs;
		TotalAmount = totalAmount;
		TotalCount = totalCount;
		Type = type;
		TypeDisplay = typeDisplay;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getRemainCount() {
		return RemainCount;
	}

	public void setRemainCount(int remainCount) {
		RemainCount = remainCount;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getTargetIDs() {
		return TargetIDs;
	}

	public void setTargetIDs(String targetIDs) {
		TargetIDs = targetIDs;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTypeDisplay() {
		return TypeDisplay;
	}

	public void setTypeDisplay(String typeDisplay) {
		TypeDisplay = typeDisplay;
	}

	@Override
	public String toString() {
		return "RedPacket [CreateTime=" + CreateTime + ", EndTime=" + EndTime
				+ ", RemainCount=" + RemainCount + ", Source=" + Source
				+ ", StartTime=" + StartTime + ", TargetIDs=" + TargetIDs
				+ ", TotalAmount=" + TotalAmount + ", TotalCount=" + TotalCount
				+ ", Type=" + Type + ", TypeDisplay=" + TypeDisplay + "]";
	}

	

}
