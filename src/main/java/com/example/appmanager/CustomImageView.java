/*
 * Adds no behaviour to ImageView and has only the (Context, AttributeSet) constructor that layout
 * inflation calls.
 */
package com.example.appmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView used for app icons and thumbnails in the layouts.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
