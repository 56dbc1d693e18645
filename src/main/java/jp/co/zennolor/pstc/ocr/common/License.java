/*
 * Serializable record of licence settings that LicenseManager reads back from an encrypted file.
 * It holds strings plus flag pairs in which each b-prefixed String has a boolean twin. Every
 * accessor is protected, so only this package and subclasses read or change it, and no setter
 * keeps a String and its boolean in step.
 */
package jp.co.zennolor.pstc.ocr.common;

import java.io.Serializable;

public class License implements Serializable
{
	/**
	 * Java serialization compares this number with the one stored in the file; changing it makes
	 * existing licence files fail to deserialize, and renaming or retyping a field loses or breaks
	 * that field's stored value.
	 */
	private static final long serialVersionUID = 3112967752469705002L;

    private String strVersion;
	private String strCompany;
	private String strDepartment;
	private String strbRecogCount;
	private boolean bRecogCount;
	private String strRecogCount;
	/**
	 * LicenseManager parses the issue date with the pattern yyyy/MM/dd and counts the trial term
	 * from it; strLimitDate is not read by that check.
	 */
	private String strIssueDate;
	private String strbLimitDate;
	private boolean bLimitDate;
	private String strLimitDate;
	/**
	 * LicenseManager tests the String forms of the trial, driver-licence and card flags against
	 * "0" and never reads their boolean twins, so a file whose two forms disagree is judged by the
	 * String.
	 */
	private String strbTrialVersion;
	private boolean bTrialVersion;
	private String strbDrvLicLicense;
	private boolean bDrvLicLicense;
	private String strbCardLicense;
	private boolean bCardLicense;
	private String strID;
	private String strPassword;

	protected License()
	{
	}

	protected String  getVersionString()	{ return this.strVersion; }
	protected void setVersionString(String strVersion)
	{ this.strVersion = strVersion; }

	protected String  getCompany()			{ return this.strCompany; }
	protected void setCompany(String strCompany)
	{ this.strCompany = strCompany; }

	protected String  getDepartment()		{ return this.strDepartment; }
	protected void setDepartment(String strDepartment)
	{ this.strDepartment = strDepartment; }

	protected String  getbRecogCountString()        { return this.strbRecogCount; }
	protected void setbRecogCountString(String strbRecogCount)
	{ this.strbRecogCount = strbRecogCount; }
	
	protected boolean isRecogCount()			{ return this.bRecogCount; }
	protected void setIsRecogCount(boolean bRecogCount) 
	{ this.bRecogCount = bRecogCount; }
	
	protected String  getRecogCountString()			{ return this.strRecogCount; }
	protected void setRecogCountString(String strRecogCount) 
	{ this.strRecogCount = strRecogCount; }
	
	protected String  getIssueDateString()	{ return this.strIssueDate; }
	protected void setIssueDateString(String strIssueDate)
	{ this.strIssueDate = strIssueDate; }

	/**
	 * For the limit-date, trial, driver-licence and card flags the String setter is named
	 * setIs...String while the getter is getb...String, unlike the recog-count pair.
	 */
	protected String  getbLimitDateString()         { return this.strbLimitDate; }
	protected void setIsLimitDateString(String strbLimitDate) 
	{ this.strbLimitDate = strbLimitDate; }
	
	protected boolean isLimitDate()			{ return this.bLimitDate; }
	protected void setIsLimitDate(boolean bLimitDate) 
	{ this.bLimitDate = bLimitDate; }

	protected String  getLimitDateString() { return this.strLimitDate; }
	protected void setLimitDateString(String strLimitDate) 
	{ this.strLimitDate = strLimitDate; }
	
	protected String  getbTrialVersionString() { return this.strbTrialVersion; }
	protected void setIsTrialVersionString(String strbTrialVersion) 
	{ this.strbTrialVersion = strbTrialVersion; }
	
	protected boolean isTrialVersion()		        { return this.bTrialVersion; }
	protected void setIsTrialVersion(boolean bTrialVersion) 
	{ this.bTrialVersion = bTrialVersion; }

	protected String  getbDrvLicLicenseString()     { return this.strbDrvLicLicense; }
	protected void setIsDrvLicLicenseString(String strbDrvLicLicense)
	{ this.strbDrvLicLicense = strbDrvLicLicense; }
	
	protected boolean isDrvLicLicense()			{ return this.bDrvLicLicense; }
	protected void setIsDrvLicLicense(boolean bDrvLicLicense) 
	{ this.bDrvLicLicense = bDrvLicLicense; }

	protected String  getbCardLicenseString()     { return this.strbCardLicense; }
	protected void setIsCardLicenseString(String strbCardLicense)
	{ this.strbCardLicense = strbCardLicense; }
	
	protected boolean isCardLicense()			{ return this.bCardLicense; }
	protected void setIsCardLicense(boolean bCardLicense) 
	{ this.bCardLicense = bCardLicense; }
	
	protected String  getID()			{ return this.strID; }
	protected void setID(String strID)	{ this.strID = strID; }
	
	protected String  getPassword()		{ return this.strPassword; }
	protected void setPassword(String strPassword) { this.strPassword = strPassword; }
}
