/*
 * Draws three copies of an arrow bitmap that slide rightward across an image view. A background
 * thread keeps posting invalidate() through a Handler until a delayed runnable clears the
 * animating flag four seconds after construction. Each onDraw call moves every arrow 10 px and
 * wraps it back to minus half the screen width once it reaches the screen width.
 */
package sd.memory.cleaner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UpdatedMoveableImageView extends ImageView{
	Typeface typeface;
	int screenwidth,arrowwidth,arrowheight;
	Paint textPaint;
	boolean animating = true;	
	String memory;
	Bitmap arrowBitmap;
	int arrowX1,arrowX2,arrowX3;
	
	public UpdatedMoveableImageView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Setting false ends the redraw loop at its next check. Once that thread has finished, setting
	 * true again does not start it.
	 */
	public void setFlag(boolean flag) {
		invalidate();
    	animating = flag; 
    }  

	
	public void setMemory(String memory) {	
		this.memory = memory;		
    }  
	
	public UpdatedMoveableImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.memory = "0MB";
		typeface = Typeface.createFromAsset(context.getAssets(), "browaui.ttf");
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(100);
		textPaint.setTypeface(typeface);	
		screenwidth = context.getResources().getDisplayMetrics().widthPixels;
		arrowBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.arrow);
		arrowwidth = arrowBitmap.getWidth();
		arrowheight = arrowBitmap.getHeight();
		// Start positions half a screen apart. On a 1080 px screen: -540, -1080, 0. Each arrow
		// cycles between -540 and 1080, a 1620 px loop, so after the first wrap the three sit 540
		// px apart.
		arrowX1 = -screenwidth/2;
		arrowX2 = -screenwidth;
		arrowX3 = 0;
		
		
		final Handler handler = new Handler();
		Thread animator = new Thread() {
			@Override
			public void run() {
				// Posting happens about every 5 ms, but the arrows advance only per actual onDraw
				// call, so their speed follows the redraw rate.
				while (animating) {
					// invalidate() triggers onDraw; we are not on the UI thread, so the call is posted through the handler
					handler.post(new Runnable() { //create a Runnable and post it using the Handler object					
					@Override
					public void run() {
						invalidate();		
						}
					});
					//pause the thread briefly - this is the animation speed
					try {
						Thread.sleep(5);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		animator.start();

		// stop the animation after 4 seconds
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animating = false;
				invalidate();
			}
		}, 4000);
	}

	  @SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas c) {
		
		super.onDraw(c);
		int l = memory.length();
		int width = Math.min(c.getWidth(), c.getHeight());
		// Integer halves centre the arrow vertically on the canvas, e.g. height 300 and bitmap 60
		// gives y = 120.
		c.drawBitmap(arrowBitmap, (float)arrowX1, (c.getHeight()/2)-(arrowBitmap.getHeight()/2), null);
		c.drawBitmap(arrowBitmap, (float)arrowX2, (c.getHeight()/2)-(arrowBitmap.getHeight()/2), null);
		c.drawBitmap(arrowBitmap, (float)arrowX3, (c.getHeight()/2)-(arrowBitmap.getHeight()/2), null);

		// Every draw moves each arrow 10 px right. An arrow at x = 1080 on a 1080 px screen wraps
		// to -540.
		arrowX1 = arrowX1 + 10;
		
		if(arrowX1 >=screenwidth){
			arrowX1 = -screenwidth/2;
		}

		arrowX2 = arrowX2 + 10;
		if(arrowX2 >=screenwidth){
			arrowX2 = -screenwidth/2;
		}
		arrowX3 = arrowX3 + 10;
		if(arrowX3 >=screenwidth){
			arrowX3 = -screenwidth/2;
		}
	}    

		
}
