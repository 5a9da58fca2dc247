/*
 * Shows the arc_layout screen as a plain activity that only sets its content view.
 */
package com.example.memoryboost;

import android.app.Activity;
import android.os.Bundle;

import sd.memory.cleaner.R;

public class ArcActivity  extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.arc_layout);	
		super.onCreate(savedInstanceState);
	}
}
