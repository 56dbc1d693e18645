/*
 * One candidate entry of a recognized field: a Rect, an int charInf and a synchronized list of
 * RecogInf objects, filled only through the private constructor and setters.
 */
package jp.co.zennolor.pstc.ocr.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CandInf {

	private List m_RecogInf = Collections.synchronizedList(new ArrayList());

	private Rect rect = null;

	private int m_charInf = 0;

	String canjoudText;

	private CandInf() {
	}

	public Rect getRect() {
		return rect;
	}

	private void setRect(Rect rect) {
		this.rect = rect;
	}

	public List getRecogInf() {
		return m_RecogInf;
	}

	public RecogInf getRecogInfAt(int idx) {
		return (RecogInf) m_RecogInf.get(idx);
	}

	private void addRecogInf(RecogInf recogInf) {
		m_RecogInf.add(recogInf);
	}

	public int getCharInf() {
		return m_charInf;
	}

	private void setCharInf(int charInf) {
		m_charInf = charInf;
	}

	/**
	 * Clears the list and then drops it, so afterwards getRecogInf returns null and getRecogInfAt
	 * throws NullPointerException.
	 */
	protected void delete() {
		m_RecogInf.clear();
		m_RecogInf = null;
	}

}
