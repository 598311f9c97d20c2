package com.dalrotia.java.handlers;

import com.dalrotia.xml._2010._06.session_v3.SessionDocument;

import java.math.BigInteger;
import java.util.Iterator;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.OperationContext;

/**
 * Keeps the session header of a series of calls and fills or resets the security handler.
 * 
 */
public class SessionHandler extends HeaderHandler 
{
	private SecurityHandler mSecurity;
	
	private SessionDocument mSession;
	
	public SessionHandler(ServiceClient client, SecurityHandler security) 
	{
		super(client);
		mSecurity = security;
	}

	/**
	 * 0 is a call on its own, 1 the first call of a series, 2 a call in the series and 3 its last.
	 * Calls 0 and 1 authenticate through the security handler; 2 and 3 carry on the session of the
	 * last reply.
	 */
	public void handleSessionStatus(int transactionStatusCode) throws Exception
	{
		if (transactionStatusCode == 0)
		{
			mSession = null;
			mSecurity.fill();
		}
		else if (transactionStatusCode == 1)
		{
			mSession = SessionDocument.Factory.newInstance();
			mSession.addNewSession().setTransactionStatusCode("Start");
			mSecurity.fill();
		}
		else
		{
			mSession = getLastSession();
			SessionDocument.Session session = mSession.getSession();
			session.setTransactionStatusCode(transactionStatusCode == 2 ? "InSeries" : "End");
			session.setSequenceNumber(new BigInteger(session.getSequenceNumber()).add(BigInteger.ONE).toString());
			mSecurity.reset();
		}
	}
	
	/**
	 * The Session header of the last reply on this client
	 */
	private SessionDocument getLastSession() throws Exception
	{
		OperationContext last = mClient.getLastOperationContext();
		if (last != null && last.getMessageContext("In") != null)
		{
			Iterator<?> headers = last.getMessageContext("In").getEnvelope().getHeader()
					.getChildrenWithName(SessionDocument.type.getDocumentElementName());
			if (headers.hasNext())
			{
				return SessionDocument.Factory.parse(((OMElement) headers.next()).getXMLStreamReader());
			}
		}
		throw new Exception("No session is open");
	}

	/**
	 * Get the session header
	 *
	 * @return the session header, null for a call on its own
	 */
	public SessionDocument getSession()
	{
		return mSession;
	}
}
