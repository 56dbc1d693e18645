/*
 * Licence-engine exception carrying an IDRException error number and message; only this package or
 * subclasses can construct it.
 */
package jp.co.zennolor.pstc.ocr.drvlic;

import jp.co.zennolor.pstc.ocr.common.IDRException;

public class IDRExceptionDrvLic extends IDRException
{
	protected IDRExceptionDrvLic(int no, String message)
	{
		super(no, message);
	}
}
