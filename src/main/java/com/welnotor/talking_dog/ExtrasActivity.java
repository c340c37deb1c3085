/*
 * Runs a listen-and-repeat loop. The microphone records to one file in the public music directory.
 * A 50 ms poll counts quiet ticks, and a 100 ms poll ends the take once enough quiet has built up.
 * The take is then replayed sped up while a dog animation runs, and recording starts again. The
 * recording, t, m and timertime2 fields are shared by the polls and by the delayed runnables on
 * the main thread. Setting m to 1 stops both polls from reposting; the tickle button uses this to
 * play a laugh clip with an animation for four seconds before the loop restarts.
 */
package com.welnotor.talking_dog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class ExtrasActivity extends Activity {

	private AnimationDrawable myanimation, myanimation2, myanimation3,
			myanimation4, myanimation5,myanimation6,myanimation7;
	private static final int PRIORITY = 1;
	private static final int SRC_QUALITY = 0;
	private int s0, s1;
	private AudioManager mgr;
	private float volume;
	private int[] p;
	private SoundPool soundPool;
	double readAudio;
	private int theamplitude;
	private Handler handler = new Handler();
	private Handler animationHandler = new Handler();
	private int animationState = 0;
	private Boolean loaded;
	/**
	 * t counts consecutive quiet 50 ms ticks while a take is live; k only counts soundsys calls.
	 */
	private int k = 0, t = 0;
	private FileDescriptor myfile; 
	private MediaRecorder recorder = null;
	/**
	 * recording is 1 once the recorder has started and until it is released; m is 1 while the
	 * laugh plays and tells both polls to stop reposting.
	 */
	private int recording = 0, m = 0;
	private String fname,fname2; 
	private MediaPlayer mPlayer;
	private final static String LOG_TAG = null;
	private MediaPlayer mPlayer2;
	/**
	 * Length in ms of the last take, read back through a temporary MediaPlayer; startr sets it to
	 * 0.
	 */
	private int duration;
	/**
	 * Delay in ms before the replay animation is stopped and recording resumes; soundsys also uses
	 * it to time the release of its pool.
	 */
	public int timertime2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extras);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		ImageView rocketImage2 = (ImageView) findViewById(R.id.try12);
		// The replay animation lives on try12's background; it is fetched once here and reused by
		// startanimate, timer2 and the stop paths.
		rocketImage2.setBackgroundResource(R.drawable.donext_animation);
		myanimation2 = (AnimationDrawable) rocketImage2.getBackground();
		
		
		
		fname = "dogbark.mp3";
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		path.mkdirs();
		// Every take writes to this one path and is read back from it, so each new take replaces
		// the last.
		fname2 = path + "/" + fname;
		
		
		ImageView dogextra1 = (ImageView) findViewById(R.id.try12);
		// try12 stays hidden until a take is replayed.
		dogextra1.setVisibility(View.INVISIBLE);
		
		
	}
	
	/**
	 * Plays the recorded file once on a one-stream pool, as soon as the pool has loaded it, and
	 * releases the pool timertime2 plus 300 ms later. Each call increments k.
	 */
	public void soundsys(){
		k++;
		//sound system
	    
		AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
	    // The stream's maximum volume index is passed as both the left and right SoundPool volume.
	    volume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // A new one-stream pool is built for each replay, so it loads the newest take on disk.
	    SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, SRC_QUALITY);
	    
	    soundPool
		.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId,
				int status) {
			loaded = true;
			// Playback starts only when loading has finished, at rate 1.7 so the take sounds
			// faster and higher; loop count 0 plays it once.
			soundPool.play(s0 , volume, volume, PRIORITY, 0, 1.7f );
	     }
	 });
        // load returns at once; the listener runs later on this thread's looper and reads the s0
        // set here.
        s0 = soundPool.load(fname2, 0);
		
        Handler handler3 = new Handler();
        handler3.postDelayed(new Runnable() { 
	     public void run() { 
	     soundPool.release();
	     } 
	 }, timertime2  + 300);
	}
	
	public void startanimate() {

		ImageView playImage = (ImageView) findViewById(R.id.try13);
		// Both buttons are hidden during the replay; timer2 shows them again.
		playImage.setVisibility(View.INVISIBLE);
		ImageView playImage2 = (ImageView) findViewById(R.id.try14);
		playImage2.setVisibility(View.INVISIBLE);
		
		ImageView dogextra1 = (ImageView) findViewById(R.id.try12);
		dogextra1.setVisibility(View.VISIBLE);
	    // start does nothing on an AnimationDrawable that is already running, so stopping it first
	    // makes the frames replay from the beginning.
	    myanimation2.stop();
	    myanimation2.start();
		
		
	}
	
	public void getAmplitude1() {

		// Runs only when a take is live and more than 12 quiet ticks have passed, i.e. at least 13
		// × 50 ms = 650 ms of quiet counted by Updater2.
		if (recording == 1 && t > 12) {

			try {
				// stop throws when no audio was captured; the recorder is released either way.
				recorder.stop();
			} catch (Exception ex) {

			}
			recorder.release();
			recording = 0;
			
			// This temporary player is used only to read the take's length and is released right
			// after.
			MediaPlayer mPlayer = new MediaPlayer();
			
			try {
				mPlayer.setDataSource(fname2);
			} 
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			} 
			catch (SecurityException e) {
				e.printStackTrace();
			} 
			catch (IllegalStateException e) {
				e.printStackTrace();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				mPlayer.prepare();
			} 
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			} 
			catch (SecurityException e) {
				e.printStackTrace();
			} 
			catch (IllegalStateException e) {
				e.printStackTrace();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}

			try {
				duration = mPlayer.getDuration(); // gets total time in ms
			} 
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			
			mPlayer.release();

			// Takes of 1000 ms or less are dropped, and a new recording starts at once.
			if (duration > 1000) {

				// Example: a 3000 ms take gives timertime2 2500, the wait timer2 uses before
				// recording again.
				timertime2 = duration - 500;
				soundsys();
				startanimate();

				// shut off after duration
				timer2();
				
			}

			else {
				startr();
				// t is cleared so the quiet ticks that ended the dropped take do not end the new
				// one on the next poll.
				t = 0;
			}
			
			
			

			
		}

	} 
	
	/**
	 * After timertime2 ms, stops and hides the animation, shows the two buttons again and resumes
	 * recording with the quiet count cleared.
	 */
	public void timer2() {

		handler.postDelayed(new Runnable() {
			public void run() {
				
				myanimation2.stop();
				ImageView playButton1 = (ImageView) findViewById(R.id.try12);
				playButton1.setVisibility(View.INVISIBLE);
				
				ImageView playButton2 = (ImageView) findViewById(R.id.try13);
				playButton2.setVisibility(View.VISIBLE);
				ImageView playButton3 = (ImageView) findViewById(R.id.try14);
				playButton3.setVisibility(View.VISIBLE);
				
				startr();
				// While no take was live, Updater2 left t untouched above 12; without this reset
				// the next getAmplitude1 would cut the new take at once.
				t = 0;

			}
		}, timertime2);

	}

	
	// check volume levels
	public void ProgressUpdater() {
		// reposts itself on the handler while m == 0
		getAmplitude1();

		// Calling ProgressUpdater again from the runnable both runs getAmplitude1 and posts the
		// next tick.
		final Runnable notification = new Runnable() {
			public void run() {
				if(m==0){
					ProgressUpdater();
				}
			}
		};
		handler.postDelayed(notification, 100); // adjust ms as necessary for
												// sensitivity

	}
	
	public void Updater2() {
		// reposts itself on the handler while m == 0, counting quiet ticks in t
		final Runnable notification = new Runnable() {
			public void run() {

				// volume levels
				if (recording == 1) {

					// Example: amplitude 8100 gives vol 3 and db = 20 × ln 3 ≈ 22, which is above
					// 20 and counts as sound. Math.log is the natural log, so the threshold is an
					// amplitude of about 7340. An amplitude of 0 gives negative infinity and
					// counts as quiet.
					double vol = (double) recorder.getMaxAmplitude() / 2700; // scale
																				// amplitude
																				// level
																				// max
																				// is
																				// 32767
					double db = 20 * Math.log(vol);

					if (db > 20) {
						t = 0;
					} else {
						t++;
					}

				}
				if(m==0){
					Updater2();
				}
			}
		};
		handler.postDelayed(notification, 50); // adjust ms as necessary for
												// sensitivity
	}
	
	
	public void startr() {

		if (recording == 1) { // if already recording then stop
			// A live take is stopped and released before a new recorder is made for the same file.
			recorder.stop();
			recorder.reset();
			recorder.release();
		}


		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

		recorder.setOutputFile(fname2);

		try {
			recorder.prepare();
		} 
		catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
		}
		try {
			recorder.start();
			// recording is set only after start returns without throwing.
			recording = 1;
		} 
		catch (Exception e) {
			Log.e(LOG_TAG, "prepare() failed");
		}

		duration = 0;	
	}

	@Override
	public void onBackPressed() { 

		// Stop and release are wrapped separately, so a failure in one skips neither the other nor
		// finish.
		if (recording == 1) {
		try {
			recorder.stop();
		} catch (Exception e) {
		}
		try {
			recorder.release();
		} catch (Exception e) {
		}

		recording = 0;
		}		

		// mPlayer2 is only assigned by tickle; before that the call throws, and the catch lets the
		// method go on to finish.
		try {
			if (mPlayer2.isPlaying()) {
				mPlayer2.stop();
				mPlayer2.release();
			} 
			else {
				mPlayer2.release();
			}

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		myanimation2.stop();
		finish();
		return;
		
	}	
		
	public void stopr2(){
		
		if (recording == 1) {
			try {
				recorder.stop();
			} 
			catch (Exception e) {

			}
			try {
				recorder.release();
			} 
			catch (Exception e) {

			}

			recording = 0;
		}	
		
	}
	
	@Override
	public void onPause() {
	super.onPause();
		
		// Pausing stops recording, drops the polling loops and pending timers, and finishes the
		// activity, so this screen does not stay alive in the background.
		handler.removeCallbacksAndMessages(null);
		if (recording == 1) {
		try {
			recorder.stop();
		} catch (Exception e) {
		}
		try {
			recorder.release();
		} catch (Exception e) {
		}

		recording = 0;
   	   }
		
		try {
			if (mPlayer2.isPlaying()) {
				mPlayer2.stop();
				mPlayer2.release();
			} 
			else {
				mPlayer2.release();
			}

		} 
		catch (Exception e) {
			e.printStackTrace();
		}	
		
		myanimation2.stop();
		finish();
		return;
	}
	
	@Override
	  public void onStart() {
	    super.onStart();

	    EasyTracker.getInstance(this).activityStart(this);
	    
	    // The recorder starts before the polls, so the first getAmplitude1 sees recording 1 and t
	    // 0 and does nothing.
	    startr();
	    ProgressUpdater();
		Updater2();
		
	}
	
	public void tickle(View view) {
		 
		// The live take is abandoned before the laugh plays, and m = 1 stops both polls at their
		// next tick, so no take is cut while the clip plays.
		recordstop();
		
		ImageView playButton1 = (ImageView) findViewById(R.id.try12);
		playButton1.setVisibility(View.INVISIBLE);
		ImageView playButton2 = (ImageView) findViewById(R.id.try13);
		playButton2.setVisibility(View.INVISIBLE);
		ImageView playButton3 = (ImageView) findViewById(R.id.try14);
		playButton3.setVisibility(View.INVISIBLE);
		m = 1;
		initPlayer();
		mPlayer2.start();
		
		ImageView rocketImage2 = (ImageView) findViewById(R.id.try11);
		rocketImage2.setVisibility(View.VISIBLE);
		
		// Setting the background again gives a fresh AnimationDrawable in myanimation3, which
		// timer3 later stops.
		rocketImage2.setBackgroundResource(R.drawable.second_animation);
		myanimation3 = (AnimationDrawable) rocketImage2.getBackground();
		myanimation3.start();
		
		timer3 ();
		 
	 }
	 
	 public void recordstop(){
	
		if (recording == 1) {
			try {
				recorder.stop();
			} 
			catch (Exception e) {

			}
			try {
				recorder.release();
			} 
			catch (Exception e) {

			}	
			recording = 0;
		}
		 
	 }
	 
	
	 /**
	  * After 4 seconds, stops the laugh if it is still playing and releases it, clears m, shows the
	  * buttons and restarts recording. Both loops must be started again here, because the ones
	  * halted by m = 1 do not resume by themselves.
	  */
	 public void timer3() {

	        handler.postDelayed(new Runnable() {
	         public void run() {
	        	 
	        	 if (mPlayer2.isPlaying()){
	     			 try {
	     				mPlayer2.stop();
	     				mPlayer2.release();
	     			} 
	     			catch (Exception e) {
	     			}
	        	 }
	        	 else {
	        		 mPlayer2.release();
	        	 }
	        	 
	        	 myanimation3.stop();
	        	 m = 0;

	        	 ImageView playButton1 = (ImageView) findViewById(R.id.try12);
	        	 playButton1.setVisibility(View.INVISIBLE);
	        	 ImageView playButton = (ImageView) findViewById(R.id.try11);
	        	 playButton.setVisibility(View.INVISIBLE);
	        	 
	        	 ImageView playButton2 = (ImageView) findViewById(R.id.try13);
		 		 playButton2.setVisibility(View.VISIBLE);
		 		 ImageView playButton3 = (ImageView) findViewById(R.id.try14);
			 	 playButton3.setVisibility(View.VISIBLE);
			 		
			 	 startr();
			 	ProgressUpdater();
		 		Updater2();
	        	 
	         }
	        }, 4000);
	        
	        
	    }

	    public void initPlayer() {
			// A new player is made on each tickle; timer3 or the back and pause paths release it.
			mPlayer2 = MediaPlayer.create(this, R.drawable.jimmylaugh);
			try {
				mPlayer2.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    
	    
	@Override
	  public void onStop() {
	    super.onStop();
	    // Stop the analytics tracking
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.extras, menu);
		return true;
	}

}
