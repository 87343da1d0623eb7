/*
 * Runs as an unbound service that, on creation, puts two views over other apps through the
 * WindowManager: an inflated intro layout pinned top right and an image view the user can drag.
 * The touch listener rewrites the shared params field and pushes it back with updateViewLayout, so
 * params must stay the object the chat head was added with. onDestroy removes both views.
 */
package com.dormetec.ot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class Floating extends Service {

	/**
	 * Layout of the draggable image; the touch listener changes x and y in place on this same
	 * instance.
	 */
	WindowManager.LayoutParams params;

	private WindowManager windowManager;
	private ImageView chatHead;
	private View introView;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		chatHead = new ImageView(this);
		chatHead.setImageResource(R.drawable.logo_piccolo);

		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager.LayoutParams params1 = new WindowManager.LayoutParams(
		    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 
		    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
		    PixelFormat.TRANSLUCENT);
		        		
		params1.gravity = Gravity.TOP | Gravity.RIGHT;
		
		introView = li.inflate(R.layout.intro, null);
		
		windowManager.addView(introView, params1);
			

		//Show on top of all windows
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.TOP | Gravity.LEFT;        
		// Start position is the top-left corner, 100 pixels down.
		params.x = 0;
		params.y = 100;


		//chat head moving
		chatHead.setOnTouchListener(new View.OnTouchListener() {
			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Both the window position and the raw screen touch point are recorded, so
					// each move is measured from the drag start rather than summed per event.
					initialX = params.x;
					initialY = params.y;
					initialTouchX = event.getRawX();
					initialTouchY = event.getRawY();
					return true;

				case MotionEvent.ACTION_UP:
					return true;
				case MotionEvent.ACTION_MOVE:
					// Example: window at (0,100), touch down at (50,300), finger now at (80,260)
					// gives x = 0+30 = 30 and y = 100-40 = 60.
					params.x = initialX
							+ (int) (event.getRawX() - initialTouchX);
					params.y = initialY
							+ (int) (event.getRawY() - initialTouchY);
					windowManager.updateViewLayout(chatHead, params);
					return true;
				}
				// Other actions are not consumed.
				return false;
			}
		});

		windowManager.addView(chatHead, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both fields are set in onCreate before being added, so each view is removed here.
		if (chatHead != null) windowManager.removeView(chatHead);
		if (introView != null) windowManager.removeView(introView);
	}
}
