/*
 * Four corner Points of a trapezoid, each starting as a new Point; getters return the stored Point
 * itself, so changing it changes this object.
 */
package jp.co.zennolor.pstc.ocr.common;

import android.graphics.Point;

public class TrapeCoordinate {

	private Point topLeft = new Point();

	private Point topRight = new Point();

	private Point bottomRight = new Point();

	private Point bottomLeft = new Point();

	public Point getTopLeft() {
		return topLeft;
	}

	/**
	 * The public setters store the caller's Point, while the private int setters write into
	 * whichever Point is stored: after setTopLeft(p), setTopLeft(3, 4) changes p itself. A stored
	 * null Point makes the int setters throw NullPointerException.
	 */
	public void setTopLeft(Point topLeft) {
		this.topLeft = topLeft;
	}

	private void setTopLeft(int x, int y) {
		topLeft.x = x;
		topLeft.y = y;
	}

	public Point getTopRight() {
		return topRight;
	}

	public void setTopRight(Point topRight) {
		this.topRight = topRight;
	}

	private void setTopRight(int x, int y) {
		topRight.x = x;
		topRight.y = y;
	}

	public Point getBottomRight() {
		return bottomRight;
	}

	public void setBottomRight(Point bottomRight) {
		this.bottomRight = bottomRight;
	}

	private void setBottomRight(int x, int y) {
		bottomRight.x = x;
		bottomRight.y = y;
	}

	public Point getBottomLeft() {
		return bottomLeft;
	}

	public void setBottomLeft(Point bottomLeft) {
		this.bottomLeft = bottomLeft;
	}

	private void setBottomLeft(int x, int y) {
		bottomLeft.x = x;
		bottomLeft.y = y;
	}

	public void setCoordinate(Point topLeft, Point topRight,
			Point bottomRight, Point bottomLeft) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
	}
}
