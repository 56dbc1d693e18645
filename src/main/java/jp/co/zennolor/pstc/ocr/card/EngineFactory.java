package jp.co.zennolor.pstc.ocr.card;

import jp.co.zennolor.pstc.ocr.common.IDRException;

public class EngineFactory {

	/**
	 * The one engine instance for this factory, guarded by isBusy like the one in
	 * CardEngineFactory.
	 */
	private static IDRCardEngine IdrEngine = new IDRCardEngine();;

	private EngineFactory() {
	}

   /**
    *@brief     Get engine instance.
    *@param     dictPath   [in] :Path of the dictionary directory.
    *@retval    IDRCardEngine.
    *@exception IDRException
    */
	public static IDRCardEngine getEngine(String dictPath)
	throws IDRException
	{
		if (IdrEngine.isBusy)
 			throw new IDRExceptionCard(
					IDRException.IDR_ERROR_MULTI_INSTANCE,
					"OCR Engine is busy now.");

		// Init runs before isBusy is set, so a failed Init leaves the engine free for a retry.
		IDRCardEngine.Init(dictPath);
		IdrEngine.isBusy = true;
		return IdrEngine;
	}

	protected static IDRCardEngine getEngineEx() {
		return IdrEngine;
	}
}
