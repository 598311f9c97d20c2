package com.dalrotia.java.handlers;

import org.apache.axis2.client.ServiceClient;

/**
 * Base class for handlers working on a service client
 * 
 */
public abstract class HeaderHandler 
{
	/**
	 * Subclasses act on this client, stored as given.
	 */
	protected ServiceClient mClient;
	
	public HeaderHandler(ServiceClient client)
	{
		mClient = client;
	}

}
