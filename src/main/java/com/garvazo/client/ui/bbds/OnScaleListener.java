/*
 * A touch handler that moves a Box with one finger and resizes it with two. It writes the box's
 * position and size directly and asks the given view to redraw. The box's canMove and canChange
 * flags are set on down events and cleared on up events. During moves they decide whether the box
 * is resized, dragged or left alone.
 */
package com.garvazo.client.ui.bbds;

import android.view.MotionEvent;
import android.view.View;

public class OnScaleListener implements View.OnTouchListener{
	Box box;
	PictureChangeView drawview;
	float anchorX,anchorY;
	/**
	 * The gap between the fingers when the second one went down. Each move compares against this
	 * start value, not against the previous move.
	 */
	double origindistance;
	
	public OnScaleListener( Box box,PictureChangeView drawview) {
		super();
		this.box = box;
		this.drawview = drawview;
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		System.out.println("OnScaleListener:onTouch");
		
		switch(event.getAction()&MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN://第一个点按下
			
			// Dragging starts only when the first touch lands inside the box. The anchor keeps the
			// grab offset so the box does not jump its corner to the finger.
			if(event.getX()>=box.x&&event.getX()<=box.x+box.width&&
					event.getY()>=box.y&&event.getY()<=box.y+box.height)
			{
				box.canMove=true;
				anchorX=event.getX()-box.x;
				anchorY=event.getY()-box.y;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN://第二个点按下
		
			origindistance=(Math.sqrt((event.getX(0)-event.getX(1))*(event.getX(0)-event.getX(1))+
					(event.getY(0)-event.getY(1))*(event.getY(0)-event.getY(1))));
			if(origindistance>10)
			{
				box.canChange=true;
			}
			break;
		case MotionEvent.ACTION_MOVE://有手指移动
			if(box.canChange)
			{
				float distance=(float)Math.sqrt((event.getX(0)-event.getX(1))*(event.getX(0)-event.getX(1))+
								(event.getY(0)-event.getY(1))*(event.getY(0)-event.getY(1)) );
				if(distance>10)
				{
					double difference=distance-origindistance;
					// Each move event while the gap stays more than 10 px past the start grows the
					// box by another 5%, so growth keeps compounding. A width of 200 becomes 210,
					// then 220, because the cast drops the .5. Shrinking works the same way with
					// 5% steps.
					if(difference>10)
					{
						box.width=(int)(box.width*1.05);
						box.height=(int)(box.height*1.05);
					}
					else if(difference<-10)
					{
						box.width=(int)(box.width*0.95);
						box.height=(int)(box.height*0.95);
					}
					System.out.println(box.height*1.0/box.width);
					drawview.invalidate();
				}
			}
			else if(box.canMove)
			{
				
				box.x=(int)(event.getX()-anchorX);
				box.y=(int)(event.getY()-anchorY);
			}
			drawview.invalidate();
			break;
		case MotionEvent.ACTION_UP://第一个手指抬起
				box.canMove=false;			
			break;
		case MotionEvent.ACTION_POINTER_UP://其它手指抬起
				box.canChange=false;
			break;
		}
		// Returning true keeps the later move and up events coming to this listener.
		return true;
	}

}
