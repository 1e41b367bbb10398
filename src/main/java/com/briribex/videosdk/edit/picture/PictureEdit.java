package com.briribex.videosdk.edit.picture;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PictureEdit {
    public static final int MAX_WH = 1920;
    public static final float MAX_RATIO = 5f;
    /**
     * Byte budget for the enlarged bitmap in scaleBitmap(Bitmap, float), which counts 4 bytes per
     * pixel.
     */
    public static final long MAX_SIZE = 32*1000*1000L;


    /**
     * 裁剪
     *
     * @param bitmap 原图
     * @param startX 起点x
     * @param startY 起点y
     * @param w 宽度
     * @param h 高度
     * @return 裁剪后的图片
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int startX, int startY, int w, int h) {
        Bitmap bmOut = null;
        if(bitmap == null) return null;
        if(startX < 0) startX = 0;
        if(startY < 0) startY = 0;
        // Width and height are cut to what fits inside the source. For example, startX 80 and w 50
        // on a 100-wide bitmap gives w 30.
        if(startX + w > bitmap.getWidth()) w = bitmap.getWidth() - startX;
        if(startY + h > bitmap.getHeight()) h = bitmap.getHeight() - startY;
        // Returns null when nothing is left, including when the start lies past the edge.
        if(w <= 0 || h <= 0) return null;
        bmOut = Bitmap.createBitmap(bitmap, startX, startY, w, h, null, false);
        return bmOut;
    }

    /**
     * 旋转图片
     *
     * @param bitmap 原图
     * @param degrees 旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if(bitmap == null) return null;
        Bitmap bmOut = null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.setRotate(degrees);
        // With a rotation matrix, the result is the bounding box of the turned image, so 90
        // degrees swaps width and height.
        bmOut = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
        bmOut.equals(bitmap);
        return bmOut;
    }

    /**
     * 缩放图片
     *
     * @param bitmap 原图
     * @param w 缩放后的宽度
     * @param h 缩放后的高度
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if(bitmap == null) return null;
        Bitmap bmOut = null;
        int ow = bitmap.getHeight();
        int oh = bitmap.getWidth();
        Matrix ma = new Matrix();
        // Each axis scales independently, so the aspect ratio is not kept unless w and h already
        // match it.
        ma.postScale(w/(float)oh, h/(float)ow);
        bmOut = Bitmap.createBitmap(bitmap, 0, 0, oh, ow, ma, false);
        return bmOut;
    }
    /**
     * 缩放图片
     *
     * @param bitmap 原图
     * @param r 缩放比例
     * @return 缩放后的图片，失败时为null
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float r) {
        if(bitmap == null) return null;
        Bitmap bmOut = null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if(r > 1){
            int size = w * h; //像素数
            int bitmapSize = size * 4; //bitmap内存
            float ratio = MAX_SIZE / (float)bitmapSize; //比例
            // Only enlargement is capped. For a 1000x1000 bitmap (4,000,000 bytes), the cap ratio
            // is 8, so r = 10 becomes 8.
            if((r * bitmapSize) > MAX_SIZE){
               r = ratio;
            }
        }
        Matrix ma = new Matrix();
        ma.preScale(r, r);
        try {
            bmOut = Bitmap.createBitmap(bitmap, 0, 0, w, h, ma, false);
            bmOut.equals(bitmap);
        } catch (Exception e) {}
        return bmOut;
    }

    /**
     * 图片滤镜
     *
     * @param bitmap 原图
     * @param filterType 滤镜类型
     * @return 处理后的图片
     */
    public native static Bitmap imagePicFilter(Bitmap bitmap, String filterType);

    /**
     * 图片滤镜，宽或高超过MAX_WH时先按比例缩小
     *
     * @param bitmap 原图
     * @param filterType 滤镜类型
     * @return 处理后的图片
     */
    public static Bitmap imageFilter(Bitmap bitmap, String filterType){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if(width > MAX_WH || height > MAX_WH){
            // The longer side is scaled down to MAX_WH. For example, 3840x1080 gives factor 0.5
            // and becomes 1920x540. bitmap must be non-null.
            float size = Math.min(MAX_WH/(float) width, MAX_WH/(float) height);
            bitmap = scaleBitmap(bitmap, (int) (width*size), (int) (height*size));
        }
        return imagePicFilter(bitmap, filterType);
    }
}
