/*
 * Drives ExtrasActivity under Robolectric, with two shadows that stand in for the microphone and
 * for each sound pool, and steps the main looper to set times after launch to check recording,
 * replay, laughing and leaving. The shadows keep their controls in static fields, so launch resets
 * them before each test and then opens a fresh activity. Tests set the microphone level, give the
 * recorded file a duration, and then advance the clock so that the activity's own polling runs.
 * The current recorder is read from the activity by reflection. Pools that load a sound are
 * collected so that their playbacks and release can be checked.
 */
package com.welnotor.talking_dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING;
import static org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ExtrasActivityTest.Microphone.class, ExtrasActivityTest.Pools.class })
public class ExtrasActivityTest {

	/**
	 * The microphone's level, which MediaRecorder reads natively. As on a device, start fails while
	 * another app holds the microphone, stop fails when no data came in, and the level can be read
	 * only while recording.
	 */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Static, so a value set by a test reaches every recorder, including ones the activity
		 * makes later.
		 */
		static int level;
		static boolean busy, noData;

		@Implementation
		protected void start() {
			if (busy) throw new RuntimeException("start failed.");
			super.start();
		}

		@Implementation
		protected void stop() {
			if (noData) throw new RuntimeException("stop failed.");
			super.stop();
		}

		@Implementation
		protected int getMaxAmplitude() {
			// A test therefore fails if the activity reads the level from a recorder that it never
			// started or has already stopped.
			if (getState() != STATE_RECORDING) throw new RuntimeException("getMaxAmplitude failed.");
			return level;
		}
	}

	/** Keeps each SoundPool that loads a sound, so that its playbacks and release can be read. */
	@Implements(SoundPool.class)
	public static class Pools extends ShadowSoundPool {
		/**
		 * Shared by all tests and cleared in launch; a pool that loads twice is added twice.
		 */
		static final List<Pools> loaded = new ArrayList<>();
		boolean released;

		@Implementation
		protected int load(String path, int priority) {
			loaded.add(this);
			return super.load(path, priority);
		}

		@Implementation
		protected void release() {
			// Only sets the flag and does not call the shadow's own release.
			released = true;
		}
	}

	// 32767 is the largest value a 16-bit amplitude can reach, and 0 is silence.
	private static final int LOUD = 32767, QUIET = 0;

	private ExtrasActivity activity;
	private String recorded;
	private long launched;

	@Before
	public void launch() {
		Microphone.level = QUIET;
		Microphone.busy = Microphone.noData = false;
		Pools.loaded.clear();
		// The file the activity records to; recordClip gives this path its duration.
		recorded = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/dogbark.mp3";
		// Taken before setup, so times passed to at count from before the activity is created.
		launched = SystemClock.uptimeMillis();
		activity = Robolectric.buildActivity(ExtrasActivity.class).setup().get();
	}

	private void recordClip(int duration) {
		// A player opened on the recorded file then reports this duration, with no preparation
		// delay (the second argument).
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), new MediaInfo(duration, 0));
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Runs the main looper until ms after launch. Each redraw moves the host's clock on by a frame,
	 * so the checks stand 50 ms before each change and 100 ms after it.
	 */
	private void at(long ms) {
		// For example, if launch was at 100 and the clock now reads 400, at(1000) idles 700 ms to
		// reach 1100.
		idle(launched + ms - SystemClock.uptimeMillis());
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private boolean animating(int id) {
		return ((AnimationDrawable) activity.findViewById(id).getBackground()).isRunning();
	}

	private MediaRecorder recorder() {
		// Reads the activity's private recorder field, so these tests depend on that field's name.
		return ReflectionHelpers.getField(activity, "recorder");
	}

	@Test
	public void aLongClipIsReplayedFasterWhileTheDogTalks() {
		recordClip(2500);
		Microphone.level = LOUD;
		// Loud for the first second and quiet after, so the quiet spell ends the recording
		// somewhere between the checks at 1650 and 1750.
		at(1000);
		Microphone.level = QUIET;
		at(1650);
		assertTrue(Pools.loaded.isEmpty());

		at(1750);
		assertEquals(1, Pools.loaded.size());
		assertTrue(Pools.loaded.get(0).getPathPlaybacks(recorded).isEmpty());
		// Playback starts only once the load is reported complete, as the empty playbacks just
		// before this show.
		Pools.loaded.get(0).notifyPathLoaded(recorded, true);
		List<ShadowSoundPool.Playback> plays = Pools.loaded.get(0).getPathPlaybacks(recorded);
		assertEquals(1, plays.size());
		assertEquals(1.7f, plays.get(0).rate, 0.001f);
		assertEquals(View.VISIBLE, visibility(R.id.try12));
		assertTrue(animating(R.id.try12));
		assertEquals(View.INVISIBLE, visibility(R.id.try13));
		assertEquals(View.INVISIBLE, visibility(R.id.try14));

		// The talking view stays up between 3650 and 3800, so the replay ends within that window.
		at(3650);
		assertEquals(View.VISIBLE, visibility(R.id.try12));
		assertFalse(Pools.loaded.get(0).released);
		at(3800);
		assertEquals(View.INVISIBLE, visibility(R.id.try12));
		assertEquals(View.VISIBLE, visibility(R.id.try13));
		assertEquals(View.VISIBLE, visibility(R.id.try14));
		MediaRecorder resumed = recorder();
		assertEquals(STATE_RECORDING, shadowOf(resumed).getState());
		// By 4100 the pool is released, while the recorder made for the next clip keeps running.
		at(4100);
		assertTrue(Pools.loaded.get(0).released);
		// The quiet count starts again, so the new recording is not cut off at once.
		assertSame(resumed, recorder());
		assertEquals(STATE_RECORDING, shadowOf(resumed).getState());
		assertEquals(1, Pools.loaded.size());
	}

	@Test
	public void aClipOfOneSecondOrLessIsDroppedAndRecordingRestarts() {
		recordClip(1000);
		MediaRecorder first = recorder();
		// With the level quiet from launch, a one-second clip is dropped by 750 ms and no pool
		// loads it.
		at(750);

		assertTrue(Pools.loaded.isEmpty());
		assertEquals(STATE_RELEASED, shadowOf(first).getState());
		assertNotSame(first, recorder());
		assertEquals(STATE_RECORDING, shadowOf(recorder()).getState());
		assertEquals(View.INVISIBLE, visibility(R.id.try12));

		// A recorder that got no data fails to stop, and is released all the same.
		Microphone.noData = true;
		MediaRecorder second = recorder();
		at(1500);
		assertEquals(STATE_RELEASED, shadowOf(second).getState());
	}

	@Test
	public void aMicrophoneThatWillNotStartIsNotRead() {
		Microphone.busy = true;
		// The activity is rebuilt after busy is set, so its recorder throws on start.
		activity = Robolectric.buildActivity(ExtrasActivity.class).setup().get();
		idle(200);
		// The tickle button stays visible even though the microphone never started.
		assertEquals(View.VISIBLE, visibility(R.id.try14));
	}

	/** Makes the laugh last 3 seconds and returns the players made from then on. */
	private List<MediaPlayer> laughs() {
		// Gives the laugh resource a 3-second duration, so a player opened on it reports that
		// length.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://com.welnotor.talking_dog/" + R.drawable.jimmylaugh),
				new MediaInfo(3000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer made after this is collected, so the laugh player is the last one in
		// the list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	@Test
	public void tickleMakesTheDogLaughForFourSeconds() {
		List<MediaPlayer> players = laughs();
		activity.findViewById(R.id.try14).performClick();
		// Tickling releases the recorder before the laugh plays.
		assertEquals(STATE_RELEASED, shadowOf(recorder()).getState());
		assertTrue(players.get(players.size() - 1).isPlaying());
		assertEquals(View.VISIBLE, visibility(R.id.try11));
		assertTrue(animating(R.id.try11));
		assertEquals(View.INVISIBLE, visibility(R.id.try12));
		assertEquals(View.INVISIBLE, visibility(R.id.try13));
		assertEquals(View.INVISIBLE, visibility(R.id.try14));

		// After 4100 ms the laugh is over, the buttons are back and a new recorder is running.
		idle(4100);
		assertEquals(View.INVISIBLE, visibility(R.id.try11));
		assertFalse(animating(R.id.try11));
		assertEquals(View.VISIBLE, visibility(R.id.try13));
		assertEquals(View.VISIBLE, visibility(R.id.try14));
		assertEquals(STATE_RECORDING, shadowOf(recorder()).getState());

		// Both polling loops run again: quiet after a clip ends the recording and replays it.
		recordClip(2500);
		// 800 ms is enough for both loops to end the 2500 ms clip and load it into a pool.
		idle(800);
		assertEquals(1, Pools.loaded.size());
	}

	@Test
	public void leavingStopsTheRecorderAndFinishes() {
		MediaRecorder recorder = recorder();
		// Going back releases the recorder and finishes the activity, and pausing below does the
		// same.
		activity.onBackPressed();
		assertEquals(STATE_RELEASED, shadowOf(recorder).getState());
		assertTrue(activity.isFinishing());

		ActivityController<ExtrasActivity> controller = Robolectric.buildActivity(ExtrasActivity.class).setup();
		activity = controller.get();
		recorder = recorder();
		controller.pause();
		assertEquals(STATE_RELEASED, shadowOf(recorder).getState());
		assertTrue(activity.isFinishing());

		// Leaving while the dog laughs stops the laugh, and nothing left behind starts the
		// microphone again once the screen has closed.
		List<MediaPlayer> players = laughs();
		controller = Robolectric.buildActivity(ExtrasActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.try14).performClick();
		recorder = recorder();
		// Pausing during the laugh ends the laugh player.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
		idle(4100);
		// After the laugh's time has passed, the activity has made no new recorder and the old one
		// stays released.
		assertSame(recorder, recorder());
		assertEquals(STATE_RELEASED, shadowOf(recorder).getState());
	}

	@Test
	public void optionsMenuInflates() {
		// RoboMenu is Robolectric's menu fake, and it lets the activity inflate its menu without a
		// real window.
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
