/*
 * One recognized field: text, Bitmap image, Rect and a synchronized list of CandInf objects;
 * getCandInf returns that same list object, and only the private addCandInf appends to it.
 */
package jp.co.zennolor.pstc.ocr.common;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FieldResult {

	String strText = null;

	Bitmap image = null;

	Rect rect = null;

	List candInfList = Collections.synchronizedList(new ArrayList());

	public String getText() {
		return strText;
	}

	public Bitmap getImage() {
		return image;
	}

	public Rect getRect() {
		return rect;
	}

	public List getCandInf() {
		return candInfList;
	}

	private void addCandInf(CandInf cand) {
		candInfList.add(cand);
	}
}
