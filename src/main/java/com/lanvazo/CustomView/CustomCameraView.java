/*
 * Shows a live camera preview inside a SurfaceView and rotates it a quarter turn on API level 8
 * and later. The surface callback drives the camera: surfaceCreated opens it and binds it to the
 * holder, surfaceChanged sets the picture format and preview size and starts the preview, and
 * surfaceDestroyed stops and releases it. The camera and holder fields are shared between these
 * callbacks and closeCamera.
 */
package com.lanvazo.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvazo.main.LogService;

import java.util.List;

public class CustomCameraView extends SurfaceView
{
	SurfaceHolder previewHolder;
	Camera camera;
	boolean isUpperVersion = true;
	
	public CustomCameraView(Context context) 
	{
		super(context);

		// Build.VERSION.SDK holds the API level as a string, so a value above 7 means level 8 or
		// higher, where Camera.setDisplayOrientation exists.
		if(Double.parseDouble(Build.VERSION.SDK) > 7.0)
		{
			isUpperVersion = true;
		}
		else
		{
			isUpperVersion = false;
		}
		
		previewHolder = getHolder();
		// Older Android versions need push buffers for a camera preview surface; newer ones ignore
		// this setting.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		previewHolder.addCallback(surfaceHolderListener);
		
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}

	/**
	 * Releases the camera, detaches the surface callback and drops both references, so the holder
	 * field is null afterwards.
	 */
	public void closeCamera()
	{
		if (camera != null) 
		{
			camera.release();
			camera = null;
		}
		
		if(previewHolder != null)
		{
			previewHolder.removeCallback(surfaceHolderListener);
			previewHolder = null;
		}
		
		if(surfaceHolderListener != null)
		{
			surfaceHolderListener = null;
		}
	}
	
	
	SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			camera = Camera.open();

			if(Double.parseDouble(Build.VERSION.SDK) > 7.0)
			{
				isUpperVersion = true;
			}
			else
			{
				isUpperVersion = false;
			}
			
			if(isUpperVersion)
			{				
				try
				{
					// Turns the preview 90 degrees; if this fails, the stack trace is printed and
					// the preview keeps its default orientation.
					camera.setDisplayOrientation(90);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			try {
				// Binds the preview to the holder field rather than to the callback's argument;
				// any failure here is swallowed without logging.
				camera.setPreviewDisplay(previewHolder);
			} catch (Throwable t) {
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) 
		{
			Camera.Parameters params = camera.getParameters();
			params.setPictureFormat(ImageFormat.JPEG);
			
			List<Camera.Size> cSize = params.getSupportedPreviewSizes();
			LogService.getInstance().loggingFile("Camera.Size", cSize.size() + "");
			
			// the last supported preview size is used
			Camera.Size tmpSize = null;
			int Last_w = 0;
			int Last_h = 0;
			
			// Each pass overwrites the size, so only the final list entry is kept: for 1280x720,
			// 800x480, 640x480 the preview becomes 640x480, and an empty list leaves 0x0.
			for(int i=0; i<cSize.size(); i++)
			{
				tmpSize = cSize.get(i);
				
				Last_w = tmpSize.width;
				Last_h = tmpSize.height;
			}
			
			params.setPreviewSize(Last_w, Last_h);			
			camera.setParameters(params);			
			camera.startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			if (camera != null) {
				camera.stopPreview();
				camera.release();
			}
		}
	};	
	
	public void dispatchDraw(Canvas canvas) 
	{
		super.dispatchDraw(canvas);
	}
}
