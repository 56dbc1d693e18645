/*
 * Checks the start rules shared by CardEngineFactory and EngineFactory. getEngine refuses with the
 * licence code, and it refuses as busy while the getEngineEx engine has isBusy set, until Release
 * clears the flag. The second test shows that a busy flag set through one factory is seen by the
 * other.
 */
package jp.co.zennolor.pstc.ocr.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import jp.co.zennolor.pstc.ocr.common.IDRException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardEngineFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void bothFactoriesRefuseAStartWithoutLicenceAndABusyEngine() throws IDRException {
		// The temporary folder is freshly made and empty, so no licence file is found there.
		String dictPath = folder.getRoot().getPath();
		assertStartRules(() -> CardEngineFactory.getEngine(dictPath), CardEngineFactory.getEngineEx());
		assertStartRules(() -> EngineFactory.getEngine(dictPath), EngineFactory.getEngineEx());
	}

	@Test
	public void anEngineHeldFromOneFactoryIsBusyForTheOther() throws IDRException {
		IDRCardEngine held = CardEngineFactory.getEngineEx();
		held.isBusy = true;
		// The code is read before Release and compared after it, so a wrong code still leaves the
		// engine freed.
		int errorNo = assertThrows(IDRExceptionCard.class,
				() -> EngineFactory.getEngine(folder.getRoot().getPath())).getErrorNo();
		held.Release();
		assertEquals(IDRException.IDR_ERROR_MULTI_INSTANCE, errorNo);
	}

	private static void assertStartRules(ThrowingRunnable getEngine, IDRCardEngine engine)
			throws IDRException {
		// Both tries give the licence code, which shows the first refusal did not leave the engine
		// marked busy; if it had, the second try would report multi-instance.
		for (int call = 0; call < 2; call++)
			assertEquals(IDRException.IDR_ERROR_LICENSE,
					assertThrows(IDRExceptionCard.class, getEngine).getErrorNo());
		engine.isBusy = true;
		IDRExceptionCard busy = assertThrows(IDRExceptionCard.class, getEngine);
		assertEquals(IDRException.IDR_ERROR_MULTI_INSTANCE, busy.getErrorNo());
		assertEquals("OCR Engine is busy now.", busy.getMessage());
		engine.Release();
		assertFalse(engine.isBusy);
	}
}
