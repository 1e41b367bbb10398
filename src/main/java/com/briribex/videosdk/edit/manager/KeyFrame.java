/*
 * Stores one keyframe of a caption's transform as ints: time, mMiaodian point, position, rotation,
 * size and alpha. Values are set through plain setters and read directly from the public fields,
 * and KText keeps these objects in mKeyFrameList.
 */
package com.briribex.videosdk.edit.manager;

import java.io.Serializable;

public class KeyFrame implements Serializable{
	
	public int mTime;          	//时间
	public int mMiaodianX;		//中心点x 
	public int mMiaodianY;		//中心点y
	public int mPositionX;       //位置 x
	public int mPositionY;       //位置 y
	public int mRotate;    		//角度
	public int mSizeX;     
	public int mSizeY; 
	public int mAlpha;   
	
	public void setAlpha(int alpha) {
		this.mAlpha = alpha;
	}

	public void setMiaodianXY(int miaodianX,int miaodianY) {
		this.mMiaodianX = miaodianX;
		this.mMiaodianY = miaodianY;
	}

	public void setPositionXY(int px,int py) {
		this.mPositionX = px;
		this.mPositionY = py;
	}

	public void setRotate(int rotate) {
		this.mRotate = rotate;
	}

	public void setSizeXY(int sizex,int sizey) {
		this.mSizeX = sizex;
		this.mSizeY = sizey;
	}

	public void setTime(int time) {
		//当前帧时间
		this.mTime = time;
	
	}
	
	/**
	 * Includes all nine fields in declaration order.
	 */
	@Override
    public String toString(){
		
		StringBuilder builder = new StringBuilder();
		builder.append("time=").append(mTime).append(" miaodianx=").append(mMiaodianX)
			   .append(" miaodiany=").append(mMiaodianY).append(" position=").append(mPositionX)
			   .append(" mPositiony=").append(mPositionY).append(" rotate=").append(mRotate)
		       .append(" sizex=").append(mSizeX).append(" sizey=").append(mSizeY)
		       .append(" alpha=").append(mAlpha);
		
		return builder.toString();
	}
}
