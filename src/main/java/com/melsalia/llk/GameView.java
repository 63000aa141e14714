/*
 * Runs one tile-matching board game on a SurfaceView. A 20 by 20 char grid holds tile types, play
 * is confined to columns minX..maxX and rows minY..maxY, and a one-cell empty ring around that
 * area may be crossed by paths. A first tap selects a tile and a second hands the pair to
 * ClearOne, which uses the path-recording CheckAttach to find a route with at most two turns,
 * clears the pair, updates score and time, and reshuffles with ReSort when no move is left.
 * OnTimer advances the clock and the countdowns that onDraw reads to animate lines, flashes and
 * the floating score, while surfaceCreated starts a draw thread and a Timer that surfaceDestroyed
 * stops. SaveGame and LoadGame share one fixed order for the flat int array that holds the board
 * and progress.
 */
package com.melsalia.llk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private GameDrawThread drawThread; // 自定义的绘图线程
	/**
	 * Bitmaps decoded in initBitmap and recycled in destroyBitmap; blockSheet is an 8 by 6 grid of
	 * tile images, and scoreDigits, numDigits and winDigits are strips of ten digit glyphs side by
	 * side.
	 */
	Bitmap boardBitmap, blockSheet, selectBitmap, lineBitmap, timeBarBitmap,
			flashBitmap, scoreDigits, numDigits, winDigits, winBitmap, loseBitmap,
			pauseBitmap;
	/**
	 * True while the game is paused; OnTimer then stops the clock, and onTouchEvent ignores board
	 * taps and the reshuffle and hint buttons.
	 */
	boolean paused;
	BitButtonArray buttons;
	/**
	 * 0, 1 or 2 as returned by isZh; it selects which localized bitmaps and buttons initBitmap
	 * loads and where onDraw places the level number.
	 */
	int language;
	LianliankanActivity activity;
	/**
	 * gameState is 1 while a level is in play and 0 once it is won or lost. elapsedTime counts up
	 * toward maxTime in OnTimer, and comboTicks, scoreFlashTicks, clearFlashTicks and lineTicks
	 * are countdowns decremented there. minX..maxX and minY..maxY bound the tile area, and
	 * boardOriginX/Y with cellWidth/cellHeight map grid cells to pixels.
	 */
	int level, timeUnit, maxTime, elapsedTime, groupSize, cellWidth,
			cellHeight, boardOriginX, boardOriginY, minX, minY, maxX, maxY,
			clearScore, gameState, comboCount, comboTicks, streak,
			flashDuration, score, pairTotal, lineTicks, remainingTiles,
			clearFlashTicks, pathLength, pairCount, hintCount, refreshCount,
			scoreFlashTicks, playTicks, offsetX, offsetY;
	/**
	 * Set true in the constructor before the init task starts on another thread; volatile makes a
	 * change from that thread visible to the others. While it is true, onDraw draws nothing and
	 * onTouchEvent returns false.
	 */
	volatile boolean loading;
	boolean ready, isDirty, levelWon, hintShown;
	/**
	 * Tile grid indexed board[x][y]; 0 is an empty cell and 1..48 are tile types, matching the 48
	 * images DrawBlock cuts from blockSheet.
	 */
	char[][] board;
	/**
	 * pathPoints holds the shortest connecting path found by the recording CheckAttach, with
	 * ClearOne appending the target cell, and tempPath is its scratch stack. Only index 0 of
	 * selected is used here, for the first tapped tile; hintPair holds the last hinted pair and
	 * flashPoints the two cells just cleared.
	 */
	Coordinate[] pathPoints, hintPair, selected, flashPoints, tempPath;
	/**
	 * hasSelection[0] tells whether selected[0] currently holds a chosen tile.
	 */
	boolean[] hasSelection;
	/**
	 * 1 or 0, read from set.txt by loadtips and written back by savetips on detach.
	 */
	int tipsShown;
	private Runnable initTask;
	Context context;
	private final Paint paint;
	Timer timer;
	/**
	 * Picks one of two Utils decoders: the unscaled one only when the application reports a 720 by
	 * 1280 screen, otherwise the 1280-based one.
	 */
	private static Bitmap decodeBitmap(Resources res, int id) {
		if (MelsaliaApplication.getInstance().screenWidth==720 && MelsaliaApplication.getInstance().screenHeight==1280){
			return Utils.decodeUnscaled(res, id);
		}else {
			return Utils.decode1280x(res, id);
		}
	}
	/**
	 * Maps the configured locale's language code to the language index: a code ending in zh gives
	 * 1, one ending in vi gives 2, anything else 0.
	 */
	public static int isZh(Context context) {  
        Locale locale = context.getResources().getConfiguration().locale;    
        String language = locale.getLanguage();    
        if (language.endsWith("zh"))    
            return 1;
        else if (language.endsWith("vi"))
        	return 2;
        else    
            return 0;    
	} 
	/**
	 * Answers whether a path of empty cells joins (firstX,firstY) to (lastX,lastY) with at most
	 * two turns. lastDir is -1 at the start, then 1 for +x, 2 for -x, 3 for +y and 4 for -y, and
	 * depth counts the turns taken. The first move, or going on in the same direction, keeps
	 * depth, while a change of direction needs depth + 1 < 3, so depth tops out at 2. Example:
	 * tiles at (1,1) and (1,3) with (1,2) empty; the +y step recurses with lastDir 3, and there
	 * the target lies one further in the same direction, so the result is true with zero turns.
	 */
	public boolean CheckAttach(int firstX, int firstY, int lastX, int lastY,
			int depth, int lastDir)
	{
		int nextX;
		int prevX;
		int nextY;
		// The target is entered by one more step, allowed if a turn is still available, if this is
		// the first move, or if the step keeps the current direction. Only the cells walked
		// through must be empty; the target cell is not tested.
		if (firstY == lastY) {
			if ((firstX + 1 == lastX) && (depth + 1 < 3 || lastDir == -1
					|| lastDir == 1))
				return true;
			if ((firstX - 1 == lastX) && (depth + 1 < 3 || lastDir == -1
					|| lastDir == 2))
				return true;
		}
		if (firstX == lastX) {
			if ((firstY + 1 == lastY) && (depth + 1 < 3 || lastDir == -1
					|| lastDir == 3))
				return true;
			if ((firstY - 1 == lastY) && (depth + 1 < 3 || lastDir == -1
					|| lastDir == 4))
				return true;
		}
		if (depth > 3)
			return false;

		// A neighbour is entered only if it is empty, inside the array and at most one cell beyond
		// the tile area, so paths can run around the outer ring of the board but no further out.
		nextX = firstX + 1;
		if (nextX < 19 && nextX <= (maxX + 1)
				&& board[nextX][firstY] == 0) {
			if (lastDir == 1 || lastDir == -1) {
				if (CheckAttach(nextX, firstY, lastX, lastY, depth,
						1))
					return true;
			} else if (depth + 1 < 3
					&& CheckAttach(nextX, firstY, lastX, lastY,
							depth + 1, 1))
				return true;
		}
		prevX = firstX - 1;
		if (prevX >= 0 && prevX >= (minX - 1)
				&& board[prevX][firstY] == 0) {
			if (lastDir == 2 || lastDir == -1) {
				if (CheckAttach(prevX, firstY, lastX, lastY, depth,
						2))
					return true;
			} else if (depth + 1 < 3
					&& CheckAttach(prevX, firstY, lastX, lastY,
							depth + 1, 2))
				return true;
		}
		nextY = firstY + 1;
		if (nextY < 12 && nextY <= (maxY + 1)
				&& board[firstX][nextY] == 0) {
			if (lastDir == 3 || lastDir == -1) {
				if (CheckAttach(firstX, nextY, lastX, lastY, depth,
						3))
					return true;
			} else if (depth + 1 < 3
					&& CheckAttach(firstX, nextY, lastX, lastY,
							depth + 1, 3))
				return true;
		}
		nextY = firstY - 1;
		if (nextY >= 0 && nextY >= (minY - 1) && board[firstX][nextY] == 0) {
			if (lastDir == 4 || lastDir == -1) {
				if (CheckAttach(firstX, nextY, lastX, lastY, depth,
						4))
					return true;
			} else if (depth + 1 < 3
					&& CheckAttach(firstX, nextY, lastX, lastY,
							depth + 1, 4))
				return true;
		}
		return false;
	}

	/**
	 * Same search and rules as the other CheckAttach, but each visited cell is written into
	 * eachPoint at index tranDepth, and the search does not stop at the first success. Every
	 * branch is explored, and whenever the target is reached with fewer cells than pathLength, the
	 * current prefix is copied into pathPoints. The caller must set pathLength high beforehand, as
	 * ClearOne does with 100. The stored path starts at the first tile and ends at the cell next
	 * to the target, without the target itself.
	 */
	public boolean CheckAttach(int firstX, int firstY, int lastX, int lastY,
			int depth, int lastDir, Coordinate[] eachPoint,int tranDepth)
	{
		int next,length;
		eachPoint[tranDepth].x=firstX;
		eachPoint[tranDepth].y=firstY;
		
		boolean result = false;
		if (firstY == lastY) 
		{
			if ((firstX + 1 == lastX) && (depth + 1 < 3 || lastDir == -1
					|| lastDir == 1))
			{
				// length counts the cells on this route up to the current one; only a strictly
				// shorter route replaces the stored one, so among equal lengths the first one
				// found is kept.
				length=tranDepth+1;
				if (length<pathLength)
				{
					pathLength=length;
					for (int i=0;i<pathLength;i++)
					{
						pathPoints[i].x=eachPoint[i].x;
						pathPoints[i].y=eachPoint[i].y;
					}
				}
				
				return true;
			}
			if ((firstX - 1 == lastX) && (depth + 1 < 3 || lastDir == -1
					|| lastDir == 2)) 
			{
				length=tranDepth+1;
				if (length<pathLength)
				{
					pathLength=length;
					for (int i=0;i<pathLength;i++)
					{
						pathPoints[i].x=eachPoint[i].x;
						pathPoints[i].y=eachPoint[i].y;
					}
				}
				return true;
			}
		}
		if (firstX == lastX) 
		{
			if ((firstY + 1 == lastY) && (depth + 1 < 3 || lastDir == -1
					|| lastDir == 3))
			{
				length=tranDepth+1;
				if (length<pathLength)
				{
					pathLength=length;
					for (int i=0;i<pathLength;i++)
					{
						pathPoints[i].x=eachPoint[i].x;
						pathPoints[i].y=eachPoint[i].y;
					}
				}
				return true;
			}
			if ((firstY - 1 == lastY) && (depth + 1 < 3 || lastDir == -1
					|| lastDir == 4))
			{
				length=tranDepth+1;
				if (length<pathLength)
				{
					pathLength=length;
					for (int i=0;i<pathLength;i++)
					{
						pathPoints[i].x=eachPoint[i].x;
						pathPoints[i].y=eachPoint[i].y;
					}
				}
				return true;
			}
		}
		if (depth > 3)
		{
			return false;
		}

		
		next = firstX + 1;
		if (next < 19 && next <= (maxX + 1)
				&& board[next][firstY] == 0) 
		{
			if (lastDir == 1 || lastDir == -1) 
			{
				// result is set, but the search goes on through the remaining directions so a
				// shorter route can still replace pathPoints.
				if (CheckAttach(next, firstY, lastX, lastY, depth, 1,eachPoint,tranDepth+1))
				{
					result=true;
				}
			} else if (depth + 1 < 3
					&& CheckAttach(next, firstY, lastX, lastY, depth + 1, 1,eachPoint,tranDepth+1))
			{
				result=true;
			}
		}
		
		// Guarding on firstX > 0 keeps the index non-negative, the role prevX >= 0 plays in the
		// other overload.
		if (firstX>0)
		{
			next = firstX - 1;
			if ( next >= (minX - 1) && board[next][firstY] == 0)
			{
				if (lastDir == 2 || lastDir == -1) 
				{
					if (CheckAttach(next, firstY, lastX, lastY, depth, 2,eachPoint,tranDepth+1))
					{
						result=true;
					}
				} else if (depth + 1 < 3
						&& CheckAttach(next, firstY, lastX, lastY, depth + 1, 2,eachPoint,tranDepth+1))
				{
					result=true;
				}
			}
		}
		
		next = firstY + 1;
		if (next < 12 && next <= (maxY + 1)
				&& board[firstX][next] == 0) 
		{
			if (lastDir == 3 || lastDir == -1) 
			{
				if (CheckAttach(firstX, next, lastX, lastY, depth, 3,eachPoint,tranDepth+1))
				{
					result=true;
				}
			} else if (depth + 1 < 3
					&& CheckAttach(firstX, next, lastX, lastY, depth + 1, 3,eachPoint,tranDepth+1))
				{
					result=true;
				}
		}
		if (firstY>0)
		{
			next = firstY - 1;
			if (next >= (minY - 1) && board[firstX][next] == 0) 
			{
				if (lastDir == 4 || lastDir == -1) 
				{
					if (CheckAttach(firstX, next, lastX, lastY, depth, 4,eachPoint,tranDepth+1))
					{
						result=true;
					}
				} else if (depth + 1 < 3
						&& CheckAttach(firstX, next, lastX, lastY, depth + 1, 4,eachPoint,tranDepth+1))
				{
						result=true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Handles a second tap at (x,y) against the tile in selected[0]. On a match with a valid path
	 * it removes both tiles, scores, gives back time, and checks for a win or a board with no
	 * moves left; otherwise the tapped tile simply becomes the new selection.
	 */
	public void ClearOne(int x, int y)
	{
		int oldPathLength = pathLength;
		// 100 acts as an upper bound, so any path found is shorter and gets recorded; the old
		// value is restored if nothing is cleared.
		pathLength = 100;
		if (board[x][y] == board[selected[0].x][selected[0].y]
				&& CheckAttach(selected[0].x, selected[0].y, x, y, 0, -1,tempPath,0)) {
			// The search stores the path without the target, so the target is appended here to
			// give DrawLines the full route.
			pathPoints[pathLength].x = x;
			pathPoints[pathLength].y = y;
			pathLength++;
			streak = 0;
			board[x][y] = 0;
			board[selected[0].x][selected[0].y] = 0;
			hasSelection[0] = false;
			flashPoints[0].x = x;
			flashPoints[0].y = y;
			flashPoints[1].x = selected[0].x;
			flashPoints[1].y = selected[0].y;
			// These countdowns drive the floating score, the clear flash and the path line in
			// onDraw, and they run down in OnTimer.
			scoreFlashTicks = flashDuration;
			clearFlashTicks = 20;
			hintShown = false;
			pairCount = FindAllAttach();
			if (activity.musicEnabled) {
				activity.bgXiao.start();
			}
			lineTicks = 10;
			remainingTiles -= 2;
			// A clear within 20 ticks of the previous one continues the combo and raises the
			// per-clear score by 2; otherwise the score resets to 10.
			if (comboTicks > 0) {
				clearScore += 2;
				comboCount++;
			} else {
				clearScore = 10;
				comboCount = 1;
			}
			comboTicks = 20;
			// The gain is added twice, so each clear is worth double clearScore. Example: a first
			// clear adds 20; a second one inside the combo window has clearScore 12 and adds 24.
			score += clearScore;
			score += clearScore;
			// Each clear gives back 20 ticks of elapsed time, floored at zero.
			elapsedTime -= 20;
			if (elapsedTime < 0) {
				elapsedTime = 0;
			}
			boolean allCleared = true;
			// Only the tile area is scanned; any nonzero cell left there means the level goes on.
			for (int n = minY; n <= maxY; n++)
				for (int l = minX; l <= maxX; l++)
					if (board[l][n] != 0) {
						allCleared = false;
					}
			if (allCleared) {
				// Winning ends play: buttons 5 and 6 are shown and 7 hidden, which onDraw takes as
				// the cue for the result panel, and message 21 goes to the activity's handler.
				gameState = 0;
				levelWon = true;
				buttons.GetButton(5).Visibled = true;
				buttons.GetButton(6).Visibled = true;
				buttons.GetButton(7).Visibled = false;
				activity.handler.sendEmptyMessage(21);
			} else {
				// On a board that goes on, the time limit also grows by 20 ticks, capped at ten
				// times timeUnit, which is 900 after InitBlock.
				maxTime += 20;
				if (maxTime > 10 * timeUnit) {
					maxTime = 10 * timeUnit;
				}
				// Brute-force search over every ordered pair of cells for a matching connectable
				// pair; if none exists, the board is reshuffled until FindXiao reports a move.
				boolean found = false;
				for (int n = minX; n <= maxX; n++)
					for (int l = minY; l <= maxY; l++)
						for (int i = minX; i <= maxX; i++)
							for (int o = minY; o <= maxY; o++) {
								if (n == i && l == o) {
									continue;
								}
								if ((board[n][l] == board[i][o])
										&& (board[n][l] != 0)
										&& (CheckAttach(n, l, i, o, 0, -1))) {
									found = true;
									break;
								}
							}
				if (!found) {
					do {
						ReSort();
					} while (!FindXiao());
				}
			}
		} else {
			// No match or no path: the tapped tile becomes the selection, so tapping a different
			// tile switches the selection instead of clearing anything.
			pathLength = oldPathLength;
			hasSelection[0] = true;
			selected[0].x = x;
			selected[0].y = y;
		}
	}

	/**
	 * Draws tile type block (1..48) by clipping to one cell of the 8 by 6 sheet and shifting the
	 * whole sheet so that cell lands at (xpos,ypos). Example: block 11 becomes index 10, column 2,
	 * row 1, so the sheet is drawn two cell widths left and one cell height up. Values outside
	 * 1..48, including the empty 0, draw nothing.
	 */
	public void DrawBlock(Canvas canvas, int xpos, int ypos, int block)
	{
		if (block <= 0 || block > 48)
			return;
		block--;
		int col = block % 8;
		int row = block / 8;
		// Save and restore bracket the clip so it does not carry over into later drawing.
		canvas.save();
		canvas.clipRect(
				xpos,
				ypos,
				xpos + blockSheet.getWidth() / 8,
				ypos + blockSheet
						.getHeight() / 6);
		JoyDraw(canvas,blockSheet,xpos - col
				* (blockSheet.getWidth() / 8), ypos - row
				* (blockSheet.getHeight() / 6), null);
		canvas.restore();
	}

	/**
	 * Draws a non-negative number below one million with the scoreDigits strip, through the shared
	 * paint set to blue with the given alpha. Digits are split from the hundred-thousands down and
	 * leading zeros are skipped, but the units digit is always drawn. So 0 shows as one glyph, and
	 * 205 shows as three, its inner zero kept because a digit was already drawn.
	 */
	public void DrawDefen(Canvas canvas, int defen, int xPos, int yPos, int alpha)
	{
		paint.setColor(Color.BLUE);
		paint.setAlpha(alpha);
		if (defen < 0)
			return;
		int[] number = new int[10];
		for (int i = 0; i < 10; i++)
			number[i] = 0;
		if (defen >= 1000000)
			return;
		number[5] = defen / 100000;
		defen -= number[5] * 100000;
		number[4] = defen / 10000;
		defen -= number[4] * 10000;
		number[3] = defen / 1000;
		defen -= number[3] * 1000;
		number[2] = defen / 100;
		defen -= number[2] * 100;
		number[1] = defen / 10;
		defen -= number[1] * 10;
		number[0] = defen % 10;
		int n = 0;
		for (int i = 5; i >= 0; i--) {
			if ((number[i] < 0) || (number[i] > 9))
				continue;
			if ((n > 0) || (number[i] > 0) || (i == 0)) {

				// n counts the glyphs already drawn, so each glyph sits one tenth of the strip
				// width to the right of the last; the strip is shifted left by the digit times the
				// glyph width so only that digit shows inside the clip.
				int for_x = xPos + scoreDigits.getWidth() / 10 * n;
				canvas.save();
				canvas.clipRect(for_x, yPos, for_x
						+ scoreDigits.getWidth() / 10, yPos
						+ scoreDigits.getHeight());
				JoyDraw(canvas,scoreDigits,
						for_x - number[i]
								* (scoreDigits.getWidth() / 10), yPos,paint);
				canvas.restore();

				n++;
			}

		}

	}

	/**
	 * While lineTicks runs, draws the route in pathPoints as a row of lineBitmap stamps every 5
	 * pixels between consecutive points. A segment is taken as vertical when both ends share x and
	 * as horizontal otherwise.
	 */
	public void DrawLines(Canvas canvas)
	{
		if (lineTicks <= 0)
			return;
		int xSize = cellWidth;
		int ySize = cellHeight;
		// Centres the 5-pixel dots in a cell; the same offset, taken from cellWidth, is used on
		// the y axis too.
		int xAdj = (xSize - 5) / 2;
		for (int n = 0; n < pathLength - 1; n++) {
			if (pathPoints[n].x < 0 || pathPoints[n].x > 20
					|| pathPoints[n + 1].y < 0 || pathPoints[n + 1].y > 20) {
				continue;
			}
			int xPosi = boardOriginX + pathPoints[n].x * xSize + xAdj;
			int yPosi = boardOriginY + pathPoints[n].y * ySize + xAdj;
			int xPosf = boardOriginX + pathPoints[n + 1].x * xSize + xAdj;
			int yPosf = boardOriginY + pathPoints[n + 1].y * ySize + xAdj;
			int iterations;
			int i;
			if (xPosi == xPosf) {
				if (yPosi > yPosf) {
					// Drawing runs from the smaller coordinate upward. Example: cells 2 and 5
					// apart with 55-pixel cells are 165 pixels apart, giving 33 steps and, with
					// the inclusive loop, 34 dots covering both ends.
					iterations = (yPosi - yPosf) / 5;
					yPosi = (yPosf);
				} else
					iterations = (yPosf - yPosi) / 5;
				for (i = 0; i <= iterations; i++) {
					JoyDraw(canvas,lineBitmap, xPosi,yPosi + i*5, null);
				}
			} else {
				if (xPosi > xPosf) {
					iterations = (xPosi - xPosf) / 5;
					xPosi = (xPosf);
				} else
					iterations = (xPosf - xPosi) / 5;
				for (i = 0; i <= iterations; i++) {
					JoyDraw(canvas,lineBitmap,xPosi + i*5, yPosi, null);
				}
			}
		}
	}

	/**
	 * Same digit layout as DrawDefen, drawn with the numDigits strip and no paint; used for the
	 * score and level in the header.
	 */
	public void DrawNum(Canvas canvas, int num, int xPos, int yPos)
	{
		if (num < 0)
			return;
		int[] number = new int[10];
		for (int i = 0; i < 10; i++)
			number[i] = 0;
		if (num >= 1000000)
			return;
		number[5] = num / 100000;
		num -= number[5] * 100000;
		number[4] = num / 10000;
		num -= number[4] * 10000;
		number[3] = num / 1000;
		num -= number[3] * 1000;
		number[2] = num / 100;
		num -= number[2] * 100;
		number[1] = num / 10;
		num -= number[1] * 10;
		number[0] = num % 10;
		int n = 0;
		for (int i = 5; i >= 0; i--) {
			if ((number[i] < 0) || (number[i] > 9))
				continue;
			if ((n > 0) || (number[i] > 0) || (i == 0)) {

				int for_x = xPos + numDigits.getWidth() / 10 * n;
				canvas.save();
				canvas.clipRect(for_x, yPos, for_x
						+ numDigits.getWidth() / 10, yPos
						+ numDigits.getHeight());
				JoyDraw(canvas,numDigits,for_x - number[i]
						* (numDigits.getWidth() / 10), yPos, null);
				canvas.restore();

				n++;
			}

		}

	}

	/**
	 * Same digit layout again with the winDigits strip; used for the result panel's score, level
	 * and play time.
	 */
	public void DrawWlNum(Canvas canvas, int num, int xPos, int yPos)
	{
		if (num < 0)
			return;
		int[] number = new int[10];
		for (int i = 0; i < 10; i++)
			number[i] = 0;
		if (num >= 1000000)
			return;
		number[5] = num / 100000;
		num -= number[5] * 100000;
		number[4] = num / 10000;
		num -= number[4] * 10000;
		number[3] = num / 1000;
		num -= number[3] * 1000;
		number[2] = num / 100;
		num -= number[2] * 100;
		number[1] = num / 10;
		num -= number[1] * 10;
		number[0] = num % 10;
		int n = 0;
		for (int i = 5; i >= 0; i--) {
			if ((number[i] < 0) || (number[i] > 9))
				continue;
			if ((n > 0) || (number[i] > 0) || (i == 0)) {

				int for_x = xPos + winDigits.getWidth() / 10 * n;
				canvas.save();
				canvas.clipRect(for_x, yPos, for_x
						+ winDigits.getWidth() / 10, yPos
						+ winDigits.getHeight());
				JoyDraw(canvas,winDigits,for_x - number[i]
						* (winDigits.getWidth() / 10), yPos, null);
				canvas.restore();

				n++;
			}

		}

	}

	/**
	 * Counts connectable matching pairs in the tile area. Each pair is tested once from each of
	 * its cells and the total is halved; ClearOne stores the result in pairCount.
	 */
	public int FindAllAttach()
	{
		int n = 0;
		for (int m = minX; m <= maxX; m++)
			for (int l = minY; l <= maxY; l++)
				for (int i = minX; i <= maxX; i++)
					for (int k = minY; k <= maxY; k++) {
						if (m == i && l == k) {
							continue;
						}
						if ((board[m][l] == board[i][k]) && (board[m][l] != 0)
								&& (CheckAttach(m, l, i, k, 0, -1))) {
							n++;
						}
					}
		return n / 2;
	}

	/**
	 * Returns true as soon as one connectable matching pair is found; the !b test in every loop
	 * condition ends all four loops, not just the innermost.
	 */
	public boolean FindXiao()
	{
		boolean b = false;
		for (int m = minX; m <= maxX && !b; m++)
			for (int l = minY; l <= maxY && !b; l++)
				for (int i = minX; i <= maxX && !b; i++)
					for (int k = minY; k <= maxY && !b; k++) {
						if (m == i && l == k) {
							continue;
						}
						if ((board[m][l] == board[i][k]) && (board[m][l] != 0)
								&& (CheckAttach(m, l, i, k, 0, -1))) {
							b = true;
							break;
						}
					}
		return b;
	}

	/**
	 * Spends one hint, even when no pair is found, then takes the first connectable pair in scan
	 * order, marks it in hintPair and clears it through ClearOne by setting its first cell as the
	 * selection. A hint therefore removes and scores the pair like a manual clear, and replaces
	 * any selection the player had.
	 */
	public boolean Hint()
	{
		if (hintCount <= 0)
			return false;
		hintCount--;
		for (int m = minX; m <= maxX; m++) {
			for (int l = minY; l <= maxY; l++) {
				for (int i = minX; i <= maxX; i++) {
					for (int k = minY; k <= maxY; k++) {
						if (m == i && l == k) {
							continue;
						}
						if ((board[m][l] == board[i][k]) && (board[m][l] != 0)
								&& (CheckAttach(m, l, i, k, 0, -1))) {
							hintShown = true;
							hintPair[0].x = m;
							hintPair[0].y = l;
							hintPair[1].x = i;
							hintPair[1].y = k;
							selected[0].x = m;
							selected[0].y = l;
							hasSelection[0] = true;
							ClearOne(i, k);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds a new 7 by 10 tile area in columns 1..7 and rows 1..10 and resets the time limit to
	 * 900 ticks. Tile types come from a shuffled list of all 48, of which level + 14 are used,
	 * placed pair by pair and cycled until the area is full.
	 */
	public void InitBlock()
	{
		int n;
		minX = 1;
		minY = 1;
		maxX = 7;
		maxY = 10;
		groupSize = (level + 15);
		timeUnit = 90;
		maxTime = (10 * timeUnit);
		elapsedTime = 0;
		int i, k;
		// The whole 20 by 20 grid is cleared, so the ring around the tile area is empty for paths.
		for (n = 0; n < 20; n++) {
			for (i = 0; i < 20; i++) {
				board[n][i] = 0;
			}
		}
		char[] tBoard = new char[400];
		for (i = 0; i < 400; i++)
			tBoard[i] = 0;
		int count = (maxX - minX + 1) * (maxY - minY + 1);
		Log.v("123", "count=" + Integer.toString(count));
		// An odd cell count is rounded down so every tile has a partner; with 7 by 10 the count is
		// 70 and stays.
		if (count % 2 == 1)
			count--;
		Log.v("123", "count1=" + Integer.toString(count));
		char[] tempBoard = new char[48];
		for (i = 0; i < 48; i++)
			tempBoard[i] = (char) (i + 1);
		Random random = new Random();
		// 500 random swaps shuffle the type list, so each deal draws a different subset of types.
		for (i = 500; i > 0; i--) {
			k = random.nextInt(48);
			int m = random.nextInt(48);
			char ch = tempBoard[k];
			tempBoard[k] = tempBoard[m];
			tempBoard[m] = ch;
		}
		// 按对填充，牌型循环使用
		for (i = 0; i < count;) {
			// k runs from 1 to groupSize - 1, so types tempBoard[0] through tempBoard[groupSize -
			// 2] are used in turn. Example at level 1: groupSize 16 gives 15 types for 35 pairs,
			// so the first five types get three pairs and the rest two.
			for (k = 1; k < groupSize; k++) {
				tBoard[i] = tempBoard[k - 1];
				tBoard[(i + 1)] = tBoard[i];
				i += 2;
				if (i >= count) {
					break;
				}
			}
		}
		// pairTotal and remainingTiles record the pair and tile counts; ClearOne lowers
		// remainingTiles by two per clear.
		pairTotal = (count / 2);
		remainingTiles = count;
		n = minY;
		int j = 0;
		// Tiles are laid row by row, so each pair starts side by side; NewPlay calls ReSort
		// afterwards to scatter them.
		while (n <= maxY) {
			i = minX;
			while (i <= maxX) {
				board[i][n] = tBoard[j];
				j++;
				i++;
			}
			n++;
		}
	}

	/**
	 * All bitmap drawing in this view goes through here; it skips a null canvas or bitmap and any
	 * bitmap already recycled by destroyBitmap.
	 */
	public void JoyDraw(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint)
	{
		if (canvas != null && bitmap!= null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, x, y, paint);
		}
	}

	/**
	 * Restores a saved game when activity.loadgame returns 1, otherwise starts a new one. The
	 * array is read in the exact order SaveGame writes it: 400 board cells with the first index
	 * outer, then gameState, minX, minY, maxX, maxY, level, score, timeUnit, maxTime, elapsedTime,
	 * playTicks, hintCount and refreshCount.
	 */
	public void LoadGame()
	{
		int[] dat = new int[500];
		if (activity.loadgame(dat) == 1) {
			paused = false;
			gameState = 1;
			levelWon = false;
			hintCount = 2;
			refreshCount = 2;
			hasSelection[0] = false;
			pathLength = 0;
			elapsedTime = 0;
			lineTicks = 0;
			comboTicks = 0;
			comboCount = 0;
			int n = 0;
			for (int l = 0; l < 20; l++) {
				for (int i = 0; i < 20; i++) {
					board[l][i] = (char) dat[n];
					n++;
				}
			}
			gameState = dat[n];
			n++;
			minX = dat[n];
			n++;
			minY = dat[n];
			n++;
			maxX = dat[n];
			n++;
			maxY = dat[n];
			n++;
			level = dat[n];
			n++;
			score = dat[n];
			n++;
			timeUnit = dat[n];
			n++;
			maxTime = dat[n];
			n++;
			elapsedTime = dat[n];
			n++;
			playTicks = dat[n];
			n++;
			hintCount = dat[n];
			n++;
			refreshCount = dat[n];
			// A save taken after the level ended starts a fresh board at the stored level, which
			// SaveGame has already advanced after a win.
			if (gameState == 0) {
				NewPlay();
			}
		} else {
			NewGame();
		}
	}

	/**
	 * Starts from level 1; score is zeroed after NewPlay, which does not touch it.
	 */
	public void NewGame()
	{
		level = 1;
		NewPlay();
		score = 0;
	}

	/**
	 * Resets per-level state and deals a new board, wrapping levels past 20 back to 1. InitBlock
	 * must run before ReSort, since ReSort only swaps tiles already placed.
	 */
	public void NewPlay()
	{
		if (level > 20)
			level = 1;
		paused = false;
		gameState = 1;
		levelWon = false;
		comboTicks = 0;
		playTicks = 0;
		hintCount = 2;
		refreshCount = 2;
		hasSelection[0] = false;
		pathLength = 0;
		elapsedTime = 0;
		lineTicks = 0;
		comboCount = 0;
		InitBlock();
		ReSort();
	}

	/**
	 * Advances the game by one tick. While playing and not paused, elapsedTime and playTicks grow;
	 * reaching maxTime loses the level, showing buttons 6 and 7 and hiding 5, and that tick
	 * returns before the countdowns below. The countdowns run even while paused or after the level
	 * has ended.
	 */
	public void OnTimer()
	{
		if (gameState == 1 && !paused) {
			if (elapsedTime >= maxTime) {
				gameState = 0;
				levelWon = false;
				buttons.GetButton(5).Visibled = false;
				buttons.GetButton(6).Visibled = true;
				buttons.GetButton(7).Visibled = true;
				activity.handler.sendEmptyMessage(21);
				return;
			}

			elapsedTime++;
			playTicks++;
		}
		if (comboTicks > 0)
			comboTicks--;
		if (scoreFlashTicks > 0)
			scoreFlashTicks--;
		if (clearFlashTicks > 0)
			clearFlashTicks--;
		if (lineTicks > 0)
			lineTicks--;
	}

	/**
	 * Shuffles tiles in place with (17..66) times (17..66) random swap attempts, between 289 and
	 * 4356. A swap happens only when both picked cells hold tiles, so empty cells stay empty and
	 * the count of each type is kept.
	 */
	public void ReSort()
	{
		Random random = new Random();
		for (int i = (random.nextInt(50) + 17)
				* (random.nextInt(50) + 17); i > 0; i--) {
			char ch;
			int m = random.nextInt(maxX - minX + 1) + minX;
			int k = random.nextInt(maxY - minY + 1) + minY;
			int i1 = random.nextInt(maxX - minX + 1) + minX;
			int i2 = random.nextInt(maxY - minY + 1) + minY;
			if ((board[m][k] != 0) && (board[i1][i2] != 0)) {
				ch = board[m][k];
				board[m][k] = board[i1][i2];
				board[i1][i2] = ch;
			}
		}

	}

	/**
	 * Writes the board and progress into the layout LoadGame reads. If the level ended in a win,
	 * level is advanced before saving so that resuming begins the next one; past 20 it wraps to 1
	 * and the score resets.
	 */
	public void SaveGame()
	{
		int[] dat = new int[500];
		int n = 0;
		for (int i = 0; i < 20; i++)
			for (int k = 0; k < 20; k++) {
				dat[n] = board[i][k];
				n++;
			}
		if (gameState == 0)
			if (levelWon)
				level++;
		if (level > 20) {
			level = 1;
			score = 0;
		}
		dat[n] = gameState;
		n++;
		dat[n] = minX;
		n++;
		dat[n] = minY;
		n++;
		dat[n] = maxX;
		n++;
		dat[n] = maxY;
		n++;
		dat[n] = level;
		n++;
		dat[n] = score;
		n++;
		dat[n] = timeUnit;
		n++;
		dat[n] = maxTime;
		n++;
		dat[n] = elapsedTime;
		n++;
		dat[n] = playTicks;
		n++;
		dat[n] = hintCount;
		n++;
		dat[n] = refreshCount;
		activity.savegame(dat);
	}

	/**
	 * Recycles the buttons' images and every bitmap loaded by initBitmap; JoyDraw skips the
	 * bitmaps recycled here.
	 */
	public void destroyBitmap() {
		buttons.destroy();
		Utils.recycle(boardBitmap);
		Utils.recycle(blockSheet);
		Utils.recycle(selectBitmap);
		Utils.recycle(lineBitmap);
		Utils.recycle(timeBarBitmap);
		Utils.recycle(flashBitmap);
		Utils.recycle(scoreDigits);
		Utils.recycle(winDigits);
		Utils.recycle(numDigits);
		Utils.recycle(winBitmap);
		Utils.recycle(loseBitmap);
		Utils.recycle(pauseBitmap);
	}

	/**
	 * Loads tile, overlay and digit bitmaps plus the language-specific board, result, pause and
	 * button images, then sizes cells from the tile sheet and places the eight buttons.
	 */
	public void initBitmap() {
		blockSheet = decodeBitmap(getResources(),
				R.drawable.block);
		selectBitmap = decodeBitmap(getResources(),
				R.drawable.block_select);
		lineBitmap = decodeBitmap(getResources(),
				R.drawable.dot);
		timeBarBitmap = decodeBitmap(getResources(),
				R.drawable.timer);
		flashBitmap = decodeBitmap(getResources(),
				R.drawable.select);
		scoreDigits = decodeBitmap(getResources(),
				R.drawable.combost_num);
		winDigits = decodeBitmap(getResources(),
				R.drawable.jiesu_num);
		numDigits = decodeBitmap(getResources(),
				R.drawable.pin);
		if (language == 1) {
			boardBitmap = decodeBitmap(getResources(),
					R.drawable.back_zh);
			winBitmap = decodeBitmap(getResources(),
					R.drawable.jiesu);
			loseBitmap = decodeBitmap(getResources(),
					R.drawable.game_over_zh);
			pauseBitmap = decodeBitmap(getResources(),
					R.drawable.suspend_zh);
		}
		else if (language == 2){
			boardBitmap = decodeBitmap(getResources(),
					R.drawable.back_vi);
			winBitmap = decodeBitmap(getResources(),
					R.drawable.jiesu_vi);
			loseBitmap = decodeBitmap(getResources(),
					R.drawable.game_over_vi);
			pauseBitmap = decodeBitmap(getResources(),
					R.drawable.suspend_vi);
		}
		else {
			boardBitmap = decodeBitmap(getResources(),
					R.drawable.back);
			winBitmap = decodeBitmap(getResources(),
					R.drawable.jiesu_en);
			loseBitmap = decodeBitmap(getResources(),
					R.drawable.game_over);
			pauseBitmap = decodeBitmap(getResources(),
					R.drawable.suspend_en);
		}
		// Cell size is one eighth of the sheet width and one sixth of its height, the same grid
		// DrawBlock cuts.
		cellWidth = (blockSheet.getWidth() / 8);
		cellHeight = (blockSheet.getHeight() / 6);
		offsetX = (activity.viewWidth - boardBitmap.getWidth()) / 2;
		offsetY = (activity.viewHeight - boardBitmap.getHeight()) / 2;
		if (offsetX<=0)
		{
			offsetX=0;
		}
		if (offsetY<=0)
		{
			offsetY=0;
		}
		// Both offsets end at zero, so every position below is measured from the view's top-left
		// corner.
		offsetX=0;
		offsetY=0;
		// Buttons are created in order, so indices 0..7 are what onTouchEvent dispatches on: 0
		// opens a dialog, 1 pauses, 2 resumes, 3 reshuffles, 4 hints, 5 goes to the next level, 6
		// saves and sends message 1, and 7 replays.
		buttons = new BitButtonArray();
		if (language == 1) {
			buttons.NewButton1280(getResources(),
					R.drawable.zhuye, "");
			buttons.NewButton1280(getResources(),
					R.drawable.maohao, "");
			buttons.NewButton1280(getResources(),
					R.drawable.zanting, "");
			buttons.NewButton1280(getResources(),
					R.drawable.jixu, "");
			buttons.NewButton1280(getResources(),
					R.drawable.huishou, "");
			buttons.NewButton1280(getResources(),
					R.drawable.zailai, "");
			buttons.NewButton1280(getResources(),
					R.drawable.cunpan, "");
			buttons.NewButton1280(getResources(),
					R.drawable.kaishi, "");
			buttons.GetButton(0).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.zhuye_down);
			buttons.GetButton(1).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.maohao);
			buttons.GetButton(2).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.zanting);
			buttons.GetButton(3).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.line_maohao);
			buttons.GetButton(4).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.huishou_down);
			buttons.GetButton(5).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.zailai_down);
			buttons.GetButton(6).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.cunpan_down);
			buttons.GetButton(7).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.lingqu);
		} else if (language == 2) {
			buttons.NewButton1280(getResources(),
					R.drawable.zhuye, "");
			buttons.NewButton1280(getResources(),
					R.drawable.maohao, "");
			buttons.NewButton1280(getResources(),
					R.drawable.zanting, "");
			buttons.NewButton1280(getResources(),
					R.drawable.jixu, "");
			buttons.NewButton1280(getResources(),
					R.drawable.huishou, "");
			buttons.NewButton1280(getResources(),
					R.drawable.zailai_vi, "");
			buttons.NewButton1280(getResources(),
					R.drawable.cunpan_vi, "");
			buttons.NewButton1280(getResources(),
					R.drawable.kaishi_vi, "");
			buttons.GetButton(0).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.zhuye_down);
			buttons.GetButton(1).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.maohao);
			buttons.GetButton(2).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.zanting);
			buttons.GetButton(3).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.line_maohao);
			buttons.GetButton(4).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.huishou_down);
			buttons.GetButton(5).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.zailai_vi_down);
			buttons.GetButton(6).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.cunpan_vi_down);
			buttons.GetButton(7).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.lingqu_vi);
		} else {
			buttons.NewButton1280(getResources(),
					R.drawable.zhuye, "");
			buttons.NewButton1280(getResources(),
					R.drawable.maohao, "");
			buttons.NewButton1280(getResources(),
					R.drawable.zanting, "");
			buttons.NewButton1280(getResources(),
					R.drawable.jixu, "");
			buttons.NewButton1280(getResources(),
					R.drawable.huishou, "");
			buttons.NewButton1280(getResources(),
					R.drawable.zailai_en, "");
			buttons.NewButton1280(getResources(),
					R.drawable.cunpan_en, "");
			buttons.NewButton1280(getResources(),
					R.drawable.kaishi_en, "");
			buttons.GetButton(0).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.zhuye_down);
			buttons.GetButton(1).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.maohao);
			buttons.GetButton(2).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.zanting);
			buttons.GetButton(3).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.line_maohao);
			buttons.GetButton(4).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.huishou_down);
			buttons.GetButton(5).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.zailai_en_down);
			buttons.GetButton(6).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.cunpan_en_down);
			buttons.GetButton(7).bitButtonDown = decodeBitmap(
					getResources(), R.drawable.lingqu_en);
		}
		// Buttons 1 and 2 share a spot and swap between pause and resume; 5 and 7 share a spot,
		// one shown after a win and the other after a loss.
		buttons.SetButtonPos(0, offsetX + Utils.changePix_X(375), offsetY + Utils.changePix_Y(724));
		buttons.SetButtonPos(1, offsetX + Utils.changePix_X(161), offsetY + Utils.changePix_Y(744));
		buttons.SetButtonPos(2, offsetX + Utils.changePix_X(161), offsetY + Utils.changePix_Y(744));
		buttons.SetButtonPos(3, offsetX + Utils.changePix_X(93), offsetY + Utils.changePix_Y(744));
		buttons.SetButtonPos(4, offsetX + Utils.changePix_X(17), offsetY + Utils.changePix_Y(744));
		buttons.SetButtonPos(5, offsetX + Utils.changePix_X(119), offsetY + Utils.changePix_Y(530));
		buttons.SetButtonPos(7, offsetX + Utils.changePix_X(119), offsetY + Utils.changePix_Y(530));
		buttons.SetButtonPos(6, offsetX + Utils.changePix_X(265), offsetY + Utils.changePix_Y(530));
		// Only buttons 0, 1, 3 and 4 start out visible.
		buttons.GetButton(2).Visibled = false;
		buttons.GetButton(5).Visibled = false;
		buttons.GetButton(6).Visibled = false;
		buttons.GetButton(7).Visibled = false;
	}
	
	/**
	 * Sets defaults, allocates the grid and coordinate arrays, reads the tips flag and starts
	 * GameViewInitTask on a new thread. loading is set before that thread starts, so onDraw and
	 * onTouchEvent stay idle while it is set. The timeUnit, maxTime and groupSize set here are
	 * replaced by InitBlock when a board is dealt.
	 */
	public GameView(Context context, LianliankanActivity activity)
	{
		super(context);
		paused = false;
		level = 1;
		timeUnit = 100;
		maxTime = 1000;
		elapsedTime = 0;
		groupSize = 14;
		pairTotal = 0;
		remainingTiles = 0;
		hintCount = 2;
		refreshCount = 2;
		scoreFlashTicks = 0;
		clearFlashTicks = 0;
		comboTicks = 0;
		hintShown = false;
		streak = 0;
		gameState = 0;
		levelWon = false;
		isDirty = false;
		ready = true;
		comboCount = 0;
		score = 0;
		boardOriginX = 0;
		boardOriginY = 0;
		lineTicks = 0;
		tipsShown = 1;
		language = 0;
		loading = true;
		initTask = new GameViewInitTask(this);
		clearScore = 10;
		flashDuration = 20;
		paint = new Paint(); // 创建Paint对象
		cellWidth = 55;
		cellHeight = 55;

		this.activity = activity;
		getHolder().addCallback(this); // 设置生命周期回调接口的实现者
		this.language = isZh(context);
		loading = true;
		Log.e("123", "gameview 1");
		this.context = context;
		board = new char[20][20];
		// 100 entries bound the length of a recorded path.
		pathPoints = new Coordinate[100];
		for (int i = 0; i < 100; i++)
			pathPoints[i] = new Coordinate();
		tempPath = new Coordinate[100];
		for (int i = 0; i < 100; i++)
			tempPath[i] = new Coordinate();
		hintPair = new Coordinate[2];
		selected = new Coordinate[2];
		flashPoints = new Coordinate[2];
		for (int i = 0; i < 2; i++) {
			hintPair[i] = new Coordinate();
			selected[i] = new Coordinate();
			flashPoints[i] = new Coordinate();
		}
		hasSelection = new boolean[2];
		tipsShown = loadtips();
		loading = true;
		new Thread(initTask).start();
	}

	/**
	 * Reads set.txt from the app's private storage in full and returns 1 only when its text is
	 * exactly show=1; a missing file, a read error or any other content gives 0.
	 */
	public int loadtips() {
		FileInputStream inputStream;
		try {
			inputStream = getContext().openFileInput("set.txt");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// 将输入流转移到内存输出流中
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {

				stream.write(buffer, 0, len);
			}
			stream.close();
			inputStream.close();
			// 转换成字符串
		    if("show=1".equals(stream.toString())){
		    	return 1;
		    }else{
		    	return 0;
		    }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Persists the tips flag and recycles the bitmaps when the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		TLog.e("gameview", "onDetachedFromWindow");
		savetips(tipsShown);
		this.destroyBitmap();
		
		super.onDetachedFromWindow();
	}

	/**
	 * Renders one frame, with later items painted over earlier ones, so the buttons come last and
	 * stay on top; nothing is drawn while loading.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null)
			return;
		if (loading) {
			return;
		}
		canvas.drawColor(Color.BLACK);
		JoyDraw(canvas, boardBitmap, offsetX + 0, offsetY + 0, null);
		int xPos = offsetX + Utils.changePix_X(11);
		int yPos = offsetY + Utils.changePix_Y(110);

		// The bar shrinks from the top: barh is the used share of its height, the clip starts barh
		// below the bar's top, and the bitmap itself stays at yPos. Multiplying before dividing
		// keeps precision. Example: a 400-pixel bar at 450 of 900 ticks hides its top 200 pixels.
		int barh = timeBarBitmap.getHeight() * elapsedTime / maxTime;
		int y = yPos + barh;
		{

			canvas.save();
			canvas.clipRect(xPos, y, xPos + timeBarBitmap.getWidth(), y
					+ timeBarBitmap.getHeight() - barh);
			JoyDraw(canvas,timeBarBitmap,xPos, y - barh, null);
			canvas.restore();

		}

		// The board origin is refreshed every frame, and onTouchEvent maps taps with these same
		// values.
		boardOriginX = offsetX + Utils.changePix_X(35);
		boardOriginY = offsetY + Utils.changePix_Y(75);
		// Only columns 1..7 and rows 1..10 are drawn; column and row 0 belong to the empty ring
		// paths may use, so cell (1,1) starts one cell in from the origin.
		for (int xcount = 1; xcount <= 7; xcount++) {

			for (int ycount = 1; ycount <= 10; ycount++) {
				if (board[xcount][ycount] == 0)
					continue;
				DrawBlock(canvas, boardOriginX + cellWidth * xcount, boardOriginY
						+ cellHeight * ycount, board[xcount][ycount]);
			}
		}
		if (hasSelection[0] && selected[0].x >= 0 && selected[0].x <= 7 && selected[0].y >= 0
				&& selected[0].y <= 10) {
			JoyDraw(canvas,selectBitmap, boardOriginX + selected[0].x
					* cellWidth, boardOriginY + selected[0].y * cellHeight, null);
		}
		DrawNum(canvas, score, offsetX + Utils.changePix_X(335), offsetY + Utils.changePix_Y(72));
		if(language == 2 )
			DrawNum(canvas, level, offsetX + Utils.changePix_X(137), offsetY + Utils.changePix_Y(72));
		else
			DrawNum(canvas, level, offsetX + Utils.changePix_X(107), offsetY + Utils.changePix_Y(72));
		DrawLines(canvas);

		if (scoreFlashTicks > 0) {
			// The clear score rises from each cleared cell by 6 scaled pixels per elapsed tick and
			// fades, its alpha being 10 per remaining tick, so 200 at the start.
			DrawDefen(canvas, clearScore, boardOriginX + flashPoints[0].x * Utils.changePix_X(55),
					(boardOriginY + flashPoints[0].y * Utils.changePix_Y(55))
							- (flashDuration - scoreFlashTicks)
							* Utils.changePix_Y(6),
					10 * scoreFlashTicks);
			DrawDefen(canvas, clearScore, boardOriginX + flashPoints[1].x * Utils.changePix_X(55),
					(boardOriginY + flashPoints[1].y * Utils.changePix_Y(55))
							- (flashDuration - scoreFlashTicks)
							* Utils.changePix_Y(6),
					10 * scoreFlashTicks);
		}

		if (clearFlashTicks > 0) {
			// The flash is placed 35 scaled pixels up and to the left of the cell corner.
			int nx = boardOriginX + flashPoints[0].x * cellWidth - Utils.changePix_X(35);
			int ny = boardOriginY + flashPoints[0].y * cellHeight - Utils.changePix_Y(35);

			{

				canvas.save();
				canvas.clipRect(nx, ny, nx + flashBitmap.getWidth() / 20, ny
						+ flashBitmap.getHeight());
				// The flash sheet holds 20 frames side by side; clearFlashTicks picks the frame.
				JoyDraw(canvas,flashBitmap,
						nx - clearFlashTicks * (flashBitmap.getWidth() / 20), ny, null);
				canvas.restore();
			}

			nx = boardOriginX + flashPoints[1].x * cellWidth - Utils.changePix_X(35);
			ny = boardOriginY + flashPoints[1].y * cellHeight - Utils.changePix_Y(35);

			{

				canvas.save();
				canvas.clipRect(nx, ny, nx + flashBitmap.getWidth() / 20, ny
						+ flashBitmap.getHeight());
				JoyDraw(canvas,flashBitmap,
						nx - clearFlashTicks * (flashBitmap.getWidth() / 20), ny, null);
				canvas.restore();
			}
		}

		// Button 6 becomes visible when a level is won or lost, so its visibility gates the result
		// panel; playTicks is shown divided by 10.
		if (buttons.GetButton(6).Visibled) {
				if (levelWon)
					JoyDraw(canvas,winBitmap, offsetX + Utils.changePix_X(66), Utils.changePix_Y(295)
							+ offsetY, null);
				else
					JoyDraw(canvas,loseBitmap,offsetX + Utils.changePix_X(66), Utils.changePix_Y(295)
							+ offsetY, null);
				DrawWlNum(canvas, score, offsetX + Utils.changePix_X(205), Utils.changePix_Y(442)
						+ offsetY);
				DrawWlNum(canvas, level, offsetX + Utils.changePix_X(205), Utils.changePix_Y(396)
						+ offsetY);
				DrawWlNum(canvas, playTicks / 10, offsetX + Utils.changePix_X(205), Utils.changePix_Y(489)
						+ offsetY);
		}

		if (paused) {
			JoyDraw(canvas,pauseBitmap, offsetX + Utils.changePix_X(0), offsetY + Utils.changePix_Y(0),
					null);
		}
		// A new Paint is built on every frame for the hint and reshuffle counter labels.
		Paint textPaint = new Paint();
		textPaint.setTextSize(Utils.changePix_X(18));
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        canvas.drawText(getResources().getString(R.string.bitbutton_hint) + Integer.toString(hintCount) , offsetX + Utils.changePix_X(22), offsetY + Utils.changePix_Y(738), textPaint);
        canvas.drawText(getResources().getString(R.string.bitbutton_refresh) + Integer.toString(refreshCount) , offsetX + Utils.changePix_X(95), offsetY + Utils.changePix_Y(738), textPaint);
		buttons.Draw(canvas);
	}

	/**
	 * Button presses take effect on ACTION_UP, which runs the button's action, while board taps
	 * act on ACTION_DOWN; nothing responds while loading.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int nid;
		if(loading){
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			nid = buttons.OnMouseUp((int) event.getX(), (int) event.getY());

			// nid 0 opens a dialog whose positive button goes through GameSaveClickListener and
			// whose negative one through GameNoOpClickListener.
			if (nid == 0) {
				new AlertDialog.Builder(activity)
				.setIcon(R.drawable.error)
				.setTitle(R.string.gameinformation)
				.setMessage(R.string.gameoverinformation)
				.setNegativeButton(R.string.continueuplevel, new GameNoOpClickListener(this))
				.setPositiveButton(R.string.backuplevel, new GameSaveClickListener(this)).show();
			}
			// Reshuffle and hint are blocked while the result panel is up or the game is paused;
			// reshuffle also needs refreshCount above 0.
			if (nid == 3) {
				if ((buttons.GetButton(6).Visibled) || paused)
					return false;
				if (refreshCount > 0) {
					refreshCount--;
					ReSort();
				}
			} else if (nid == 4) {
				if ((buttons.GetButton(6).Visibled) || paused)
					return false;
				Hint();
			} else if (nid == 2) {
				if (buttons.GetButton(6).Visibled)
					return false;
				paused = false;
				buttons.GetButton(2).Visibled = false;
				buttons.GetButton(1).Visibled = true;
			} else if (nid == 1) {
				paused = true;
				buttons.GetButton(1).Visibled = false;
				buttons.GetButton(2).Visibled = true;
			} else if (nid == 5) {
				buttons.GetButton(5).Visibled = false;
				buttons.GetButton(6).Visibled = false;
				buttons.GetButton(7).Visibled = false;
				// From level 20 on there is no next board; a dialog shows the final score instead.
				if (level >= 20) {
					new AlertDialog.Builder(activity)
							.setIcon(R.drawable.error)
							.setTitle(R.string.outsxx)
							.setMessage(getResources().getString(R.string.outscore) + Integer.toString(score))
							.setPositiveButton(R.string.confirm,
									new GameSaveClickListener(this)).show();
				} else {
					level++;
					NewPlay();
				}
			} else if (nid == 7) {
				buttons.GetButton(5).Visibled = false;
				buttons.GetButton(6).Visibled = false;
				buttons.GetButton(7).Visibled = false;
				NewPlay();

			} else if (nid == 6) {
				buttons.GetButton(5).Visibled = false;
				buttons.GetButton(6).Visibled = false;
				buttons.GetButton(7).Visibled = false;
				// SaveGame advances the level after a win before the activity handler gets message
				// 1.
				SaveGame();
				activity.handler.sendEmptyMessage(1);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			nid = buttons.OnClick((int) event.getX(), (int) event.getY());

			// A press on a button consumes the down event, so it cannot also hit a tile.
			if (nid >= 0)
				return true;

			if (buttons.GetButton(6).Visibled || paused)
				return super.onTouchEvent(event);

			int mouseX = (int) event.getX();
			int mouseY = (int) event.getY();

			// Taps outside an area 8 cells wide and 11 tall from the origin are passed on. The
			// edges are inclusive, so the computed index can reach 8 or 11, which the 20 by 20
			// grid still holds.
			if (mouseX < boardOriginX
					|| mouseX > boardOriginX + 8 * cellWidth
					|| mouseY < boardOriginY
					|| mouseY > boardOriginY + 11 * cellHeight) {
				return super.onTouchEvent(event);
			}

			// Example: with origin 35 and cellWidth 55, a tap at x 150 gives (150 - 35) / 55 = 2.
			int tempX = (mouseX - boardOriginX) / cellWidth;
			int tempY = (mouseY - boardOriginY) / cellHeight;

			// Empty cells, including the border ring, ignore taps.
			if (board[tempX][tempY] == 0){
				return false;
			}

			// Tapping the selected tile again does nothing; any other tile goes to ClearOne, which
			// either clears the pair or moves the selection.
			if (hasSelection[0]) {
				if (selected[0].x == tempX && selected[0].y == tempY) {
					return false;
				}
				ClearOne(tempX, tempY);
			} else {
				hasSelection[0] = true;
				selected[0].x = tempX;
				selected[0].y = tempY;
				Log.v("123","selct " + Integer.toString(tempX) + " " + Integer.toString(tempY));
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Replaces the content of set.txt with show=0 for 0 and show=1 for any other value; write
	 * errors are ignored.
	 */
	public void savetips(int show) {
		try {
			String str=  "";
			if(show == 0){
				str = "show=0";
			}else{
				str = "show=1";
			}
			FileOutputStream fos = getContext().openFileOutput("set.txt", Context.MODE_PRIVATE);
			fos.write(str.getBytes());
			fos.close();
		} catch (IOException e) {
		}	
	}
	/**
	 * Starts the drawing thread and a Timer that runs GameTimerTask at once and then every 100 ms.
	 * A new Timer is made each time the surface is created and is cancelled in surfaceDestroyed.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 创建绘图线程
		drawThread = new GameDrawThread(this, this.getHolder(),
				this);
		// 将是否继续运行线程的标志位设置为true
		drawThread.setFlag(true);
		// 启动运行线程
		drawThread.start();
		timer = new Timer();
		timer.schedule(new GameTimerTask(this), 0, 100);
	}

	/**
	 * Clears the draw thread's flag and waits for the thread to end, retrying the join if
	 * interrupted, then cancels the timer so no further ticks are scheduled after the surface is
	 * gone.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surfaceView销毁后结束绘图线程
		drawThread.setFlag(false);
		boolean retry = true;
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// 若没有正确的销毁，则再次尝试。
			}
		}
		timer.cancel();
	}


}
