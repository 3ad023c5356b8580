package com.video.gl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.media.encoder.EncoderCallback;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL camera preview renderer with its hardware encoder (com.video.gl.CameraRenderer).
 * It holds the camera and runs its preview into a SurfaceTexture (the preview is not drawn: the
 * view is cleared); the "encoder" hands each preview frame unchanged to the callback as an
 * encoded frame, at the camera's size.
 */
public class CameraRenderer
	implements GLSurfaceView.Renderer, Camera.PreviewCallback
{
	/** Receives the encoder output; a test may hand it frames directly. */
	public final EncoderCallback callback;
	private final GLSurfaceView view;
	private Camera camera;
	private MediaFormat format;
	private SurfaceTexture texture;
	private boolean paused;

	public CameraRenderer(GLSurfaceView view, int width, int height, Camera camera, EncoderCallback callback)
	{
		this.view = view;
		this.callback = callback;
		setCamera(camera);
	}

	/** The encoder's format; the encoder starts with it. */
	public void setMediaFormat(MediaFormat format)
	{
		this.format = format;
		callback.onStart();
	}

	/** Takes the camera in place of the one held, which is released. */
	public void setCamera(Camera camera)
	{
		releaseCamera();
		this.camera = camera;
		startPreview();
	}

	private void startPreview()
	{
		if (camera != null)
		{
			camera.stopPreview();
			try
			{
				if (texture != null)
				{
					camera.setPreviewTexture(texture);
				}
			}
			catch (IOException e)
			{
				callback.onError(e);
			}
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
	}

	/** Shows the preview again; encoding goes on either way. */
	public void resumeRendering()
	{
		paused = false;
		view.requestRender();
	}

	public void pauseRendering()
	{
		paused = true;
	}

	public void releaseCamera()
	{
		if (camera != null)
		{
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void destroy()
	{
		releaseCamera();
		if (texture != null)
		{
			texture.release();
			texture = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		info.set(0, data.length, System.nanoTime() / 1000, 0);
		callback.onEncodedFrame(ByteBuffer.wrap(data), info, format);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		int[] name = new int[1];
		GLES20.glGenTextures(1, name, 0);
		texture = new SurfaceTexture(name[0]);
		texture.setOnFrameAvailableListener(t -> {
			if (!paused)
			{
				view.requestRender();
			}
		});
		startPreview();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		texture.updateTexImage();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
