/*
 * Prepares security data for a ServiceClient: fill clears previous state, engages the
 * ama-custom-module module on the client and builds a hosted-user document from the awsinfo
 * bundle. Callers read the document with getHostedUser, which returns null before fill and after
 * reset.
 */
package com.dalrotia.java.handlers;

import com.dalrotia.xml._2010._06.security_v1.AMASecurityHostedUserDocument;

import java.util.ResourceBundle;

import org.apache.axis2.client.ServiceClient;
import org.apache.log4j.Logger;
import org.iata.www.iata._2007._00.iata2010_1.CompanyNameType;
import org.iata.www.iata._2007._00.iata2010_1.UniqueIDType;

/**
 * Populates hosting information and authenticate the user.
 * 
 */
public class SecurityHandler extends HeaderHandler 
{
	private AMASecurityHostedUserDocument mHostedUser;
	
	private static final Logger logger = Logger.getLogger(SecurityHandler.class);
	private static final ResourceBundle Resource = ResourceBundle.getBundle("awsinfo");
	
	public SecurityHandler(ServiceClient client) 
	{
		super(client);
	}

	public void fill() throws Exception
	{
		// Resetting first disengages the module before engaging it again and drops any earlier
		// hosted user, so repeated fill calls start from the same state.
		reset();
		
		addWSSecurity();
		setHostedUser();
	}
	
	/**
	 * Reset the SOAP header
	 */
	public void reset()
	{
		mHostedUser = null;
		
		removeWSSecurity();
	}
	
	/**
	 * Remove the WSSecurity header, if any
	 */
	private void removeWSSecurity()
	{
		mClient.disengageModule("ama-custom-module");
	}

	/**
	 * Add a WSSecurity header
	 * @throws Exception 
	 */
	private void addWSSecurity() throws Exception
	{
		mClient.engageModule("ama-custom-module");
	}
	
	
	/**
	 * Fill the hosting information
	 */
	private void setHostedUser()
	{
		mHostedUser = AMASecurityHostedUserDocument.Factory.newInstance();
		mHostedUser.addNewAMASecurityHostedUser();
		
		// The same TYPE prefix as in the credential lookup picks the keys: with TYPE set to TEST,
		// TESTOID and TESTCOMPANY are read. A missing key throws MissingResourceException out of
		// fill.
		String type = Resource.getString("TYPE");
		String oid = Resource.getString(type + "OID"); 
		String company = Resource.getString(type + "COMPANY");
		
		AMASecurityHostedUserDocument.AMASecurityHostedUser.UserID userId = mHostedUser.getAMASecurityHostedUser().addNewUserID();
		
		userId.setAgentDutyCode("SU");
		userId.setRequestorType("U");
		userId.setPOSType("1");
		userId.setPseudoCityCode(oid);
		
		UniqueIDType uniqueId = userId.addNewRequestorID();
		CompanyNameType organization = uniqueId.addNewCompanyName(); // organization
		organization.setStringValue(company); 
	}
	
	/**
	 * Get the hosted user
	 *
	 * @return the hosted user
	 */
	public AMASecurityHostedUserDocument getHostedUser()
	{
		return mHostedUser;
	}
}
