/*
 * Connects Java-side image work to a set of native filter functions, and prepares bitmaps for GL
 * textures: it scales images on disk, rotates or blurs bitmaps, and draws animated text, then
 * uploads the result through Common. Texture helpers return TextureResult with an id and a size.
 * Some upload into a texture id the caller supplies; others ask Common for a new id. Static state
 * is shared across calls: mContext must be set through setContext before blurBitmap or
 * loadTextureAssert runs. The LoadImageCallback pair, set by setLoadImageCallback or initFilter,
 * feeds loadTextureByName, and drawy2 carries a falling-text position between frames of
 * setTextureByIndexJumpOut2.
 */
package com.briribex.videosdk.edit.nativePort;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.briribex.videosdk.edit.common.Common;
import com.briribex.videosdk.edit.manager.Constant;
import com.briribex.videosdk.edit.myUtils.FileUtil;
import com.briribex.videosdk.edit.picture.PictureEdit;

import util.PathJoiner;
import util.UrlJoiner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class CGENativeLibrary {
    static {
        VideoSdkLoader.load();
    }
    
    /**
     * Null until setContext is called; blurBitmap passes it to RenderScript.create and
     * loadTextureAssert reads assets through it.
     */
    public static Context mContext = null;
    public static void setContext(Context context){
        mContext = context;
    }

    // 跳出动画中下落文字的纵坐标, 在多次调用之间保留
    public static int drawy2 = 0;

    /**
     * Returns a native filter address as a long. createBlendFilter passes enum ordinals for
     * blendMode and blendFilterType, so the declaration order of TextureBlendMode and
     * BlendFilterType decides which integers reach this call.
     */
    public static native long cgeCreateBlendFilter(int blendMode, int texID, int texWidth, int texHeight, int blendFilterType, float intensity);

    public static native long cgeCreateCustomNativeFilter(int filterIndex, float intensity, boolean flag);

    public static native long cgeCreateFilterWithConfig(String config, float intensity);

    public static native Bitmap cgeFilterImageWithCustomFilter(Bitmap inputImage, int filterIndex, float intensity, boolean flipX, boolean flipY);

    public static native Bitmap cgeFilterImage_MultipleEffects(Bitmap inputImage, String config, float intensity);


    public static native void cgeDeleteFilterWithAddress(long address);

    /**
     * Returns nothing, unlike cgeFilterImage_MultipleEffects, so its result can reach the caller
     * only through the bitmap passed in.
     */
    public static native void cgeFilterImage_MultipleEffectsWriteBack(Bitmap inOutImage, String config, float intensity);

    /**
     * loadImage supplies a bitmap for a resource name together with callbackArg. loadTextureByName
     * calls loadImageOK once that bitmap has become a texture, so an implementation may release
     * the bitmap there, as initFilter's does.
     */
    public interface LoadImageCallback {

        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    /**
     * Read only by loadTextureByName; while null, that method logs and returns null.
     */
    public static LoadImageCallback loadImageCallback = null;
    /**
     * Handed unchanged as the second argument to both callback methods.
     */
    public static Object callbackArg = null;

    /**
     * 适配图片
     * @param str 图片路径
     * @return 返回文件路径
     */
    public static String adapterImage(String str)
    {
        // Paths that FileUtil.isImageFile rejects come back unchanged. Only accepted paths reach
        // the size cap of 2000 pixels below.
        if(!FileUtil.isImageFile(str)){
            return str;
        }
        if(str == null)
            return "";
        
        String path = "";
        String fileName = "";
        // The directory part is needed to build the temporary copy's path, so a bare file name
        // with no '/' yields "".
        int tmpend = str.lastIndexOf('/');
        if(tmpend < 0)
            return  "";
        fileName = str.substring(tmpend + 1);
        path = str.substring(0, tmpend);
        // A name that already carries the ".~kmtmp~" prefix is treated as the scaled copy. If that
        // file is missing, it is rebuilt from the sibling whose name drops the 8-character prefix.
        if(fileName.startsWith(".~kmtmp~")){
            File file = new File(str);
            if(!file.exists()){
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeFile(path+"/"+fileName.substring(8));
                if(bitmap == null)
                    return "";
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scale is the smaller of 2000/width and 2000/height, so the longer side becomes
                // 2000. Unlike the branch below, this branch applies it even to small images. For
                // example, a 1000x500 source gives 2 and 4, picks 2, and is enlarged to 2000x1000.
                int max = 2000;
                float scale = max/(float)width;
                if (max/(float)height <= scale){
                    scale = max/(float)height;
                }
                bitmap = PictureEdit.scaleBitmap(bitmap, scale);
                try {
                    // Written as PNG at quality 100. Any write error returns "" rather than either
                    // path.
                    FileOutputStream fOut= new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,fOut);
                    fOut.flush();
                    fOut.close();
                }catch (Exception e){
                    e.printStackTrace();
                    return "";
                }
            }
            // Returns the prefixed path whether the copy already existed or was just written.
            return str;
        }
        // The copy sits in the same directory as the source, under the source's file name with the
        // prefix in front.
        String tmpPath = PathJoiner.join(path , "/" , UrlJoiner.join(".~kmtmp~", fileName));
        Bitmap bitmap = BitmapFactory.decodeFile(str);
        // An undecodable file returns its own path, whereas the prefixed branch returns "" in the
        // same case.
        if(bitmap == null)
            return str;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = 2000;
        // Only images with a side over 2000 are copied. For example, 3000x1000 gives scales 0.667
        // and 2, picks 0.667, and writes 2000x667 to tmpPath. FileOutputStream replaces any
        // earlier copy at that path on each call.
        if ((width > max) || (height > max)){
            float scale = max/(float)width;
            if (max/(float)height <= scale){
                scale = max/(float)height;
            }
            bitmap = PictureEdit.scaleBitmap(bitmap, scale);
            try {
                FileOutputStream fOut= new FileOutputStream(new File(tmpPath));
                bitmap.compress(Bitmap.CompressFormat.PNG,100,fOut);
                fOut.flush();
                fOut.close();
            }catch (Exception e){
                e.printStackTrace();
                return "";
            }
            return tmpPath;
        }
        return str;
    }

    public static long createBlendFilter(TextureBlendMode mode, int width, int height, int texture, BlendFilterType type, float alpha)
    {
        // The native call takes the texture id before width and height, so the arguments are
        // reordered here, and both enums are reduced to their ordinals.
        return cgeCreateBlendFilter(mode.ordinal(), texture, width, height, type.ordinal(), alpha);
    }

    /**
     * rotateKeyFrame fills width and height with the pixel size of the transformed bitmap, or 0
     * when no bitmap was made.
     */
    public static class CGERatio{
    	public float newmiaodianx;
    	public float newmiaodiany;
       public float width;
       public float height;
    }

    /**
     * 按config配置的多重效果处理图片, config为空时返回原图
     * @param inOutBmp 图片
     * @param config 效果配置
     * @param intensity 强度
     * @return 处理后的图片
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap inOutBmp, String config, float intensity)
    {
        // A null or empty config skips the native call and returns the same bitmap object that was
        // passed in.
        if(config != null && config.length() != 0)
        {
            return cgeFilterImage_MultipleEffects(inOutBmp, config, intensity);
        } else
        {
            return inOutBmp;
        }
    }

    public static Bitmap blurBitmap(Bitmap Bmp, float radius, float x)
    {
        // x shrinks the image before blurring, and the result is not scaled back. For example,
        // 1000x600 with x = 0.25 is blurred and returned at 250x150.
        Bitmap newBitmap= Bitmap.createScaledBitmap(Bmp, Math.round(Bmp.getWidth() * x), Math.round(Bmp.getHeight() * x), false);
        Bitmap outputBitmap = Bitmap.createBitmap(newBitmap);

        // Needs mContext set beforehand; RenderScript.create is given the static context.
        RenderScript rs = RenderScript.create(mContext);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, newBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25 and throws outside that range.
        // loadTextureByBitmapBlur only calls this method when blur exceeds 1.1.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The result must be copied out before the allocations are destroyed. The script and the
        // RenderScript context are then destroyed as well, so each call releases everything it
        // created.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }

    public static void filterImage_MultipleEffectsWriteBack(Bitmap inOutBmp, String config, float intensity)
    {
        // With a null or empty config the bitmap is left untouched and no native call is made.
        if(config != null && config.length() != 0)
        {
            cgeFilterImage_MultipleEffectsWriteBack(inOutBmp, config, intensity);
        }
    }

    public static float max(float[] src) {
        int len;
        // An empty array yields 0.0, which a caller cannot tell apart from a real maximum of 0. A
        // null array throws on src.length.
        if ((len = src.length)<=0) {
          return 0.0F;
        }
        float max = src[0];
        for (int i = 1; i < len; ++i) {
          if (max < src[i]) {
            max = src[i];
          }
        }
        return max;
    }
    
    public static float min(float[] src) {
        int len;
        // An empty array yields 0.0, just as max does.
        if ((len = src.length)<=0) {
          return 0.0F;
        }
        float min = src[0];
        for (int i = 1; i < len; ++i) {
          if (min > src[i]) {
            min = src[i];
          }
        }
        return min;
       }
    
    /**
     * 关键帧
     * @param keyFrameImage 图片
     * @param rotation 图片自身的旋转角度
     * @param orientation 旋转
     * @param coordinates 0,1,2,3 2D,3D
     * @param wandjiaodu 绕Z轴的角度
     * @param baseTexture 未使用
     * @param topTexture 未使用
     * @param width 画布宽度
     * @param height 画布高度
     * @param keyFrameTexture 目标纹理
     * @return 变换后图片的宽高, 图片无效时返回null
     */
    public static CGERatio rotateKeyFrame(Bitmap keyFrameImage, int rotation, int orientation, int coordinates, int wandjiaodu, int baseTexture, int topTexture, int width, int height, int keyFrameTexture)
    {
    	CGERatio datamI = new CGERatio();
        Bitmap bmp = null;
        // A null or zero-sized image returns null before any texture is touched. For a coordinates
        // value outside 0 to 3 no branch runs, so bmp stays null and is still handed to the
        // texture bind, and the returned sizes stay 0.
        if(keyFrameImage != null && keyFrameImage.getWidth() > 0 && keyFrameImage.getHeight() > 0)
        {
            // Above this pixel-count threshold the target size falls back to the image's own size,
            // so with rotation 0 or 180 both scale factors in modes 0 and 1 become 1.
            if(width*height>800*18432 ){
            	width = keyFrameImage.getWidth();
            	height = keyFrameImage.getHeight();
            }
            
            int w = keyFrameImage.getWidth();
            int h = keyFrameImage.getHeight();
            
            if(coordinates == 0){
                Matrix m = new Matrix();  
                // For a rotation of 90 or 270 the target is divided by swapped sides. For example,
                // a 1920x1080 image on a 1080x1920 canvas gets 1080/1080 and 1920/1920, a scale of
                // 1 on both axes.
                if(rotation == 90||rotation == 270){
                	m.postScale(width * 1.0f / h, height * 1.0f /w);   //长和宽放大缩小的比例
                }else{
                	m.postScale(width * 1.0f / w, height * 1.0f /h);   //长和宽放大缩小的比例
                }
                // A quarter-turn orientation is nudged by 2 degrees, so 90 becomes 92 and 270
                // becomes 272. Other values are used as given.
                if(orientation == 90||orientation == 270){
                	m.postRotate(orientation+2);   //旋转角度
                }else{
                	m.postRotate(orientation);   //旋转角度
                }
                // With a matrix, createBitmap sizes the output to the bounding box of the
                // transformed image. For example, 100x50 scaled by 2 and turned 90 degrees gives
                // 100x200, and that size is what datamI reports.
                bmp = Bitmap.createBitmap(keyFrameImage, 0, 0, w, h, m, false);
                if(bmp != null)
                {
                	datamI.width = bmp.getWidth() * 1.0F;
                	datamI.height = bmp.getHeight() * 1.0F;
                }else{
                	datamI.width = 0;
                	datamI.height = 0;
                }
                
            }else if(coordinates == 1){
            	// Mode 1 turns the opposite way from mode 0, by -orientation. For a 90 or 270
            	// rotation it adds a further -180 + 2, so orientation 90 becomes -268.
            	Matrix m = new Matrix();  
                if(rotation == 90||rotation == 270){
                	m.postScale(width * 1.0f / h, height * 1.0f /w);   //长和宽放大缩小的比例
                	m.postRotate(-orientation-180+2);   //旋转角度
                }else{
                	m.postScale(width * 1.0f / w, height * 1.0f /h);   //长和宽放大缩小的比例
                	m.postRotate(-orientation);   //旋转角度
                }
                bmp = Bitmap.createBitmap(keyFrameImage, 0, 0, w, h, m, false);
            	
                if(bmp != null)
                {
                	datamI.width = bmp.getWidth() * 1.0F;
                	datamI.height = bmp.getHeight() * 1.0F;
                }else{
                	datamI.width = 0;
                	datamI.height = 0;
                }
            
            }else if(coordinates == 2 ){
            	// Mode 2 builds a perspective matrix from Camera: an optional Z turn by
            	// -wandjiaodu, then a Y turn by orientation minus rotation.
            	Camera mCamera = new Camera();
            	Matrix matrix = new Matrix();
            	mCamera.save();
            	if(wandjiaodu != 0)
            		mCamera.rotateZ(-wandjiaodu);
            	// For example, orientation 180 with rotation 90 gives 90, a quarter turn, so
            	// rotateY gets 92; 180 with rotation 0 stays 180. Java's remainder keeps the sign,
            	// so -90 also counts as a quarter turn and becomes -88.
            	int rotationv = orientation-rotation;
            	//偏移2度, 避免恰好90度
            	if(rotationv %90==0&&rotationv%180!=0)
            		mCamera.rotateY(rotationv+2);
            	else
            		mCamera.rotateY(rotationv);
            	mCamera.getMatrix(matrix);
            	mCamera.restore();
            	// preConcat makes this Z turn by -rotation act on the image before the 3D turn,
            	// undoing the source's own quarter turn.
            	if(rotation == 90 || rotation == 270){
            		Matrix rotationMatrix = new Matrix();
                	mCamera.save();
                	mCamera.rotateZ(-rotation);
                	mCamera.getMatrix(rotationMatrix);
                	mCamera.restore();
                	matrix.preConcat(rotationMatrix);
            	}
            	if(rotation == 90 || rotation == 270){
                	matrix.preScale(width * 1.0f / h, height * 1.0f /w);   //长和宽放大缩小的比例
                }else{
                	matrix.preScale(width * 1.0f / w, height * 1.0f /h);   //长和宽放大缩小的比例
                }
            	// The matrix now applies, in order: the shift by (-w/2, -h), the scale, the source
            	// rotation, the camera turn, and finally the shift back. The bottom-centre point
            	// (w/2, h) therefore maps to itself and acts as the pivot. w/2 uses integer
            	// division.
            	matrix.preTranslate(-keyFrameImage.getWidth()/2, -keyFrameImage.getHeight());
                matrix.postTranslate(keyFrameImage.getWidth()/2, keyFrameImage.getHeight());
                bmp = Bitmap.createBitmap(keyFrameImage, 0, 0, keyFrameImage.getWidth(), keyFrameImage.getHeight(), matrix, false);
                if(bmp != null)
                {
                	datamI.width = bmp.getWidth() * 1.0F;
                	datamI.height = bmp.getHeight() * 1.0F;
                }else{
                	datamI.width = 0;
                	datamI.height = 0;
                }
            	
            }else if(coordinates == 3){
            	// Same pipeline as mode 2, except the 3D turn is around the X axis, tilting the
            	// image about its bottom edge instead of swinging it sideways.
            	Camera mCamera = new Camera();
            	Matrix matrix = new Matrix();
            	mCamera.save();
            	if(wandjiaodu != 0)
                	mCamera.rotateZ(-wandjiaodu);
            	int rotationv = orientation-rotation;
                //偏移2度, 避免恰好90度
                if(rotationv %90==0&&rotationv%180!=0)
                	mCamera.rotateX(rotationv+2);
                else
                	mCamera.rotateX(rotationv);
                mCamera.getMatrix(matrix);
                mCamera.restore();
                if(rotation == 90 || rotation == 270){
            		Matrix rotationMatrix = new Matrix();
                	mCamera.save();
                	mCamera.rotateZ(-rotation);
                	mCamera.getMatrix(rotationMatrix);
                	mCamera.restore();
                	matrix.preConcat(rotationMatrix);
            	}
                if(rotation == 90||rotation == 270){
                	matrix.preScale(width * 1.0f / h, height * 1.0f /w);   //长和宽放大缩小的比例
                }else{
                	matrix.preScale(width * 1.0f / w, height * 1.0f /h);   //长和宽放大缩小的比例
                }
                matrix.preTranslate(-keyFrameImage.getWidth()/2, -keyFrameImage.getHeight());
                matrix.postTranslate(keyFrameImage.getWidth()/2, keyFrameImage.getHeight());
                
                bmp = Bitmap.createBitmap(keyFrameImage, 0, 0, keyFrameImage.getWidth(), keyFrameImage.getHeight(), matrix, false);
                if(bmp != null)
                {
                	datamI.width = bmp.getWidth() * 1.0F;
                	datamI.height = bmp.getHeight() * 1.0F;
                }else{
                	datamI.width = 0;
                	datamI.height = 0;
                }
            }
            
        }else{
        	return null;
        }
        // The result goes into the caller's texture id. No new texture is generated here.
        Common.bindTextureIdWidthBitmap(bmp,keyFrameTexture);
        return datamI;
    }

    /**
     * 绕Y轴旋转图片后绑定到纹理
     * @param keyFrameImage 图片
     * @param coordinates 绕Y轴的角度
     * @param keyFrameTexture 目标纹理
     */
    public static void setTextureByBitmapRotate(Bitmap keyFrameImage,int coordinates,int keyFrameTexture)
    {
        // A null image does nothing and leaves the texture as it was.
        if (keyFrameImage != null) {
            Bitmap bmp = null;
            Camera mCamera = new Camera();
            Matrix matrix = new Matrix();
            mCamera.save();
            //偏移2度, 避免恰好90度
            if(coordinates %90==0&&coordinates%180!=0)
                mCamera.rotateY(coordinates+2);
            else
                mCamera.rotateY(coordinates);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // Shifting x by half the width around the camera matrix puts the turning axis on the
            // image's vertical centre line. y is not shifted, so the perspective is centred on the
            // top edge.
            matrix.preTranslate(-keyFrameImage.getWidth()/2, 0);
            matrix.postTranslate(keyFrameImage.getWidth()/2, 0);

            // Passes true for filtering, unlike rotateKeyFrame, so the turned image is smoothed.
            bmp = Bitmap.createBitmap(keyFrameImage, 0, 0, keyFrameImage.getWidth(), keyFrameImage.getHeight(), matrix, true);

            Common.bindTextureIdWidthBitmap(bmp,keyFrameTexture);

        }
    }

    /**
     * 绕Y轴旋转图片后生成纹理
     * @param image 图片
     * @param coordinates 绕Y轴的角度
     * @return 纹理, 图片为null时返回null
     */
    public static TextureResult loadTextureByBitmapRotate(Bitmap image,int coordinates)
    {
    	// Same Y turn as setTextureByBitmapRotate, but the result gets a new texture id instead of
    	// reusing one.
    	if(image == null)
    		return null;
        Bitmap bmp = null;
        Camera mCamera = new Camera();
        Matrix matrix = new Matrix();
        mCamera.save();
        //偏移2度, 避免恰好90度
        if(coordinates %90==0&&coordinates%180!=0)
            mCamera.rotateY(coordinates+2);
        else
            mCamera.rotateY(coordinates);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-image.getWidth()/2, 0);
        matrix.postTranslate(image.getWidth()/2, 0);

        bmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

        // The returned size is that of the turned bitmap, which can differ from the source because
        // of the perspective bounding box.
        return loadTextureByBitmap(bmp);

    }

    public static void setLoadImageCallback(LoadImageCallback cb, Object arg)
    {
        // Replaces any earlier pair, including the one installed by initFilter.
        loadImageCallback = cb;
        callbackArg = arg;
    }
    
    public static TextureResult loadTextureByID(long texid){
    	// Returns null for every id.
    	return null;
    }

    public static TextureResult loadTextureByName(String name)
    {
        if(loadImageCallback == null)
        {
            Log.i("libCGE_java", "The loading callback is not set!");
            return null;
        }
        // loadTextureByBitmap gives a non-null result for every non-null bitmap, so loadImageOK
        // runs for each bitmap the callback returns.
        Bitmap bmp = loadImageCallback.loadImage(name, callbackArg);
        if(bmp == null)
            return null;
        TextureResult texture = loadTextureByBitmap(bmp);
        if(texture != null)
            loadImageCallback.loadImageOK(bmp, callbackArg);
        return texture;
    }

    public static TextureResult loadTextureByBitmap(Bitmap bitmap)
    {

        if(bitmap == null)
            return null;
        TextureResult texture = new TextureResult();
        // Each call asks Common for a new id. The bitmap is left to the caller and is not recycled
        // here.
        int id = Common.genNormalTextureID(bitmap);
        texture.texID = id;
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        return texture;
    }

    public static TextureResult loadTextureByFile(String filepath)
    {
        // decodeFile returns null for a missing or unreadable file, which loadTextureByBitmap
        // turns into a null result. The decoded bitmap is recycled once the upload call has
        // returned.
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        TextureResult texture = loadTextureByBitmap(bitmap);
        if(bitmap != null)
            bitmap.recycle();
        return texture;
    }

    public static TextureResult loadTextureAssert(String fileName){
        TextureResult texture = new TextureResult();
        // Any failure is caught and ignored: a null mContext, a missing asset, or a bitmap that
        // failed to decode. The caller then gets a TextureResult whose unset fields stay 0.
        try {
        	InputStream is = mContext.getAssets().open(fileName);
        	Bitmap bitmap;
        	try {
        		bitmap = BitmapFactory.decodeStream(is);
        	} finally {
        		is.close();
        	}
        	int id = Common.genNormalTextureID(bitmap);
            texture.texID = id;
            texture.width = bitmap.getWidth();
            texture.height = bitmap.getHeight();
        }catch (Exception e){
     
        }
        return texture;
    }
    
    public static TextureResult loadTextureByBitmapBlur(int keyFrameTexture,Bitmap bitmap,float blur,float ratio)
    {
        if(bitmap == null)
            return null;
        // Blur runs only above 1.1, and then ratio also shrinks the bitmap. For example, 800x600
        // with blur 5 and ratio 0.5 is uploaded and reported as 400x300. At blur 1.1 or less,
        // ratio is ignored and the size is unchanged.
        if(blur > 1.1){
        	bitmap = blurBitmap(bitmap,blur,ratio);
        }
        // Uploads into the caller's texture id, which is also the id returned.
        Common.bindTextureIdWidthBitmap(bitmap,keyFrameTexture);
        TextureResult texture = new TextureResult();
        texture.texID = keyFrameTexture;
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        return texture;
    }
    public static TextureResult loadTextureSnow(){
        TextureResult texture = new TextureResult();
        // Decodes a fixed file on external storage and uploads it under a new texture id.
        Bitmap bitmap = BitmapFactory.decodeFile("/storage/emulated/0/videosdk/snow.png");
        int id = Common.genNormalTextureID(bitmap);
        texture.texID = id;
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        return texture;
    }
    public static TextureResult loadTextureNeon(int textID){
        TextureResult texture = new TextureResult();
        // Same steps as loadTextureSnow, with a different fixed file; the result gets a new
        // texture id.
        Bitmap bitmap = BitmapFactory.decodeFile("/storage/emulated/0/videosdk/neon.png");
        int id = Common.genNormalTextureID(bitmap);
        texture.texID = id;
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        return texture;

    }

    /**
     * 把文字绘制成沿X轴倾斜的图片并绑定到纹理
     */
    public static TextureResult setTextureByBitmapStar(String text, int texID, int textSize, int typefaceStyle, int textColor, int align, int width, int height, float currentTime, float startTime, float endTime)
    {
        TextureResult texture = new TextureResult();
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTypeface(Typeface.create("\u5b8b\u4f53", typefaceStyle));
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The bitmap is as large as the text's tight bounds, so empty text gives a 0x0 size, which
        // Bitmap.createBitmap rejects with an exception.
        Bitmap textBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        textBitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(textBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // The baseline centres the glyphs vertically. top is negative, so for a height of 40, top
        // -38 and bottom 10 the baseline is 20 + 19 - 5 = 34.
        canvas.drawText(text, 0, (int) (bounds.height() / 2.0f - top / 2.0f - bottom / 2.0f), paint);
        Camera mCamera = new Camera();
        mCamera.save();
        // Tilts the text 70 degrees about X. The translates below put the pivot at the bitmap's
        // centre.
        mCamera.rotateX(70);
        Matrix matrix = new Matrix();
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-textBitmap.getWidth()/2, -textBitmap.getHeight()/2);
        matrix.postTranslate(textBitmap.getWidth()/2, textBitmap.getHeight()/2);
        Bitmap rotatedBitmap = Bitmap.createBitmap(textBitmap, 0, 0, textBitmap.getWidth(), textBitmap.getHeight(), matrix, true);
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outputBitmap.setHasAlpha(true);
        // The tilted text is drawn at the top-left of a width x height canvas, and anything beyond
        // that size is clipped. The reported size is the canvas, not the text.
        new Canvas(outputBitmap).drawBitmap(rotatedBitmap, 0, 0, paint);
        Common.bindTextureIdWidthBitmap(outputBitmap, texID);
        texture.texID = texID;
        texture.width = width;
        texture.height = height;
        return texture;
    }

    /**
     * 文字跳入效果, 每个字按正弦曲线上下偏移, 随时间收敛
     */
    public static TextureResult setTextureByIndexJumpIn(String text, int texID, int textSize, int typefaceStyle, int textColor, int align, int strokeWidth, int strokeColor, int bgColor, int width, int height, float currentTime, float startTime, float endTime)
    {
        // String.split treats Constant.SplitStr as a regular expression, and trailing empty lines
        // are dropped.
        String[] lines = text.split(Constant.SplitStr);
        TextureResult texture = new TextureResult();
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTypeface(Typeface.create("\u5b8b\u4f53", typefaceStyle));
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        Rect bounds = new Rect();
        //缩小字号直到每行都能放下
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            String line = lines[lineIndex];
            paint.getTextBounds(line, 0, line.length(), bounds);
            while ((line.length() - 1) * 3 + bounds.width() + 1 >= width - strokeWidth * 2 && textSize > 1)
            {
                textSize--;
                paint.setTextSize(textSize);
                paint.getTextBounds(line, 0, line.length(), bounds);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        ArrayList<Integer> lineHeights = new ArrayList<>();
        int centerY = (int) (height / 2.0f - top / 2.0f - bottom / 2.0f);
        int totalHeight = 0;
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            String line = lines[lineIndex];
            paint.getTextBounds(line, 0, line.length(), bounds);
            // Every line gets the same height, |top| + |bottom| from the final font metrics. The
            // text bounds measured here are not used.
            totalHeight = (int) (Math.abs(bottom) + Math.abs(top) + totalHeight);
            lineHeights.add((int) (Math.abs(bottom) + Math.abs(top)));
        }
        //行间距为0
        int baseY = lines.length == 1 ? centerY : (height - totalHeight - (lines.length - 1) * 0) / 2 + (int) Math.abs(top);
        // The +0.1 starts the motion a tenth of the way in, and only the upper end is clamped. For
        // example, start 0, end 2 and current 0.5 give 0.35, while times before startTime give
        // values below 0.1, even negative ones.
        float progress = (currentTime - startTime) / (endTime - startTime) + 0.1f;
        if (progress > 1.0)
            progress = 1.0f;
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            String line = lines[lineIndex];
            int offsetY = 0;
            for (int j = 0; j < lineIndex; j++)
                offsetY = lineHeights.get(j) + offsetY + 0;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            int x = strokeWidth;
            for (int charIndex = 0; charIndex < line.length(); charIndex++)
            {
                paint.getTextBounds("" + line.charAt(charIndex), 0, 1, bounds);
                // amplitude is height / (lines + 1) in integer division. Each character drops by
                // sin(charIndex * (1 - progress)) times it. At progress 1 every offset is 0, and
                // index 0 never moves. For example, a height of 300 with one line gives 150, so
                // index 2 at progress 0.5 sits sin(1) * 150 ≈ 126 below the baseline.
                double amplitude = height / (lines.length + 1);
                int y = offsetY + baseY + (int) (Math.sin(charIndex * (1.0f - progress)) * amplitude);
                canvas.drawText("" + line.charAt(charIndex), x, y, paint);
                // Characters advance by their own bounds plus 3 pixels, not by font advance width.
                x = bounds.width() + 3 + x;
            }
        }
        Common.bindTextureIdWidthBitmap(bitmap, texID);
        texture.texID = texID;
        texture.width = width;
        texture.height = height;
        return texture;
    }

    /**
     * 文字跳出效果, 每个字按进度上下跳动
     */
    public static TextureResult setTextureByIndexJumpOut(String text, int texID, int textSize, int typefaceStyle, int textColor, int align, int strokeWidth, int strokeColor, int bgColor, int width, int height, float currentTime, float startTime, float endTime)
    {
        String[] lines = text.split(Constant.SplitStr);
        TextureResult texture = new TextureResult();
        Paint paint = new Paint();
        paint.setColor(textColor);
        Typeface typeface = Typeface.create("\u5b8b\u4f53", typefaceStyle);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        Rect bounds = new Rect();
        //缩小字号直到每行都能放下
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            String line = lines[lineIndex];
            paint.getTextBounds(line, 0, line.length(), bounds);
            while ((line.length() - 1) * 3 + bounds.width() + 1 >= width - strokeWidth * 2 && textSize > 1)
            {
                textSize--;
                paint.setTextSize(textSize);
                paint.getTextBounds(line, 0, line.length(), bounds);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        // Clamped to 0..1 at both ends, unlike the jump-in effect.
        float progress = (currentTime - startTime) / (endTime - startTime);
        if (progress > 1.0)
            progress = 1.0f;
        else if (progress < 0.0)
            progress = 0.0f;
        // angle sweeps 0 to 1.5π. It passes π/2 at progress 1/3 and π at 2/3, and these mark the
        // three phases below.
        double angle = progress * 1.5 * Math.PI;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        ArrayList<Integer> lineHeights = new ArrayList<>();
        int totalHeight = 0;
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            String line = lines[lineIndex];
            paint.getTextBounds(line, 0, line.length(), bounds);
            totalHeight = (int) (Math.abs(bottom) + Math.abs(top) + totalHeight);
            lineHeights.add((int) (Math.abs(bottom) + Math.abs(top)));
        }
        float halfTop = top / 2.0f;
        float halfBottom = bottom / 2.0f;
        int lineTop = (int) Math.abs(top);
        int lineBottom = (int) Math.abs(top) + height;
        Rect charBounds = new Rect();
        int baseY = (int) (height / 2.0f - halfTop - halfBottom);
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            String line = lines[lineIndex];
            if (lines.length > 0)
            {
                //行间距为0
                int offsetY = (height - totalHeight - (lines.length - 1) * 0) / 2;
                for (int j = 0; j < lineIndex; j++)
                    offsetY = lineHeights.get(j) + offsetY;
                baseY = (int) (lineHeights.get(lineIndex) / 2 + offsetY - halfTop - halfBottom);
                lineTop = offsetY + (int) Math.abs(top);
                lineBottom = lineHeights.get(lineIndex) + lineTop;
            }
            int length = line.length();
            if (angle < Math.PI / 2)
            {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                int x = strokeWidth;
                for (int charIndex = 0; charIndex < length; charIndex++)
                {
                    paint.getTextBounds("" + line.charAt(charIndex), 0, 1, charBounds);
                    // phase runs from π/length up to π, and weight is sin(phase) raised to (1 -
                    // progress), so middle characters jump highest. With 4 characters at progress
                    // 0 the weights are 0.707, 1, 0.707, and the last is forced to 0.05. As
                    // progress nears 1 every weight nears 1.
                    double phase = (charIndex + 1.0f) * 1.0f / length * Math.PI;
                    double pow;
                    if (Math.sin(phase) == 0.0)
                        pow = Math.pow(0.05, 1.0f - progress);
                    else
                        pow = Math.pow(Math.sin(phase), 1.0f - progress);
                    float weight = (float) pow;
                    if (charIndex == length - 1)
                        weight = (float) Math.pow(0.05, 1.0f - progress);
                    // Rising phase: y moves up from baseY by sin(angle) * (baseY - lineTop) * line
                    // count * weight. For example, a gap of 10, one line, angle π/2 and weight 1
                    // puts the character 10 pixels above its baseline.
                    int jump = (baseY - lineTop) * lines.length;
                    int y = (int) (baseY - Math.sin(angle) * jump * weight);
                    canvas.drawText("" + line.charAt(charIndex), x, y, paint);
                    x = charBounds.width() + 3 + x;
                }
            }
            else if (angle < Math.PI)
            {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                int x = strokeWidth;
                for (int charIndex = 0; charIndex < length; charIndex++)
                {
                    paint.getTextBounds("" + line.charAt(charIndex), 0, 1, charBounds);
                    double phase = (charIndex + 1.0f) * 1.0f / length * Math.PI;
                    float weight;
                    if (Math.sin(phase) == 0.0)
                        weight = (float) Math.pow(0.05, 1.0f - progress);
                    else
                        weight = (float) Math.pow(Math.sin(phase), 1.0f - progress);
                    if (charIndex == length - 1)
                        weight = (float) Math.pow(0.05, 1.0f - progress);
                    // Same formula as the rising phase. sin(angle) falls back toward 0 as angle
                    // reaches π, so characters return to their baseline.
                    double jump = (baseY - lineTop) * lines.length;
                    int y = (int) (baseY - Math.sin(angle) * jump * weight);
                    canvas.drawText("" + line.charAt(charIndex), x, y, paint);
                    x = charBounds.width() + 3 + x;
                }
            }
            else
            {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                int x = strokeWidth;
                for (int charIndex = 0; charIndex < length; charIndex++)
                {
                    paint.getTextBounds("" + line.charAt(charIndex), 0, 1, charBounds);
                    double phase = (charIndex + 1.0f) * 1.0f / length * Math.PI;
                    float weight;
                    if (Math.sin(phase) == 0.0)
                        weight = (float) Math.pow(0.05, 1.0f - progress);
                    else
                        weight = (float) Math.pow(Math.sin(phase), 1.0f - progress);
                    if (charIndex == length - 1)
                        weight = (float) Math.pow(0.05, 1.0f - progress);
                    // Falling phase: the distance now reaches down toward lineBottom. The abs
                    // keeps the offset positive while sin(angle) is negative, so at angle 1.5π
                    // characters sit one full jump below baseY.
                    int jump = (lineBottom - baseY) * lines.length;
                    int y = (int) (Math.abs(Math.sin(angle) * jump * weight) + baseY);
                    canvas.drawText("" + line.charAt(charIndex), x, y, paint);
                    x += charBounds.width() + 3;
                }
            }
        }
        Common.bindTextureIdWidthBitmap(bitmap, texID);
        texture.texID = texID;
        texture.width = width;
        texture.height = height;
        return texture;
    }

    /**
     * 文字跳出效果, 按进度前面的字固定, 其余的字逐渐下落
     */
    public static TextureResult setTextureByIndexJumpOut2(String text, int texID, int textSize, int textColor, int align, int width, int height, float currentTime, float startTime, float endTime)
    {
        TextureResult texture = new TextureResult();
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTypeface(Typeface.create("\u5b8b\u4f53", 0));
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        Rect charBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        float progress = (currentTime - startTime) / (endTime - startTime);
        if (progress > 1.0)
            progress = 1.0f;
        float clampedProgress = progress < 0.0f ? 0.0f : progress;
        int centerY = height / 2;
        int fallY = centerY + 50;
        // Tripling progress makes every character fall within the first third of the duration. For
        // example, 6 characters at progress 0.1 give (1 - 0.3) * 6 = 4.2, so 4 stay fixed; from
        // progress 1/3 on, none do.
        double scaledProgress = clampedProgress * 3.0f;
        int fixedCount = (int) ((1.0 - scaledProgress) * text.length());
        if (scaledProgress >= 1.0)
            fixedCount = 0;
        int x = 0;
        // Fixed characters sit on a baseline 20 pixels below the centre, with 4-pixel gaps.
        for (int charIndex = 0; charIndex < fixedCount; charIndex++)
        {
            paint.getTextBounds("" + text.charAt(charIndex), 0, 1, charBounds);
            canvas.drawText("" + text.charAt(charIndex), x, centerY + 20, paint);
            x += charBounds.width() + 4;
        }
        int y = 0;
        for (int charIndex = fixedCount; charIndex < text.length(); charIndex++)
        {
            paint.getTextBounds("" + text.charAt(charIndex), 0, 1, charBounds);
            // The first falling character starts at (centerY + 50) * 1.05 while some characters
            // are fixed. Once none are, it starts at the stored drawy2 * 1.05, so the drop keeps
            // growing by 5% per frame. For example, a height of 400 gives 262 for the first
            // falling character.
            if (charIndex == fixedCount)
            {
                if (fixedCount == 0)
                {
                    y = (int) (drawy2 * 1.05f);
                    drawy2 = y;
                }
                else
                {
                    y = (int) (fallY * 1.05f);
                    drawy2 = y;
                    fallY = y;
                }
            }
            String ch = "" + text.charAt(charIndex);
            float drawY = y;
            canvas.drawText(ch, x, drawY, paint);
            x += charBounds.width() + 4;
            // Each following character in the same frame sits 10% lower: 262, then 288, then 316.
            y = (int) (drawY * 1.1f);
        }
        Common.bindTextureIdWidthBitmap(bitmap, texID);
        texture.texID = texID;
        // The reported size is the whole text's bounds with the height tripled, not the width x
        // height of the bitmap that was uploaded.
        texture.width = bounds.width();
        texture.height = bounds.height() * 3;
        return texture;
    }

    /**
     * 逐字显示效果, 每行只绘制前charCount个字
     */
    public static TextureResult setTextureWordByWord(String text, int texID, int textSize, int typefaceStyle, int textColor, int align, int strokeWidth, int strokeColor, int bgColor, int width, int height, int charCount, float currentTime, float startTime, float endTime)
    {
        String[] lines = text.split(Constant.SplitStr);
        TextureResult texture = new TextureResult();
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTypeface(Typeface.create("\u5b8b\u4f53", typefaceStyle));
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        float stroke = strokeWidth;
        strokePaint.setStrokeWidth(stroke);
        Rect bounds = new Rect();
        //缩小字号直到每行都能放下
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            String line = lines[lineIndex];
            paint.getTextBounds(line, 0, line.length(), bounds);
            int size = textSize;
            while (bounds.width() > width - strokeWidth * 2 && size > 1)
            {
                size--;
                paint.setTextSize(size);
                paint.getTextBounds(line, 0, line.length(), bounds);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        ArrayList<Integer> lineHeights = new ArrayList<>();
        int totalHeight = 0;
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            String line = lines[lineIndex];
            paint.getTextBounds(line, 0, line.length(), bounds);
            totalHeight = (int) (Math.abs(bottom) + Math.abs(top) + totalHeight);
            lineHeights.add((int) (Math.abs(bottom) + Math.abs(top)));
        }
        //0: 顶部对齐, 1: 居中, 其他: 底部对齐; 行间距为0
        int baseY;
        if (align == 0)
        {
            baseY = (int) Math.abs(top);
        }
        else if (align == 1)
        {
            if (lines.length == 1)
                baseY = (int) (height / 2.0f - top / 2.0f - bottom / 2.0f);
            else
                baseY = (height - totalHeight - (lines.length - 1) * 0) / 2 + (int) Math.abs(top);
        }
        else
        {
            // Bottom alignment places a single line's baseline |bottom| above the edge. For
            // example, a height of 200 with bottom 10 gives 190, so descenders end at the bottom
            // edge.
            if (lines.length == 1)
                baseY = (int) (height - Math.abs(bottom));
            else
                baseY = height - totalHeight - (lines.length - 1) * 0 + (int) Math.abs(top);
        }
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            String line = lines[lineIndex];
            int offsetY = 0;
            for (int j = 0; j < lineIndex; j++)
                offsetY = lineHeights.get(j) + offsetY + 0;
            // The outline is drawn before the fill, so the fill covers the inner half of the
            // centred stroke. The x offset equals the stroke width, which keeps the outline's left
            // edge on the canvas.
            if (strokeWidth > 0)
            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(strokeColor);
                paint.setStrokeWidth(stroke);
                // Each line shows the same first charCount characters, clipped to the line's
                // length: "hello" with 3 shows "hel". A negative charCount makes substring throw.
                canvas.drawText(line.substring(0, charCount < line.length() ? charCount : line.length()), stroke, offsetY + baseY, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(line.substring(0, charCount < line.length() ? charCount : line.length()), stroke, offsetY + baseY, paint);
        }
        Common.bindTextureIdWidthBitmap(bitmap, texID);
        texture.texID = texID;
        texture.width = width;
        texture.height = height;
        return texture;
    }

    public static native int cgeGetCustomFilterNum();

    public static void deleteTextureById(int textureId){
    	Common.deleteTextureID(textureId);
    }
    
    public static TextureResult genTextureId(){
    	TextureResult datatexture = new TextureResult();
    	// Only texID is set; width and height stay 0 for the caller to fill after uploading.
    	datatexture.texID = Common.genTextureID();
    	return datatexture;
    }
    
    public static String genIdStr(){
    	// Each call returns a new random UUID in its 36-character text form.
    	return UUID.randomUUID().toString();
    }
    
    public static void initFilter(final Context context)
    {
        // Replaces any callback set earlier. Names resolve under the assets' "filter/" folder, and
        // a missing asset gives null, so loadTextureByName returns null for it.
        loadImageCallback = new LoadImageCallback()
        {
            public Bitmap loadImage(String name, Object arg)
            {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream;
                try
                {
                    inputStream = assetManager.open("filter/"+name);
                }catch (IOException e)
                {
                    return null;
                }
                try
                {
                    return BitmapFactory.decodeStream(inputStream);
                } finally
                {
                    // A failure to close is ignored, so the decoded bitmap, or null, is still
                    // returned.
                    try { inputStream.close(); } catch (IOException e) { }
                }
            }

            public void loadImageOK(Bitmap img, Object arg)
            {
                // Recycles the bitmap once loadTextureByName has uploaded it, so the callback's
                // bitmaps must not be reused afterwards.
                img.recycle();
            }

        }
;
        // Cleared because these loaders ignore their arg parameter.
        callbackArg = null;
    }

    /**
     * width and height are the pixel size of the uploaded bitmap in most loaders.
     * setTextureByIndexJumpOut2 reports text bounds instead, and genTextureId leaves both at 0.
     */
    public static class TextureResult
    {

        public int texID;
        public int width;
        public int height;
    }

    /**
     * Declaration order sets the integer sent to the native side: CGE_BLEND_MIX is 0,
     * CGE_BLEND_COLORBW is 29 and CGE_BLEND_TYPE_MAX_NUM is 30. Inserting or moving a constant
     * changes every value after it.
     */
    public static enum TextureBlendMode
    {
        CGE_BLEND_MIX, CGE_BLEND_DISSOLVE, CGE_BLEND_DARKEN, CGE_BLEND_MULTIPLY, CGE_BLEND_COLORBURN, 
        CGE_BLEND_LINEARBURN, CGE_BLEND_DARKER_COLOR, CGE_BLEND_LIGHTEN, CGE_BLEND_SCREEN, CGE_BLEND_COLORDODGE, 
        CGE_BLEND_LINEARDODGE, CGE_BLEND_LIGHTERCOLOR, CGE_BLEND_OVERLAY, CGE_BLEND_SOFTLIGHT, CGE_BLEND_HARDLIGHT, 
        CGE_BLEND_VIVIDLIGHT, CGE_BLEND_LINEARLIGHT, CGE_BLEND_PINLIGHT, CGE_BLEND_HARDMIX, CGE_BLEND_DIFFERENCE, 
        CGE_BLEND_EXCLUDE, CGE_BLEND_SUBTRACT, CGE_BLEND_DIVIDE, CGE_BLEND_HUE, CGE_BLEND_SATURATION, 
        CGE_BLEND_COLOR, CGE_BLEND_LUMINOSITY, CGE_BLEND_ADD, CGE_BLEND_ADDREV, CGE_BLEND_COLORBW, CGE_BLEND_TYPE_MAX_NUM;

        private TextureBlendMode()
        {
        }
    }

    /**
     * Passed by ordinal as blendFilterType: BLEND_NORMAL 0, BLEND_KEEP_RATIO 1, BLEND_TILE 2.
     */
    public static enum BlendFilterType
    {
        BLEND_NORMAL, BLEND_KEEP_RATIO, BLEND_TILE
    }
}
