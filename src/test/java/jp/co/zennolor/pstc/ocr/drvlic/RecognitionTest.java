/*
 * Reads drawn driver's licences line by line with the getEngineEx engine and checks field text,
 * position, candidates and validation flags. The order is SetImage, then PreprocessRecog or
 * PreprocessRecogEx, then RecogFields or RecogFieldsEx into a new DrvLicRecog. Later tests show
 * what each variant reads and which code comes back when a step is missing.
 */
package jp.co.zennolor.pstc.ocr.drvlic;

import static jp.co.zennolor.pstc.ocr.common.TestImages.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import java.io.IOException;

import jp.co.zennolor.pstc.ocr.common.CandInf;
import jp.co.zennolor.pstc.ocr.common.FieldResult;
import jp.co.zennolor.pstc.ocr.common.IDRException;
import jp.co.zennolor.pstc.ocr.common.Rect;
import jp.co.zennolor.pstc.ocr.common.RecogInf;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

	/**
	 * Each glyph cell is 2 × 2 pixels, so every cell position from TestImages is doubled in the
	 * expected rectangle.
	 */
	private static final int SCALE = 2;

	private final IDRDrvLicEngine engine = DrvLicEngineFactory.getEngineEx();

	/** Seven fields up to the licence number, then the colour. */
	private void setLicence(String birthDate, String licenceNumber) throws IOException, IDRException {
		Bitmap image = text(SCALE, "0", birthDate, "1", "2", "3", "2030/02/15", licenceNumber, "5");
		engine.SetImage(image, image.getWidth(), image.getHeight(), 0);
	}

	private DrvLicRecog readLicence(String birthDate, String licenceNumber) throws Exception {
		setLicence(birthDate, licenceNumber);
		engine.PreprocessRecog();
		DrvLicRecog recog = new DrvLicRecog();
		engine.RecogFields(recog);
		return recog;
	}

	@Test
	public void recogFieldsReadsTheFirstSevenLines() throws Exception {
		DrvLicRecog recog = readLicence("1990/01/15", "212345678901");
		FieldResult number = recog.getLicenseNumber();
		assertEquals("212345678901", number.getText());
		Rect rect = number.getRect();
		// The seventh line (index 6) starts 2 + 9 × 6 = 56 cells down and its glyphs are 7 cells
		// tall. So the top is 56 × 2 = 112, the inclusive bottom is 63 × 2 − 1 = 125 and the left
		// is the 2-cell margin.
		assertArrayEquals(new int[] { 2 * SCALE, 56 * SCALE, 72 * SCALE - 1, 63 * SCALE - 1 },
				new int[] { rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom() });
		assertEquals(rect.getWidth(), number.getImage().getWidth());
		// There is one candidate list per character of the 12-digit number, and the first choice
		// for the leading '2' has similarity 100.
		assertEquals(12, number.getCandInf().size());
		RecogInf best = ((CandInf) number.getCandInf().get(0)).getRecogInfAt(0);
		assertEquals('2', best.getCode());
		assertEquals(100, best.getSimValue());
		assertEquals(DrvLicRecog.DRVLIC_CK_NORMAL, recog.getValidation());
		// RecogFields stops at the seventh line, so the colour on the eighth stays null.
		assertNull(recog.getColor());
	}

	@Test
	public void validationFlagsAWrongNumberAndDate() throws Exception {
		// Month 13 flags the birth date and the 5-digit number flags the licence number; the two
		// flags are ORed.
		assertEquals(DrvLicRecog.DRVLIC_CK_LICENSE_NUMBER | DrvLicRecog.DRVLIC_CK_BIRTH_DATE,
				readLicence("1990/13/01", "12345").getValidation());
	}

	@Test
	public void preprocessRecogExReadsOnlyTheFlaggedFields() throws Exception {
		setLicence("1990/01/15", "212345678901");
		// Only the name and expiry flags are set, so the birth date and number come back null.
		engine.PreprocessRecogEx(DrvLicRecog.DRIVERLIC_FIELD_NAME | DrvLicRecog.DRIVERLIC_FIELD_EXPIRY_DATE);
		DrvLicRecog recog = new DrvLicRecog();
		engine.RecogFields(recog);
		assertEquals("0", recog.getName().getText());
		assertEquals("2030/02/15", recog.getExpiryDate().getText());
		assertNull(recog.getBirthDate());
		assertNull(recog.getLicenseNumber());
	}

	@Test
	public void recogFieldsExReadsPastTheSeventh() throws Exception {
		setLicence("1990/01/15", "212345678901");
		engine.PreprocessRecog();
		DrvLicRecog recog = new DrvLicRecog();
		engine.RecogFieldsEx(recog);
		assertEquals("5", recog.getColor().getText());
	}

	@Test
	public void recognitionNeedsTextAndAPreprocessing() throws Exception {
		setLicence("1990/01/15", "212345678901");
		engine.PreprocessRecog();
		// After FreeRecog, RecogFields is refused with the parameter code.
		engine.FreeRecog();
		assertError(IDRException.IDR_ERROR_PARAMETER, () -> engine.RecogFields(new DrvLicRecog()));
		Bitmap blank = Bitmap.createBitmap(new int[100 * 50], 100, 50, Bitmap.Config.ARGB_8888);
		// eraseColor makes every pixel opaque white, so there is no dark text and preprocessing
		// finds no region.
		blank.eraseColor(0xFFFFFFFF);
		engine.SetImage(blank, 100, 50, 0);
		assertError(IDRException.IDR_ERROR_LAYOUT_NOREGION, () -> engine.PreprocessRecog());
	}

	@Test
	public void procModeIsTheDefaultUntilOneIsSet() throws IDRException {
		DrvLicMode initial = engine.GetProcMode();
		assertEquals(DrvLicMode.DRIVERLIC_MODE_NORMAL, engine.GetDefaultProcMode().getFinespunMode());
		assertEquals(DrvLicMode.DRIVERLIC_MODE_NORMAL, initial.getFinespunMode());
		// SetProcMode returns 0 when it accepts a mode.
		assertEquals(0, engine.SetProcMode(new DrvLicMode(DrvLicMode.DRIVERLIC_MODE_FINESPUN,
				DrvLicMode.DRIVERLIC_MODE_BIRTHDAY_DC)));
		DrvLicMode mode = engine.GetProcMode();
		assertEquals(DrvLicMode.DRIVERLIC_MODE_FINESPUN, mode.getFinespunMode());
		assertEquals(DrvLicMode.DRIVERLIC_MODE_BIRTHDAY_DC, mode.getBirthdayDispMode());
		assertError(IDRException.IDR_ERROR_PARAMETER, () -> engine.SetProcMode(null));
		// Puts back the mode read at the start, so the engine leaves this test in its default
		// mode.
		engine.SetProcMode(initial);
	}

	@Test
	public void zipCodesOfACity() throws IDRException {
		assertEquals(4, engine.GetZipCodeCandidateCount("東京都千代田区"));
		assertEquals("1000005", engine.GetZipCode("東京都千代田区", 1));
		// Index 4 equals the candidate count of four and is refused, while index 1 is accepted.
		assertError(IDRException.IDR_ERROR_PARAMETER, () -> engine.GetZipCode("東京都千代田区", 4));
	}

	private static void assertError(int code, ThrowingRunnable call) {
		assertEquals(code, assertThrows(IDRExceptionDrvLic.class, call).getErrorNo());
	}
}
