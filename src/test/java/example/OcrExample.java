/*
 * Runs the call order an app follows for one licence: take an engine for a dictionary folder, set
 * the image, preprocess, fill a DrvLicRecog, print its fields and release the engine. An
 * IDRException from any step, including the start, is printed with its error number in hex.
 */
package example;

import android.graphics.Bitmap;

import jp.co.zennolor.pstc.ocr.common.FieldResult;
import jp.co.zennolor.pstc.ocr.common.IDRException;
import jp.co.zennolor.pstc.ocr.drvlic.DrvLicEngineFactory;
import jp.co.zennolor.pstc.ocr.drvlic.DrvLicRecog;
import jp.co.zennolor.pstc.ocr.drvlic.IDRDrvLicEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What an app does with the library: reads a driver's licence. Run it with
 * mvn -B test -Dtest=OcrExample; here the licence check refuses the start.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrExample {

	@Test
	public void readDriversLicence() {
		Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
		try {
			IDRDrvLicEngine engine = DrvLicEngineFactory.getEngine("stubs/dict");
			try {
				engine.SetImage(photo, photo.getWidth(), photo.getHeight(), 0);
				engine.PreprocessRecog();
				DrvLicRecog recog = new DrvLicRecog();
				engine.RecogFields(recog);
				System.out.println("Birth date:     " + text(recog.getBirthDate()));
				System.out.println("Expiry date:    " + text(recog.getExpiryDate()));
				System.out.println("Licence number: " + text(recog.getLicenseNumber()));
				System.out.printf("Validation:     0x%X%n", recog.getValidation());
			} finally {
				// Runs whether recognition succeeds or throws; an engine that is never released
				// keeps refusing the next getEngine as busy.
				engine.Release();
			}
		} catch (IDRException e) {
			System.out.printf("OCR error 0x%X: %s%n", e.getErrorNo(), e.getMessage());
		}
	}

	private static String text(FieldResult field) {
		// Fields the engine did not read stay null, so they print as a marker and do not fail.
		return field == null ? "(not read)" : field.getText();
	}
}
