/*
 * Tests the driver's licence engine's image corrections on drawn cards: corner detection, skew,
 * rotation, and the error codes for no card, no coordinate and no image. Each test loads its image
 * through setImage, which passes the bitmap's own size.
 */
package jp.co.zennolor.pstc.ocr.drvlic;

import static jp.co.zennolor.pstc.ocr.common.TestImages.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Point;

import jp.co.zennolor.pstc.ocr.common.IDRException;
import jp.co.zennolor.pstc.ocr.common.TrapeCoordinate;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCorrectionTest {

	private final IDRDrvLicEngine engine = DrvLicEngineFactory.getEngineEx();

	private void setImage(Bitmap image) throws IDRException {
		engine.SetImage(image, image.getWidth(), image.getHeight(), 0);
	}

	@Test
	public void trapezoidCoordinateHoldsTheCardsCorners() throws IDRException {
		// An unturned card from (30, 20) to (169, 119) inclusive; the corners are expected at
		// exactly those pixels, clockwise from top left.
		setImage(card(200, 150, 0, 30, 20, 169, 119));
		TrapeCoordinate corners = engine.GetTrapezoidCoodinate();
		assertEquals(new Point(30, 20), corners.getTopLeft());
		assertEquals(new Point(169, 20), corners.getTopRight());
		assertEquals(new Point(169, 119), corners.getBottomRight());
		assertEquals(new Point(30, 119), corners.getBottomLeft());
	}

	@Test
	public void autoSkewFindsTheAngleOfTheTopEdge() throws IDRException {
		// The card is turned 8° clockwise. The angle must come within 1° of 8 and the width must
		// stay 400, and skewing the result again measures about 0°.
		setImage(card(400, 300, 8, 50, 75, 349, 224));
		Bitmap straightened = engine.AutoSkewImage(false);
		assertEquals(8, engine.GetAngle(), 1);
		assertEquals(400, straightened.getWidth());
		setImage(straightened);
		engine.AutoSkewImage(false);
		assertEquals(0, engine.GetAngle(), 1);
	}

	@Test
	public void autoRotateTurnsAPortraitCard() throws IDRException {
		// The card is 99 wide and 199 tall; direction 1 is expected, with the 200 × 300 image
		// turned to 300 × 200.
		setImage(card(200, 300, 0, 50, 50, 149, 249));
		Bitmap turned = engine.AutoRotateImage(false);
		assertEquals(1, engine.GetDirect());
		assertEquals(300, turned.getWidth());
		assertEquals(200, turned.getHeight());
	}

	@Test
	public void correctionsNeedACardAnImageAndACoordinate() throws IDRException {
		// The rectangle lies wholly outside the 100 × 100 image, so every pixel is background and
		// no card can be detected.
		setImage(card(100, 100, 0, 200, 200, 300, 300));
		assertError(IDRException.IDR_ERROR_DETECT_TRAPEZOID, () -> engine.GetTrapezoidCoodinate());
		assertError(IDRException.IDR_ERROR_PARAMETER, () -> engine.TrapezoidImage(null, false));
		engine.FreeImage();
		assertError(IDRException.IDR_ERROR_IMAGE, () -> engine.AutoSkewImage(false));
	}

	private static void assertError(int code, ThrowingRunnable call) {
		assertEquals(code, assertThrows(IDRExceptionDrvLic.class, call).getErrorNo());
	}
}
