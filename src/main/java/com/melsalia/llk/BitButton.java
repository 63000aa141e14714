/*
 * Draws an image button at a set position and tracks a pressed state between touch down and touch
 * up. OnClick hit-tests and sets pressed, Draw then shows the down image if there is one, and
 * OnMouseUp clears pressed. destroy recycles all three bitmaps, and Draw skips any bitmap it finds
 * recycled.
 */
package com.melsalia.llk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitButton {
	public Bitmap bitButton;
	public boolean ShowHint; //是否显示鼠标滑过
	public boolean Transparent;  //背景是否透明
	public String Hint;  //滑过时显示的提示文件
	String caption;
	boolean showGray = false;
	int posX = 0;
	int posY = 0;
	public boolean Enabled = true;
	public boolean Visibled = true;
	public Bitmap bitButtonDown = null;
	boolean pressed = false;
	public Bitmap bitButtonGray = null;
	public int m_nHaveSound; //有没有声音

	
	public BitButton(Resources res, int id)
	{
		
	}

	public BitButton()
	{
	}
	
	
	public void Draw(Canvas canvas)
	{
		// A disabled button is drawn only in gray, and only when bitButtonGray exists and showGray
		// is true; otherwise nothing is drawn.
		if ( Visibled && Enabled )
		{
			if ( pressed && bitButtonDown != null )
			{
				if ( bitButtonDown.isRecycled()) return;
				canvas.drawBitmap(bitButtonDown, posX, posY, null);
			}else
			{
				if ( bitButton.isRecycled()) return;
				canvas.drawBitmap(bitButton, posX, posY, null);
			}
		} else if ( Visibled && !Enabled && bitButtonGray != null && showGray )
		{
			if (bitButtonGray.isRecycled()) return;
			canvas.drawBitmap(bitButtonGray, posX, posY, null);
		}
	}


	public int GetHeight()
	{
		// bitButton must be set before this, GetWidth or any hit test is called.
		return bitButton.getHeight();
	}


	public int GetWidth()
	{
		return bitButton.getWidth();
	}

	public boolean OnClick(int x, int y)
	{
		if (!Visibled || !Enabled ) return false;
		
		// The edges count as hits: with posX 89 and a width of 100, any x from 89 to 189 is
		// inside.
		if ( x >= posX && y >= posY && x <= posX + bitButton.getWidth() && y <= posY + bitButton.getHeight() )
		{ 
			pressed = true;
			return true; 
		}
		else return false;
		
	}


	public boolean OnMouseUp(int x, int y)
	{
		// Release is accepted at any position, so a button that was pressed and then released
		// outside its bounds still returns true.
		if ( pressed )
		{
			pressed = false;
			return true;
		} else return false;
	}


	public boolean OnMove(int x, int y)
	{
		// Uses the same inclusive bounds test as OnClick but leaves pressed unchanged.
		if ( x >= posX && y >= posY && x <= posX + bitButton.getWidth() && y <= posY + bitButton.getHeight() )
		{
			return true;
		} else return false;
	}


	public void SetCaption(String s)
	{
		caption = s;
	}


	public void SetEnabled(boolean b)
	{
		
	}


	public void SetPos(int x, int y)
	{
		posX  = x;
		posY = y;
	}


	public void destroy() {
		if ( bitButton != null )
		{
			bitButton.recycle();
			bitButton = null;
		}
		if ( bitButtonDown != null )
		{
			bitButtonDown.recycle();
			bitButtonDown = null;
		}
		if ( bitButtonGray != null )
		{
			bitButtonGray.recycle();
			bitButtonGray = null;
		}
	}


}
