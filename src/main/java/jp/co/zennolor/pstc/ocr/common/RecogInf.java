/*
 * One recognition candidate holding an int code and an int simValue, both 0 by default and set
 * only through private constructors and setters.
 */
package jp.co.zennolor.pstc.ocr.common;

public class RecogInf {

	private int sjisCode = 0x0000;

	private int simValue = 0;

	private RecogInf() {
	}

	private RecogInf(int sjisCode, int simValue) {
		this.sjisCode = sjisCode;
		this.simValue = simValue;
	}

	public int getCode() {
		return sjisCode;
	}

	private void setCode(int sjisCode) {
		this.sjisCode = sjisCode;
	}

	public int getSimValue() {
		return simValue;
	}

	private void setSimValue(int simValue) {
		this.simValue = simValue;
	}
}
