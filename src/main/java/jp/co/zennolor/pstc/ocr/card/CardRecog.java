/*
 * Holds the per-field results of one card recognition as FieldResult objects: company,
 * affiliation, names with kana readings, two office blocks, paired cellular, mail and URL items,
 * and recogfirst. Every field starts null and the class has no setter, so a value appears only
 * when something outside these Java methods writes the private fields. IDRCardEngine.RecogFields
 * is the shown call that receives an instance.
 */
package jp.co.zennolor.pstc.ocr.card;

import jp.co.zennolor.pstc.ocr.common.FieldResult;

public class CardRecog {

	private FieldResult company = null;

	private FieldResult company_kana = null;

	private FieldResult affiliation = null;

	private FieldResult exetive = null;

	private FieldResult fname = null;

	private FieldResult fname_kana = null;

	private FieldResult lname = null;

	private FieldResult lname_kana = null;

	/**
	 * office1 through fax1 form the first office block and office2 through fax2 the second, each
	 * with the same six items in the same order.
	 */
	private FieldResult office1 = null;

	private FieldResult postal1 = null;

	private FieldResult address1 = null;

	private FieldResult building1 = null;

	private FieldResult tel1 = null;

	private FieldResult fax1 = null;

	private FieldResult office2 = null;

	private FieldResult postal2 = null;

	private FieldResult address2 = null;

	private FieldResult building2 = null;

	private FieldResult tel2 = null;

	private FieldResult fax2 = null;

	/**
	 * The cellular, mail and URL items come in numbered pairs kept apart from the two office
	 * blocks.
	 */
	private FieldResult cellular1 = null;

	private FieldResult cellular2 = null;

	private FieldResult mail1 = null;

	private FieldResult mail2 = null;

	private FieldResult url1 = null;

	private FieldResult url2 = null;

	private FieldResult recogfirst = null;

	/**
	 * Each getter returns the stored reference itself, or null when the field was never filled, so
	 * callers must check for null before reading text or rectangles.
	 */
	public FieldResult getCompany() {
		return company;
	}

	public FieldResult getCompany_kana() {
		return company_kana;
	}

	public FieldResult getAffiliation() {
		return affiliation;
	}

	public FieldResult getExetive() {
		return exetive;
	}

	public FieldResult getFname() {
		return fname;
	}

	public FieldResult getFname_kana() {
		return fname_kana;
	}

	public FieldResult getLname() {
		return lname;
	}

	public FieldResult getLname_kana() {
		return lname_kana;
	}

	public FieldResult getOffice1() {
		return office1;
	}

	public FieldResult getPostal1() {
		return postal1;
	}

	public FieldResult getAddress1() {
		return address1;
	}

	public FieldResult getBuilding1() {
		return building1;
	}

	public FieldResult getTel1() {
		return tel1;
	}

	public FieldResult getFax1() {
		return fax1;
	}

	public FieldResult getOffice2() {
		return office2;
	}

	public FieldResult getPostal2() {
		return postal2;
	}

	public FieldResult getAddress2() {
		return address2;
	}

	public FieldResult getBuilding2() {
		return building2;
	}

	public FieldResult getTel2() {
		return tel2;
	}

	public FieldResult getFax2() {
		return fax2;
	}

	public FieldResult getCellular1() {
		return cellular1;
	}

	public FieldResult getCellular2() {
		return cellular2;
	}

	public FieldResult getMail1() {
		return mail1;
	}

	public FieldResult getMail2() {
		return mail2;
	}

	public FieldResult getUrl1() {
		return url1;
	}

	public FieldResult getUrl2() {
		return url2;
	}

	public FieldResult getRecogfirst() {
		return recogfirst;
	}
}
