/*
 * A SurfaceView that opens camera 0 when constructed, shows its preview once the surface exists,
 * and records video with audio to a file through MediaRecorder. Callers set the output path,
 * quality and maximum duration, then call startRecording. The first call prepares and starts a
 * recording, the next call stops it, and reaching the maximum duration also stops it. The camera
 * is shared between preview and recorder: prepareVideoRecorder unlocks it for the recorder and
 * releaseMediaRecorder locks it back. Events go to an optional IRecordingCallback, and
 * surfaceDestroyed or releaseCamera frees both camera and recorder.
 */
package com.briribex.videosdk.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

public class VideoRecordSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * Chooses which CamcorderProfile prepareVideoRecorder loads and which size string it falls
	 * back to: Q480 gives 720x480, Q720 gives 1280x720 and Q1080 gives 1920x1080.
	 */
	public enum VideoQuality {Q480, Q720, Q1080}
	private static final String TAG = VideoRecordSurfaceView.class.getSimpleName();

	private Camera mCamera;
	private boolean isRecording;
	private SurfaceHolder mSurfaceHolder;
	private MediaRecorder mMediaRecorder;
	private String outputVedioPath;
	/**
	 * Captured once by initCamera right after opening; prepareVideoRecorder reads its supported
	 * sizes, while focus changes work on a fresh getParameters result.
	 */
	public Camera.Parameters parameters;
	/**
	 * Passed to setMaxDuration; the default 0 leaves the recording without a time limit, while a
	 * positive value makes the recorder report max duration reached, which the info listener
	 * treats as a stop.
	 */
	private int mRecordTime;
	private VideoQuality mQuality = VideoQuality.Q480;
    private IRecordingCallback iRecordingCallback;
 

	/**
	 * Each of the four constructors sets up the holder the same way (transparent format, push
	 * buffers, screen kept on), registers this view for surface events and opens the camera; no
	 * callback can be set yet, so onPrepare from this initCamera reaches no listener.
	 */
	public VideoRecordSurfaceView(Context context) {
        super(context,null);
        mSurfaceHolder = getHolder();
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.setKeepScreenOn(true);
		mSurfaceHolder.addCallback(VideoRecordSurfaceView.this);
		initCamera();
	}



	/**
	 * Subtracts the display rotation from camera 0's sensor orientation, and adding 360 keeps the
	 * result non-negative: sensor 90 at ROTATION_270 gives (90 - 270 + 360) % 360 = 180, and
	 * sensor 90 at ROTATION_0 gives 90.
	 */
	private int getDisplayOrientation() {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        WindowManager wm = (WindowManager)
                getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result = (info.orientation - degrees + 360) % 360;


        return result;
    }

    /**
     * Closes any camera still held, opens camera 0 and caches its parameters; if opening or
     * reading the parameters throws, the camera is released so mCamera stays null, and the finally
     * block then does nothing.
     */
    private void initCamera() {
		try {
			releaseCameraNotLock();
			mCamera = Camera.open(0);
			parameters = mCamera.getParameters();
		} catch (Exception e) {
			releaseCameraNotLock();
		}finally{
			if(mCamera!=null){
                mCamera.setDisplayOrientation(getDisplayOrientation());
                Camera.Parameters focusParams = mCamera.getParameters();
                if (focusParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    focusParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    mCamera.setParameters(focusParams);
                }
                mCamera.cancelAutoFocus();
                if (iRecordingCallback != null) {
                    iRecordingCallback.onPrepare();
                }
			}
        }

	}

	/**
	 * Returns true with mMediaRecorder prepared and holding the unlocked camera, or false with the
	 * recorder released; it reopens the camera first if none is held.
	 */
	private boolean prepareVideoRecorder() {
		 
		if (mCamera == null) {
			initCamera();
			if (mCamera == null) {
				return false;
			}
		}
        mCamera.setDisplayOrientation(getDisplayOrientation());
		Camera.Parameters focusParams = mCamera.getParameters();
		if (focusParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			focusParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			mCamera.setParameters(focusParams);
		}
		mCamera.cancelAutoFocus();
        if(iRecordingCallback!=null){
            iRecordingCallback.onPrepare();
        }

		if (null == mMediaRecorder) {
			mMediaRecorder = new MediaRecorder();
		}
		// reset returns a reused recorder to its idle state so the configuration below can be
		// applied again.
		mMediaRecorder.reset();
		// The camera must be unlocked before the recorder can take it; releaseMediaRecorder locks
		// it again.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		// Sources must be set before setProfile, which sets the output format and encoders from
		// the profile.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		String profile = "720x480";
		CamcorderProfile camcorderProfile = null;
		if(mQuality == VideoQuality.Q720) {
			camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
			profile = "1280x720";
		}
		else if(mQuality == VideoQuality.Q1080) {
			camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
			profile = "1920x1080";
		}
		else {
			camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
			profile = "720x480";
		}

		mMediaRecorder.setProfile(camcorderProfile);
		mMediaRecorder.setOutputFile(outputVedioPath);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

		// A stored "video_size" preference in WxH form overrides the quality's size string; the
		// size chosen below replaces the profile's frame size through setVideoSize.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
		String videoSize = pref.getString("video_size", profile);
		boolean validSize = false;
		String[] sizes = videoSize.split("x");

		List<Camera.Size> list = parameters.getSupportedVideoSizes();
		// When the camera lists no separate video sizes, the preview sizes serve as the candidate
		// list.
		if (list == null) {
			list = parameters.getSupportedPreviewSizes();
		}
		for(int i = 0; i < list.size(); i++)
		{
			Camera.Size size = list.get(i);
			if(size.width == Integer.parseInt(sizes[0]) &&
					size.height == Integer.parseInt(sizes[1])) {
				validSize = true;
				break;
			}
		}

		// If the requested size is not listed, the first entry in list order that is 720x480,
		// 1280x720 or 1920x1080 wins, whatever quality was chosen; a list ordered 1920x1080,
		// 1280x720 gives 1920x1080.
		if(!validSize)
		{
			for(int i = 0; i < list.size(); i++)
			{
				Camera.Size size = list.get(i);
				if(size.width == 720 && size.height == 480 )
				{
					sizes[0] = Integer.toString(size.width);
                    sizes[1] = Integer.toString(size.height);
					validSize = true;
					break;
				}
				else if(size.width == 1280 && size.height == 720 )
				{
					sizes[0] = Integer.toString(size.width);
                    sizes[1] = Integer.toString(size.height);
					validSize = true;
					break;
				}
				else if(size.width == 1920 && size.height == 1080 )
				{
					sizes[0] = Integer.toString(size.width);
                    sizes[1] = Integer.toString(size.height);
					validSize = true;
					break;
				}
			}
		}

		// With none of those three present, the first listed size is used.
		if(!validSize)
		{
			Camera.Size size = list.get(0);
			sizes[0] = Integer.toString(size.width);
			sizes[1] = Integer.toString(size.height);
		}

		mMediaRecorder.setVideoSize(Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
		mMediaRecorder.setMaxDuration(mRecordTime);
		mMediaRecorder.setVideoFrameRate(30);
		// Stores the same angle the preview uses as the rotation hint of the output file.
		mMediaRecorder.setOrientationHint(getDisplayOrientation());

        // Reaching the max duration is handled like a manual stop, but only while isRecording is
        // still set, so an earlier stop does not report completion a second time.
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                
				 if (what ==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
					   if(isRecording) {
                           isRecording = false;
                           if(iRecordingCallback!=null){
                               iRecordingCallback.onRecordingComplete(outputVedioPath);
                           }
                           releaseMediaRecorder();
					   }
				 }
            }
        });
		// A failed prepare releases the recorder, which also relocks the camera, before returning
		// false.
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			releaseMediaRecorder();
			return false;
		}
		return true;
	}

	private void releaseCameraNotLock() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;

		}
	}

	/**
	 * Does nothing without a recorder; otherwise, after reset and release, it locks the camera
	 * back, undoing the unlock done in prepareVideoRecorder.
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			if (mCamera != null) {
				mCamera.lock();
			}
		}
	}

	private void stopRecording() {
		isRecording = false;
		releaseMediaRecorder();
	}


	public Camera getCamera() {
		return mCamera;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * The camera is released before the recorder, so mCamera is already null and the relock in
	 * releaseMediaRecorder is skipped; removing the callback stops further surface events reaching
	 * this view.
	 */
	public void releaseCamera() {
		releaseCameraNotLock();
		releaseMediaRecorder();
		mSurfaceHolder.removeCallback(this);
	}

	public void setOutputVideoPath(String outputVedioPath) {
		this.outputVedioPath  = outputVedioPath;
	}

	public void setQuality(VideoQuality quality) {
		this.mQuality = quality;
	}

	public void setRecordTime(int recordTime) {
		this.mRecordTime = recordTime;
	}


	/**
	 * While recording, this stops by releasing the recorder and reports onRecordingComplete with
	 * the output path; otherwise it prepares and starts, reporting onStartRecording with true or
	 * false.
	 */
	public void startRecording() {
		if (isRecording) {
			isRecording = false;
            releaseMediaRecorder();
            if(iRecordingCallback!=null){
                iRecordingCallback.onRecordingComplete(outputVedioPath);
            }
		} else {
			if (prepareVideoRecorder()) {
				// The flag is set before start so that the max-duration listener treats the
				// session as active.
				isRecording = true;
				mMediaRecorder.start();
                if(iRecordingCallback!=null){
                    iRecordingCallback.onStartRecording(true);
                }
			} else {
				isRecording = false;
                if(iRecordingCallback!=null){
                    iRecordingCallback.onStartRecording(false);
                }
				releaseMediaRecorder();
			}

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2,
			int arg3) {
		mSurfaceHolder = holder;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches and starts the preview on the new surface only when a camera is already open;
		// an IOException is only printed.
		mSurfaceHolder = holder;
		try {
			if(mCamera!=null) {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		// Clears the flag without firing any callback, frees camera and recorder, and unregisters,
		// so a later surface on this view will not reach surfaceCreated here.
		isRecording = false;
        releaseCameraNotLock();
        releaseMediaRecorder();
		holder.removeCallback(this);
	}

    public VideoRecordSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(VideoRecordSurfaceView.this);
        initCamera();
    }
    public VideoRecordSurfaceView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(VideoRecordSurfaceView.this);
        initCamera();
    }

    public VideoRecordSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(VideoRecordSurfaceView.this);
        initCamera();
    }

    /**
     * The callback receives onPrepare, onStartRecording and onRecordingComplete, and every call
     * site skips it when it is null.
     */
    public void setRecordingCallback(IRecordingCallback recordingCallback){
        iRecordingCallback = recordingCallback;
    }




}
