/*
 * Prepares a watermark image sized and turned to suit a given video and writes it to the external
 * storage root as watermark_new.png. It decodes the asset watermark.png, saves it as a PNG in a
 * folder on external storage, decodes that copy, and reads the video's width, height and rotation
 * through VideoUtil.getVideoInfo. An image wider or taller than about a third of the frame is
 * scaled down keeping its aspect ratio; for rotations 90, 270 and 180 it is also rotated.
 * Transcode.ConvertVideo2 calls this for positive watermark values and stops when the result is
 * negative.
 */
package com.briribex.videosdk.transcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.briribex.videosdk.util.VideoInfo;
import com.briribex.videosdk.util.VideoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WaterMarkUtil {
    /**
     * Largest share of the frame the image may take on each side, about a third: for a 1920-wide
     * frame, 1920 * 0.3333 = 639.9 pixels.
     */
    private static float WMaxScale = 0.3333f;
    private static float HMaxScale = 0.3333f;
    /**
     * Returns 0 after writing watermark_new.png; it returns -1 when the video info is missing or
     * has a zero side, or when any step throws, which is only logged.
     */
    public static int makeWaterMark(Context context, String videoPath) {
        try
        {
            String dirName = Environment.getExternalStorageDirectory().getAbsolutePath()+
                    "/Filmage Converter/";
            String watermarkName = "watermark.png";
            String filePathName = dirName+watermarkName;
            File dir = new File(dirName);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            File outfile = new File(filePathName);

            Bitmap topImage = null;

            // The asset is decoded, written as PNG into the directory, and that file is decoded
            // again; the second decode's size is the starting point for all the scaling below.
            InputStream in = context.getAssets().open(watermarkName);
            topImage = BitmapFactory.decodeStream(in);
            in.close();
            FileOutputStream outputStream = new FileOutputStream(outfile);
            topImage.compress(Bitmap. CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            topImage = BitmapFactory.decodeFile(dirName + watermarkName);
            int bottomImageWidth = topImage.getWidth();
            int bottomImageHeight = topImage.getHeight();
            VideoInfo videoInfo = VideoUtil.getVideoInfo(videoPath);
            // The fit ratios below divide by the video's sides, so videos with a zero side are
            // rejected first.
            if(videoInfo==null || videoInfo.width==0 || videoInfo.height==0){
                return -1;
            }
            // For 90 and 270 the image width is checked against videoInfo.height and the image
            // height against videoInfo.width, the sides swapped relative to the other branches.
            if (videoInfo.oritation==90 || videoInfo.oritation==270) {
                if (bottomImageWidth > videoInfo.height*HMaxScale || bottomImageHeight > videoInfo.width* WMaxScale ) {

                    // The larger overflow ratio picks the limiting side, which becomes a third of
                    // the frame, and the other side follows the aspect ratio: a 400x100 image on a
                    // 1920x1080 video at 90 gives 400/1080 = 0.37 against 100/1920 = 0.05, so the
                    // image becomes (int)(1080 * 0.3333) = 359 by (int)(359 * 100 / 400) = 89.
                    float widthrate = bottomImageWidth * 1.0f / videoInfo.height;
                    float heightrate = bottomImageHeight * 1.0f / videoInfo.width;

                    int destTopWidth=-1,destTopHeight = -1;
                    if (widthrate >= heightrate) {
                        destTopWidth = (int)(videoInfo.height*HMaxScale);
                        destTopHeight = (int)(destTopWidth*bottomImageHeight*1.0f / bottomImageWidth);
                    }
                    else {
                        destTopHeight = (int)(videoInfo.width*WMaxScale);
                        destTopWidth = (int)(destTopHeight*bottomImageWidth*1.0 / bottomImageHeight);
                    }

                    // Separate X and Y factors come from the truncated targets, so in the example
                    // above they are 359/400 = 0.8975 and 89/100 = 0.89.
                    float scalerateX = destTopWidth*1.0f/bottomImageWidth;
                    float scalerateY = destTopHeight*1.0f/bottomImageHeight;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scalerateX, scalerateY);
                    topImage = Bitmap.createBitmap(topImage, 0, 0,
                            bottomImageWidth, bottomImageHeight, matrix, false);
                    matrix.reset();
                    // Rotates by the negative of the video's rotation, so the image turns opposite
                    // to the rotation recorded for the video.
                    matrix.setRotate(-videoInfo.oritation);
                    topImage = Bitmap.createBitmap(topImage, 0, 0,
                            topImage.getWidth(), topImage.getHeight(), matrix, false);

                    // The result goes to the external storage root, not to the folder holding
                    // watermark.png.
                    outfile = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + "watermark_new.png");
                    outputStream = new FileOutputStream(outfile);
                    topImage.compress(Bitmap. CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                }
                else {
                    // An image already within the limit is only rotated, then written in the same
                    // way.
                    Matrix matrix = new Matrix();
                    matrix.setRotate(-videoInfo.oritation);
                    topImage = Bitmap.createBitmap(topImage, 0, 0,
                            topImage.getWidth(), topImage.getHeight(), matrix, false);

                    outfile = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + "watermark_new.png");
                    outputStream = new FileOutputStream(outfile);
                    topImage.compress(Bitmap. CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                }
            }
            else if(videoInfo.oritation==180) {
                    // At 180 the sides are not swapped: the image is fitted as in the unrotated
                    // case and then turned 180 degrees.
                    if (bottomImageWidth > videoInfo.width*WMaxScale || bottomImageHeight >
                            videoInfo.height * HMaxScale) {

                        float widthrate = bottomImageWidth * 1.0f / videoInfo.width;
                        float heightrate = bottomImageHeight * 1.0f / videoInfo.height;

                        int destTopWidth=-1,destTopHeight = -1;
                        if (widthrate >= heightrate) {
                            destTopWidth = (int)(videoInfo.width*WMaxScale);
                            destTopHeight = (int)(destTopWidth*bottomImageHeight*1.0f / bottomImageWidth);
                        }
                        else {
                            destTopHeight = (int)(videoInfo.height*HMaxScale);
                            destTopWidth = (int)(destTopHeight*bottomImageWidth*1.0 / bottomImageHeight);
                        }

                        float scalerateX = destTopWidth*1.0f/bottomImageWidth;
                        float scalerateY = destTopHeight*1.0f/bottomImageHeight;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scalerateX, scalerateY);
                        topImage = Bitmap.createBitmap(topImage, 0, 0,
                                bottomImageWidth, bottomImageHeight, matrix, false);

                        matrix.reset();
                        matrix.setRotate(180);
                        topImage = Bitmap.createBitmap(topImage, 0, 0,
                                topImage.getWidth(), topImage.getHeight(), matrix, false);

                        outfile = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/" + "watermark_new.png");
                        outputStream = new FileOutputStream(outfile);
                        topImage.compress(Bitmap. CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    }
                    else {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(180);
                        topImage = Bitmap.createBitmap(topImage, 0, 0,
                                topImage.getWidth(), topImage.getHeight(), matrix, false);

                        outfile = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/" + "watermark_new.png");
                        outputStream = new FileOutputStream(outfile);
                        topImage.compress(Bitmap. CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    }
            }
            else {
                // Rotation 0, or any other value not handled above, gets no rotation; an 800x200
                // image on a 1920x1080 video gives 800/1920 = 0.42 against 200/1080 = 0.19, so it
                // becomes 639x159.
                if (bottomImageWidth > videoInfo.width*WMaxScale || bottomImageHeight > videoInfo.height * HMaxScale) {

                    float widthrate = bottomImageWidth * 1.0f / videoInfo.width;
                    float heightrate = bottomImageHeight * 1.0f / videoInfo.height;

                    int destTopWidth=-1,destTopHeight = -1;
                    if (widthrate >= heightrate) {
                        destTopWidth = (int)(videoInfo.width*WMaxScale);
                        destTopHeight = (int)(destTopWidth*bottomImageHeight*1.0f / bottomImageWidth);
                    }
                    else {
                        destTopHeight = (int)(videoInfo.height*HMaxScale);
                        destTopWidth = (int)(destTopHeight*bottomImageWidth*1.0 / bottomImageHeight);
                    }

                    float scalerateX = destTopWidth*1.0f/bottomImageWidth;
                    float scalerateY = destTopHeight*1.0f/bottomImageHeight;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scalerateX, scalerateY);
                    topImage = Bitmap.createBitmap(topImage, 0,0
                            , bottomImageWidth, bottomImageHeight, matrix, false);

                    outfile = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + "watermark_new.png");
                    outputStream = new FileOutputStream(outfile);
                    topImage.compress(Bitmap. CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                }
                else {
                    // An image already within a third of the frame is written out at its original
                    // size.
                    topImage= Bitmap.createBitmap(topImage);

                    outfile = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + "watermark_new.png");
                    outputStream = new FileOutputStream(outfile);
                    topImage.compress(Bitmap. CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                }
            }
        }catch (Exception e)
        {
            // Any failure, from a missing asset to an unwritable file, ends here with -1.
            Log.e("transcode", "exception" );
            return -1;
        }

        return 0;
    }
}
