package sd.memory.cleaner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular storage gauge drawn around a bitmap, with a value and a "STORAGE" label below it. A
 * touch inside the circle opens StorageManager.
 */
public class CustomProgressBar extends View {
	float diameter;
	String tag = "CustomProgressBar";
	private int maxProgress = 100;//progress bar will have maximum progress of 100%
	private int rotation = 0;//starting rotation of the entire view
	private int ringWidth = 4;//default ring width in dp, converted to pixels in the constructor
	private int pbWidth = 2;
	private int sweepRange = 360;//degrees of sweepangle which can be rotated 360
	private int startAngle = 0;//the progressbar start angle
	private float sweepAngle = 0f;//initializing sweepangle to 0 progress
	private Paint bgPaint;//draws the background ring
	private Paint progressPaint;// draws the progress ring
	private RectF bounds = new RectF();//rect for drawing the progressring
	private ProgressListener pbListener;//listener set through setPbListener
	int padding = 0;//padding of the entire view
	Context context;
	private final RectF markerBounds = new RectF();

	int canvasWidth, canvasHeight;

	//constructors
	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#0a95fe"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(25);

		labelPaint = new Paint();
		labelPaint.setColor(Color.parseColor("#0a95fe"));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(35);

		// Create circle paint
		circlePaint = new Paint();
		circlePaint.setColor(Color.WHITE);
		circlePaint.setAntiAlias(true);

		// load circle image
		circleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.circle);
		// Fixed at 305x305 px whatever the density. The bounds, text and hit test use the unscaled
		// circleBitmap size instead.
		scaledBitmap = Bitmap.createScaledBitmap(circleBitmap, 305, 305, false);

		designWidth = 720;
		designHeight = 1184;
		//font typeface
		typeface = Typeface.createFromAsset(context.getAssets(), "Novecento WideNormal.otf");
		// dp to px, truncated by the int cast. For example, 4 dp at density 2.0 gives 8 px.
		ringWidth = (int) (ringWidth * context.getResources().getDisplayMetrics().density);
		bgPaint = new Paint();
		bgPaint.setColor(Color.WHITE);
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.STROKE);
		// Widths are raw pixels. The progress stroke is 1 px wider and drawn afterwards, so it
		// fully covers the ring beneath it.
		bgPaint.setStrokeWidth(50);

		progressPaint = new Paint();
		progressPaint.setColor(Color.parseColor("#0a95fe"));
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(51);


	}

	public CustomProgressBar(Context context) {
		super(context);
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getDiameter() {
		return Math.min(this.getWidth(), this.getHeight()); //used to get the progressbar's diameter
	}

	@Override
	protected void onDraw(Canvas canvas) {

		diameter = (float) Math.min(canvas.getWidth(), canvas.getHeight());
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		float minValue = Math.min(canvasWidth, canvasHeight);
		float rotation2 = getCurrentRotation();

		float remainingWidth = canvas.getWidth() - scaledBitmap.getWidth();
		float remainingHeight = canvas.getHeight() - scaledBitmap.getHeight();

		// Square bounds centred on the view, sized to circleBitmap. For example, a 400x400 bitmap
		// on a 720x800 canvas gives (160, 200, 560, 600).
		bounds.set(canvasWidth / 2 - circleBitmap.getWidth() / 2, //this draws the bounds for the progress:
				canvasHeight / 2 - circleBitmap.getHeight() / 2,
				canvasWidth / 2 + circleBitmap.getWidth() / 2,
				canvasHeight / 2 + circleBitmap.getHeight() / 2);

		//draw the background ring over the full amount defined by sweep range
		canvas.drawArc(bounds, 240, sweepRange,
				false, bgPaint);
		//progress arc drawn to the current sweepangle

		canvas.drawArc(bounds, 300, sweepAngle,
				false, progressPaint);

		// Draw text on canvas
		int x = canvas.getWidth() / 2;

		// The baseline sits 38 px below the circle's bottom edge. Subtracting half of (descent +
		// ascent) centres the text vertically on that line. The label below sits 80 px down and
		// uses the same textPaint metrics.
		int y =
				(int) ((canvasHeight / 2) +
						(circleBitmap.getHeight() / 2) + 38 -
						((textPaint.descent() + textPaint.ascent()) / 2));

		int labelY =
				(int) ((canvasHeight / 2) +
						(circleBitmap.getHeight() / 2) + 80 -
						((textPaint.descent() + textPaint.ascent()) / 2));

		// mem must be set through setMem before the first draw.
		canvas.drawText(mem, x, y, textPaint);

		canvas.drawText("STORAGE", x, labelY, labelPaint);


		// Computed after drawing, so a new progress value appears on the following frame.
		sweepAngle = (progress / maxProgress) * sweepRange;
		//keeps the view redrawing
		invalidate();
	}

	Paint textPaint;

	Paint labelPaint;

	Paint circlePaint;
	Bitmap circleBitmap;
	Bitmap scaledBitmap;

	int designWidth, designHeight;
	Typeface typeface;

	//touch event handlers for the widget
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int width, height;
		width = this.getWidth();
		height = this.getHeight();//gets the pb width and height
		int action = event.getAction();

		touchX = event.getX();
		touchY = event.getY();


		if (action == MotionEvent.ACTION_DOWN) {
			// Uses the canvas size captured in the last onDraw. Before the first draw both are 0.
			if (intersect(touchX, touchY, canvasWidth / 2, canvasHeight / 2, circleBitmap.getWidth() / 2)) {

				context.startActivity(new Intent(context, StorageManager.class));
			}

		}
		// Consuming every event keeps later MOVE and UP events coming to this view.
		return true;
	}

	/**
	 * Compares squared distances, and the test is strict, so a point on the edge misses. For
	 * example, radius 150 with the touch 90 and 120 px off centre gives 8100 + 14400 = 22500,
	 * which is not less than 22500.
	 */
	private boolean intersect(float touchX, float touchY, int centerX, int centerY, int radius) {
		if ((Math.pow((touchX - centerX), 2) + Math.pow((touchY - centerY), 2)) <
				Math.pow(radius, 2)) {
			return true;
		}
		else {
			return false;
		}
	}

	private float getCurrentRotation() {
		return 360 * rotation;
	}

	//pass the custom listener through this class
	public void setPbListener(ProgressListener pbListener) {
		this.pbListener = pbListener;
	}


	//set the progress width
	public void setProgressWidth(int progressWidth) {
		this.ringWidth = progressWidth;
		progressPaint.setStrokeWidth(progressWidth);
	}

	//set the background ring width
	public void setpbWidth(int pbWidth) {
		this.pbWidth = pbWidth;
		bgPaint.setStrokeWidth(pbWidth);
	}

	private float getMarkerRotation() {
		return progress * 360;
	}


	int rectLeft, rectTop, arcDiameter;
	boolean flag;
	String mem;

	// Set arc diameter
	public void setArcDia(int arcDia) {
		this.arcDiameter = arcDia;
	}

	// Set rect left
	public void setRectLeft(int rectLeft) {
		this.rectLeft = rectLeft;
	}

	// Set flag
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	// Set rect top
	public void setRectTop(int rectTop) {
		this.rectTop = rectTop;
	}


	/**
	 * Progress is stored scaled to sweepRange: 50 becomes 50 / 100 * 360 = 180. A value of exactly
	 * 1 only sets rotation and leaves progress unchanged.
	 */
	public void setProgress(float progressPercentage) {
		if (progressPercentage != progress) { //only react when the progress changes
			if (progressPercentage == 1) //if progress is 1 then set the rotation to 1
			{
				rotation = 1;

			}
			else
				progress =
						progressPercentage / maxProgress * sweepRange;//scaled to the sweep range
			invalidate();//requests a redraw
		}
	}

	float progress;//instance of progress in form of float type
	float touchX, touchY;

	public void setMem(String mem) {
		this.mem = mem;
	}
}
