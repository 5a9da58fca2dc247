/*
 * Custom ImageView that draws three copies of an arrow bitmap sliding left to right across its
 * vertical middle. A background thread posts invalidate() to the main thread about every 10 ms
 * while running is true. Each onDraw both paints the arrows and moves their x positions forward,
 * so the speed follows the redraw rate. setFlag controls whether that loop keeps going.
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

public class MoveableImageView extends ImageView {
	/**
	 * Read by the redraw thread on each pass; once it is false, the loop ends after its current
	 * sleep.
	 */
	boolean running=true;
	Typeface typeface;
	Paint textPaint;
	int screenWidth;
	int arrowX1,arrowX2,arrowX3;
	String memory="0MB";
	Bitmap arrowBitmap;
	int arrowWidth,arrowHeight;

	public MoveableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoveableImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(final Context context) {
		
		typeface=Typeface.createFromAsset(context.getAssets(), "browaui.ttf");
		textPaint=new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(100);
		textPaint.setTypeface(typeface);
		screenWidth=context.getResources().getDisplayMetrics().widthPixels;
		initBitmap();
		// The starts are spaced half a screen apart: -w/2, -w and 0.
		arrowX1=(-screenWidth/2);
		arrowX2=(-screenWidth);
		arrowX3=0;
	
		// redraw roughly every 10 ms while running
		final Handler handler=new Handler();
		// The thread is started only here, so once it has exited, setting running back to true
		// does not start it again.
		new Thread(){
			public void run(){
				while(running){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							invalidate();
							
						}
					});
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	private void initBitmap() {
		arrowBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
		arrowWidth=arrowBitmap.getWidth();
		arrowHeight=arrowBitmap.getHeight();
		
		
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
					
        int length = memory.length();
        float textSize = Math.min(canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(arrowBitmap,arrowX1, (canvas.getHeight()/2)-(arrowBitmap.getHeight()/2), null);
        canvas.drawBitmap(arrowBitmap,arrowX2, (canvas.getHeight()/2)-(arrowBitmap.getHeight()/2), null);
        canvas.drawBitmap(arrowBitmap,arrowX3, (canvas.getHeight()/2)-(arrowBitmap.getHeight()/2), null);
        
        // Each frame moves every arrow 10 px, and any arrow at or past screenWidth goes back to
        // -screenWidth/2. With w = 1080, arrowX3 wraps after 108 frames, arrowX1 after 162 and
        // arrowX2 after 216, so the 540 px spacing is kept.
        arrowX1+=10;
        if(arrowX1>=screenWidth){
        	
        	arrowX1=-screenWidth/2;
        }
        arrowX2+=10;
        if(arrowX2>=screenWidth){
        	
        	arrowX2=-screenWidth/2;
        }
        arrowX3+=10;
        if(arrowX3>=screenWidth){
        	
        	arrowX3=-screenWidth/2;
        }
        
	}
	/**
	 * invalidate() asks for one more frame before the flag changes.
	 */
	public void setFlag(boolean flag){
		invalidate();
		running=flag;
	}
    

	public void setMemory(String memory) {
		
		this.memory = memory;
	}

}
