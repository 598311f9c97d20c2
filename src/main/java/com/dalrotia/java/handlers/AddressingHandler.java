package com.dalrotia.java.handlers;

import java.util.ResourceBundle;

import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;

/**
 * Points the service client at the access point WSAP of the host at ADDRESS.
 * 
 */
public class AddressingHandler extends HeaderHandler 
{
	private String mWSAP;
	private String mAddress;
	
	public AddressingHandler(ServiceClient client, String WSAP) 
	{
		this(client, WSAP, ResourceBundle.getBundle("awsinfo").getString("ADDRESS"));
	}

	public AddressingHandler(ServiceClient client, String WSAP, String ADDRESS) 
	{
		super(client);
		mWSAP = WSAP;
		mAddress = ADDRESS;
	}

	/**
	 * Sets the To address of the next call
	 */
	public void update()
	{
		mClient.getOptions().setTo(new EndpointReference(mAddress + "/" + mWSAP));
	}
	
	public void setWSAP(String WSAP)
	{
		mWSAP = WSAP;
	}
	
	public String getWSAP()
	{
		return mWSAP;
	}
}
