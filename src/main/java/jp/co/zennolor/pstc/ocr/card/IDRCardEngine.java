/*
 * Java face of a native card OCR library: loading the class loads the native code, and the methods
 * pass images, recognition results, corner coordinates and corrected bitmaps across to it. Init is
 * static native, so it takes no engine instance, and the factories pair it with isBusy to allow
 * one user between Init and Release.
 */
package jp.co.zennolor.pstc.ocr.card;

import android.graphics.Bitmap;

import jp.co.zennolor.pstc.ocr.common.IDRException;
import jp.co.zennolor.pstc.ocr.common.TrapeCoordinate;

public class IDRCardEngine {

	static {
		System.loadLibrary("ADrvLicCardOCR");
	}

	protected boolean isBusy = false;

	protected IDRCardEngine() {
  		isBusy = false;
	}

	private native String GetVersion();

	private native int GetLogLevel();

	/**
	 * Terminate runs before isBusy is cleared, so if Terminate throws, the flag stays set and the
	 * factories keep refusing getEngine.
	 */
	public void Release()
	throws IDRException
	{
		Terminate();
		isBusy = false;
	}

	protected static native void Init(String dictPath)
	throws IDRException;

	private native void Terminate();

	/**
	 * 画像の授受.
	 * @param  inputimg     [in/out] : Input image
	 * @param  rotate       [in] : direction of rotate
	 * @param  dpi_x        [in] : Horizontal resolution(dpi)
	 * @param  dpi_y        [in] : Vertical resolution(dpi)
	 */
	public native int SetImage( Bitmap inputimg, int rotate, int dpi_x, int dpi_y)
	throws IDRException;

	public native void FreeImage();

	public native void RecogFields( CardRecog cardRecog )
	throws IDRException;

	public native TrapeCoordinate GetTrapezoidCoodinate()
	throws IDRException;

	public native Bitmap TrapezoidImage( TrapeCoordinate trapeCoordinate, boolean colorCorrect)
	throws IDRException;

	public native Bitmap AutoSkewImage( boolean colorCorrect)
	throws IDRException;

	public native float GetAngle();

	public native Bitmap AutoRotateImage( boolean colorCorrect)
	throws IDRException;

	public native int GetDirect();

	private native void SetLang(String lang);
}
