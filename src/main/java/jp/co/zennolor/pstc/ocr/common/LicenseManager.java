/*
 * Decides whether a licence file allows use of an OCR engine. doCheck builds a symmetric key from
 * a digest of a key string, then decrypts and deserializes a License from LicenseInfo.polf in the
 * given directory. It then checks the requested engine type and, for trial licences, the date
 * window. Crypto, class and date-format failures give false, while file and stream errors are
 * logged and rethrown.
 */
package jp.co.zennolor.pstc.ocr.common;

import android.net.ParseException;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

public class LicenseManager {

	protected LicenseManager() {
	}

	private boolean doCheck(
		String dirPath, 
		String cipherAlgorithm,
		String keyValue,
		String messageDigestAlgorithm,
		int nTerm,
		int nfLicenseType)
	throws FileNotFoundException, IOException, StreamCorruptedException
	{
		boolean okFlg = true;

		try {
			// 鍵値のダイジェストから共通鍵を生成
			MessageDigest md = MessageDigest.getInstance(messageDigestAlgorithm);
			byte[] digest = md.digest(keyValue.getBytes());

			StringBuilder digestedKeyValue = new StringBuilder();

			// Each digest byte becomes two lowercase hex digits, with a leading zero below 0x10:
			// bytes 0x0A and 0xFF give "0aff", so the key text is twice the digest length.
			for (int i=0; i<digest.length; i++) {
				if ((0xff & digest[i])<0x10) { // 1桁の場合は先頭に0を付ける
					digestedKeyValue.append("0");
				}
				digestedKeyValue.append(Integer.toHexString(0xFF & digest[i]));
			}
			
			// The key bytes are the characters of that hex text, not the raw digest, so a 16-byte
			// digest yields a 32-byte key.
			SecretKeySpec secretKey = new SecretKeySpec(
					digestedKeyValue.toString().getBytes(),
					cipherAlgorithm);

			Cipher cipher = Cipher.getInstance(cipherAlgorithm);

			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			//Licenseファイルの読み込み
			String fileStr = dirPath +"/LicenseInfo.polf";
			ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileStr)));
			SealedObject  sealedObject = (SealedObject)ois.readObject();
			// getObject decrypts with the prepared cipher and then deserializes; a wrong key or a
			// damaged file surfaces as one of the padding or block-size exceptions below.
			License obj = (License)sealedObject.getObject(cipher);
			ois.close();
			
			// Type 1 needs the driver-licence flag and type 2 the card flag to be other than "0";
			// any other type skips this step. A null flag String throws NullPointerException,
			// which no catch here handles.
			switch( nfLicenseType ){
				case 1://運転免許証OCRライセンス確認
					if( obj.getbDrvLicLicenseString().compareTo("0") == 0 ){
						Log.d("PSTCLog", String.format("This library can not use DriverLic OCR Engine."));
						return false;
					}
					break;
				case 2://名刺OCRライセンス確認
					if( obj.getbCardLicenseString().compareTo("0") == 0 ){
						Log.d("PSTCLog", String.format("This library can not use Card OCR Engine."));
						return false;
					}
					break;
			}

			// A trial flag of "0" accepts at once with no date check; any other value goes on to
			// the term check.
			if( obj.getbTrialVersionString().compareTo("0") == 0 ){
				return true;
			}
			SimpleDateFormat f1 = new SimpleDateFormat("yyyy/MM/dd");
			
			Date d1 = f1.parse(obj.getIssueDateString());
			Calendar al = Calendar.getInstance();
			al.setTime(d1);
			// The limit is the end of the issue day plus nTerm days: issue day D with nTerm 30
			// gives day D+30 at 23:59:59.
			al.add(Calendar.DATE, nTerm);

			int yr = al.get(Calendar.YEAR); 
			int mo = al.get(Calendar.MONTH); 
			int dy = al.get(Calendar.DATE); 
			al.set(yr, mo, dy, 23, 59, 59);
			
			d1 = al.getTime();
			Date d2 = new Date();

			long dt1 = d1.getTime();
			long dt2 = d2.getTime();

			long one_date_time = 1000 * 60 * 60 * 24;
			// Rounded down to whole days: with 10.5 days left, diffDays is 10, and a licence
			// that expired less than a day ago gives -1, not 0.
			long diffDays = Math.floorDiv(dt1 - dt2, one_date_time);
			// diffDays above nTerm means the clock is before the issue day, so that case is
			// refused as well as an expired term.
			if( 0 <= diffDays
				&& diffDays <= nTerm )
			{
				okFlg = true;
			}
			else {
				okFlg = false;
			}

		} catch (NoSuchAlgorithmException e) {
			Log.d("PSTCLog",String.format("NoSuchAlgorithmException"));
			e.printStackTrace();
			okFlg = false;
		} catch (NoSuchPaddingException e) {
			Log.d("PSTCLog", String.format("NoSuchPaddingException"));
			e.printStackTrace();
			okFlg = false;
		} catch (InvalidKeyException e) {
			Log.d("PSTCLog", String.format("InvalidKeyException"));		
			e.printStackTrace();
			okFlg = false;
		} catch (IllegalBlockSizeException e) {
			Log.d("PSTCLog", String.format("IllegalBlockSizeException"));		
			e.printStackTrace();
			okFlg = false;
		} catch (BadPaddingException e) {
			Log.d("PSTCLog", String.format("BadPaddingException"));		
			e.printStackTrace();
			okFlg = false;
		} catch (ParseException e) {
			Log.d("PSTCLog", String.format("ParseException"));
			e.printStackTrace();
			okFlg = false;
		} catch (StreamCorruptedException e) {
			Log.d("PSTCLog", String.format("StreamCorruptedException"));
			e.printStackTrace();
			okFlg = false;
			throw e;
		} catch (FileNotFoundException e) {
			Log.d("PSTCLog", String.format("FileNotFoundException"));
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			Log.d("PSTCLog", String.format("IOException"));
			e.printStackTrace();
			throw e;
		} catch (ClassNotFoundException e) {
			Log.d("PSTCLog", String.format("ClassNotFoundException"));
			e.printStackTrace();
			okFlg = false;
		} catch (java.text.ParseException e) {
			Log.d("PSTCLog", String.format("java.text.ParseException"));
			e.printStackTrace();
			okFlg = false;
		}

		return okFlg;
	}
}
