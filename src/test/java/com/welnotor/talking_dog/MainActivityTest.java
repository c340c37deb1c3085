/*
 * Checks MainActivity's splash sequence and its two buttons under Robolectric. launch notes the
 * clock before setup. assertOnlyVisibleAt then steps the main looper to a set time after launch
 * and checks that exactly one of four images is visible. The button tests read the next intent the
 * activity started from its shadow.
 */
package com.welnotor.talking_dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private long launched;

	@Before
	public void launch() {
		// Read before setup, so every time in assertOnlyVisibleAt counts from before the activity
		// is created.
		launched = SystemClock.uptimeMillis();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Runs the main looper until ms after launch and checks that only the shown image is visible.
	 * Each redraw moves the host's clock on by a frame, so the checks stand 50 ms before each change
	 * and 100 ms after it.
	 */
	private void assertOnlyVisibleAt(long ms, int shown) {
		// For example, with launch at 100 and the clock at 750, asking for 700 idles 50 ms to
		// reach 800.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launched + ms - SystemClock.uptimeMillis()));
		for (int id : new int[] { R.id.try11, R.id.try10, R.id.try9, R.id.try8 }) {
			// Each of the four images must be visible if it is the one shown and invisible
			// otherwise.
			assertEquals(id == shown ? View.VISIBLE : View.INVISIBLE, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void splashShowsOneImageAfterAnother() {
		// The pairs 550/700, 1150/1300 and 1750/1900 bracket changes at 600, 1200 and 1800 ms, and
		// the last image still shows at 6000.
		assertOnlyVisibleAt(0, R.id.try11);
		assertOnlyVisibleAt(550, R.id.try11);
		assertOnlyVisibleAt(700, R.id.try10);
		assertOnlyVisibleAt(1150, R.id.try10);
		assertOnlyVisibleAt(1300, R.id.try9);
		assertOnlyVisibleAt(1750, R.id.try9);
		assertOnlyVisibleAt(1900, R.id.try8);
		assertOnlyVisibleAt(6000, R.id.try8);
	}

	@Test
	public void rateButtonOpensTheAppsStorePage() {
		activity.findViewById(R.id.btn1).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The rate button opens a market link for this app's package.
		assertEquals("market://details?id=com.welnotor.talking_dog", started.getDataString());
	}

	@Test
	public void talkButtonOpensTheTalkingScreenAndStays() {
		activity.findViewById(R.id.btn2).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExtrasActivity.class.getName(), started.getComponent().getClassName());
		// The talk button starts ExtrasActivity while the splash screen stays open behind it.
		assertFalse(activity.isFinishing());
	}
}
