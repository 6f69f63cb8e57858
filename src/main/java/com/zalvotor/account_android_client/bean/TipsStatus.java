/*
 * Holds one snapshot of an account's reward figures and counts, split into running totals, today's
 * values and maximums. Each value sits in its own private field behind a plain getter and setter.
 * Nothing is summed, checked or derived here, so the total fields return only what a caller stored
 * and do not follow the per-source fields.
 */
package com.zalvotor.account_android_client.bean;

/**
 * Every field is a primitive, so a field that was never set reads back as 0, and a caller cannot
 * tell a missing figure from a real zero.
 */
public class TipsStatus {
	// 广告收益
	private double RewardFromAdvertise;
	// 我的粉丝收益
	private double RewardFromFans;
	// 推荐人收益
	private double RewardOfReferee;
	// 富人收益
	private double RewardOfRich;
	// 广告当日收益
	private double RewardFromAdvertiseOfToday;
	// 我的粉丝当日收益
	private double RewardFromFansOfToday;
	// 推荐人当日收益
	private double RewardOfRefereeOfToday;
	// 富人当日的收益
	private double RewardOfRichOfToday;
	// 收益金额
	private double TotalReward;
	// 收益(当日)
	private double TotalRewardOfDay;
	// 广告当日的收益
	private double TotalRewardFromAdvertiseOfDay;
	// 最大金额
	private double MaxReward;
	// 单日最大金额(当日)
	private double MaxRewardOfDay;
	// 单日广告收益(当日)
	private double MaxRewardFromAdvertiseOfDay;
	// 推荐人数
	private int RecommandedCount;
	// 我的粉丝的数量
	private int FansCount;
	// 投币数
	private int VPackCount;
	// 货币数（风险冻结）
	private int BlockedCount;
	// 可开通人数
	private int AvailableCount;

	public double getRewardFromAdvertise() {
		return RewardFromAdvertise;
	}

	/**
	 * The assignment needs no this. because each parameter differs from its field only in the case
	 * of its first letter. If a parameter were renamed to match its field exactly, the line would
	 * assign the parameter to itself and leave the field at 0.
	 */
	public void setRewardFromAdvertise(double rewardFromAdvertise) {
		RewardFromAdvertise = rewardFromAdvertise;
	}

	public double getRewardFromFans() {
		return RewardFromFans;
	}

	public void setRewardFromFans(double rewardFromFans) {
		RewardFromFans = rewardFromFans;
	}

	public double getRewardOfReferee() {
		return RewardOfReferee;
	}

	public void setRewardOfReferee(double rewardOfReferee) {
		RewardOfReferee = rewardOfReferee;
	}

	public double getRewardOfRich() {
		return RewardOfRich;
	}

	public void setRewardOfRich(double rewardOfRich) {
		RewardOfRich = rewardOfRich;
	}

	public double getRewardFromAdvertiseOfToday() {
		return RewardFromAdvertiseOfToday;
	}

	public void setRewardFromAdvertiseOfToday(double rewardFromAdvertiseOfToday) {
		RewardFromAdvertiseOfToday = rewardFromAdvertiseOfToday;
	}

	public double getRewardFromFansOfToday() {
		return RewardFromFansOfToday;
	}

	public void setRewardFromFansOfToday(double rewardFromFansOfToday) {
		RewardFromFansOfToday = rewardFromFansOfToday;
	}

	public double getRewardOfRefereeOfToday() {
		return RewardOfRefereeOfToday;
	}

	public void setRewardOfRefereeOfToday(double rewardOfRefereeOfToday) {
		RewardOfRefereeOfToday = rewardOfRefereeOfToday;
	}

	public double getRewardOfRichOfToday() {
		return RewardOfRichOfToday;
	}

	public void setRewardOfRichOfToday(double rewardOfRichOfToday) {
		RewardOfRichOfToday = rewardOfRichOfToday;
	}

	/**
	 * TotalReward is stored, not computed. With advertise 1.5, fans 2.0, referee 0.5 and rich 0
	 * set, this still returns 0.0 until setTotalReward is called.
	 */
	public double getTotalReward() {
		return TotalReward;
	}

	public void setTotalReward(double totalReward) {
		TotalReward = totalReward;
	}

	public double getTotalRewardOfDay() {
		return TotalRewardOfDay;
	}

	public void setTotalRewardOfDay(double totalRewardOfDay) {
		TotalRewardOfDay = totalRewardOfDay;
	}

	public double getTotalRewardFromAdvertiseOfDay() {
		return TotalRewardFromAdvertiseOfDay;
	}

	public void setTotalRewardFromAdvertiseOfDay(
			double totalRewardFromAdvertiseOfDay) {
		TotalRewardFromAdvertiseOfDay = totalRewardFromAdvertiseOfDay;
	}

	/**
	 * Nothing keeps the maximums at or above the totals, so a MaxReward set below TotalReward is
	 * kept as given.
	 */
	public double getMaxReward() {
		return MaxReward;
	}

	public void setMaxReward(double maxReward) {
		MaxReward = maxReward;
	}

	public double getMaxRewardOfDay() {
		return MaxRewardOfDay;
	}

	public void setMaxRewardOfDay(double maxRewardOfDay) {
		MaxRewardOfDay = maxRewardOfDay;
	}

	public double getMaxRewardFromAdvertiseOfDay() {
		return MaxRewardFromAdvertiseOfDay;
	}

	public void setMaxRewardFromAdvertiseOfDay(
			double maxRewardFromAdvertiseOfDay) {
		MaxRewardFromAdvertiseOfDay = maxRewardFromAdvertiseOfDay;
	}

	/**
	 * Counts are int and rewards are double, and the int setters take any value, negatives
	 * included, with no range bound.
	 */
	public int getRecommandedCount() {
		return RecommandedCount;
	}

	public void setRecommandedCount(int recommandedCount) {
		RecommandedCount = recommandedCount;
	}

	public int getFansCount() {
		return FansCount;
	}

	public void setFansCount(int fansCount) {
		FansCount = fansCount;
	}

	public int getVPackCount() {
		return VPackCount;
	}

	/**
	 * The parameter VpackCount and the field VPackCount differ in the case of one letter, which is
	 * enough in Java for the bare name on the left to mean the field.
	 */
	public void setVPackCount(int VpackCount) {
		VPackCount = VpackCount;
	}

	public int getBlockedCount() {
		return BlockedCount;
	}

	public void setBlockedCount(int blockedCount) {
		BlockedCount = blockedCount;
	}

	public int getAvailableCount() {
		return AvailableCount;
	}

	public void setAvailableCount(int availableCount) {
		AvailableCount = availableCount;
	}

}
