/*
 * Shows a camera preview on a surface and ties the camera's lifetime to that surface. The default
 * camera is opened and bound to the holder when the surface is created, and it is stopped and
 * released when the surface is destroyed. Each surfaceChanged call runs initCamera, which sets the
 * camera up again and restarts the preview. initCamera picks the picture size whose shape is
 * nearest the screen's, then a preview size of the same shape, and sizes this view to that shape
 * within the screen. getCamera and getPictureSize give callers the open camera and the picture
 * size that was chosen.
 */
package com.garvazo.client.ui.bbds;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvazo.client.common.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera;
    private SurfaceHolder holder;
    /**
     * The picture size read back from the camera in initCamera. It stays null until the first
     * surfaceChanged that has an open camera.
     */
    private Size picSize;
	public CameraSurfaceView(Context context) {
		super(context);
		init();
	}
	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init() {
		holder = getHolder();
		holder.addCallback(this);
		// Camera preview needs push buffers on older Android versions. Later versions ignore this
		// setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtils.error("surfaceCreated");
		try {
			// The context must be an Activity, because the failure path casts it to call finish.
			// Camera.open throws when another app holds the camera and gives null without a back
			// camera, so any exception takes the failure path.
			camera=Camera.open();
			camera.setPreviewDisplay(this.holder);
		} catch (Exception e) {
            e.printStackTrace(System.out);
            Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
            ((Activity)getContext()).finish();
        }
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		 LogUtils.error("surfaceChanged:"+width+","+height);
		 // This runs after surfaceCreated and again on every later size change, so preview setup
		 // lives here.
		 initCamera();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtils.error("surfaceDestroyed");
		// The camera is null when opening failed. Setting it back to null stops initCamera from
		// touching a released camera.
		if (null != camera) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	public Camera getCamera() {
        return camera;
	}
	/**
	 * Does nothing when no camera is open. If any step throws, the error is printed and the
	 * preview stays stopped, because stopPreview has already run.
	 */
	public void initCamera(){
		if (camera != null) { //如果相机已经打开  
			camera.stopPreview();
            try{
                Camera.Parameters mParameters = camera.getParameters(); //获取相机参数  
                Display display = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
    			int height=display.getHeight();
    			int width=display.getWidth();
    			// Screen height over width, for example 1920 / 1080 ≈ 1.78. It is compared with
    			// each supported size's width over height.
    			double targetRatio = (double)height/width;
    			List<Size> sizes = mParameters.getSupportedPictureSizes();
    			Size optimalSize = getOptimalSize(sizes,targetRatio);
    			if (optimalSize != null) {
    	                LogUtils.error("optimalSize:"+optimalSize.width+","+optimalSize.height);
    	                mParameters.setPictureSize(optimalSize.width, optimalSize.height);
    	        }
    			// Read back from the parameters, so picSize holds a value even when no supported
    			// picture sizes were listed.
    			picSize=mParameters.getPictureSize();
    			sizes = mParameters.getSupportedPreviewSizes();
    			targetRatio= (double)picSize.width/picSize.height;//用以图片的尺寸来确定预览视频的尺寸
    			optimalSize = getOptimalSize(sizes,targetRatio);
    			if (optimalSize != null) {
    	                LogUtils.error("optimalSize:"+optimalSize.width+","+optimalSize.height);
    	                mParameters.setPreviewSize(optimalSize.width, optimalSize.height);
    	        }
                mParameters.setPictureFormat(ImageFormat.JPEG);
                    // Turns the shown preview a quarter turn to suit a portrait screen. The
                    // captured picture data is not rotated by this call.
                    camera.setDisplayOrientation(90);  
               double w=picSize.width;
               double h=picSize.height;
               // The picture's long side over its short side, for example 1600 / 1200 ≈ 1.333.
               double rate=w/h;
               // The view's height is its width times rate. If that is taller than the screen, the
               // height is pinned instead. For a 1080x1920 screen and rate 1.333, 1080 × 1.333 =
               // 1440, which is under 1920, so the view is 1080 by 1440. New params replace any
               // rules set in the layout file.
               if(width*rate>height)
            	   setLayoutParams(new RelativeLayout.LayoutParams((int)(height/rate),height));
               else setLayoutParams(new RelativeLayout.LayoutParams(width,(int)(width*rate)));
                List<Integer> frameRates = mParameters.getSupportedPreviewFrameRates();
				if (frameRates != null) {
				    mParameters.setPreviewFrameRate(Collections.max(frameRates));//设置相机的采集帧率
				}
                
               camera.setParameters(mParameters); //把camera.Parameters设置到camera 
               camera.startPreview(); //打开预览画面  
            }catch(Exception e){  
                e.printStackTrace();  
            }  

		}  
	}
	
	/**
	 * Returns the size whose width over height is closest to targetRatio. On an exact tie, a size
	 * at least as big in both sides takes over. A null or empty list gives null. For a target of
	 * 1.333 with 1280x960 and 2048x1536, both differ by 0, so 2048x1536 is chosen.
	 */
	private Size getOptimalSize(List<Size> sizes, double targetRatio)
	    {
	        if (sizes == null) {
	            return null;
	        }
	            	
	        Size optimalSize = null;
	        double minDiff = Double.MAX_VALUE;

	        // Try to find an size match aspect ratio and size
	        for (Size size : sizes) {
	            double ratio = (double) size.width / size.height;
	            if (Math.abs(ratio - targetRatio) < minDiff) {
	                optimalSize = size;
	                minDiff = Math.abs(ratio - targetRatio);
	            } else if ((optimalSize != null)
	                    && (Math.abs(ratio - targetRatio) == minDiff)) {
	                if (size.width >= optimalSize.width 
	                        && size.height >= optimalSize.height)
	                {
	                    optimalSize = size;
	                    minDiff = Math.abs(ratio - targetRatio);
	                }
	                
	            }
	                
	        }
	        return optimalSize;
	    }
	
	/**
	 * Sorts the caller's list in place, widest first and then tallest first, and returns its first
	 * entry.
	 */
	private Size getOptimalSize(List<Size> sizes)
    {
        if (sizes == null) {
            return null;
        }
            	
        Collections.sort(sizes, new Comparator<Size>() { 
			@Override
			public int compare(Size lhs, Size rhs) {
				if(lhs.width != rhs.width){
					return rhs.width - lhs.width;
				}
				return rhs.height - lhs.height;
			}
		});
        
        return sizes.get(0);
    }
	
	public Size getPictureSize(){
		return picSize;
	}
}
