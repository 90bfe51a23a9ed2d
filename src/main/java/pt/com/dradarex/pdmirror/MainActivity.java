/*
 * Runs the measuring screen. It works out the screen's horizontal pixels per inch, hands that to
 * MeasureView and, after every circle move, rewrites the text with the gap in millimetres and
 * inches. A tap steps a circle one pixel, and a held button repeats through a Handler kept by that
 * button's touch listener. View sizes are only known after layout, so onWindowFocusChanged passes
 * them with the density to MeasureView, which places both circles again. The lights button
 * switches between dark and light colours and toggles the white centre rect.
 */
package pt.com.dradarex.pdmirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends Activity {

	private MeasureView mMeasureView;
	private TextView mTextView;
	private ImageView mHelpButton;
	private ImageView mLightsButton;
	
	private LinearLayout mButtonLeftPlus ;
	private LinearLayout mButtonLeftMinus;
	private LinearLayout mButtonPlus ;
	private LinearLayout mButtonMinus;

	private TextView mTextViewModel;

	/**
	 * Horizontal pixels per inch used for every pixel-to-length conversion; set in onCreate before
	 * any listener or focus callback can run.
	 */
	public float widthDensity;

	/**
	 * Recoloured, together with the top and main layouts, by turnLightsOff and turnLightsOn.
	 */
	private RelativeLayout mBottomLayout;

	private LinearLayout mTopLayout;

	private RelativeLayout mMainLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// Buttons whose ids end in r step the right, moving circle and the other pair steps the
		// left circle; plus and minus name the change to the gap, not the direction of travel.
		mButtonPlus = findViewById(R.id.imageButton2r);
		mButtonMinus = findViewById(R.id.imageButton22r);
		mButtonLeftPlus = findViewById(R.id.imageButton2);
		mButtonLeftMinus = findViewById(R.id.imageButton22);
		
		mMeasureView = this.findViewById(R.id.measureView);
		mHelpButton = this.findViewById(R.id.helpButton);
		mLightsButton = this.findViewById(R.id.lightsButton);
		mTextView = this.findViewById(R.id.textView1);
		
		mBottomLayout = this.findViewById(R.id.buttonsView2);
		mTopLayout = this.findViewById(R.id.topLayout);
		mMainLayout = this.findViewById(R.id.mainLayout);
		
		// The screen starts dark, with black backgrounds and no white rect; this must follow the
		// lookups because it touches those views.
		turnLightsOff();
		
		widthDensity = getDensityValue();
		
		isDensityValueLocal();
		
		mButtonMinus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mMeasureView.decreaseX();
				mTextView.setText(formatMeasures(mMeasureView.distanceInPixels()));
			}
			
		});
		mButtonPlus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mMeasureView.increaseX();
				mTextView.setText(formatMeasures(mMeasureView.distanceInPixels()));
			}
			
		});
		
		
		// Holding the button for 500 ms starts a repeat every 40 ms until ACTION_UP or
		// ACTION_CANCEL. Returning false lets the click listener still run, so a tap moves one
		// pixel. A one-second hold gives about 13 repeats plus one click step on release.
		mButtonPlus.setOnTouchListener(new View.OnTouchListener() {
			private Handler mHandler;

			@Override public boolean onTouch(View v, MotionEvent event) {
			    switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:   
			        // While a hold is already active a second ACTION_DOWN is consumed, so only one
			        // repeat chain runs per listener.
			        if (mHandler != null) return true;
			        mHandler = new Handler();
			        mHandler.postDelayed(mAction, 500); 
			        break;   
			    case MotionEvent.ACTION_UP:   
			    case MotionEvent.ACTION_CANCEL:
			        if (mHandler == null) return true;  
			        mHandler.removeCallbacks(mAction);
			        mHandler = null;
			        break;
			    }       
			    return false;
			}
			Runnable mAction = new Runnable() { 
			    @Override public void run() { 
				mMeasureView.increaseX();
				mTextView.setText(formatMeasures(mMeasureView.distanceInPixels()));
			        // Reschedules itself, so the chain stops only when removeCallbacks runs on
			        // release; both run on the UI thread, so no pending step runs after mHandler
			        // is cleared.
			        mHandler.postDelayed(this, 40);
			    } 
			};
		});
		
		// Same hold-to-repeat timing as the right plus button, moving the right circle one pixel
		// left per step.
		mButtonMinus.setOnTouchListener(new View.OnTouchListener() {
			private Handler mHandler;

			@Override public boolean onTouch(View v, MotionEvent event) {
			    switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:   
			        if (mHandler != null) return true;
			        mHandler = new Handler();
			        mHandler.postDelayed(mAction, 500); 
			        break;   
			    case MotionEvent.ACTION_UP:   
			    case MotionEvent.ACTION_CANCEL:
			        if (mHandler == null) return true;  
			        mHandler.removeCallbacks(mAction);
			        mHandler = null;
			        break;
			    }       
			    return false;
			}
			Runnable mAction = new Runnable() { 
			    @Override public void run() { 
			    	System.out.println("Performing action...");
			    	mMeasureView.decreaseX();
					mTextView.setText(formatMeasures(mMeasureView.distanceInPixels()));
			        mHandler.postDelayed(this, 40);
			    } 
			};
		});

		// increaseLeftX moves the left circle right, which narrows the gap while it stays left of
		// the other circle; distanceInPixels is an absolute value, so once the circles cross, the
		// left minus button widens the gap and left plus narrows it.
		mButtonLeftMinus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mMeasureView.increaseLeftX();
				mTextView.setText(formatMeasures(mMeasureView.distanceInPixels()));
			}
			
		});
		
		mButtonLeftPlus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mMeasureView.decreaseLeftX();
				mTextView.setText(formatMeasures(mMeasureView.distanceInPixels()));
			}
			
		});
		
		
		// Hold-to-repeat for the left minus button, with the same 500 ms delay and 40 ms steps.
		mButtonLeftMinus.setOnTouchListener(new View.OnTouchListener() {
			private Handler mHandler;

			@Override public boolean onTouch(View v, MotionEvent event) {
			    switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:   
			        if (mHandler != null) return true;
			        mHandler = new Handler();
			        mHandler.postDelayed(mAction, 500); 
			        break;   
			    case MotionEvent.ACTION_UP:   
			    case MotionEvent.ACTION_CANCEL:
			        if (mHandler == null) return true;  
			        mHandler.removeCallbacks(mAction);
			        mHandler = null;
			        break;
			    }       
			    return false;
			}
			Runnable mAction = new Runnable() { 
			    @Override public void run() { 
				mMeasureView.increaseLeftX();
				mTextView.setText(formatMeasures(mMeasureView.distanceInPixels()));
			        mHandler.postDelayed(this, 40);
			    } 
			};
		});
		
		// Hold-to-repeat for the left plus button, stepping the left circle one pixel left each
		// time.
		mButtonLeftPlus.setOnTouchListener(new View.OnTouchListener() {
			private Handler mHandler;

			@Override public boolean onTouch(View v, MotionEvent event) {
			    switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:   
			        if (mHandler != null) return true;
			        mHandler = new Handler();
			        mHandler.postDelayed(mAction, 500); 
			        break;   
			    case MotionEvent.ACTION_UP:   
			    case MotionEvent.ACTION_CANCEL:
			        if (mHandler == null) return true;  
			        mHandler.removeCallbacks(mAction);
			        mHandler = null;
			        break;
			    }       
			    return false;
			}
			Runnable mAction = new Runnable() { 
			    @Override public void run() { 
			    	System.out.println("Performing action...");
					mMeasureView.decreaseLeftX();
					mTextView.setText(formatMeasures(mMeasureView.distanceInPixels()));
			        mHandler.postDelayed(this, 40);
			    } 
			};
		});
		
		mHelpButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			      AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

			      alert.setTitle("Help");
			      alert.setMessage("Please visit www.measure-help.example for further help.");

			      // Go hands the page to whatever app handles ACTION_VIEW for an http URI.
			      alert.setPositiveButton("Go", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int whichButton) {
			    	  String url = "http://www.measure-help.example/how-it-works.html";
			    	  Intent i = new Intent(Intent.ACTION_VIEW);
			    	  i.setData(Uri.parse(url));
			    	  startActivity(i);
			      }
			    });

			    // Cancel only dismisses the dialog.
			    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int whichButton) {
			        // Canceled.
			      }
			    });

			    alert.show();

			}
		});
		
		mLightsButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Reads the flag that turnLightsOff and turnLightsOn write, so each click flips
				// the state.
				if (mMeasureView.areLightsOn()) turnLightsOff();
				else turnLightsOn();
			}
			
		});
		
    }
    
	@Override
	public void onResume() {
		super.onResume();
		
	    WindowManager.LayoutParams layout = getWindow().getAttributes();
	    // 1F is full brightness, applied to this window only while the activity is in front.
	    layout.screenBrightness = 1F;
	    getWindow().setAttributes(layout);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Finishing on every pause ends the activity whenever it leaves the foreground, so coming
		// back runs onCreate again with fresh circle positions.
		this.finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking is started here and stopped in onStop, so each visible period is
		// reported as one pair.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	
	/**
	 * True when the PDMirror preferences hold no usable density, meaning the key is missing
	 * (default -1) or negative, the case where getDensityValue falls back to the display.
	 */
	private boolean isDensityValueLocal() {
		SharedPreferences settings = getSharedPreferences("PDMirror", MODE_PRIVATE);
		int density = settings.getInt("density", -1);
		return density < 0;	
	}
	
	/**
	 * A stored non-negative density wins, converted to float; otherwise the display's xdpi, its
	 * physical horizontal pixels per inch, is used. Example: stored 320 gives 320.0, while nothing
	 * stored with an xdpi of 403.4 gives 403.4.
	 */
	private float getDensityValue() {
		float density = -1.0f;
		SharedPreferences settings = getSharedPreferences("PDMirror", MODE_PRIVATE);
		int densityStored = settings.getInt("density", -1);
		
		if (densityStored < 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			density = dm.xdpi;
		} else density = densityStored;
		
		return density;
	}
	
	/**
	 * Pixels divided by pixels per inch give inches, and times 25.4 give millimetres. Example: 160
	 * px at 320 gives 0.5 in and the text PD: 12.7 mm / 0.50 in. String.format uses the default
	 * locale, so the decimal separator may be a comma.
	 */
	public String formatMeasures (int widthInPixels){
		return String.format("PD: %.1f mm / %.02f in", ((widthInPixels / widthDensity)*25.4), widthInPixels / widthDensity);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Width and height are zero until layout has run, which is why this happens on focus and
		// not in onCreate. setDimensions puts the circles about 2.56 × widthDensity pixels apart,
		// so each focus change resets any adjustment. Example: 320 gives a size of 819.2, an
		// offset of 409 on each side, a gap of 818 px and PD: 64.9 mm / 2.56 in.
		int mw = mMeasureView.getWidth();
		int mh = mMeasureView.getHeight();
		
		mMeasureView.setDimensions(mw, mh, widthDensity); 
		mMeasureView.invalidate();
		
		mTextView.setText(formatMeasures(mMeasureView.distanceInPixels()));
	}

	
	/**
	 * Returns an empty string for null or empty input and the input unchanged when its first
	 * character is already upper case; otherwise only that first character is upper-cased.
	 */
	private String capitalize(String s) {
	    if (s == null || s.length() == 0) {
	      return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	      return s;
	    } else {
	      return Character.toUpperCase(first) + s.substring(1);
	    }
	  } 
	
	/**
	 * lightsOn is set after invalidate, but the redraw runs later on the UI thread, so the rect is
	 * already skipped when it is drawn.
	 */
	public void turnLightsOff() {
		mMeasureView.setRectColor(Color.BLACK);
		mMeasureView.invalidate();
		
		mTopLayout.setBackgroundColor(Color.BLACK);
		mBottomLayout.setBackgroundColor(Color.BLACK);
		mMainLayout.setBackgroundColor(Color.BLACK);
		mHelpButton.setImageResource(R.drawable.infoiconwhite);
		mLightsButton.setImageResource(R.drawable.hideguiwhite);
		mMeasureView.lightsOn = false;
	}

	public void turnLightsOn() {
		// setRectColor already invalidates. The redraw happens later on the UI thread, after
		// lightsOn is set below.
		mMeasureView.setRectColor(Color.WHITE);
		mHelpButton.setImageResource(R.drawable.infoicon);
		// The same pale blue background is applied to all three layouts while the lights are on.
		mTopLayout.setBackgroundColor(Color.parseColor("#E8EDFF"));
		mBottomLayout.setBackgroundColor(Color.parseColor("#E8EDFF"));
		mMainLayout.setBackgroundColor(Color.parseColor("#E8EDFF"));
		mLightsButton.setImageResource(R.drawable.hidegui);
		mMeasureView.lightsOn = true;
	}
}
