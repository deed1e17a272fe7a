/*
 * Moves and resizes a shared Box from touch events on a PictureChangeView and asks that view to
 * redraw. One finger pressed inside the box drags it, keeping the grabbed point under the finger.
 * A second finger starts a pinch, and each move while the fingers are further apart or closer than
 * at the start grows or shrinks the box by five percent. The view then clamps the width and
 * position when it draws.
 */
package com.garvazo.client.ui.bbxc;

import android.view.MotionEvent;
import android.view.View;

import com.garvazo.client.ui.bbds.Box;
import com.garvazo.client.ui.bbds.PictureChangeView;

public class OnScaleListener implements View.OnTouchListener {

	Box box;
	PictureChangeView drawview;
	double origindistance;
	float anchorX;
	float anchorY;

	public OnScaleListener(Box box, PictureChangeView v) {
		this.box = box;
		this.drawview = v;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		System.out.println("OnScaleListener:onTouch");
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN : {
				// The hit test uses the box's x, y, width and height; a press outside leaves
				// canMove unchanged. The anchor is the finger's offset inside the box: with the
				// box at (100, 50), a press at (130, 80) gives (30, 30), and a later move to (200,
				// 100) puts the box at (170, 70).
				if (event.getX() >= box.x && event.getX() <= box.x + box.width
						&& event.getY() >= box.y && event.getY() <= box.y + box.height) {
					box.canMove = true;
					anchorX = event.getX() - box.x;
					anchorY = event.getY() - box.y;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN : {
				origindistance = Math
						.sqrt((event.getX(0) - event.getX(1))
								* (event.getX(0) - event.getX(1))
								+ (event.getY(0) - event.getY(1))
								* (event.getY(0) - event.getY(1)));

				// Fingers 10 pixels apart or less do not start a pinch.
				if (origindistance > 10) {
					box.canChange = true;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP : {
				box.canChange = false;
				break;
			}
			case MotionEvent.ACTION_UP : {
				box.canMove = false;
				break;
			}
			case MotionEvent.ACTION_MOVE :
				// While both flags are set, the pinch takes precedence over dragging.
				if (box.canChange) {
					double changedistence = (float) Math.sqrt((event.getX(0) - event.getX(1))
							* (event.getX(0) - event.getX(1))
							+ (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
					if (changedistence > 10) {
						// origindistance is not updated here. While the fingers stay more than 10
						// pixels wider apart than at the start, every move event scales again:
						// width 400 becomes 420, then 441, until PictureChangeView's 800 limit
						// stops it on draw.
						double difference = changedistence - origindistance;
						// 两指距离比初始距离大则放大，小则缩小
						if (difference > 10) {
							box.width = (int) (1.05 * box.width);
							box.height = (int) (1.05 * box.height);
						} else if (difference < -10) {
							box.width = (int) (0.95 * box.width);
							box.height = (int) (0.95 * box.height);
						}
						System.out.println(box.height * 1.0 / box.width);

						drawview.invalidate();
					}
				} else if (box.canMove) {
					box.x = (int) (event.getX() - anchorX);
					box.y = (int) (event.getY() - anchorY);

				}
				drawview.invalidate();
				break;
		}

		// Returning true consumes every event, so later MOVE and UP events keep reaching this
		// listener.
		return true;
	}
}
