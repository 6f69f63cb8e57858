package com.zalvotor.account_android_client;
import com.zalvotor.account_android_client.ui.activity.shop.ShopMainActivity;
import org.junit.Test;
public class Job7ScratchTest extends AppTestBase {
	@Test
	public void t() {
		loginAs("13800000001");
		ShopMainActivity main = start(ShopMainActivity.class);
		System.out.println("J7 tab=" + main.getTabHost().getCurrentTab() + " view=" + main.getTabHost().getCurrentView()
			+ " act0=" + main.getLocalActivityManager().getActivity("tab0") + " cur=" + main.getCurrentActivity()
			+ " content=" + main.getTabHost().getTabContentView().getChildCount());
	}
}
