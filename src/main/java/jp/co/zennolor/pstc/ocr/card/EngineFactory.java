package jp.co.zennolor.pstc.ocr.card;

import jp.co.zennolor.pstc.ocr.common.IDRException;

public class EngineFactory {

	/**
	 * The engine of CardEngineFactory, so that both factories share its isBusy flag over the one
	 * native state.
	 */
	private static IDRCardEngine IdrEngine = CardEngineFactory.getEngineEx();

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
		synchronized (IdrEngine) {
			if (IdrEngine.isBusy)
				throw new IDRExceptionCard(
						IDRException.IDR_ERROR_MULTI_INSTANCE,
						"OCR Engine is busy now.");

			// Init runs before isBusy is set, so a failed Init leaves the engine free for a retry.
			IDRCardEngine.Init(dictPath);
			IdrEngine.isBusy = true;
			return IdrEngine;
		}
	}

	protected static IDRCardEngine getEngineEx() {
		return IdrEngine;
	}
}
