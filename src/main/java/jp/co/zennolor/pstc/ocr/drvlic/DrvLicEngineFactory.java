package jp.co.zennolor.pstc.ocr.drvlic;

import jp.co.zennolor.pstc.ocr.common.IDRException;

/**
 * Hands out one shared engine at a time; the native library holds a single global state, so
 * callers must Release before another getEngine.
 */
public class DrvLicEngineFactory 
{
	private static IDRDrvLicEngine IdrEngine = new IDRDrvLicEngine();
	
	private DrvLicEngineFactory(){}
	
	public static synchronized IDRDrvLicEngine getEngine(final String dictPath) throws IDRException
	{
		// Synchronized, so two threads can't both pass the check before one sets the flag.
		if(IdrEngine.isBusy)
			throw new IDRExceptionDrvLic(IDRException.IDR_ERROR_MULTI_INSTANCE, "OCR Engine is busy now.");
		
		// Init runs before the busy flag is set, so a failing Init leaves the engine free.
		IDRDrvLicEngine.Init(dictPath);
		IdrEngine.isBusy = true;
		return IdrEngine;
	}
	
	/**
	 * Returns the engine without the busy check or Init.
	 */
	protected static IDRDrvLicEngine getEngineEx()
	{
		return IdrEngine;
	}
}
