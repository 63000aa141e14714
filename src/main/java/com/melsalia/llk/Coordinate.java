/*
 * Mutable pair of integer x and y values, both starting at zero.
 */
package com.melsalia.llk;

final class Coordinate {
	public int x = 0;
	public int y = 0;
}
