/*
 * Main menu surface. A background thread decodes the language-specific background and six buttons,
 * while a draw thread started in surfaceCreated repaints either the menu or the help page each
 * frame. Until loading is cleared, both drawing and touches are skipped. Touches arrive on the UI
 * thread and set bhelp and button visibility, which the next drawn frame reads. Starting a game
 * goes through the activity handler with code 2, sometimes after a dialog that picks a new or
 * saved game, and bitmaps are recycled when the view detaches.
 */
package com.melsalia.llk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Locale;

public class MenuView extends SurfaceView implements SurfaceHolder.Callback {

	LianliankanActivity activity;
	Context context;
	Bitmap backgroundBitmap;
	Bitmap helpBitmap;
	public int ndensity;

	/**
	 * Indexes: 0 start, 1 help, 2 exit, 3 turns music off, 4 turns it on, 5 closes help; null
	 * until initBitmap assigns it.
	 */
	BitButtonArray buttons;
	boolean ready = false;
	/**
	 * Offset of the menu background; initBitmap leaves it at zero.
	 */
	public int nLeft = 0;
	public int nTop = 0;
	/**
	 * True while the help page is shown; written by touches on the UI thread and read by the draw
	 * thread.
	 */
	public boolean bhelp = false;
	/**
	 * Result of isZh, fixed at construction, selecting which drawable set is decoded.
	 */
	int language = 0;
	/**
	 * Volatile because MenuInitTask clears it on its own thread while the draw and UI threads poll
	 * it.
	 */
	volatile boolean loading = true;

	private Runnable initTask = new MenuInitTask(this);
	private MenuDrawThread drawThread;

	public MenuView(Context context, LianliankanActivity activity) {
		super(context);
		this.activity = activity;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		this.context = context;
		this.language = isZh(context);
		loading = true;
		// Decoding starts before the surface exists; onDraw and onTouchEvent do nothing until it
		// finishes.
		new Thread(initTask).start();
	}

	/**
	 * Only an exact 720x1280 screen takes the unscaled decode; any other size, for example
	 * 1080x1920, goes through decode1280x.
	 */
	private static Bitmap decodeForScreen(Resources resources, int resId) {
		if (MelsaliaApplication.getInstance().screenWidth == 720
				&& MelsaliaApplication.getInstance().screenHeight == 1280) {
			return Utils.decodeUnscaled(resources, resId);
		} else {
			return Utils.decode1280x(resources, resId);
		}
	}

	/**
	 * Judge the language of the context's locale: 1 means Chinese, 2 means
	 * Vietnamese, 0 means any other language
	 * @param context the context whose locale is checked
	 * @return	1-Chinese, 2-Vietnamese, 0-other
	 */
	public static int isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Works on the bare language code, so a zh_CN locale yields "zh" and returns 1.
		if (language.endsWith("zh"))
			return 1;
		else if (language.endsWith("vi"))
			return 2;
		else
			return 0;
	}

	/**
	 * Returns silently when there is no canvas or the bitmap is null or recycled, so callers may
	 * pass a bitmap that is not loaded yet.
	 */
	public void JoyDraw(Canvas canvas, Bitmap bitmap, float x, float y,
			Paint paint) {
		if (canvas == null)
			return;

		if (bitmap == null || bitmap.isRecycled())
			return;

		canvas.drawBitmap(bitmap, x, y, null);

	}

	// Recycle the bitmaps of the menu
	public void destroyBitmap() {

		// buttons is assigned only in initBitmap, so it is still null if the view leaves first.
		if (buttons != null) {
			buttons.destroy();
		}

		Utils.recycle(backgroundBitmap);
		// helpBitmap is decoded only when help is first drawn, so it may still be null here.
		if (helpBitmap != null) {
			Utils.recycle(helpBitmap);
		}
	}

	/**
	 * Runs on MenuInitTask's thread; the order of the NewButton1280 calls fixes the indexes that
	 * every GetButton call relies on.
	 */
	public void initBitmap() {

		Log.e("123", "initBitmap");

		Log.e("123", "MelsaliaApplication.getInstance().screenWidth="
				+ MelsaliaApplication.getInstance().screenWidth);
		int resId = (this.language == 1) ? R.drawable.menu_page_zh
				: ((this.language == 2) ? R.drawable.menu_page_vi : R.drawable.menu_page_en);
		backgroundBitmap = decodeForScreen(getResources(), resId);

		buttons = new BitButtonArray();
		Log.e("123", "new button1");
		if (this.language == 1) {

			buttons.NewButton1280(getResources(),
					R.drawable.menu_start_zh, "");

			buttons.NewButton1280(getResources(),
					R.drawable.menu_help_zh, "");		
			buttons.NewButton1280(getResources(),
					R.drawable.menu_exit_zh, "");		
			buttons.NewButton1280(getResources(),
					R.drawable.menu_music_off, "");	
			buttons.NewButton1280(getResources(),
					R.drawable.menu_music_on, "");
			buttons.NewButton1280(getResources(),
					R.drawable.help_close, "");//6
			

			buttons.GetButton(0).bitButtonDown = decodeForScreen(
					getResources(),R.drawable.menu_start_zh_down);
			buttons.GetButton(1).bitButtonDown = decodeForScreen(
					getResources(),R.drawable.menu_help_zh_down);
			buttons.GetButton(2).bitButtonDown = decodeForScreen(
					getResources(),R.drawable.menu_exit_zh_down);
		} else if (this.language == 2) {
			buttons.NewButton1280(getResources(),
					R.drawable.menu_start_vi, "");

			buttons.NewButton1280(getResources(),
					R.drawable.menu_help_vi, "");		
			buttons.NewButton1280(getResources(),
					R.drawable.menu_exit_vi, "");		
			buttons.NewButton1280(getResources(),
					R.drawable.menu_music_off, "");	
			buttons.NewButton1280(getResources(),
					R.drawable.menu_music_on, "");
			buttons.NewButton1280(getResources(),
					R.drawable.help_close, "");//6
			

			buttons.GetButton(0).bitButtonDown = decodeForScreen(
					getResources(),R.drawable.menu_start_vi_down);
			buttons.GetButton(1).bitButtonDown = decodeForScreen(
					getResources(),R.drawable.menu_help_vi_down);
			buttons.GetButton(2).bitButtonDown = decodeForScreen(
					getResources(),R.drawable.menu_exit_vi_down);
		} else {
			buttons.NewButton1280(getResources(),
					R.drawable.menu_start_en, "");

			buttons.NewButton1280(getResources(),
					R.drawable.menu_help_en, "");		
			buttons.NewButton1280(getResources(),
					R.drawable.menu_exit_en, "");		
			buttons.NewButton1280(getResources(),
					R.drawable.menu_music_off, "");	
			buttons.NewButton1280(getResources(),
					R.drawable.menu_music_on, "");
			buttons.NewButton1280(getResources(),
					R.drawable.help_close, "");//6

			buttons.GetButton(0).bitButtonDown = decodeForScreen(
					getResources(),R.drawable.menu_start_en_down);
			buttons.GetButton(1).bitButtonDown = decodeForScreen(
					getResources(),R.drawable.menu_help_en_down);
			buttons.GetButton(2).bitButtonDown = decodeForScreen(
					getResources(),R.drawable.menu_exit_en_down);
		}
		buttons.GetButton(5).bitButtonDown = decodeForScreen(
				getResources(),R.drawable.help_close_down);
		
		Log.e("123", "new button2");
		nLeft = (activity.viewWidth - backgroundBitmap.getWidth()) / 2;
		nTop = (activity.viewHeight - backgroundBitmap.getHeight()) / 2;
		// Both offsets end at zero, so the button coordinates below are measured from the view's
		// top-left corner.
		nLeft = nTop = 0;
		// The three main buttons share x 137 and step 90 units down in y (406, 496, 586), each
		// value passed through changePix_X or changePix_Y.
		buttons.SetButtonPos(0, nLeft + Utils.changePix_X(137), nTop + Utils.changePix_Y(406));
		buttons.SetButtonPos(1, nLeft + Utils.changePix_X(137), nTop + Utils.changePix_Y(496));
		buttons.SetButtonPos(2, nLeft + Utils.changePix_X(137), nTop + Utils.changePix_Y(586));
		// Buttons 3, 4 and 5 sit flush with the background's top-right corner; 3 and 4 share one
		// spot and only one of them is visible at a time.
		buttons.SetButtonPos(3, nLeft + backgroundBitmap.getWidth() - buttons.GetButton(3).GetWidth(),
				nTop + 0);
		buttons.SetButtonPos(4, nLeft + backgroundBitmap.getWidth() - buttons.GetButton(3).GetWidth(),
				nTop + 0);
		buttons.SetButtonPos(5, nLeft + backgroundBitmap.getWidth() - buttons.GetButton(5).GetWidth(),
				nTop + 0);
		
		

		// When music is on, button 3, which turns it off, is the one shown; otherwise button 4
		// shows.
		if (activity.musicEnabled) {
			buttons.GetButton(3).Visibled = true;
			buttons.GetButton(4).Visibled = false;
		} else {
			buttons.GetButton(3).Visibled = false;
			buttons.GetButton(4).Visibled = true;
		}
		// The help close button stays hidden until the help page opens.
		buttons.GetButton(5).Visibled = false;

	}

	@Override
	protected void onDetachedFromWindow() {
		TLog.e("MenuView", "onDetachedFromWindow");
		destroyBitmap();
		super.onDetachedFromWindow();
	}

	/**
	 * Called from MenuDrawThread each frame; it also resets every button's visibility from bhelp
	 * and musicEnabled, so a touch's change to those fields shows on the next frame.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		if (canvas == null)
			return;
		// Blank frames are returned until MenuInitTask finishes, since buttons is still null then.
		if (loading) {
			return;
		}
		canvas.drawColor(Color.BLACK);
		if (bhelp) {
			// Decoded on the draw thread the first time help is shown, then kept until
			// destroyBitmap.
			if (helpBitmap == null) {
				int resId = (this.language == 1) ? R.drawable.help_page_zh
						: ((this.language == 2) ? R.drawable.help_page_vi
								: R.drawable.help_page_en);
				helpBitmap = decodeForScreen(getResources(), resId);

				Log.e("123", "imgabout height=" + helpBitmap.getHeight());
			}
			JoyDraw(canvas, helpBitmap, 0, 0, null);
			// On the help page only the close button is visible.
			buttons.GetButton(0).Visibled = false;
			buttons.GetButton(1).Visibled = false;
			buttons.GetButton(2).Visibled = false;
			buttons.GetButton(3).Visibled = false;
			buttons.GetButton(4).Visibled = false;
			buttons.GetButton(5).Visibled = true;

		} else {
			JoyDraw(canvas, backgroundBitmap, nLeft, nTop, null);
			if (activity.musicEnabled) {
				buttons.GetButton(3).Visibled = true;
				buttons.GetButton(4).Visibled = false;
			} else {
				buttons.GetButton(3).Visibled = false;
				buttons.GetButton(4).Visibled = true;
			}
			buttons.GetButton(0).Visibled = true;
			buttons.GetButton(1).Visibled = true;
			buttons.GetButton(2).Visibled = true;
			buttons.GetButton(5).Visibled = false;
		}
		// Buttons are drawn over whichever page was painted, using the visibility just set for
		// this frame.
		buttons.Draw(canvas);
	}

	/**
	 * Runs on the UI thread; OnClick gives the button index on down and OnMouseUp on up, and -1
	 * from OnClick means no button was hit.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (loading) {
			return false;
		}
		boolean bRet = false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP: {
			int nid = buttons.OnMouseUp((int) e.getX(), (int) e.getY());

			if (nid == 0) {
				{
					// Cleared first so a plain start or the new-game choice does not load the
					// save; only the continue choice sets it true.
					activity.continueGame = false;
					int haverec = activity.haverec();
					// When haverec returns 1, a dialog offers a new game or continue, and both
					// choices send code 2; any other value sends code 2 at once.
					if (haverec == 1) {

						new AlertDialog.Builder(activity)
								.setIcon(R.drawable.launcher)
								.setTitle(R.string.loadgametitle)
								.setMessage(R.string.loadgame)

								.setNegativeButton(R.string.newgame,
										new MenuNewGameClickListener(this))
								.setPositiveButton(R.string.continuegame,
										new MenuStartClickListener(this))
								.show();
					} else {
						activity.handler.sendEmptyMessage(2);
					}
				}

			} else if (nid == 1) {
				this.bhelp = true;
			} else if (nid == 2) {
				// Ends the process immediately, without finishing the activity.
				System.exit(0); 
									

			} else if (nid == 3) {
				// Swaps which toggle shows and pauses the background music; the case for button 4
				// below does the reverse.
				activity.musicEnabled = false;
				buttons.GetButton(3).Visibled = false;
				buttons.GetButton(4).Visibled = true;
				activity.bgMusic.pause();
			} else if (nid == 4) {
				activity.musicEnabled = true;
				buttons.GetButton(3).Visibled = true;
				buttons.GetButton(4).Visibled = false;
				activity.bgMusic.start();
			} else if (nid == 5) {// help
				this.bhelp = false;
			}

		}
			break;
		case MotionEvent.ACTION_MOVE: {
		}

			break;
		case MotionEvent.ACTION_DOWN: {
			int nbt = buttons.OnClick((int) e.getX(), (int) e.getY());
			// Touching outside every button closes the help page.
			if (nbt == -1 && this.bhelp)
				this.bhelp = false;
			// Claiming the down event keeps the matching up event coming to this view, where the
			// button action runs.
			if (nbt >= 0) {
				bRet = true;
			}

		}
			break;

		default:
			break;
		}

		return bRet || super.onTouchEvent(e);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		
		// A new thread is made for each surface, since a finished Thread cannot be restarted; the
		// flag is set before start so the loop runs.
		drawThread = new MenuDrawThread(this, getHolder(), this);
		drawThread.setFlag(true);
		drawThread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop and waits for the current frame to end, retrying the join if interrupted,
		// so no drawing touches the surface after this returns.
		boolean retry = true;
		drawThread.setFlag(false);
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

	}
}
