/*
 * Shows a centered map image and a single back button on a SurfaceView, with a draw thread tied to
 * the surface: surfaceCreated starts it, and surfaceDestroyed stops it and joins it. A touch down
 * presses the button, and a touch up while button 0 is pressed sends message 2 to the activity's
 * handler. All other touches go to a GestureDetector, whose callbacks here only log flings.
 */
package com.melsalia.llk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MapView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
	Context context;
	Bitmap mapBitmap;
	int offsetX;
	int offsetY;
	LianliankanActivity activity;
	GestureDetector gestureDetector;
	BitButtonArray buttons;

	private final Paint paint = new Paint();
	private MapDrawThread drawThread;	
	
	public MapView(Context context, LianliankanActivity activity) {
		super(context);
		this.context = context;
		getHolder().addCallback(this);
		this.activity = activity;
		setFocusable(true); 
		requestFocus();
		    setLongClickable(true);
		    this.setOnTouchListener(this);
		    this.setFocusable(true);
		    gestureDetector = new GestureDetector(this);
		    gestureDetector.setIsLongpressEnabled(true);
		    mapBitmap = loadBitmap(getResources(), R.drawable.map);
		 	// Centers the map: a view 480 wide with a map 400 wide gives offsetX 40, and a map
		 	// larger than the view is pinned at 0 by the checks below.
		 	offsetX = (activity.viewWidth - mapBitmap.getWidth())/2;
		 	offsetY = (activity.viewHeight - mapBitmap.getHeight())/2;
		 	if (offsetX <=0) offsetX = 0;
		 	if (offsetY <=0) offsetY = 0;
		 	Log.v("123", "create mapview");
		 	buttons = new BitButtonArray();
		 	buttons.NewButton(getResources(),R.drawable.btp_back,"");
		 	buttons.GetButton(0).bitButtonDown = loadBitmap(getResources(), R.drawable.btp_backdown);
		 	// The position is relative to the map's offset, so the button stays on the same spot
		 	// of the map image.
		 	buttons.SetButtonPos(0,offsetX+89,offsetY+422);
	     
	}
	
    private Bitmap loadBitmap(Resources res,int id)
    {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Same density setting as BitButtonArray.NewButton, so images decode at their pixel size
		// with no scaling.
		opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
		opts.inDensity = opts.inTargetDensity;
		return BitmapFactory.decodeResource(res, id,opts);
    }
    
	public void JoyDraw(Canvas canvas, Bitmap picBitmap, float x, float y,
			Paint paint) {
		if (canvas != null) {
			// Skips null or recycled bitmaps, so drawing after they have been freed does nothing.
			if (picBitmap == null || picBitmap.isRecycled()) {
				return;
			}		
			canvas.drawBitmap(picBitmap, x, y, paint);
		}
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null)
			return;
		canvas.drawColor(Color.WHITE);	
		paint.setColor(Color.BLUE);
		
		// The map is drawn with this paint at alpha 180 of 255, so it is partly see-through over
		// the white background.
		paint.setAlpha(180);
		JoyDraw(canvas, mapBitmap, offsetX, offsetY, paint);
		buttons.Draw(canvas);
	}


	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
	    // Logs only horizontal flings longer than 100 px at more than 200 px/s, and returns true
	    // in every case.
	    if (e1.getX() - e2.getX() > 100     
		        && Math.abs(velocityX) > 200) { // Fling left   
		      Log.i("MyGesture", "Fling left");
		    } else if (e2.getX() - e1.getX() > 100   
		        && Math.abs(velocityX) > 200) { // Fling right   
		      Log.i("MyGesture", "Fling right");
		    }   
		return true;
	}


	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// OnMouseUp returns the index of whichever button was pressed, wherever the finger
			// lifts, so 0 here means the back button.
			if (buttons.OnMouseUp((int)event.getX(), (int)event.getY())==0) 
				{
					activity.handler.sendEmptyMessage(2);
					return true;
				}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE )
		{
			
		} else if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A press on the button consumes the down event, so the gesture detector never sees
			// it.
			if (buttons.OnClick((int)event.getX(), (int)event.getY()) >= 0)
			return true;	
		}
		return gestureDetector.onTouchEvent(event);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v("123", "surfaceChanged");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		drawThread = new MapDrawThread(this, this.getHolder(), this);
		drawThread.setFlag(true);
        drawThread.start();
        Log.v("123", "surfaceCreated");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("123", "surfaceDestroyed");
		boolean retry = true;
		drawThread.setFlag(false);
        // The join is retried until it finishes without being interrupted, so the draw thread has
        // ended before this method returns.
        while (retry) {
            try {
            	drawThread.join();
                retry = false;
            } catch (InterruptedException e) {
            	
            }
        }
		
	}

}
