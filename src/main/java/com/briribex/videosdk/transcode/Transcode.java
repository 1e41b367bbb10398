/*
 * Declares the native entry points of a transcoding engine, all static and all returning int codes
 * except onTranscodeError, and adds Java helpers around them. ConvertVideo2 derives video and
 * audio codecs from the output file's ending, optionally prepares a watermark image through
 * WaterMarkUtil, and then calls ConvertVideoWaterMark with fixed audio settings. The Fd helpers
 * turn a file descriptor and a name into a prefixed input path and forward it, with all other
 * arguments unchanged, to the matching native conversion.
 */
package com.briribex.videosdk.transcode;

import android.content.Context;

import com.briribex.videosdk.licence.LicenceBean;

public class Transcode {
	public static native int init(UpdateInterface curactivity);

	public static native int ExitConvert();

	/**
	 * Returns the engine's int result; ConvertVideoFd reaches it with an input path built from a
	 * file descriptor.
	 */
	public static native int ConvertVideo(String InputVideoPathName, String OutputVideoPathName, String VideoCodecCompression, int video_w, int video_h,
										  int VideoBitRate, int VideoFrameRate, String AudioCodecCompression, int AudioSampleRate, String AudioChannel, int AudioBitRate);
	/**
	 * Takes ConvertVideo's arguments plus trimStart and trimEnd, which ConvertVideoTrimFd passes
	 * through unchanged.
	 */
	public static native int ConvertVideoTrim(String InputVideoPathName, String OutputVideoPathName, String VideoCodecCompression, int video_w, int video_h,
											  int VideoBitRate, int VideoFrameRate, String AudioCodecCompression, int AudioSampleRate, String AudioChannel, int AudioBitRate, float trimStart, float trimEnd);
	/**
	 * Takes ConvertVideo's arguments plus addWaterMark; ConvertVideo2 passes its watermark value
	 * here, and a positive value has already made WaterMarkUtil write the watermark image.
	 */
	public static native int ConvertVideoWaterMark(String InputVideoPathName, String OutputVideoPathName, String VideoCodecCompression, int video_w, int video_h,
											  int VideoBitRate, int VideoFrameRate, String AudioCodecCompression, int AudioSampleRate, String AudioChannel, int AudioBitRate, int addWaterMark);
	public static native int ConvertAudio(String InputVideoPathName, String OutputAudioPathName,String AudioCodecCompression, int AudioSampleRate,String AudioChannel, int AudioBitRate);
	public static native int ConvertAudioTrim(String InputVideoPathName, String OutputAudioPathName, String AudioCodecCompression, int AudioSampleRate, String AudioChannel, int AudioBitRate, float trimStart, float trimEnd);

	/**
	 * Hands a licence that licence.ParseLicence has verified, with the application id it was
	 * checked for, to the engine.
	 */
	public static native int setLicenceData(LicenceBean licence, String applicationId);

	/**
	 * Called by ConvertVideo2 only when watermark preparation fails, just before it returns -1.
	 */
	private static native void onTranscodeError();

	/**
	 * Chooses codecs by the output path's ending, ignoring case and without requiring a dot:
	 * "clip.FLV" gives FLV1 with MP3, "clip.wmv" gives WMV2 with WMAV2, and an unmatched ending
	 * keeps H264 with AAC. The width, height, bitRate and frameRate values go to the engine
	 * unchanged.
	 */
	public static int ConvertVideo2(String path, String newPath, int width, int height, int bitRate, int frameRate, int watermark, Context context)
	{
		String Codec_audio1 = "AAC";
		String Codec_Video1 = "H264";
		if (newPath.toLowerCase().endsWith("mp4"))
		{
			Codec_Video1 = "H264";
			Codec_audio1 = "AAC";
		}
		else if (newPath.toLowerCase().endsWith("m4v"))
		{
			Codec_Video1 = "H264";
			Codec_audio1 = "AAC";
		}
		else if (newPath.toLowerCase().endsWith("avi"))
		{
			Codec_Video1 = "H264";
			Codec_audio1 = "MP3";
		}
		else if (newPath.toLowerCase().endsWith("mkv"))
		{
			Codec_Video1 = "H264";
			Codec_audio1 = "AAC";
		}
		else if (newPath.toLowerCase().endsWith("flv"))
		{
			Codec_Video1 = "FLV1";
			Codec_audio1 = "MP3";
		}
		else if (newPath.toLowerCase().endsWith("mov"))
		{
			Codec_Video1 = "H264";
			Codec_audio1 = "AAC";
		}
		else if (newPath.toLowerCase().endsWith("mpeg"))
		{
			Codec_Video1 = "MPEG-2";
			Codec_audio1 = "MPEG Audio";
		}
		else if (newPath.toLowerCase().endsWith("wmv"))
		{
			Codec_Video1 = "WMV2";
			Codec_audio1 = "WMAV2";
		}
		else if (newPath.toLowerCase().endsWith("3gp"))
		{
			Codec_Video1 = "H263";
			Codec_audio1 = "AAC";
		}
		else if (newPath.toLowerCase().endsWith("vob"))
		{
			Codec_Video1 = "MPEG2";
			Codec_audio1 = "AC3";
		}
		else if (newPath.toLowerCase().endsWith("mpg"))
		{
			Codec_Video1 = "MPEG1";
			Codec_audio1 = "MP2";
		}
		else
		{
			Codec_Video1 = "H264";
			Codec_audio1 = "AAC";
		}

		// Any positive watermark first builds the image from the input video, and a negative
		// result aborts the conversion with -1.
		if(watermark > 0)
		{
			int ret = WaterMarkUtil.makeWaterMark(context, path);
			if(ret < 0)
			{
				Transcode.onTranscodeError();
				return -1;
			}
		}

		int ret = 0;
		try
		{
			// Audio settings are fixed here: 44100 Hz, "Stereo", bit rate 128. An exception from
			// the native call returns -1.
			ret = ConvertVideoWaterMark(path, newPath, Codec_Video1, width, height,
                    bitRate, frameRate, Codec_audio1, 44100, "Stereo", 128, watermark);
		}
		catch (Exception e)
		{
			ret = -1;
		}
		return ret;
    }

	public static int ConvertVideoFd(int fd, String fdName, String OutputVideoPathName, String VideoCodecCompression, int video_w, int video_h, int VideoBitRate, int VideoFrameRate,
									 String AudioCodecCompression, int AudioSampleRate, String AudioChannel, int AudioBitRate)
	{
		// Builds the path from the prefix, the descriptor number and then the name with no
		// separator, so fd 12 and name "a.mp4" give "fileDescriptorkey/12a.mp4".
		String InputVideoPathName = "fileDescriptorkey/" + fd + fdName;
		return Transcode.ConvertVideo(InputVideoPathName, OutputVideoPathName, VideoCodecCompression, video_w, video_h,
				VideoBitRate, VideoFrameRate, AudioCodecCompression, AudioSampleRate, AudioChannel, AudioBitRate);
	}

	public static int ConvertVideoTrimFd(int fd, String fdName, String OutputVideoPathName, String VideoCodecCompression, int video_w, int video_h,
										 int VideoBitRate, int VideoFrameRate, String AudioCodecCompression, int AudioSampleRate, String AudioChannel, int AudioBitRate, float trimStart, float trimEnd)
	{
		// Same path scheme as ConvertVideoFd, with the trim bounds forwarded as given.
		String InputVideoPathName = "fileDescriptorkey/" + fd + fdName;
		return Transcode.ConvertVideoTrim(InputVideoPathName, OutputVideoPathName, VideoCodecCompression, video_w, video_h,
				VideoBitRate, VideoFrameRate, AudioCodecCompression, AudioSampleRate, AudioChannel, AudioBitRate, trimStart, trimEnd);
	}


	public static int ConvertAudioTrimFd(int fd, String fdName,String OutputAudioPathName, String AudioCodecCompression, int AudioSampleRate, String AudioChannel, int AudioBitRate, float trimStart, float trimEnd)
	{
		// Audio-only counterpart of ConvertVideoTrimFd, using the same descriptor path scheme.
		String InputVideoPathName = "fileDescriptorkey/" + fd + fdName;
		return Transcode.ConvertAudioTrim(InputVideoPathName, OutputAudioPathName, AudioCodecCompression, AudioSampleRate, AudioChannel, AudioBitRate, trimStart, trimEnd);
	}

}
