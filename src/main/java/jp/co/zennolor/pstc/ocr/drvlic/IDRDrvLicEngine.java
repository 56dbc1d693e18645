/*
 * Java face of the native licence OCR library: every operation except Release is a native call.
 * The Java side keeps only the busy flag that DrvLicEngineFactory uses to hand out its single
 * shared instance.
 */
package jp.co.zennolor.pstc.ocr.drvlic;

import android.graphics.Bitmap;

import jp.co.zennolor.pstc.ocr.common.IDRException;
import jp.co.zennolor.pstc.ocr.common.TrapeCoordinate;

public class IDRDrvLicEngine
{
	static {
		System.loadLibrary("ADrvLicCardOCR");
	}

	/**
	 * Set by the factory after Init returns and cleared by Release; while true, getEngine throws
	 * the multi-instance error.
	 */
	protected boolean isBusy = false;

	protected IDRDrvLicEngine()
	{
		isBusy = false;
	}

	private native String GetVersion();

	private native int GetLogLevel();

	public void Release() throws IDRException
	{
		// The flag clears only after Terminate returns; if Terminate throws, isBusy stays true.
		Terminate();

		isBusy = false;
	}

	protected static native void Init(String dictPath) throws IDRException;

	private native void Terminate();

	public native int SetImage(Bitmap image, int width, int height, int kind) throws IDRException;

	public native void FreeImage();

	public native void PreprocessRecog() throws IDRException;

	public native void PreprocessRecogEx(int option) throws IDRException;

	public native void RecogFields(DrvLicRecog recog) throws IDRException;

	public native void RecogFieldsEx(DrvLicRecog recog) throws IDRException;

	public native void FreeRecog() throws IDRException;

	public native TrapeCoordinate GetTrapezoidCoodinate() throws IDRException;

	public native Bitmap TrapezoidImage(TrapeCoordinate coordinate, boolean trmode) throws IDRException;

	public native Bitmap AutoSkewImage(boolean interpMode) throws IDRException;

	public native float GetAngle();

	public native Bitmap AutoRotateImage(boolean trmode) throws IDRException;

	public native int GetDirect();

	public native DrvLicMode GetDefaultProcMode() throws IDRException;

	public native int SetProcMode(DrvLicMode mode) throws IDRException;

	public native DrvLicMode GetProcMode() throws IDRException;

	public native int GetZipCodeCandidateCount(String name);

	public native String GetZipCode(String name, int index) throws IDRException;

}
