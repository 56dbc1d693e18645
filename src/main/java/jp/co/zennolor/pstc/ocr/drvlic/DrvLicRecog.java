/*
 * Carries what is read from one driver's licence card: each item is a FieldResult reached only
 * through a getter, and there is one int validation value. An instance is passed to the engine's
 * RecogFields or RecogFieldsEx. No Java code here assigns the fields after construction, so any
 * field left unset reads as null.
 */
package jp.co.zennolor.pstc.ocr.drvlic;

import jp.co.zennolor.pstc.ocr.common.FieldResult;

public class DrvLicRecog 
{
	/**
	 * Each field constant is a distinct single bit, so several can be OR-ed into one mask, e.g.
	 * NAME | ADDRESS = 0x0002 | 0x0010 = 0x0012. ALL is -1, with every bit set, and stays private
	 * to this class.
	 */
	private static final int DRIVERLIC_FIELD_ALL				= -1;
	public static final int DRIVERLIC_FIELD_NAME				= 0x0002;
	public static final int DRIVERLIC_FIELD_BIRTH_DATE			= 0x0004;
	public static final int DRIVERLIC_FIELD_DOMICILE			= 0x0008;
	public static final int DRIVERLIC_FIELD_ADDRESS				= 0x0010;
	public static final int DRIVERLIC_FIELD_DELIVERY			= 0x0020;
	public static final int DRIVERLIC_FIELD_EXPIRY_DATE			= 0x0040;
	public static final int DRIVERLIC_FIELD_LICENSE_NUMBER		= 0x0080;
	public static final int DRIVERLIC_FIELD_COLOR				= 0x0100;
	public static final int DRIVERLIC_FIELD_CONDITION			= 0x0200;
	public static final int DRIVERLIC_FIELD_DATE1				= 0x0400;
	public static final int DRIVERLIC_FIELD_DATE2				= 0x0800;
	public static final int DRIVERLIC_FIELD_DATE3				= 0x1000;
	public static final int DRIVERLIC_FIELD_CATEGORY			= 0x2000;
	public static final int DRIVERLIC_FIELD_COMISSION			= 0x4000;
	
	/**
	 * The check constants are also single bits, except NORMAL, which is zero and sets none; for
	 * example, COMMISSION | BIRTH_DATE gives 0x0005.
	 */
	public static final int DRVLIC_CK_NORMAL					= 0x0000;
	public static final int DRVLIC_CK_COMMISSION				= 0x0001;
	public static final int DRVLIC_CK_EXPIRY_DATE				= 0x0002;
	public static final int DRVLIC_CK_BIRTH_DATE				= 0x0004;
	public static final int DRVLIC_CK_LICENSE_NUMBER			= 0x0008;
	
	
	private FieldResult name;
	private FieldResult birthDate;
	private FieldResult domicile;
	private FieldResult address;
	private FieldResult delivery;
	private FieldResult expiryDate;
	private FieldResult licenseNumber;

	/**
	 * The split name and address parts and the kana names sit beside the whole-value fields above;
	 * nothing in this class ties one to the other.
	 */
	private FieldResult lastName;	

	private FieldResult firstName;	

	private FieldResult prefecture;		

	private FieldResult city;	

	private FieldResult region;			

	private FieldResult color;			

	private FieldResult condition;		

	private FieldResult date1;			

	private FieldResult date2;			

	private FieldResult date3;			

	private FieldResult category;		

	private FieldResult commission;		

	private FieldResult lastNameKana;	

	private FieldResult firstNameKana;
	
	private int validation;			
	
	/**
	 * Only some fields are nulled explicitly; the rest get Java's default null. A fresh instance
	 * therefore returns null from every FieldResult getter, and validation starts at 0, the value
	 * of DRVLIC_CK_NORMAL.
	 */
	public DrvLicRecog()
	{
		this.color			= null;
		this.condition		= null;
		this.date1 			= null;
		this.date2 			= null;
		this.date3 			= null;
		this.category	 	= null;
		this.commission 	= null;
		this.lastNameKana 	= null;
		this.firstNameKana 	= null;
		this.validation	 	= 0;
	}
	
	public FieldResult getName() { return name; }
	
	public FieldResult getBirthDate() { return birthDate; }
	
	public FieldResult getDomicile() { return domicile; }
	
	public FieldResult getAddress() { return address; }
	
	public FieldResult getDelivery() { return delivery;	}
	
	public FieldResult getExpiryDate() { return expiryDate; }
	
	public FieldResult getLicenseNumber() { return licenseNumber; }

	public FieldResult getLastName() { return lastName; }
	public FieldResult getFirstName() { return firstName; }

	public FieldResult getPrefecture() { return prefecture; }

	public FieldResult getCity() { return city; }

	public FieldResult getRegion() { return region;	}

	public FieldResult getColor() { return color;  }
	public FieldResult getCondition() { return condition; }
	public FieldResult getDate1() { return date1; }
	public FieldResult getDate2() { return date2; }
	public FieldResult getDate3() { return date3; }
	public FieldResult getCategory() { return category; }
	public FieldResult getCommission() { return commission; }
	public FieldResult getLastNameKana() { return lastNameKana; }
	public FieldResult getFirstNameKana() { return firstNameKana; }
	public int getValidation() { return validation;	}
	
}
