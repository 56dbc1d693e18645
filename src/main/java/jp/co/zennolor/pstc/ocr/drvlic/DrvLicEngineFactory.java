package jp.co.zennolor.pstc.ocr.drvlic;

import jp.co.zennolor.pstc.ocr.common.IDRException;

/**
 * Hands out one shared engine at a time; the native library holds a single global state, so
 * callers must Release before another getEngine.
 */
public class DrvLicEngineFactory 
{
	private static IDRDrvLicEngine IdrEngine = new IDRDrvLicEngine();
	
	private DrvLicEngineFactory(){};
	
	public static IDRDrvLicEngine getEngine(final String dictPath) throws IDRException
	{
		// Check and set are not atomic, so two threads can both pass here.
		if(IdrEngine.isBusy)
			throw new IDRExceptionDrvLic(6, "OCR Engine is busy now.");
		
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
