/*
 * Card-package IDRException whose protected constructor passes the error number and message
 * straight up.
 */
package jp.co.zennolor.pstc.ocr.card;

import jp.co.zennolor.pstc.ocr.common.IDRException;

public class IDRExceptionCard extends IDRException {

	protected IDRExceptionCard(int err_no, String message) {
		super(err_no, message);
	}
}
