/*
 * Checks DrvLicEngineFactory.getEngine. With no licence file in an empty folder it throws the
 * licence code each time. While the getEngineEx engine has isBusy set, it throws the busy code and
 * message until Release clears the flag.
 */
package jp.co.zennolor.pstc.ocr.drvlic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import jp.co.zennolor.pstc.ocr.common.IDRException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrvLicEngineFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void getEngineWithoutLicenceIsRefusedAndLeavesTheEngineFree() {
		// Repeating the call shows the first refusal did not mark the engine busy, since the
		// second call still gets the licence code and not multi-instance.
		for (int call = 0; call < 2; call++) {
			IDRExceptionDrvLic e = assertThrows(IDRExceptionDrvLic.class,
					() -> DrvLicEngineFactory.getEngine(folder.getRoot().getPath()));
			assertEquals(IDRException.IDR_ERROR_LICENSE, e.getErrorNo());
		}
	}

	@Test
	public void busyEngineIsRefusedUntilReleased() throws IDRException {
		IDRDrvLicEngine engine = DrvLicEngineFactory.getEngineEx();
		engine.isBusy = true;
		IDRExceptionDrvLic e = assertThrows(IDRExceptionDrvLic.class,
				() -> DrvLicEngineFactory.getEngine(folder.getRoot().getPath()));
		assertEquals(IDRException.IDR_ERROR_MULTI_INSTANCE, e.getErrorNo());
		assertEquals("OCR Engine is busy now.", e.getMessage());
		engine.Release();
		assertFalse(engine.isBusy);
	}
}
