/*
 * Mutable holder for a bitmap and its position. Width and height start at the bitmap's own size,
 * and the two flags mark drag and pinch.
 */
package com.garvazo.client.ui.bbds;

import android.graphics.Bitmap;

/** 可拖动、可缩放的图片框 */
public class Box {
	public Bitmap mBitmap;
	public int x;
	public int y;
	public int width;
	public int height;
	/** 单指拖动中 */
	public boolean canMove;
	/** 两指缩放中 */
	public boolean canChange;

	public Box(Bitmap bitmap, int x, int y) {
		this.mBitmap = bitmap;
		this.x = x;
		this.y = y;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}
}
