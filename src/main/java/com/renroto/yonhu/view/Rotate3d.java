/*
 * Animates a rotation about the Y axis from fromDegrees to toDegrees with a Camera, moving the
 * view along Z by a changing fraction of depthZ and pivoting on the given centre.
 */
package com.renroto.yonhu.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画；reverse 为 true 时由近及远（Z向深度逐渐增加到 depthZ），否则由远及近。
 */
public class Rotate3d extends Animation {
	private final float mFromDegrees, mToDegrees, mCenterX, mCenterY, mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3d(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// applyTransformation depends on initialize having run, because the camera is created
		// here.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float t, Transformation tr) {
		Matrix matrix = tr.getMatrix();
		mCamera.save();
		// Reverse runs the depth from 0 up to depthZ, otherwise from depthZ down to 0. At t 0.5
		// with depth 400, the offset is 200 in both cases.
		mCamera.translate(0, 0, mDepthZ * (mReverse ? t : 1 - t));
		mCamera.rotateY(mFromDegrees + (mToDegrees - mFromDegrees) * t);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moving the centre to the origin before the camera matrix and back after it makes the
		// view turn around centerX, centerY.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
