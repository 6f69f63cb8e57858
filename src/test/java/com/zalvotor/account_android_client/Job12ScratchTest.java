package com.zalvotor.account_android_client;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketWindowActivity;

import java.time.Duration;

import org.junit.Test;

public class Job12ScratchTest extends AppTestBase {
	int n;
	@Test
	public void scratch() throws Exception {
		loginAs("13800000001");
		context().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) { n++; }
		}, new IntentFilter("103"));
		Intent in = new Intent(context(), RedPacketWindowActivity.class).putExtra("ID", "103").putExtra("isOutDate", false).putExtra("type", "x");
		RedPacketWindowActivity w = start(RedPacketWindowActivity.class, in);
		System.out.println("SCRATCH frameDelay " + org.robolectric.shadows.ShadowChoreographer.getFrameDelay() + " w=" + w.findViewById(R.id.iv_red_packet_chai).getWidth());
		click(w, R.id.iv_red_packet_chai);
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			System.out.println("SCRATCH t=" + SystemClock.uptimeMillis() + " n=" + n + " anim=" + w.findViewById(R.id.iv_red_packet_chai).getAnimation() + " finishing=" + w.isFinishing());
		}
		for (int i = 0; i < 5; i++) {
			idle();
			Thread.sleep(200);
			System.out.println("SCRATCH idle t=" + SystemClock.uptimeMillis() + " n=" + n);
		}
	}
}
