/*
 * Draws a circular progress ring: a full dark-grey track, a white arc over it whose sweep follows
 * the progress, and a caption near the bottom edge. setProgress takes a percentage and stores it
 * as degrees of a 360-degree sweep, and onDraw copies that into arcValue and then schedules
 * another draw, so the view keeps redrawing. Only the two-argument constructor, the one layout
 * inflation uses, creates the paints and bitmaps, so onDraw and the width setters depend on it.
 */
package com.example.memoryboost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import sd.memory.cleaner.R;
import sd.memory.cleaner.ProgressListener;

public class CustomProgressBar extends View{
    private ProgressListener pbListener;
    String tag = "CustomProgressBar";
    // Default values are here
    private int max = 100;
    /**
     * Holds degrees, not a percentage: setProgress scales its input by 360 / 100.
     */
    float progress;
    /**
     * Becomes 1 only through setProgress(1); getCurrentRotation turns it into a full turn.
     */
    private int completeFlag = 0;
    private int progressWidth = 4;
    private int pbWidth = 2;
    private int sweepAngle = 360;
    private int startValue = 0;
    /**
     * The sweep in degrees that onDraw actually draws.
     */
    private float arcValue = 0;
    float canvasSize;
    private RectF arcRect = new RectF();
    private Paint trackPaint, progressPaint;
    int arcDia;
    int rectLeft;
    int rectTop;
    boolean flag;
    Paint textPaint;
    Paint circlePaint;
    Bitmap circleBitmap;// bitmap image
    Bitmap scaledCircleBitmap;
    Typeface typefaceBrowaui;
    Typeface typefaceNovecento;
    int designWidth;
    int designHeight;
    int ram=0;
    int canvasWidth;
    int canvasHeight;
    private final RectF innerRect = new RectF();
    /**
     * Initialise the progress bar view
     * @param context
     */
    public CustomProgressBar(Context context) {
        super(context);
    }
    public CustomProgressBar(Context context, AttributeSet attrs){
        super(context, attrs);

        // Basic text properties
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.WHITE);
        // Centre alignment makes the x passed to drawText the middle of the caption.
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(40f);

        this.circlePaint = new Paint();
        this.circlePaint.setColor(Color.WHITE);
        this.circlePaint.setAntiAlias(true);

     // Load the bitmap image
        this.circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
        // A fixed 305 x 305 pixels whatever the screen density; filter false skips smoothing when
        // scaling.
        this.scaledCircleBitmap=Bitmap.createScaledBitmap(circleBitmap, 305, 305, false);

        designWidth=720;
        designHeight=1184;
        typefaceBrowaui= Typeface.createFromAsset(context.getAssets(), "browaui.ttf");
        typefaceNovecento = Typeface.createFromAsset(context.getAssets(), "Novecento WideNormal.otf");
        // Other paint properties
        // 4 dp converted to pixels. For example, density 3.0 gives 12 px.
        progressWidth = (int) (progressWidth * context.getResources().getDisplayMetrics().density);
       // the outer ring
        this.trackPaint = new Paint();
        this.trackPaint.setColor(Color.DKGRAY);
        this.trackPaint .setAntiAlias(true);
        this.trackPaint .setStyle(Paint.Style.STROKE);
        this.trackPaint .setStrokeWidth(50);


        this.progressPaint = new Paint();
        this.progressPaint .setColor(Color.WHITE);
        this.progressPaint .setAntiAlias(true);
        this.progressPaint .setStyle(Paint.Style.STROKE);
        // One pixel wider than the 50 px track, so the white arc, drawn second, covers the grey
        // ring beneath it.
        this.progressPaint .setStrokeWidth(51);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

    }

    public void setPbListener(ProgressListener mListener){
        pbListener = mListener;
    }

    /**
     * Set the progress width
     * @param progressWidth
     */
    public void setProgressWidth(int progressWidth){
        // Taken as pixels with no density scaling, replacing the 51 px stroke set in the
        // constructor.
        this.progressWidth = progressWidth;
        progressPaint.setStrokeWidth(progressWidth);
    }
    public void setpbWidth(int pbWidth){
        this.pbWidth= pbWidth;
        trackPaint.setStrokeWidth(pbWidth);
    }
    public void setArcDia(int arcDia){
        this.arcDia = arcDia;
    }
    public void setRectLeft(int left){
        rectLeft = left;
    }
    public void setRectTop(int top){
        rectTop = top;
    }
    public void setFlag(boolean flag){
        this.flag = flag;
    }
    public float getDiameter() {
        return Math.min(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas){
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        final int length = Math.min(canvasWidth, canvasHeight);
        canvasSize = Math.min(canvas.getHeight(), canvas.getWidth());

        // Draw icon
        float startAngle = getCurrentRotation()
                + ((sweepAngle / 2) + (360 - sweepAngle) / 2);
        int width = canvas.getWidth();

        int iconRadius = scaledCircleBitmap.getWidth() / 2;
        int height = canvas.getHeight();
        int diagonalRadius = scaledCircleBitmap.getHeight() / 2;

        // Draw the progress arc
        float w = width / 2;
        float h = height / 2;

        // Centres the arc bounds using the unscaled bitmap's size: a 300 x 300 bitmap on a 400 x
        // 400 canvas gives (50, 50, 350, 350).
        arcRect.set(w - circleBitmap.getWidth()/2, h - circleBitmap.getHeight()/2, w + circleBitmap.getWidth()/2,
                h + circleBitmap.getHeight()/2);

        // A 360-degree sweep makes the track a full ring, so its start angle of 240 has no visible
        // effect.
        canvas.drawArc(arcRect, 240, sweepAngle, false, trackPaint);
        // Canvas angles run clockwise from 3 o'clock, so the arc starts 30 degrees clockwise past
        // the top and grows clockwise.
        canvas.drawArc(arcRect, 300, arcValue, false, progressPaint);

        // Draw text
        int textY = (int) (canvas.getHeight() - 50 - (textPaint.descent() + textPaint
                .ascent()) / 2);
        canvas.drawText("Your Device Boosted", canvas.getWidth()/2, textY, textPaint);

        // Computed after drawing, so each frame shows the previous frame's value. progress is
        // already in degrees (setProgress turns 28 into 100.8), so it is drawn as it is.
        arcValue = progress;

        invalidate();
    }

    private float getCurrentRotation() {

        // 0 until setProgress(1) has been seen, then 360.
        return completeFlag * 360;
    }
    private float getMarkerRotation() {
        return 360 * progress;
    }
    public void setProgress(float progressValue) {
        if (progressValue != progress) {
            // An input of exactly 1 is a completion signal: it sets completeFlag and leaves
            // progress unchanged.
            if(progressValue == 1) {
                completeFlag = 1;
            } else {
                // For example, 50 gives 180 degrees, half the ring.
                progress = (progressValue / max)*sweepAngle;
            }
            invalidate();
        }
    }
    public void setRam(int ram) {
        this.ram = ram;
    }
}
