/*
 * Axis2 handler that, on each message it sees, adds a WS-Security UsernameToken header and three
 * esb header blocks to the SOAP envelope, then rewrites the text of the To header. Credentials
 * come from the awsinfo bundle and the esb values from the wsminfo bundle. The DOM-built security
 * element is converted to Axiom with XMLUtils.toOM before it is attached. Any failure is rethrown
 * as an AxisFault carrying only the original message; otherwise processing continues down the
 * handler chain.
 */
package com.dalrotia.java.handlers;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;

import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.Handler;
import org.apache.axis2.handlers.AbstractHandler;
import org.apache.axis2.util.XMLUtils;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.apache.ws.security.util.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Custom Handler which adds SOAP header elements
 * 
 */
public class CustomHandler extends AbstractHandler  implements Handler 
{
	/**
	 * Both bundles load once, when the class initializes, so a missing bundle makes class loading
	 * fail before invoke can run.
	 */
	private static final ResourceBundle Resource = ResourceBundle.getBundle("awsinfo");
	private static final ResourceBundle Resource1 = ResourceBundle.getBundle("wsminfo");

	/**
	 * invoke method which adds the WS-security header and the esb partner, caller and reference headers.
	 */
	@Override
	public InvocationResponse invoke(MessageContext msgContext) throws AxisFault 
	{
		try
		{
			// TYPE selects a key prefix: with TYPE set to TEST, the password and user id are read
			// from TESTPWD and TESTUID. A missing key throws and ends up as an AxisFault.
			String type = Resource.getString("TYPE");
			String password = Resource.getString(type + "PWD");
			String uid = Resource.getString(type + "UID");
			// The password is hashed with SHA-1 and Base64-encoded here, and
			// setPasswordsAreEncoded(true) below tells the token to take this value as already
			// encoded.
			String passwordEncoded = Base64.encode(MessageDigest.getInstance("SHA-1").digest(password.getBytes()));
	        
	        WSSecUsernameToken usernameToken = new WSSecUsernameToken();
	        usernameToken.setPasswordsAreEncoded(true);
	        usernameToken.setPasswordType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest");
	        usernameToken.setUserInfo(uid, passwordEncoded);
	        
	        Document doc = XMLUtils.newDocument();
	        usernameToken.prepare(doc);
	        Element secHeaderElem = doc.createElementNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "wsse:Security");
	        secHeaderElem.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
	        secHeaderElem.appendChild(usernameToken.getUsernameTokenElement());

	        msgContext.getEnvelope().getHeader().addChild(XMLUtils.toOM(secHeaderElem));

			
			// add partner
	        SOAPHeaderBlock partner = msgContext.getEnvelope().getHeader().addHeaderBlock(new QName("http://www.w3.org/2005/08/addressing", "partner", "esb"));
	        partner.setText(Resource1.getString("partner"));
			
			// add caller
	        SOAPHeaderBlock caller = msgContext.getEnvelope().getHeader().addHeaderBlock(new QName("http://www.w3.org/2005/08/addressing", "caller", "esb"));
	        caller.setText(Resource1.getString("caller"));
	        
			// add reference
	        SOAPHeaderBlock reference = msgContext.getEnvelope().getHeader().addHeaderBlock(new QName("http://www.w3.org/2005/08/addressing", "reference", "esb"));
	        reference.setText(Resource1.getString("reference"));
	        
	        // print message envelope
			System.out.println(msgContext.getEnvelope());
	        
	        // Overwrite 'To' address
			Iterator<?> iterator = msgContext.getEnvelope().getHeader().examineAllHeaderBlocks();
			// QName.toString yields {namespace}local, so a To header in a namespace prints as
			// {ns}To and contains }To at an index above zero. Every header matching this test is
			// rewritten, not just the first.
			SOAPHeaderBlock header=null;
			while (iterator.hasNext())
			{
				header=(SOAPHeaderBlock)iterator.next();
				if(header.getQName().toString().indexOf("}To")>0)
				{	
					header.getFirstElement().setText(
							"http://nodea1.test.webservices.1a.dalrotia.com/1ASIWRIOAEU");
				}
			}
           
		}catch(Exception e)
		{
			throw new AxisFault(e.getMessage());
		}
		
		return InvocationResponse.CONTINUE;
	}
	
}
