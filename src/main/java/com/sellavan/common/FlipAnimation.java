/*
 * Animation that turns a view in 3D around the Y axis about a pivot point. setPivot must be called
 * before the animation runs: it sets the pivot and a total turn of 720 degrees. Until then degrees
 * is 0, and applyTransformation leaves the view unrotated.
 */
package com.sellavan.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻转动画
 * 
 */
public final class FlipAnimation extends Animation {
	//旋转的角度
	private float degrees = 0.0f;
	//X和Y轴的位置
	private float pivotX = 0.0f;
	private float pivotY = 0.0f;
	//旋转轴
	private int axis = 0;
	
	/**
	 * 设置旋转的位置
	 * 0=y轴，1=x轴
	 * 
	 * @param x
	 * @param y
	 */
	public void setPivot(float x, float y) {
		pivotX = x;
		pivotY = y;
		degrees = 720;
		axis = 0;
	}

	/**
	 * 旋转变化
	 * 
	 * @param interpolatedTime 插值时间
	 * @param t 转换
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final Matrix matrix = t.getMatrix();
		final Camera camera = new Camera();
		camera.save();
		
		if(axis == 0) {
			// The angle grows linearly with interpolated time, e.g. 0.25 gives 180 degrees.
			camera.rotateY(degrees * interpolatedTime);
		} else if(axis == 1) {
			camera.rotateX(degrees * interpolatedTime);
		}
		
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the camera rotation and back afterwards makes the
		// turn happen around (pivotX, pivotY) instead of the view's top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

}
