package com.dalrotia.java.handlers;

import com.dalrotia.xml._2010._06.transactionflowlink_v1.TransactionFlowLinkDocument;

import java.util.UUID;

import org.apache.axis2.client.ServiceClient;

/**
 * Keeps the transaction flow link that ties related calls together.
 * 
 */
public class TransactionFlowLinkHandler extends HeaderHandler 
{
	private TransactionFlowLinkDocument mLink;
	
	public TransactionFlowLinkHandler(ServiceClient client) 
	{
		super(client);
	}

	/**
	 * 1 starts a new link with a new unique id, 0 keeps the current one.
	 */
	public void handleLinkAction(int linkStatusCode)
	{
		if (linkStatusCode == 1)
		{
			mLink = TransactionFlowLinkDocument.Factory.newInstance();
			mLink.addNewTransactionFlowLink().addNewConsumer().setUniqueID(UUID.randomUUID().toString());
		}
	}
	
	/**
	 * Get the link header
	 *
	 * @return the link header, null before any link was started
	 */
	public TransactionFlowLinkDocument getLink()
	{
		return mLink;
	}
}
