/*
 * Wraps a SOAP stub that sends cryptic host commands as web-service calls. connect stores the
 * credentials, then initialAmadeusServiceObject builds the stub, engages Axis2 addressing, creates
 * the security, session, link and addressing handlers on the stub's one ServiceClient, and
 * registers an out-flow module that adds a username token. send(entry) needs all of that done
 * first: it resets the session and link status, wraps the entry in a CommandCryptic document and
 * returns the reply text. The connected flag is set true by a successful connect and false by
 * disconnect.
 */
package com.dratefen.b2c.ALCSConnect;

import com.dalrotia.java.CustomAmadeusWebServicesStub;
import com.dalrotia.java.handlers.AddressingHandler;
import com.dalrotia.java.handlers.SecurityHandler;
import com.dalrotia.java.handlers.SessionHandler;
import com.dalrotia.java.handlers.TransactionFlowLinkHandler;
import com.dalrotia.xml.AmadeusWebServicesStub;
import com.dalrotia.xml.hsfreq_07_3_1a.CommandCrypticDocument;
import com.dalrotia.xml.hsfres_07_3_1a.CommandCrypticReplyDocument;

import java.io.IOException;
import java.util.ResourceBundle;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.description.AxisModule;
import org.apache.axis2.description.Flow;
import org.apache.axis2.description.HandlerDescription;
import org.apache.axis2.description.PhaseRule;

public class ALCSConnect {

    /**
     * These stay null until connect succeeds, so setTransactionStatus, send and the handler
     * getters need connect first.
     */
    AmadeusWebServicesStub mProxy;
    SessionHandler mSession;
    TransactionFlowLinkHandler mLink;
    SecurityHandler mSecurity;
    AddressingHandler mAddressing;
    /**
     * Loaded once at class initialization; a missing awsinfo bundle fails that initialization, and
     * a missing key throws MissingResourceException when an instance is built.
     */
    private static final ResourceBundle resource = ResourceBundle.getBundle("awsinfo");
    private boolean connected;
    private String password;
    private String pseudoCityCode;
    private String userid;
    private String randomID = "";
    private String WSAP;
    private String ADDRESS;
    /**
     * The five-argument connect can replace this; the value held when initialAmadeusServiceObject
     * runs is the one B2BSecurityHandler receives.
     */
    private String company = resource.getString("COMPANY");

    public ALCSConnect() {
        connected = false;
        WSAP = resource.getString("WSAP");
        ADDRESS = resource.getString("ADDRESS");

    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPseudoCityCode(String pseudoCityCode) {
        this.pseudoCityCode = pseudoCityCode;
    }

    public SessionHandler getmSession() {
        return mSession;
    }

    public TransactionFlowLinkHandler getmLink() {
        return mLink;
    }

    public SecurityHandler getmSecurity() {
        return mSecurity;
    }

    public String getRandomID() {
        return randomID;
    }

    public void setRandomID(String inID) {
        randomID = inID;
    }

    /**
     * The handler runs in OperationOutPhase on outgoing messages. It receives userid and password
     * as they are at this moment, so setPassword after connect does not change what it sends until
     * the service object is built again.
     */
    private void RegisterCustomModule(ServiceClient client)
            throws AxisFault {
        AxisModule mod = new AxisModule("ama-custom-module");
        Flow outFlow = new Flow();
        HandlerDescription outFlowCustomHandler = new HandlerDescription("OutFlowCustomHandler");
        outFlowCustomHandler.setClassName("com.dalrotia.java.handlers.CustomModule");
        outFlowCustomHandler.setRules(new PhaseRule("OperationOutPhase"));
        outFlowCustomHandler.setHandler(new B2BCustomHandler(userid, password));
        outFlow.addHandler(outFlowCustomHandler);
        mod.setOutFlow(outFlow);
        client.getAxisConfiguration().addModule(mod);
    }

    /**
     * Passes both codes straight to the session and link handlers, then refreshes the addressing
     * headers.
     */
    public void setTransactionStatus(int transactionStatusCode, int linkStatusCode)
            throws Exception {
        mSession.handleSessionStatus(transactionStatusCode);
        mLink.handleLinkAction(linkStatusCode);
        mAddressing.update();
    }

    /**
     * The security handler must exist before the session handler that takes it. The custom module
     * is registered last, after connect has set userid and password.
     */
    void initialAmadeusServiceObject()
            throws Exception {
        mProxy = new CustomAmadeusWebServicesStub();
        ServiceClient client = mProxy._getServiceClient();
        client.engageModule("addressing");
        mSecurity = new B2BSecurityHandler(client, pseudoCityCode, company);
        mSession = new SessionHandler(client, mSecurity);
        mLink = new TransactionFlowLinkHandler(client);
        mAddressing = new AddressingHandler(client, WSAP, ADDRESS);
        RegisterCustomModule(client);
    }

    public AmadeusWebServicesStub getAWSStub() {
        return mProxy;
    }

    public void connect(String pseudoCityCode, String userid, String password)
            throws Exception {
        // Passes on the company and WSAP already held, so the bundle values stay in use unless the
        // five-argument form has replaced them.
        connect(pseudoCityCode, userid, password, company, WSAP);
    }

    public void connect(String pseudoCityCode, String userid, String password, String company, String WSAP)
            throws Exception {
        // The fields are assigned before the null check, so a rejected call still replaces the
        // stored values.
        this.pseudoCityCode = pseudoCityCode;
        this.password = password;
        this.userid = userid;
        this.company = company;
        this.WSAP = WSAP;
        try {
            // A null password or pseudo city code fails before any stub is built, and connected
            // keeps its previous value.
            if ((password == null) || (pseudoCityCode == null)) {
                throw new Exception("Please set password & pseudoCityCode");
            }
            initialAmadeusServiceObject();
            connected = true;
        } catch (Exception ex) {
            System.err.println(new StringBuilder().append("connect() Exception : ").append(ex.getMessage()).toString());
            throw ex;
        }
    }

    public void disconnect()
            throws Exception {
        try {
            connected = false;
        } catch (Exception ex) {
            System.err.println(new StringBuilder().append("disconnect() Exception : ").append(ex.getMessage()).toString());
            throw ex;
        }
    }

    public boolean isConnect() {
        return connected;
    }

    public synchronized String send()
            throws Exception, IOException, ConvertUnknowCharException {

        return null;
    }

    /**
     * Sends the entry as a Command_Cryptic call on its own (status 0, link 0), the way
     * CommandCmd.sendCommand does, and returns the reply text.
     */
    public synchronized String send(String entry)
            throws Exception, IOException, ConvertUnknowCharException {
        setTransactionStatus(0, 0);
        CommandCrypticDocument doc = CommandCrypticDocument.Factory.newInstance();
        // Message function M is set on a new MessageAction, and the entry text goes unchanged into
        // LongTextString.
        doc.addNewCommandCryptic().addNewMessageAction().
                addNewMessageFunctionDetails().setMessageFunction("M");
        doc.getCommandCryptic().addNewLongTextString().setTextStringDetails(entry);
        // The session and link headers are read here, after setTransactionStatus has updated them.
        CommandCrypticReplyDocument reply = mProxy.command_Cryptic(doc, mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
        return reply.getCommandCrypticReply().getLongTextString().getTextStringDetails();
    }

    public static void main(String[] args)
            throws Exception {
        ALCSConnect alsc = new ALCSConnect();
        alsc.connect("PCC_PLACEHOLDER", "USERID_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
        alsc.disconnect();
    }
}
