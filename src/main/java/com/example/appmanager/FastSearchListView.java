package com.example.appmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import sd.memory.cleaner.R;

/**
 * List with a side bar of section labels taken from a SectionIndexer adapter. Touching the bar
 * jumps to that section and shows its label in a toast.
 */
public class FastSearchListView extends ListView {
	private String sections[]; // Section labels from the adapter
	private float sideBarLeft; // Use to position side bar
	private static int sideBarWidthDp = 20;
	private float sideBarWidth; // Use to set the width of side bar
	int selectedIndex; // Use to locate the selected index
	private Context context;
	private boolean showToast = true;
	View toastView;
	private String currentSection;
	private int sectionHeight; // Height of one section in the side bar
	Toast sectionToast;
	Handler handler;
	private Handler hideHandler;

	public FastSearchListView(Context context, String locationName) {
		super(context);
		this.context = context;
		setupToast();
	}

	public FastSearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupToast();
	}

	public FastSearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupToast();
	}

	private void setupToast() {
		sectionToast = new Toast(context);
		sectionToast.setDuration(Toast.LENGTH_SHORT);
		// The context must be a MainAppManagerActivity, or this cast throws.
		LayoutInflater inflater = ((MainAppManagerActivity) context)
				.getLayoutInflater();
		toastView = inflater.inflate(R.layout.custom_toast_layout,
				(ViewGroup) findViewById(R.id.custom_toast_relative));
		sectionToast.setView(toastView);
		handler = new Handler();
	}

	/**
	 * Draws the section side bar and shows the current section in a toast
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// 20 dp in pixels, for example 40 px at density 2.0.
			sideBarWidth = sideBarWidthDp
					* context.getResources().getDisplayMetrics().density;
			sideBarLeft = getWidth() - getPaddingRight() - 10;
			Paint rectPaint = new Paint();
			rectPaint.setColor(Color.GRAY);
			rectPaint.setAlpha(100);
			canvas.drawRect(sideBarLeft, getPaddingTop(), sideBarLeft
					+ sideBarWidth, getHeight() - getPaddingBottom(), rectPaint);

			// Integer division: 520 px usable and 26 sections give 20 px per row. With no
			// sections, the exception is swallowed below and the labels and toast are skipped.
			sectionHeight = (getHeight() - getPaddingTop() - getPaddingBottom())
					/ sections.length;
			Paint textPaint = new Paint();
			textPaint.setColor(Color.DKGRAY);
			textPaint.setTextSize(sideBarWidth / 2);

			for (int i = 0; i < sections.length; i++) {
				// Each label's baseline sits at the bottom of its row.
				canvas.drawText(sections[i].toUpperCase(), sideBarLeft + textPaint.getTextSize() / 2, getPaddingTop()
						+ sectionHeight * (i + 1), textPaint);
			}
			// The toast reappears on every redraw while a section is selected, and each showing is
			// cancelled 500 ms later.
			if (currentSection != null && showToast
					&& !currentSection.equals("")) {
				TextView textview = (TextView) toastView
						.findViewById(R.id.text_char);
				textview.setText(currentSection.toUpperCase());
				sectionToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				sectionToast.show();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						sectionToast.cancel();

					}
				}, 500);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Set adapter
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof SectionIndexer) {
			// The returned array must be a String[] at runtime, not just hold strings, or this
			// cast throws.
			sections = (String[]) ((SectionIndexer) adapter).getSections();
			Log.d("sectionadapter", "sections " + currentSection);
		}
	}

	/**
	 * Handling touch event
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventX = event.getX();

		// sideBarLeft is 0 until the first draw, so before that every touch is treated as a side
		// bar touch.
		// Without a SectionIndexer adapter there are no sections, and the list scrolls as any other.
		if (eventX < sideBarLeft || !(getAdapter() instanceof SectionIndexer)) {
			return super.onTouchEvent(event);
		} else {
			boolean isDown = (event.getAction() == MotionEvent.ACTION_DOWN);
			boolean isUp = (event.getAction() == MotionEvent.ACTION_UP);
			boolean isMove = (event.getAction() == MotionEvent.ACTION_MOVE);
			if (isDown) {
				if (eventX < sideBarLeft) {
					return super.onTouchEvent(event);
				}
				// Rows start below the top padding: y 130, top padding 10, row 20 px gives index 6.
				selectedIndex = (int) Math.floor((event.getY()
						- getPaddingTop()) / sectionHeight);
				try {
					// An index outside the array shows the last label, while the selection below
					// still uses the index as computed.
					currentSection = sections[selectedIndex];
				} catch (Exception e) {
					currentSection = sections[sections.length - 1];
				}
				Log.i("section", "selected section on down " + currentSection);
				showToast = true; // a new touch on the bar shows its section again,
				if (hideHandler != null)
					hideHandler.removeMessages(0); // and an earlier lift no longer stops it
				setSelection(((SectionIndexer) getAdapter())
						.getPositionForSection(selectedIndex));
			}
			if (isUp) {
				// Stops the toast 30 seconds after the finger lifts; the next touch down shows it again.
				hideHandler = new HideHandler();
				hideHandler.sendEmptyMessageDelayed(0, 30000);
			}
			if (isMove) {
				if (eventX < sideBarLeft) {
					return super.onTouchEvent(event);
				}
				// Move computes the index as down does.
				int movedIndex = (int) Math.floor(((event.getY() - getPaddingTop()) / sectionHeight));
				try {
					currentSection = sections[movedIndex];
				} catch (Exception e) {
					currentSection = sections[sections.length - 1];
				}
				Log.i("section", "selected section on move " + currentSection);
				setSelection(((SectionIndexer) getAdapter())
						.getPositionForSection(movedIndex));
			}
		}
		// Touches on the side bar are consumed and never scroll the list.
		return true;
	}

	private final class HideHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			showToast = false;
			invalidate();
		}
	}
}
