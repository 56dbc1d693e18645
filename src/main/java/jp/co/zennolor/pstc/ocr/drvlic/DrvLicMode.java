/*
 * Holds two independent processing settings, finespun and birthday display, which the engine's
 * GetDefaultProcMode returns and SetProcMode accepts.
 */
package jp.co.zennolor.pstc.ocr.drvlic;

public class DrvLicMode 
{
	public static final int DRIVERLIC_MODE_NORMAL = 0;
	
	public static final int DRIVERLIC_MODE_FINESPUN = 1;
	
	/**
	 * The birthday constants reuse the values 0 and 1 of the finespun constants, so a value only
	 * has meaning for its own setting.
	 */
	public static final int DRIVERLIC_MODE_BIRTHDAY_JAPANESE = 0;
	
	public static final int DRIVERLIC_MODE_BIRTHDAY_DC = 1;
	
	private int finespunMode;
	private int birthdayDispMode;
	
	public DrvLicMode()
	{
		finespunMode = DRIVERLIC_MODE_NORMAL;
		birthdayDispMode = DRIVERLIC_MODE_BIRTHDAY_JAPANESE;
	}
	
	/**
	 * No range check is made: any int is stored as given.
	 */
	public DrvLicMode(int finespunMode, int birthdayDispMode)
	{
		this.finespunMode = finespunMode;
		this.birthdayDispMode = birthdayDispMode;
	}
	
	public int getFinespunMode() {
		return finespunMode;
	}

	public void setFinespunMode(int finespunMode) {
		this.finespunMode = finespunMode;
	}

	public int getBirthdayDispMode() {
		return birthdayDispMode;
	}

	public void setBirthdayDispMode(int birthdayDispMode) {
		this.birthdayDispMode = birthdayDispMode;
	}
}
