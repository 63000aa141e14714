/*
 * Runs the game's activity. It stores the portrait screen size in the application object, goes
 * fullscreen, opens the menu screen, starts looping music and a sound pool, initializes ads, and
 * runs a connect task on a new thread. ConnectGameSvr opens the socket, sends a 12-char header and
 * starts recvTask on its own thread. GetMessage cuts received chars into 129-char records and, for
 * text records, signals the handler. initMenuView, initMapView and initGameView switch screens,
 * and each one replaces the content view.
 */
package com.melsalia.llk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.melsalia.utils.TLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LianliankanActivity extends Activity {

	MediaPlayer bgMusic;
	public MediaPlayer bgXiao;
	SoundPool soundPool;
	int soundId;
	Socket socket;


	/**
	 * recvBuffer and readBuffer each hold one partial record plus up to 8192 new chars.
	 * leftoverBuffer keeps the at most 128 chars of an incomplete record between GetMessage calls.
	 */
	char[] recvBuffer;
	char[] readBuffer;
	char[] leftoverBuffer;
	char[] messageText;
	FrameLayout container;
	// The view width
	int viewWidth = 480;
	int viewHeight = 800;
	
	boolean continueGame = false;
	boolean musicEnabled = true;
	
	InterstitialAd interstitialAd = null;
	
	Thread heartbeatThread = null;
	private Runnable connectTask = new SocketConnectTask(this);
	BufferedReader reader=null;
	PrintWriter writer=null;
	String statusText = "未收到数据";
	Thread recvThread = null;
	int pendingCount = 0;
	/**
	 * Every server record is this many chars long: one type char followed by its payload.
	 */
	int recordSize = 129;
	private Runnable recvTask = new SocketReadTask(this);
	Handler handler = new ActivityMessageHandler(this);
	int adType = 4;

	static {
		// Loads the native library when the class is initialized, so it is in place before any of
		// the native methods below can be called.
		System.loadLibrary("llk");
	}

    public native int loadgame(int[] buffer);
    public native int savegame(int[] buffer);
    public native int haverec();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
		
		UMConfigure.init(this,
				UMConfigure.DEVICE_TYPE_PHONE, null);
    	
    	DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
	    int screenHeight = dm.heightPixels;
	    Log.e("123", " screenWidth=" + screenWidth);
	    Log.e("123", " screenHeight=" +screenHeight);
	    
	    // Swaps the two values with XOR so that width is always the shorter side; a landscape
	    // reading of 800x480 becomes 480x800.
	    if( screenHeight < screenWidth) {
	       screenHeight = screenHeight ^ screenWidth;
	       screenWidth = screenHeight ^ screenWidth;
	       screenHeight = screenHeight ^ screenWidth;
	    }
	    
			// on API 11-12, subtract the status bar height read from the internal dimen resource
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 ) {
				
				Class<?> c = null;
				Object obj = null;
				Field field = null;
				int x = 0, sbar = 0;
				try {
					c = Class.forName("com.android.internal.R$dimen");
					obj = c.newInstance();
					field = c.getField("status_bar_height");
				} catch (ClassNotFoundException e) {
				} catch (IllegalAccessException e) {
				} catch (InstantiationException e) {
				} catch (NoSuchFieldException e) {
				}
			
				try {
					x = Integer.parseInt(field.get(obj).toString());
					sbar = getResources().getDimensionPixelSize(x);
					TLog.e("screeninfo", String.valueOf(x));
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}			
			
				// If the parse or the resource lookup throws one of the caught exceptions, sbar
				// stays 0 and the width is unchanged.
				screenWidth -= sbar;
			}
	    		      
	    // Other classes read these values to choose a bitmap decoder, so they must be stored
	    // before any view is built below.
	    MelsaliaApplication.getInstance().screenWidth = screenWidth;
	    MelsaliaApplication.getInstance().screenHeight = screenHeight;
	    // requestWindowFeature has to be called before any setContentView, and initMenuView below
	    // performs one.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    {
	    	Display display = getWindowManager().getDefaultDisplay(); 
	    	int width = display.getWidth();
	    	int height = display.getHeight();
	    	// Unlike the swapped values above, these keep the display's current orientation; views
	    	// use them to center their content.
	    	viewWidth = width;
	    	viewHeight = height;
	    	Log.e("123", "screewidth=" + width);
	    }
	    initMenuView();
	    bgMusic = MediaPlayer.create(this, R.raw.bg1);
	    bgXiao = MediaPlayer.create(this, R.raw.xiaochu);
	    bgMusic.setLooping(true);
	    bgMusic.start();
	    // maxStreams is 1, so at most one sound plays at a time.
	    soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5); 
	    soundId = soundPool.load(this, R.raw.xiaochu, 1); 

		MobileAds.initialize(this, new AdInitListener(this));
		new Thread(connectTask).start();
	}



	GameView gameView = null;
	
    public void MyClose() { 
    	new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.exit).setMessage(R.string.exit_msg)
    	.setNegativeButton(R.string.quit, new ActivityNoOpClickListener(this))
    	.setPositiveButton(R.string.ok, new ExitDialogClickListener(this)).show();    
    	}
	
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
	// The back key is consumed and only opens the exit dialog; the activity is not finished here.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		
		MyClose();
		
		return true;
	} else {
		return super.onKeyDown(keyCode, msg);
	}
	} 
	
	
	
	

	public void UpdateGame()
	{
		// GetMessage fills all 120 chars of messageText and turns zeros into spaces, so the toast
		// shows the whole space-padded text.
		Toast.makeText(this, String.valueOf(messageText), Toast.LENGTH_LONG).show();
	}

	

	public void ConnectGameSvr()
	{
		boolean success = true;
		try {
		    socket = new Socket();
		    InetSocketAddress isa = new InetSocketAddress(System.getProperty("llk.server.host", "stats.server.example"),8011);
		    Log.v("123", "connect");
		    // Waits up to 3000 ms for the connection; a failure ends up in the IOException
		    // handler.
		    socket.connect(isa, 3000);
		    recvBuffer = new char[recordSize + 8192];
		    readBuffer = new char[recordSize + 8192];
		    leftoverBuffer = new char[recordSize];
		    messageText = new char[120];
		    reader = new BufferedReader(new InputStreamReader(socket.getInputStream(),"gbk"));
		    writer = new PrintWriter(socket.getOutputStream(),true);
		    
		    char head[] = new char[12];
		    for (int i=0;i<12; i=i+1) head[i] = 0;
		    head[1] = 1;
		    head[2] = 5;
		    head[10] = 3;
		    
		    writer.write(head,0,12);
		    writer.flush();
		    
		    statusText= String.valueOf(head);
		    
		} catch (IOException e) {
			success = false;
			try {
				socket.close();
			} catch (IOException e1) {
			}
		}		
		// The receive thread is started only when connecting and sending the header raised no
		// IOException.
		if (success) {
			
		    recvThread = new Thread(recvTask);
			recvThread.start();
			
		} 
	}

	public void newgg()
	{
		// Each call creates and loads a new interstitial and replaces any earlier one held in
		// interstitialAd.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new AdEventListener(this));

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	public void GetMessage(char[] message, int len)
	{
		// An empty chunk leaves pendingCount and leftoverBuffer unchanged.
		if (len == 0 ) return;

			// Puts the partial record kept from the previous call in front of the new chars; len
			// must be at most 8192 to fit in recvBuffer.
			for (int i=0; i<pendingCount; i++)
			{
				recvBuffer[i] = leftoverBuffer[i];
			}
		for (int i=0; i<len; i++)
		{
			recvBuffer[pendingCount+i] = message[i];
		}
		
		// keep the incomplete trailing record for the next call
		int msgLen = len+pendingCount;
		if ( (msgLen) % recordSize != 0 ) 
		{
			// For example, with pendingCount 0 and len 300, msgLen is 300: two full records are
			// handled, and the last 42 chars (from index 258) are saved, so pendingCount becomes
			// 42.
			pendingCount = (msgLen) % recordSize; 
			for (int j=0; j < (msgLen) % recordSize; j++)
			{
				leftoverBuffer[j] = recvBuffer[(msgLen)/recordSize*recordSize+j];
			}
		} else
		 pendingCount = 0;
		
		Log.v("123", Integer.toString(msgLen));
		for (int i=0; i < (msgLen) / recordSize; i++)
		{
			char[] record = new char[recordSize];
			for (int j=0; j < recordSize; j++ )
			{
				record[j] = recvBuffer[recordSize*i+j];
			}
			Log.v("123", Integer.toString(record[0]));
			// Record types other than 1 and 2 are skipped without any action.
			switch (record[0])
			{
			//server return messages
		
				case 1: //text message
					// Copies payload chars 1 to 120, turning each zero into a space, then sends
					// message 102 to the handler.
					for(int i1=0; i1<120; i1++)
					{
						if (record[i1+1]==0) 
						{
							messageText[i1] = 0x20;
						} else messageText[i1] = record[i1+1];
					}
					handler.sendEmptyMessage(102);
					break;
					
				case 2://ad type
					// Stores the numeric value of the first payload char.
					adType = record[1];
					Log.v("123", "adtype="+Integer.toString(adType));
					break;
			}

		}
	}

	
	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		Log.e("123", "onpass");
		// Music is paused here, and restarted in onResume, only while musicEnabled is set.
		if ( musicEnabled ) bgMusic.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		Log.e("123", "onresume");
		if ( musicEnabled ) bgMusic.start();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the two players and the sound pool created in onCreate; they cannot be used
		// afterwards.
		bgMusic.release();
		bgXiao.release();
		soundPool.release();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	  public void initGameView()
	  {
		  // Puts the game view in a FrameLayout with a banner ad on top of it at the top-left,
		  // then loads an interstitial through newgg.
		  gameView = new GameView(this, this);

		container = new FrameLayout(this);
		setContentView(container);

		container.addView(gameView);

      // Create an ad.
	  AdView adView = new AdView(this);
	  adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
	  adView.setAdSize(AdSize.BANNER);

	  // Add the AdView to the view hierarchy.
		  FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				  FrameLayout.LayoutParams.WRAP_CONTENT);
		  adParams.gravity = Gravity.TOP | Gravity.LEFT;

	  container.addView(adView,adParams);

      // Create an ad request.
	  AdRequest adRequest = new AdRequest.Builder().build();

      // Start loading the ad.
      adView.loadAd(adRequest);

		  newgg();

	  }

	  public void initMenuView()
	  {
		  // Clearing gameView here means it is non-null only while the game screen is showing.
		  gameView = null;
		setContentView(new MenuView(this, this));
	  }

	public void initMapView() {
		gameView = null;
		setContentView(new MapView(this, this));
	}

	
}
