/*
 * Holds one caption's text, timing, styling, animation settings and keyframes, and most
 * constructors also render the text into an ARGB_8888 bitmap of the requested size, which callers
 * read from mTextBitmap. Each rendering constructor follows the same order: reset rotation,
 * position, alpha and animation types; shrink the font until every line fits the bitmap width
 * (less twice the border for bordered variants); fill the background; pick baselines from the
 * vertical alignment; then draw a stroked pass before a filled pass so the fill sits on top of the
 * outline. The setters only store values, and nothing here redraws the bitmap after a setter runs.
 * Serialization writes every field except the bitmap.
 */
package com.briribex.videosdk.edit.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KText implements Serializable{

	//logo字幕动画类型
	public static final int AnimationTextTypeRight			=1;		//向右动画
	public static final int AnimationTextTypeLeft			=2;		//向左动画
	public static final int AnimationTextTypeJumpIn			=3;		//跳入
	public static final int AnimationTextTypeJumpOut		=4;		//跳出
	public static final int AnimationTextTypeRightTransform	=5;		//向右滚动
	public static final int AnimationTextTypeLeftTransform	=6;		//向左滚动
	public static final int AnimationTextTypeLeftMarquee	=7;		//向左跑马灯
	public static final int AnimationTextTypeRightMarquee	=8;		//向右跑马灯

	/**
	 * Multi-line constructors join their lines with Constant.SplitStr here, and the 4-argument
	 * constructor leaves it null.
	 */
	public String mText;

	public Bitmap mTextBitmap;			//字幕的bitmap
	/**
	 * The rendering constructors set both of these to the bitmap dimensions they were given, not
	 * to the measured text size.
	 */
	public int mWidthi;				//字幕的高和宽
	public int mHeighti;

	public float mStartTime;			//字幕开始和结束的时间
	public float mEndTime;

	public int mType;					//类型

	public int mSize;					//大小 边框颜色 背景颜色
	public int mColor;
	public int mBordColor = 0;
	public int mBordWidth = 0;
	public int mBgColor = 0;

	public int mMiaoDianX;				//中心点
	public int mMiaoDianY;

	public float mPosX;				//原地起点
	public float mPosY;

	public int mRotate;				//旋转角度
	public int mRotateType;			//旋转的轴的类型

	public int mAlign;					//对齐方向

	public int mAlpah;					//透明度
	public int mAngle = 10;			//角度
	public float mSpeed = 0.05F;

	//字体类型
	public int mTypeFaceValue = 0;		
	public String mFamilyName = "宋体";	//系统字体名
	public String mTypefacePath = "";	//typeface的路径

	//动画效果 从左进入 从右进入 跳动
	public int mInAnimalType;
	public int mOutAnimalType;
		
	public float mInDuration;		//进出场动画持续的时间

	//原地动画效果
	public int mInPlaceAnimalType;

	public float mInPlaceDuration;	//动画持续时间
	public float mInplaceNumber;
	public float mInPlacePause;	//动画停顿

	//每帧动画
	public ArrayList<KeyFrame> mKeyFrameList = new ArrayList<KeyFrame>();

	/**
	 * Each instance starts with a fresh random id, and setId overwrites it.
	 */
	public String mId = UUID.randomUUID().toString();

	/**
	 * Stores style values only and draws no bitmap, so mTextBitmap and mText stay null and mWidthi
	 * and mHeighti stay 0. Here skinStyle becomes the text color.
	 */
	public KText(int type, int skinStyle, int size, int typefaceValue) {
		mType = type;

		mRotate = 0;
		mRotateType = 0;

		mPosX = 0;
		mPosY = 0;

		mAlpah = 255;

		mSize = size;
		mColor = skinStyle;
		mTypeFaceValue = typefaceValue;

		mInAnimalType = Constant.None;
		mOutAnimalType = Constant.None;
		mInPlaceAnimalType = Constant.None;
	}

	public void addKeyFrame(KeyFrame pKeyFrame){
		mKeyFrameList.add(pKeyFrame);
	}

	public float getEndTime() {
		return mEndTime;
	}

	public float getStartTime() {
		return mStartTime;
	}

	public void setAlpha(int alpha){
		mAlpah = alpha;
	}
	
	public void setAngle(int angle){
		mAngle = angle;
	}
	
	public void setFamilyName(String familyName){
		mFamilyName = familyName;
	}
	
	public void setId(String id){
		mId = id;
	}
	
	/**
	 * The out duration goes into mOutDuration, which is declared below the constructors.
	 */
	public void setInOutAnimalType(int inType,int outType,float inTime,float outTime){
		mInAnimalType 	= inType;
		mOutAnimalType 	= outType; 
		mInDuration 	= inTime;
		mOutDuration 	= outTime;
	}

	public void setInPlaceAnimal(int type,float time,float number,float pause){
		mInPlaceAnimalType 	= type;
		mInPlaceDuration 	= time;
		mInplaceNumber 		= number;
		mInPlacePause 		= pause;
	}

	public void setMiaodian(int miaodianX, int miaodianY) {
		this.mMiaoDianX = miaodianX;
		this.mMiaoDianY = miaodianY;
	}

	public void setPosXY(float posx, float posy) {
		this.mPosX = posx;
		this.mPosY = posy;
	}

	public void setRotate(int rotate) {
		this.mRotate = rotate;
	}

	public void setRotateType(int type) {
		this.mRotateType = type;
	}

	public void setStartEndTime(float startTime, float endTime) {
		this.mStartTime = startTime;
		this.mEndTime = endTime;
	}

	public void setTypeFaceValue(int value){
		mTypeFaceValue = value;
	}
	
	/**
	 * Pairs the path with a type code; mTypefacePathType stays -1 until this is called.
	 */
	public void setTypefacePath(String path,int value){
		mTypefacePath = path;
		mTypefacePathType = value;
	}
	
	/**
	 * Reports only type, timing, bitmap size, position and text; colors, animation settings and
	 * keyframes are left out.
	 */
	@Override
	public String toString(){
		
		StringBuilder builder = new StringBuilder();
		builder.append("mType=").append(mType).append(" mStartTime=").append(mStartTime).append(" mEndTime=").append(mEndTime).append(" width=")
			   .append(mWidthi).append(" height=").append(mHeighti).append(" mPosX=").append(mPosX).append(" mPosY=").append(mPosY)
		       .append(" mText=").append(mText);
		
		return builder.toString();
	}

	/**
	 * Renders one line onto a fully transparent bitmap at x = 0, with no border or background
	 * color.
	 */
	public KText(int type, String str, Typeface tf, int skinStyle, int size, int align, int width, int height) {
		mType = type;

		mRotate = 0;
		mRotateType = 0;

		mPosX = 0;
		mPosY = 0;

		mAlpah = 255;

		mInAnimalType = Constant.None;
		mOutAnimalType = Constant.None;
		mInPlaceAnimalType = Constant.None;

		Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        paint.setColor(skinStyle); 			//文字颜色
        paint.setTypeface(tf); 				//typeface
        paint.setAntiAlias(true); 			//抗锯齿
        paint.setTextSize(size);			//size
        
        Rect textBound = new Rect();
		paint.getTextBounds(str, 0, str.length(), textBound);
		
		//逐步减少字号，直至文字宽度不超过bitmap宽度
		int textSize = size;
		// Drops the size one unit at a time until the measured bounds fit. Only width is checked,
		// so text taller than height is clipped. Example: size 40 measuring 320 px in a 300 px
		// bitmap goes to 39, 38 and so on until the bounds are 300 or narrower.
		while(textBound.width()>width){
			paint.setTextSize(--textSize);
			paint.getTextBounds(str, 0, str.length(), textBound);
		}
        
        mTextBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        mTextBitmap.setHasAlpha(true);
        
        Canvas btp_canvas = new Canvas(mTextBitmap); //将mTextbitmap定义成新画布,用于绘制图片
        // CLEAR mode ignores the given color and sets every pixel to transparent.
        btp_canvas.drawColor(Color.argb(255, 0, 0,255),PorterDuff.Mode.CLEAR); //透明色打底
        
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        
        float y = 0;
        int baseLineY = 0;
        if(align== 0){
        	y = 0;
        	baseLineY = (int)Math.abs(top);
        }else if(align== 1){
        	y = (float)height/2 - top/2 - bottom/2;
        	baseLineY = (int)y;
        }else{
        	y = (float)height - Math.abs(bottom);
        	baseLineY = (int)y;
        }
        
        btp_canvas.drawText(str, 0, baseLineY, paint); 
        
        mText = str;
        mWidthi = width;
        if(mType == 3 ||
        		mType == 4){
        	mHeighti = height;
        }else{
        	mHeighti = height;
        }
        
        mSize = size;
        mColor = skinStyle;
        mAlign = align;
	}
	
	/**
	 * List variant. Each string in strlist is one line, drawn left-aligned at x = bord on a
	 * bgcolor background, with an outline of width bord in rectcolor when bord is positive.
	 */
	public KText(int type, List<String> strlist, Typeface tf, int skinStyle, int size, int align, int bord,int rectcolor,int bgcolor,int width, int height) {
		mType = type;
		
		mRotate = 0;
		mRotateType = 0;
		
		mPosX = 0;
		mPosY = 0;
		
		mAlpah = 255;
		
		mInAnimalType = Constant.None;
		mOutAnimalType = Constant.None;
		mInPlaceAnimalType = Constant.None;
		
		Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		paint.setColor(skinStyle); 			
		paint.setTypeface(tf); 				
		paint.setAntiAlias(true); 			
		paint.setTextSize(size);	
		
		Paint paint2 = new Paint();
		paint2.setColor(rectcolor);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(bord);
		
		//计算存在矩形背景的话,字体的大小
		Rect textbound = new Rect();
		int textSize = size; 

		// textSize and the paint size carry over from line to line, so the final size fits the
		// widest line. Earlier lines are not measured again, but they only get narrower as the
		// size drops.
		for(int i = 0; i<strlist.size(); i++){
			String str = strlist.get(i);    //每一行的字符串
			paint.getTextBounds(str, 0, str.length(), textbound);

			while(textbound.width()>width-bord*2){
				paint.setTextSize(--textSize);
				paint.getTextBounds(str, 0, str.length(), textbound);
			}
		}

		mTextBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
		mTextBitmap.setHasAlpha(true);
		
		Canvas btp_canvas = new Canvas(mTextBitmap); 
		// Unlike the transparent single-line constructor, the background here is painted with
		// bgcolor.
		btp_canvas.drawColor(bgcolor);  
		
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        
        ArrayList<Integer> linefastheight = new ArrayList<Integer>(); 
        //计算文字的总高度
        int sumheghit = 0;
        // Every line gets the same height, |top| + |bottom|, taken from the final font metrics, so
        // the total is the line count times that height. The compound assignment truncates to int
        // after each addition.
        for(int i = 0; i<strlist.size(); i++){
        	String str = strlist.get(i);
        	paint.getTextBounds(str, 0, str.length(), textbound);
        	sumheghit +=Math.abs(top)+Math.abs(bottom);
        	
        	linefastheight.add((int)(Math.abs(top)+Math.abs(bottom)));
        }
        
        int baseLineY = 0;
        // There is no extra gap between lines (beforelinesize is 0), so centring puts the first
        // baseline at (height - total) / 2 + |top|. Example: height 200, two lines, top -40 and
        // bottom 10 give a line height of 50, a total of 100 and a first baseline of 50 + 40 = 90,
        // and the second line lands at 140. Bottom alignment uses height - total + |top| instead.
        if(align== 0){
        	baseLineY = (int)Math.abs(top);
        }else if(align== 1){
        	if(strlist.size()==1){
        		float y = (float)height/2 - top/2 - bottom/2;
        		baseLineY = (int)y;	
        	}else{
            	int beforelinesize = 0;
            	baseLineY = (height-sumheghit-(strlist.size()-1)*beforelinesize)/2
          			  +(int)(Math.abs(top));
            	
            }
        }else{
        	if(strlist.size()==1){
        		float y = (float)height - Math.abs(bottom);
        		baseLineY = (int)y;	
        	}else{
            	int beforelinesize = 0;
            	baseLineY = height-sumheghit-(strlist.size()-1)*beforelinesize
            			  +(int)(Math.abs(top));
            }

        }
        
        int beforelineheight = 0;
    	int beforelinesize = 0;
        //按照对齐的方式，与上下顶底的位置关系计算完毕
        //计算每一行得到开始点的y,并且计算向下的行号
        for(int i = 0; i<strlist.size(); i++){
        	String str = strlist.get(i);
        	
        	//计算前面有几行，有几行就有几个间距
        	beforelineheight = 0;
        	beforelinesize = 0;
        	
        	// A line's baseline is the first baseline plus the heights of all earlier lines,
        	// summed again from zero for each i.
        	for(int j =0;j<i;j++){
        		beforelineheight += linefastheight.get(j);
        		beforelineheight += beforelinesize;
        	}
        	
        	// The stroke pass changes both style and color, so the fill pass after it resets the
        	// paint to FILL and skinStyle on every line.
        	if(bord>0){
	            paint.setStyle(Paint.Style.STROKE);//不填充
	            paint.setColor(rectcolor);
	            paint.setStrokeWidth(bord);
	            btp_canvas.drawText(str, bord, beforelineheight+baseLineY, paint);
        	}
        	
        	paint.setStyle(Paint.Style.FILL);  //填充文字绘制在描边上方
            paint.setColor(skinStyle);
            btp_canvas.drawText(str, bord, beforelineheight+baseLineY, paint);
        }
        
        //用分隔符拼接各行文字
        mText = "";
        for(int i = 0; i<strlist.size(); i++){
        	if(i>0){
        		mText +=Constant.SplitStr;
        	}
        	mText += strlist.get(i);
        }
		
		mWidthi = width;
		mHeighti = height;
		  
		mSize = size;
		mColor = skinStyle;
		mAlign = align;
		
		mBordWidth = bord;
		mBordColor = rectcolor;
		mBgColor = bgcolor;
	}
	
	//支持水平对齐的多行字幕
	public KText(int type, List<String> strlist,  Typeface tf, int skinStyle, int size,int horalign,int align, int bord,int rectcolor,int bgcolor,int width, int height) {
		// Same as the list variant above, plus horizontal alignment per line: horalign 0 is left,
		// 1 is centred and any other value is right, each within width minus the border on both
		// sides.
		mType = type;

		mRotate = 0;
		mRotateType = 0;

		mPosX = 0;
		mPosY = 0;

		mAlpah = 255;

		mInAnimalType = Constant.None;
		mOutAnimalType = Constant.None;
		mInPlaceAnimalType = Constant.None;

		Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        paint.setColor(skinStyle);
        paint.setTypeface(tf);
        paint.setAntiAlias(true); 			
        paint.setTextSize(size);	

        Paint paint2 = new Paint();
        paint2.setColor(rectcolor);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(bord);  

        ArrayList<Integer> linewidthlist = new ArrayList<Integer>();  //每一行的宽度计算存放于此
		//计算存在矩形背景的话,字体的大小
		Rect textbound = new Rect();
		int textSize = size; //逐步减少字号，直至文字宽度足够小

		for(int i = 0; i<strlist.size(); i++){
			String str = strlist.get(i);    //每一行的字符串
			paint.getTextBounds(str, 0, str.length(), textbound);

			while(textbound.width()>width-bord*2){ 
				paint.setTextSize(--textSize);
				paint.getTextBounds(str, 0, str.length(), textbound);
			}
		}
		
		// Widths are measured after the shrink loop, so they match the font size used for drawing.
		for(int i = 0; i<strlist.size(); i++){
			String str = strlist.get(i);    //每一行的字符串
			paint.getTextBounds(str, 0, str.length(), textbound);
			linewidthlist.add((int)(textbound.width())); //保存每一个行的宽度，便于居中计算
		}
		
        mTextBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        mTextBitmap.setHasAlpha(true);
        
        Canvas btp_canvas = new Canvas(mTextBitmap); 
        btp_canvas.drawColor(bgcolor); 
          
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        
        ArrayList<Integer> linefastheight = new ArrayList<Integer>(); //每一行的高度
        
        //计算文字的总高度
        int sumheight = 0;
        for(int i = 0; i<strlist.size(); i++){
        	String str = strlist.get(i);
        	paint.getTextBounds(str, 0, str.length(), textbound);
        	sumheight += Math.abs(top)+Math.abs(bottom);
        	
        	linefastheight.add((int)(Math.abs(top)+Math.abs(bottom)));
        }
        int baselineY = 0;  //第一行字的基线
        if(align== 0){
        	baselineY = (int)Math.abs(top);
        }else if(align== 1){
        	if(strlist.size()==1){
        		float y = (float)height/2 - top/2 - bottom/2;
        		baselineY = (int)y;	
        	}else{
            	int beforelinesize = 0;
            	
            	//第一行的字幕基线可以按照公式计算出来
            	baselineY = (height-sumheight-(strlist.size()-1)*beforelinesize)/2
            			  +(int)(Math.abs(top));
            }
        }else{
        	if(strlist.size()==1){
        		float y = (float)height - Math.abs(bottom);
        		baselineY = (int)y;	
        	}else{
            	int beforeLineSize = 0;
            	baselineY = (height-sumheight-(strlist.size()-1)*beforeLineSize)
            			  +(int)(Math.abs(top));
            }

        }
        
        int beforeLineHeight = 0;
    	int beforeLineSize = 0;
    	//按照对齐的方式，与上下顶底的位置关系计算完毕
        //计算每一行得到开始点的y,并且计算向下的行号
        for(int i = 0; i<strlist.size(); i++){
        	//行宽度已经算完毕
        	int linewidth = linewidthlist.get(i);
        	String str = strlist.get(i);
        	
        	int xx = 0;
			// Example: width 300, line width 200 and bord 4. Centring gives xx = (300 - 200 - 8) /
			// 2 = 46 and draws at x = 50, so the line spans 50 to 250. Right alignment gives xx =
			// 92, drawing at 96 and ending 4 px from the edge.
			if(horalign==0){
	           xx = 0;
			}
			
			else if(horalign==1){
			   xx = (int)(width - linewidth - bord*2)/2;
			}
			
			else{
		      xx = (width - linewidth - bord*2);
			}
			        	
        	//计算前面有几行，有几行就有几个间距
        	beforeLineHeight = 0;
        	beforeLineSize = 0;
        	for(int j =0;j<i;j++){
        		beforeLineHeight += linefastheight.get(j);
        		beforeLineHeight += beforeLineSize;  //得到起始行的高度
        	}
        	
        	if(bord>0){
        		paint.setStyle(Paint.Style.STROKE);//不填充
        		paint.setColor(rectcolor);
        		paint.setStrokeWidth(bord);
	            btp_canvas.drawText(str, xx+bord,beforeLineHeight + baselineY, paint);//画笔余量
        	}
        	
        	paint.setStyle(Paint.Style.FILL);  //填充文字绘制在描边上方
            paint.setColor(skinStyle);
            btp_canvas.drawText(str, xx+bord,beforeLineHeight + baselineY, paint);
        }
        
        //用分隔符拼接各行文字
        mText = "";
        for(int i = 0; i<strlist.size(); i++){
        	if(i>0){
        		mText +=Constant.SplitStr;
        	}
        	mText += strlist.get(i);
        }
		
        mWidthi = width;
        mHeighti = height;

        mSize = size;
        mColor = skinStyle;
		mAlign = align;
		
		mBordWidth = bord;
		mBordColor = rectcolor;
		mBgColor = bgcolor;
	}
	
	/**
	 * Single-line variant with a background color and outline. Unlike the list variants, the
	 * stroke pass is drawn without checking bord, and the fill pass follows at the same position.
	 */
	public KText(int type, String str, Typeface tf, int skinStyle, int size, int align, int bord,int rectcolor,int bgcolor,int width, int height) {
		mType = type;

		mRotate = 0;
		mRotateType = 0;

		mPosX = 0;
		mPosY = 0;

		mAlpah = 255;

		mInAnimalType = Constant.None;
		mOutAnimalType = Constant.None;
		mInPlaceAnimalType = Constant.None;

		Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        paint.setColor(skinStyle); 			//字体颜色
        paint.setTypeface(tf); 				//typeface
        paint.setAntiAlias(true); 			//抗锯齿
        paint.setTextSize(size);			//size
        
        Paint paint2 = new Paint();
        paint2.setColor(rectcolor);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(bord);
		
      //计算存在矩形背景的话,字体的大小
		Rect textbound = new Rect();
		paint.getTextBounds(str, 0, str.length(), textbound);
		
		int textSize = size; //逐步减少字号，直至文字宽度足够小
		while(textbound.width()>width-bord*2){   
			paint.setTextSize(--textSize);
			paint.getTextBounds(str, 0, str.length(), textbound);
		}
        
        mTextBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        mTextBitmap.setHasAlpha(true);
        
        Canvas btp_canvas = new Canvas(mTextBitmap); //将mTextbitmap定义成新画布,用于绘制图片
        btp_canvas.drawColor(bgcolor); //背景色打底
        
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        
        //计算字幕的基线
        int h = 0;
        // Uses the same baseline rule as the transparent single-line constructor, with the centre
        // case computed in float before it is truncated.
        if(align== 0){
            h = (int)Math.abs(top);
        }else if(align== 1){
            h = (int)(height/2.0F - top/2 - bottom/2);
        }else{
            h = (int)(height - Math.abs(bottom));
        }
        
        paint.setStyle(Paint.Style.STROKE);//不填充
        paint.setColor(rectcolor);
        paint.setStrokeWidth(bord);
        btp_canvas.drawText(str, bord, h, paint);  
        
        paint.setStyle(Paint.Style.FILL);  //填充文字绘制在描边上方
        paint.setColor(skinStyle);
        btp_canvas.drawText(str, bord, h, paint); 
        
        mText = str;
        mWidthi = width;
        if(mType == 3 ||
        		mType == 4){
        	mHeighti = height;
        }else{
        	mHeighti = height;
        }
        
        mSize = size;
        mColor = skinStyle;
		mAlign = align;
		
		mBordWidth = bord;
		mBordColor = rectcolor;
		mBgColor = bgcolor;
	}
	
	/**
	 * StaticLayout wraps str to the bitmap width, with linehspace as the line spacing multiplier
	 * and no added spacing, so lines come from wrapping and any newlines instead of a list.
	 * horalign values 0, 1 and 2 map to normal, centre and opposite alignment; any other value
	 * keeps normal.
	 */
	public KText(int type, String str, Typeface tf, int skinStyle, int size, int horalign,int align, 
			float linehspace,int bordw,int bordc,int bgc,int bmpwidth,int bmpheight) {

		mType = type;

		mRotate = 0;
		mRotateType = 0;

		mPosX = 0;
		mPosY = 0;

		mAlpah = 255;

		mInAnimalType = Constant.None;
		mOutAnimalType = Constant.None;
		mInPlaceAnimalType = Constant.None;

		mTextBitmap = Bitmap.createBitmap(bmpwidth, bmpheight,Bitmap.Config.ARGB_8888);
        mTextBitmap.setHasAlpha(true);
        
        Canvas btp_canvas = new Canvas(mTextBitmap); //将mTextbitmap定义成新画布,用于绘制图片
        btp_canvas.drawColor(bgc); //背景颜色打底
        
        Layout.Alignment alignm = Layout.Alignment.ALIGN_NORMAL;
        if(horalign==0){
        	alignm = Layout.Alignment.ALIGN_NORMAL;
		}else if(horalign==1){
		   	alignm = Layout.Alignment.ALIGN_CENTER;
		}else if(horalign==2){
		    alignm = Layout.Alignment.ALIGN_OPPOSITE;
		}
        
        int ythith = 0;
        int yy = 0;
        // The outline layout is drawn only when bordw is positive, and its height sets the
        // vertical offset yy. Centred gives (bmpheight - height) / 2, so 300 and 120 give 90.
        // Bottom gives bmpheight - height, and any other align gives 0.
        if(bordw>0){
        	//边框本身
        	TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);  //新建paint
    		paint.setStyle(Paint.Style.STROKE);
    		paint.setColor(bordc);
    		paint.setStrokeWidth(bordw);
    		paint.setTypeface(tf); 				//typeface
            paint.setAntiAlias(true); 			//抗锯齿
            paint.setTextSize(size);			//size
            
    		//多行文字使用安卓自带的StaticLayout
            StaticLayout myStaticLayout = new StaticLayout(str, paint, btp_canvas.getWidth(),alignm,linehspace,0,false);
            ythith = myStaticLayout.getHeight();
            if(align == 1){
            	yy = (bmpheight - ythith)/2;
            }else if(align == 2){
            	yy = bmpheight - ythith;
            }else{
            	yy = 0;
            }
      
            // The translation stays on the canvas, so the fill layout drawn later lands at the
            // same offset as the outline.
            btp_canvas.translate(0,yy);
            //画在bitmap上
            myStaticLayout.draw(btp_canvas);
        }
        
        //再进行内部的文字填充
        TextPaint paint1 = new TextPaint(Paint.ANTI_ALIAS_FLAG);  //新建paint
		paint1.setColor(skinStyle); 			//文字颜色
		paint1.setTypeface(tf); 				//typeface
        paint1.setAntiAlias(true); 			//抗锯齿
        paint1.setTextSize(size);			//size
        
        //多行文字使用安卓自带的StaticLayout
        StaticLayout myStaticLayout1 = new StaticLayout(str, paint1, btp_canvas.getWidth(),alignm,linehspace,0,false);
        
        //边框层没有高度时，才需要为填充层平移画布
        if(ythith == 0){
        	int ythith1 = myStaticLayout1.getHeight();
        	// When no outline was drawn, yy is still 0 here, so any align other than 1 or 2 leaves
        	// the fill at the top.
        	if(align == 1){
        		yy = (bmpheight - ythith1)/2;
        	}else if(align == 2){
        		yy = bmpheight - ythith1;
        	}
        	
        	btp_canvas.translate(0,yy);
        }
        
        myStaticLayout1.draw(btp_canvas);
        
		mText = str;
		mWidthi = bmpwidth;
		mHeighti = bmpheight;

		mSize = size;
		mColor = skinStyle;
		mAlign = align;
		
		mBordWidth = bordw;
		mBordColor = bordc;
		mBgColor = bgc;
	}
	
	public float mOutDuration;
	
	public int mTypefacePathType = -1; //typeface路径的类型
	
	/**
	 * The rendered bitmap is not serializable, so it is written as null and restored afterwards.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The finally block puts the bitmap back on this object even if the write fails. A
		// deserialized copy gets a null mTextBitmap, because null is what was written.
		Bitmap bitmap = mTextBitmap;
		mTextBitmap = null;
		try {
			out.defaultWriteObject();
		} finally {
			mTextBitmap = bitmap;
		}
	}
	
}
