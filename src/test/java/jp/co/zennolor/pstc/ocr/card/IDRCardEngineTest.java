/*
 * Drives the card engine from getEngineEx on drawn images: it cuts the detected card out upright
 * and reads text lines into the CardRecog fields.
 */
package jp.co.zennolor.pstc.ocr.card;

import static jp.co.zennolor.pstc.ocr.common.TestImages.CARD;
import static jp.co.zennolor.pstc.ocr.common.TestImages.card;
import static jp.co.zennolor.pstc.ocr.common.TestImages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import jp.co.zennolor.pstc.ocr.common.IDRException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDRCardEngineTest {

	private final IDRCardEngine engine = CardEngineFactory.getEngineEx();

	@Test
	public void trapezoidImageCutsTheCardUpright() throws IDRException {
		// The card spans (40, 30) to (259, 169), so the cut is expected to be 259 − 40 = 219 wide
		// and 169 − 30 = 139 tall, with card colour in both corners.
		engine.SetImage(card(300, 200, 0, 40, 30, 259, 169), 0, 300, 300);
		Bitmap upright = engine.TrapezoidImage(engine.GetTrapezoidCoodinate(), false);
		assertEquals(219, upright.getWidth());
		assertEquals(139, upright.getHeight());
		assertEquals(CARD, upright.getPixel(0, 0));
		assertEquals(CARD, upright.getPixel(218, 138));
	}

	@Test
	public void recogFieldsFillsTheFieldsInOrderFromTheLines() throws Exception {
		engine.SetImage(text(2, "12-34", "567", "89/0"), 0, 300, 300);
		CardRecog recog = new CardRecog();
		// The three lines fill company, company_kana and affiliation in that order; with no fourth
		// line, getExetive stays null.
		engine.RecogFields(recog);
		assertEquals("12-34", recog.getCompany().getText());
		assertEquals("567", recog.getCompany_kana().getText());
		assertEquals("89/0", recog.getAffiliation().getText());
		assertNull(recog.getExetive());
	}
}
