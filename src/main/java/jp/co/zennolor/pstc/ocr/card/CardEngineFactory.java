package jp.co.zennolor.pstc.ocr.card;

import jp.co.zennolor.pstc.ocr.common.IDRException;

public class CardEngineFactory {

	/**
	 * The one engine instance shared by every caller; isBusy marks it as handed out until Release
	 * clears it.
	 */
	private static IDRCardEngine IdrEngine = new IDRCardEngine();

	private CardEngineFactory() {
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
		// A second getEngine before Release is refused rather than re-initialising the engine in
		// use. The lock is the engine that EngineFactory shares, so check and set are one step.
		synchronized (IdrEngine) {
			if (IdrEngine.isBusy)
				throw new IDRExceptionCard(
						IDRException.IDR_ERROR_MULTI_INSTANCE,
						"OCR Engine is busy now.");

			// Init runs before isBusy is set, so if Init throws, the engine stays free and a later
			// call can retry.
			IDRCardEngine.Init(dictPath);
			IdrEngine.isBusy = true;
			return IdrEngine;
		}
	}

	protected static IDRCardEngine getEngineEx() {
		return IdrEngine;
	}
}
