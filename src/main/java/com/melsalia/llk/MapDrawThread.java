/*
 * Render loop for a map view on its own thread. While running is set, it locks the surface canvas,
 * has the target draw into it inside the holder's lock, posts the frame and sleeps frameDelay
 * milliseconds. setFlag(true) must come before start or run returns at once; setFlag(false) ends
 * the loop after the frame in progress.
 */
package com.melsalia.llk;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class MapDrawThread extends Thread {
	final MapView mapView;
	private SurfaceHolder holder;
	private MapView drawTarget;
	private int frameDelay = 60; // (1000 / frameDelay = FPS)
	/**
	 * Volatile so a stop set from the UI thread reaches this loop's next check.
	 */
	private volatile boolean running = false;

	public MapDrawThread(MapView mapView, SurfaceHolder holder, MapView drawTarget) {
		super();
		this.mapView = mapView;
		this.holder = holder;
		this.drawTarget = drawTarget;
	}

	@SuppressLint("WrongCall")
	@Override
	public final void run() {
		while (this.running) {
			Canvas canvas = null;
			try {
				canvas = this.holder.lockCanvas(null);
				synchronized (this.holder) {
					this.drawTarget.onDraw(canvas); // ここで実際にdraw()メソッドを呼ぶ
				}
			} finally {
				// 不安定なため、`finally`でcanvasが空でないかどうかを確認する
				if (canvas != null) {
					// 描画が完了したらondraw()から戻ってくるのでsurfaceViewにcanvasを反映して描画遂行
					this.holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				sleep(frameDelay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void setFlag(boolean running) {
		this.running = running;
	}
}
