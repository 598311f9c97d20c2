/*
 * Extends the generated web services stub, with each constructor forwarding its arguments to the
 * matching parent constructor, and adds a helper that rebuilds an XML element as a header block in
 * an outgoing SOAP envelope. The block takes the element's local name and namespace, and the
 * helper then fills it from the element.
 */
package com.dalrotia.java;

import com.dalrotia.xml.AmadeusWebServicesStub;

import java.util.Iterator;

import org.apache.axiom.om.OMAttribute;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

public class CustomAmadeusWebServicesStub extends  AmadeusWebServicesStub{

	public CustomAmadeusWebServicesStub() throws AxisFault {
		super();
	}


	public CustomAmadeusWebServicesStub(
			ConfigurationContext configurationContext, String targetEndpoint,
			boolean useSeparateListener) throws AxisFault {
		super(configurationContext, targetEndpoint, useSeparateListener);
	}

	public CustomAmadeusWebServicesStub(
			ConfigurationContext configurationContext, String targetEndpoint)
			throws AxisFault {
		super(configurationContext, targetEndpoint);
	}

	  public CustomAmadeusWebServicesStub(ConfigurationContext configurationContext) throws AxisFault
	  {
	    super(configurationContext);
	  }

	public CustomAmadeusWebServicesStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	// Adds the element as a SOAP header block, moving its children over and copying its attributes
	protected void addHeader(OMElement omElementToadd, SOAPEnvelope envelop, boolean mustUnderstand)
	  {   SOAPHeaderBlock soapHeaderBlock = envelop.getHeader().addHeaderBlock(omElementToadd.getLocalName(),
	                                                                    omElementToadd.getNamespace());
	    // The flag is set only when true, so with false no mustUnderstand value is written at all.
	    if (mustUnderstand) soapHeaderBlock.setMustUnderstand(mustUnderstand);
	    OMNode omNode = null;  
	    for (Iterator<?> childIterator = omElementToadd.getChildren();childIterator.hasNext();)
	    {
	      omNode = (OMNode) childIterator.next();
	      // Removing through the iterator detaches each child from the source element before it is
	      // re-parented, so after the loop the source element has no children.
	      childIterator.remove();
	      soapHeaderBlock.addChild(omNode);
	    }

	    
	    OMAttribute omatribute = null;
	    for (Iterator<?> attributeIterator = omElementToadd.getAllAttributes(); attributeIterator.hasNext();)
	    {
	    	omatribute = (OMAttribute)attributeIterator.next();
	    	// Attributes are added without being removed, so the source element keeps its
	    	// attributes.
	    	soapHeaderBlock.addAttribute(omatribute);
	    }
	  }
}
