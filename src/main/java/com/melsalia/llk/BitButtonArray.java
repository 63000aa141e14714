/*
 * Keeps up to 49 BitButtons in a fixed array, adds each one with one of three bitmap decoders, and
 * forwards drawing and touch events to them in index order. The event methods return the index of
 * the first button that answers true, or -1 if none does, so an earlier button wins where two
 * overlap.
 */
package com.melsalia.llk;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.melsalia.utils.Utils;

public class BitButtonArray {
	public static final int MAX_BUTTON_NUM = 50 ;
	private int count = 0;
	BitButton[] buttons = new BitButton[MAX_BUTTON_NUM];

	public BitButtonArray()
	{
		
	}


	public void Draw(Canvas canvas)
	{
		for ( int i = 0; i < count; i++ )
		{
			buttons[i].Draw(canvas);
		}
	}


	public BitButton GetButton(int i)
	{
		if ( i >= 0 && i < count )
		{
			return buttons[i];
		} else
		{
			// An out-of-range index returns the first slot instead, which is null if no button has
			// been added yet.
			return buttons[0];
		}
	}


	public void NewButton(Resources res,int id,String url)
	{
		// With MAX_BUTTON_NUM at 50, this admits indices 0 to 48; later calls are ignored without
		// any error.
		if ( count < MAX_BUTTON_NUM - 1 )
		{
			buttons[count] = new BitButton();
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
				// Setting inDensity equal to inTargetDensity makes the decoder load the image at
				// its own pixel size, with no density scaling.
				opts.inDensity = opts.inTargetDensity;
				buttons[count].bitButton = BitmapFactory.decodeResource(res, id,opts);
			}
			count++;
		}
	}


	public int OnClick(int x, int y)
	{
		for ( int i = 0; i < count; i++ )
		{
			if ( buttons[i].OnClick(x, y) )
			return i;
		}
		return -1;
	}


	public int OnMouseUp(int x, int y)
	{
		for ( int i = 0; i < count; i++ )
		{
			if ( buttons[i].OnMouseUp(x, y) )
			return i;
		}
		return -1;
	}


	public int OnMove(int x, int y)
	{
		for ( int i = 0; i < count; i++ )
		{
			if (buttons[i].OnMove(x, y))
				return i;
		}
		return -1;
	}


	public void SetButtonPos(int i, int x, int y)
	{
		// There is no range check here, so i must refer to a button that was already added.
		buttons[i].SetPos(x, y);
	}


	public void destroy()
	{
		// Only the bitmaps are recycled; the buttons keep their slots and count is unchanged.
		for ( int i = 0; i < count; i++ )
		{
			if ( buttons[i] != null )
			{
				buttons[i].destroy();
			}
		}
	}


	public void NewButton800(Resources res, int id, String url) {
		if ( count < MAX_BUTTON_NUM - 1 )
		{
			buttons[count] = new BitButton();
			
			buttons[count].bitButton = Utils.decode800(res, id);			
			
			count++;
		}
	}
	
	public void NewButton1280(Resources res, int id, String url) {
		if ( count < MAX_BUTTON_NUM - 1 )
		{
			buttons[count] = new BitButton();
			
			// 720x1280 screens use decodeUnscaled and all others use decode1280x. The
			// activity must already have stored the screen size.
			if ( MelsaliaApplication.getInstance().screenWidth == 720 && MelsaliaApplication.getInstance().screenHeight == 1280 )
				buttons[count].bitButton = Utils.decodeUnscaled(res, id);
			else
				buttons[count].bitButton = Utils.decode1280x(res, id);
					
			count++;
		}
	}


}
