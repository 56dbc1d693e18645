/*
 * writeLicence seals a License into LicenseInfo.polf in the temporary folder. check passes that
 * folder, the cipher and digest names, a key, a term of 30 and an engine type to doCheck, and
 * returns its verdict. The tests vary the engine flags, the trial issue date, the key and whether
 * the file exists.
 */
package jp.co.zennolor.pstc.ocr.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The licence rules of doCheck, which only the native side calls. The key is this test's own: it
 * seals the test's licence files and goes to doCheck directly, never to Init or a start.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

	private static final String KEY = "a key made up by this test";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void engineFlagOfAFullLicenceDecidesForItsType() throws Exception {
		// A full licence (trial "0") has no issue date. Type 1 follows the driver's licence flag
		// and type 2 follows the card flag.
		writeLicence("0", null, "1", "0");
		assertTrue(check(KEY, 1));
		assertFalse(check(KEY, 2));
		writeLicence("0", null, "0", "1");
		assertFalse(check(KEY, 1));
		assertTrue(check(KEY, 2));
	}

	@Test
	public void trialLastsThroughItsTermOnly() throws Exception {
		// An issue date of today passes; 31 days back fails against the term of 30 that check
		// passes.
		writeLicence("1", daysAgo(0), "1", "1");
		assertTrue(check(KEY, 1));
		writeLicence("1", daysAgo(31), "1", "1");
		assertFalse(check(KEY, 1));
	}

	@Test
	public void anotherKeyOrNoFileIsRefused() throws Exception {
		writeLicence("0", null, "1", "1");
		// The same file opened with any key but KEY gives false, not an exception.
		assertFalse(check("another key", 1));
		// With the file gone, doCheck throws FileNotFoundException, which reaches assertThrows
		// through check's unwrapping.
		new File(folder.getRoot(), "LicenseInfo.polf").delete();
		assertThrows(FileNotFoundException.class, () -> check(KEY, 1));
	}

	private static String daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
	}

	private void writeLicence(String trial, String issueDate, String drvLic, String card)
			throws Exception {
		License licence = new License();
		licence.setIsTrialVersionString(trial);
		licence.setIssueDateString(issueDate);
		licence.setIsDrvLicLicenseString(drvLic);
		licence.setIsCardLicenseString(card);
		StringBuilder hex = new StringBuilder();
		// The AES key is the 32 lowercase hex characters of KEY's MD5 digest, taken as 32 bytes
		// and not as the 16 raw digest bytes.
		for (byte b : MessageDigest.getInstance("MD5").digest(KEY.getBytes()))
			hex.append(String.format("%02x", b));
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.toString().getBytes(), "AES"));
		try (ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(new File(folder.getRoot(), "LicenseInfo.polf")))) {
			out.writeObject(new SealedObject(licence, cipher));
		}
	}

	private boolean check(String key, int type) throws Exception {
		Method doCheck = LicenseManager.class.getDeclaredMethod("doCheck", String.class,
				String.class, String.class, String.class, int.class, int.class);
		doCheck.setAccessible(true);
		try {
			return (Boolean) doCheck.invoke(new LicenseManager(), folder.getRoot().getPath(), "AES",
					key, "MD5", 30, type);
		} catch (InvocationTargetException e) {
			// Rethrows doCheck's own exception in place of the InvocationTargetException that
			// Method.invoke wraps it in.
			throw (Exception) e.getCause();
		}
	}
}
