/*
 * Shows a launch sequence of four images, try11, try10, try9 and try8, each replacing the previous
 * one 600 ms later. The screen also has buttons to rate the app in the store and to open the
 * recording screen. Each step is a delayed runnable that hides all four images through
 * resetvisible, shows the next one and schedules the following step. The try8 image stays up once
 * the chain ends after 1800 ms.
 */
package com.welnotor.talking_dog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends Activity {

	// Defined a MediaPlayer
	final static MediaPlayer STATE_PLAYER = null;
	
	private ProgressBar progressBar;
	private int duration;
	private MediaRecorder recorder = null;
	private int recording = 0, t = 0;
	private AudioManager aMgr;

	private Handler handler = new Handler();
	private Handler animationHandler = new Handler();
	private int animationState = 0, pos = 0, k = 0;
	private AnimationDrawable myanimation;

	private SoundPool soundPool = null;
	private int s0, s1, s2, s3, s4;
	private static final int PRIORITY = 1;
	private static final int SRC_QUALITY = 0;
	double readAudio;
	private int theamplitude;
	private AnimationDrawable myanimation2;
	public int timertime2;
	private MediaPlayer mPlayer;
	private final static String LOG_TAG = null;
	private TextToSpeech tts;
	private boolean playButtonPressed = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// All four images start hidden, so only the first one shows before the chain begins.
		resetvisible();
		
		ImageView Image1 = (ImageView) findViewById(R.id.try11);
		Image1.setVisibility(View.VISIBLE);
		
		//splash screen
		 
		//wait
		timer1();
				
	}
	
	 public void timer1() {
	    	 
	        Handler handler2 = new Handler();
	        // Each timer posts on its own new Handler bound to the main looper, so the steps run
	        // in order on the UI thread.
	        handler2.postDelayed(new Runnable() {
	         public void run() {
	        	 
	        	 resetvisible();
	        	 ImageView Image2 = (ImageView) findViewById(R.id.try10);
	        	 Image2.setVisibility(View.VISIBLE);
	        	 
	        	 timer3();
          
	         }
	        }, 600);
	        
	    }
	    
	    public void timer3() {
	         
	        Handler handler2 = new Handler();
	        handler2.postDelayed(new Runnable() {
	         public void run() {
	        	 
	        	 resetvisible();
	        	 
	        	 ImageView Image3 = (ImageView) findViewById(R.id.try9);
	        	 Image3.setVisibility(View.VISIBLE);
	        	 
	        	 //wait
        		 timer4();
        		 
	        	}
	        }, 600);
	        
	    }
	    
	    @Override
		  public void onStart() {
		    super.onStart();

		    // Analytics start here and stop in onStop, paired with this screen's visible lifetime.
		    EasyTracker.getInstance(this).activityStart(this);
		}
	    
	    @Override
		  public void onStop() {
		    super.onStop();
		    // Stop the analytics tracking
		    EasyTracker.getInstance(this).activityStop(this);
		}
	    
	   
	    public void timer4() {
     	 
	        Handler handler2 = new Handler();
	        handler2.postDelayed(new Runnable() {
	         public void run() {
	        	
	        	 resetvisible();
	        	 
	        	 ImageView Image4 = (ImageView) findViewById(R.id.try8);
	        	 Image4.setVisibility(View.VISIBLE);
	        		        	 
	         }  
	        }, 600);
	        
	    }
	    
	    /**
	     * Hiding every image before the caller shows the next keeps a single one visible at each
	     * step.
	     */
	    public void resetvisible() {
	    	
	    	ImageView Image1 = (ImageView) findViewById(R.id.try11);
    		Image1.setVisibility(View.INVISIBLE);
    		ImageView Image2 = (ImageView) findViewById(R.id.try10);
    		Image2.setVisibility(View.INVISIBLE);
    		ImageView Image3 = (ImageView) findViewById(R.id.try9);
    		Image3.setVisibility(View.INVISIBLE);
    		ImageView Image4 = (ImageView) findViewById(R.id.try8);
    		Image4.setVisibility(View.INVISIBLE);
    		

    	}

	    
		public void rateApp(View view) {
		    // The store page is addressed by the running package's name; startActivity throws
		    // ActivityNotFoundException when no app can open the URI.
		    Uri uri = Uri.parse("market://details?id=" + view.getContext().getPackageName());
		    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		    view.getContext().startActivity(goToMarket);
		}
		
		public void launchMyExtras(View view) {
			// Opens the recording screen, which starts recording in its onStart.
			Intent intent = new Intent(this, ExtrasActivity.class);
			startActivity(intent);
	
		}

	}
