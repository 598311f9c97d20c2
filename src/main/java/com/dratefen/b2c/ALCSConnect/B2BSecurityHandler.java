package com.dratefen.b2c.ALCSConnect;

import com.dalrotia.java.handlers.SecurityHandler;
import com.dalrotia.xml._2010._06.security_v1.AMASecurityHostedUserDocument;

import org.apache.axis2.client.ServiceClient;
import org.iata.www.iata._2007._00.iata2010_1.CompanyNameType;
import org.iata.www.iata._2007._00.iata2010_1.UniqueIDType;

/**
 * <B>Security</B> handler that adds the pseudo city code and the company
 * name to the hosted user information.
 *
 */
public class B2BSecurityHandler extends SecurityHandler
{
    /**
     * Pseudo city code information.
     */
    private String pseudoCityCode;
    /**
     * Set as the company name of the RequestorID on each fill.
     */
    private String company;
    /**
     * Inital the class.
     * @param client User initing the class object.
     */
    public B2BSecurityHandler(ServiceClient client,String pseudoCityCode,String company)
    {
        super(client);
        this.pseudoCityCode=pseudoCityCode;
        this.company = company;
    }

    /**
     * Set pseudo city code value.
     * @param pcc User setting pseudo city code.
     */
    public void setPseudoCityCode(String pcc) {
        // Takes effect on the next fill.
        this.pseudoCityCode=pcc;
    }

    /**
     * Fill the value about security information.
     * @throws Exception Security information set error.
     */
    @Override
    public void fill() throws Exception
    {
        // Fails before any parent work when no pseudo city code is set. An empty string passes
        // this check.
        if(pseudoCityCode == null)
          throw new Exception("Pcc is empty!!");
        // The parent fills the hosted user first. This then adds the pseudo city code and a new
        // RequestorID holding the company name.
        super.fill();
        AMASecurityHostedUserDocument _user = getHostedUser();
        _user.getAMASecurityHostedUser().getUserID().setPseudoCityCode(pseudoCityCode);
        UniqueIDType uniqueId = _user.getAMASecurityHostedUser().getUserID().addNewRequestorID();
        CompanyNameType organization = uniqueId.addNewCompanyName();
        organization.setStringValue(this.company);
    }
}
