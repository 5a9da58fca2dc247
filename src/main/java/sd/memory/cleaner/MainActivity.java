/*
 * Builds the home screen: it measures RAM and external-storage use, shows the storage share as a
 * label and an animated progress bar, and wires the menu tiles to the junk, RAM, app-manager and
 * ad screens. The storage figures are computed once in onCreate and kept in storagePercent and
 * storageSummary. animateProgress reads storagePercent each time it runs, from onCreate and again
 * from onResume. Interstitials are shown through several ad networks, with the fallback order set
 * in the click, error and back-press handlers.
 */
package sd.memory.cleaner;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.appmanager.MainAppManagerActivity;
import com.example.memoryboost.RamBooster;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.homesdk.iconad.IconAd;
import com.homesdk.interstitial.FullscreenAd;
import com.homesdk.rate.RateApp;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * homeAd, facebookInterstitial and the AdMob load/show helpers used below are inherited through
 * AdScreen.
 */
public class MainActivity extends AdScreen {
	
	CustomProgressBar progressBar;
	TextView percentText;
	TextView rateUsView,moreAppView;
	
	private ObjectAnimator animator;
	/**
	 * Share of RAM in use, computed once in onCreate from whole-MB values.
	 */
	int memoryPercent;
	/**
	 * Whole percent of external storage in use; set once in onCreate and read by animateProgress
	 * and the percent label.
	 */
	int storagePercent;
	/**
	 * Used/total text such as "20.46GB/32GB", passed to the progress bar.
	 */
	String storageSummary;
	Typeface typeface;
	RelativeLayout topLayout,menuParentLayout,junkColumn,ramColumn,appManagerColumn,adColumn;
	ImageView dotIcon;
	/**
	 * Starts true, so the first dot tap hides the menu.
	 */
	boolean menuVisible=true;
	int screenWidth,screenHeight;
	TextView junkText,memoryText,storageText,appManagerText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		loadAdmobInterstitial();
		// MobileCore is set up for interstitials only; its showInterstitial is the fallback when
		// homeAd is not ready, and the ad shown on back press.
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION,
				MobileCore.AD_UNITS.INTERSTITIAL);
		loadFacebookInterstitial();
		// Only onError acts; the other callbacks are left empty.
		facebookInterstitial.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				 
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				 
				
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				 
				// When the Facebook interstitial fails, showAdmobInterstitial is called instead.
				showAdmobInterstitial();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				
			}

			@Override
			public void onAdClicked(Ad ad) {
				
			}
		});
		
		// homeAd is tried first when the more-apps or ad tile is tapped.
		homeAd = new FullscreenAd(this, "example_publisher", FullscreenAd.ADTYPE_MOREAPP);
		new IconAd(this, "example_publisher", (ImageView) findViewById(R.id.iconad));
		rateUsView=(TextView)findViewById(R.id.rateus);
		moreAppView=(TextView)findViewById(R.id.moreapp);
		percentText=(TextView)findViewById(R.id.percenttext);
		typeface=Typeface.createFromAsset(getAssets(), "Novecento WideNormal.otf");
		percentText.setTypeface(typeface);
		
		//to calculate ram percentage
		
		ActivityManager memManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		memManager.getMemoryInfo(memInfo);
		// readTotalMemory gives kB, and the integer division by 1024 gives whole MB, e.g. 2048000 kB
		// -> 2000 MB. If it returns -1, this yields 0.
		double totalMem=readTotalMemory()/1024;
		// availMem is in bytes, and the long division drops the fraction, e.g. 524,288,000 B ->
		// 500 MB; with 2000 MB total, used is 1500 and the share is (1500*100)/2000 = 75.
		double availMem=memInfo.availMem/(1024*1024);
		double usedMem=totalMem-availMem;
		memoryPercent=(int) ((usedMem*100)/totalMem);
		
		Log.i("memry"," mem "+totalMem+" avail "+availMem+" used "+usedMem);
		
		//to calculate storage percentage
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath()); 
		// Block count times block size gives bytes, and dividing by 1024^3 gives GB as a double,
		// e.g. 8,388,608 blocks of 4096 B -> 32 GB.
		double blockSize = stat.getBlockSize(); 
		double totalBlocks = stat.getBlockCount(); 
		double availableBlocks = stat.getAvailableBlocks(); 
		double totalSize=(totalBlocks*blockSize)/(1024 * 1024 * 1024);
		double availableSize=(availableBlocks*blockSize)/(1024 * 1024 * 1024);
		double usedSize=totalSize-availableSize;
		Log.d("tempfile", "totalSize " + totalSize);
	    Log.d("tempfile", "availableSize " + availableSize);
		// "##.##" keeps at most two decimals, e.g. 20.456 -> "20.46", so the summary reads
		// "20.46GB/32GB".
		storageSummary = new DecimalFormat("##.##").format(usedSize)+"GB/"+new DecimalFormat("##.##").format(totalSize)+"GB";
		// usedSize*100 is cut to a long, divided by the double total, then cut to int: 20.5 GB of
		// 32 GB -> 2050/32 = 64.06 -> 64.
		storagePercent=(int) ((long) (usedSize*100)/totalSize);
		Log.d("storagepercnt", "storagepercnt"+storagePercent);
		// The typeface field is reused for a second font, which applies only to the four menu
		// texts; percentText keeps the first font.
		typeface=Typeface.createFromAsset(getAssets(), "leelawad.ttf");
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		screenHeight=getWindowManager().getDefaultDisplay().getHeight();
		Log.d("width","width"+screenWidth+"height"+screenHeight);
				
		topLayout=(RelativeLayout)findViewById(R.id.rl1);
		// The gauge area takes half the screen height, and the menu panel takes a third of the
		// width.
		topLayout.getLayoutParams().height=screenHeight/2;
		
		menuParentLayout=(RelativeLayout)findViewById(R.id.menuparentlayout);
		menuParentLayout.getLayoutParams().width=screenWidth/3;
		
				
		junkColumn=(RelativeLayout)findViewById(R.id.column1);
		ramColumn=(RelativeLayout)findViewById(R.id.column2);
		appManagerColumn=(RelativeLayout)findViewById(R.id.column11);
		adColumn=(RelativeLayout)findViewById(R.id.column21);
		junkText=(TextView)findViewById(R.id.junktext);
		memoryText=(TextView)findViewById(R.id.memorytext);
		storageText=(TextView)findViewById(R.id.storegtext);
		dotIcon=(ImageView)findViewById(R.id.doticon);
		appManagerText=(TextView)findViewById(R.id.appmanagertext);
				
		junkText.setTypeface(typeface);
		memoryText.setTypeface(typeface);
		storageText.setTypeface(typeface);
		appManagerText.setTypeface(typeface);
			
		progressBar=(CustomProgressBar)findViewById(R.id.cpb);
		progressBar.setMem(storageSummary);
		
		rateUsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					RateApp.redirectToApp(MainActivity.this);
			}
		});
		
		moreAppView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (homeAd != null && homeAd.isReady()) {
					homeAd.showInterstitialAd();

				} else {
					MobileCore.showInterstitial(MainActivity.this, null);

				}
				
			}
		});
		
		// A touch on the bar hides the menu but keeps its space (INVISIBLE), and returning false
		// lets the bar still receive the event.
		progressBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				menuVisible=false;
				menuParentLayout.setVisibility(View.INVISIBLE);
				return false;
			}
		});
				
		
		// The bar first gets the raw percent; animateProgress then moves it to its own scaled
		// target.
		progressBar.setProgress(storagePercent);
		
		// Toggles the menu between VISIBLE and GONE; since a bar touch also clears menuVisible,
		// the next tap here shows it again.
		dotIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.i("menuicon ","menu icon clicked ");
				if(menuVisible){
					menuVisible=false;
					menuParentLayout.setVisibility(View.GONE);
				}
				else{
					menuVisible=true;
					menuParentLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		progressBar.setPbListener(new ProgressListener() {
			
			
		});
		
		// The listener passed here is added after the snap listener inside animateProgress.
		animateProgress(progressBar, new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				animation.end();
			}
		});
		
		
		junkColumn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this,JunkFiles.class);
				startActivity(intent);		
				
			}
		});
		ramColumn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this,RamBooster.class);
				startActivity(intent);		
				
			}
		});
		
		// Same ad fallback as the more-apps view.
		adColumn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (homeAd != null && homeAd.isReady()) {
					homeAd.showInterstitialAd();

				} else {
					MobileCore.showInterstitial(MainActivity.this, null);

				}
				
			}
		});
		
		appManagerColumn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this,MainAppManagerActivity.class);
				// The app manager receives "apkmanagerflag" = "frommain" to tell it where it was
				// opened from.
				intent.putExtra("apkmanagerflag", "frommain");
				startActivity(intent);			
				
			}
		});
	
			

	}
	
	@Override
	protected void onResume() {
		
		// onResume also runs after onCreate, so the first launch calls animateProgress twice, and
		// each call puts a new animator in the field.
		animateProgress(progressBar, new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				animation.end();
			}
		});
		
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * Reads the first line of /proc/meminfo and returns its number, in kB; it returns -1 when an
	 * IOException occurs.
	 */
	private static long readTotalMemory() {
		long totalSize = -1;

		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			String line = bufferedReader.readLine();
			
			// A line like "MemTotal:   2048000 kB" splits on runs of whitespace into "MemTotal:",
			// "2048000", "kB".
			String[] tokens = line.split("\\s+");
			for(String token:tokens){
				// Each token is logged with the whole line as the log tag.
				Log.i(line, token+"\t");
			}
			// the second token of the first line holds the total memory in kB
			totalSize = Integer.parseInt(tokens[1]);
			bufferedReader.close();
		} catch (IOException ex) {
		}

		return totalSize;
	}

	// Handles the refreshing of progress bars.
	// listener param is so we can chain listeners (i.e. set a new one in the
	// onEndListener)
	private void animateProgress(final CustomProgressBar pb,
			Animator.AnimatorListener listener) {

		// The percent is scaled and rounded to a whole number, e.g. 64 * 0.27777777 = 17.78 ->
		// 18.0.
		final float target = Math.round((storagePercent * 0.27777777f));
		Log.d("storagepercentage","storagepercnt "+storagePercent);
		// With a single value given, the animation starts from the property's current value and
		// ends at target, calling the bar's progress setter.
		animator = ObjectAnimator.ofFloat(pb, "progress", target);
		animator.setDuration(1000);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Snap it to the correct value
				pb.setProgress(target);
				
				
			}
		});
		// Listeners fire in the order they were added, so the snap to target runs before the
		// caller's onAnimationEnd.
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.reverse();
		// Each frame sets the label to the whole storagePercent rather than the animated value,
		// and passes the animated value to the bar.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				percentText.setText(storagePercent+"%");
				pb.setProgress((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
	
	
	
	@Override
	public void onBackPressed() {
		// Until the app is rated, back shows the rate prompt and does not finish; afterwards it
		// shows a MobileCore interstitial.
		if (!RateApp.isRated(this)) {
			RateApp.showRateOption(this, true,
					getResources().getDrawable(R.drawable.ic_launcher), null);

		} else {

			MobileCore.showInterstitial(MainActivity.this,
					new CallbackResponse() {
						@Override
						public void onConfirmation(CallbackResponse.TYPE type) {
							// Finishes for any confirmation type, so the activity closes once the
							// ad flow reports back.
							MainActivity.this.finish();
						}
					});

		}
	}
}
