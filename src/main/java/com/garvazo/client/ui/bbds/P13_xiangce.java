/*
 * A screen for placing a parent's photo. It loads the image file named by the path extra and wraps
 * it in a Box. An OnScaleListener drags and scales that box over a PictureChangeView. The finish
 * button captures the screen through ScreenShot. The capture is saved as the mother or father
 * photo, picked by P13_01.mother, only when P14_01.findFaces accepts it, and the screen then
 * closes.
 */
package com.garvazo.client.ui.bbds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;

public class P13_xiangce extends ParentActivity
{
	
	public static final String EXTRA_PATH = "path";
	

	private ImageButton mFinishButton; 
	private String photoPath;
	
	private Bitmap bmp = null;
	private Box mBox;
	private PictureChangeView mChangeView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.p13_xiangce);
		ImageView gender = (ImageView) findViewById(R.id.gender);
		// A static flag on P13_01 picks both this icon and the name the photo is saved under.
		if(P13_01.mother){
			gender.setBackgroundResource(R.drawable.nv_34_02);
		} else {
			gender.setBackgroundResource(R.drawable.nan_83_02);
		}
		
		setDefaultCheckedButton();
		setBtnOnClickListener();
		ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(getResources().getDrawable(R.drawable.p02_born_03));
		Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setVisibility(View.VISIBLE);
		btn01.getPaint().setFakeBoldText(true);
		btn01.setText("返回");

		btn01.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		mChangeView = (PictureChangeView) findViewById(R.id.change_view);
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			photoPath = getIntent().getStringExtra(EXTRA_PATH);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			int scale = 1;
			// 解码失败（如内存不足）时加大采样率重试
			while(true){
				try{
					opts.inSampleSize = scale;
					bmp = BitmapFactory.decodeFile(photoPath, opts);
					break;
				}catch(Throwable t){
					scale++;
				}
			}
			if(bmp != null){
				Display display = this.getWindowManager().getDefaultDisplay();
				// Centred across the screen width, 90 px from the top of the view.
				mBox = new Box(bmp, (display.getWidth() - bmp.getWidth())/2, 90);
				OnScaleListener listener = new OnScaleListener(mBox,mChangeView);
				mChangeView.setBox(mBox);
				mChangeView.setOnTouchListener(listener);
				mChangeView.invalidate();
			}
		} else{
			Toast.makeText(this, "no sdcard.", Toast.LENGTH_LONG).show();
		}
		
		
		mFinishButton = (ImageButton)findViewById(R.id.finish);
		mFinishButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				// With no image loaded, the button just closes the screen.
				if(bmp == null){
					finish();
				}else{
					Bitmap bitmap = ScreenShot.takeScreenTakeFatherPhoto(P13_xiangce.this);
					// When no face is found, the screen stays open so the photo can be moved and
					// tried again. The source bitmap is recycled only after a successful save.
					if(P14_01.findFaces(P13_xiangce.this, bitmap)){
						ScreenShot.shootTakeParentPhoto(bitmap, (P13_01.mother) ? "mother" : "father");
						finish();
						if(!bmp.isRecycled()){
							bmp.recycle();
						}
					} 
				}
			}
			
		});
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		setDefaultCheckedButton();
	}
}
