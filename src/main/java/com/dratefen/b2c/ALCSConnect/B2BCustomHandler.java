/*
 * Adds security and routing headers to outgoing requests. invoke hashes the stored password with
 * SHA-1, Base64-encodes it, and puts it with the user ID into a WS-Security UsernameToken of the
 * PasswordDigest type inside a new wsse:Security header. It then adds three esb-prefixed header
 * blocks whose text comes from the wsminfo bundle and rewrites any header whose name matches }To.
 * Any exception becomes an AxisFault carrying its message; otherwise the handler chain continues.
 * ALCSConnect installs it in OperationOutPhase with the credentials passed to connect.
 */
package com.dratefen.b2c.ALCSConnect;

import com.dalrotia.java.handlers.CustomHandler;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;

import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.Handler;
import org.apache.axis2.util.XMLUtils;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.apache.ws.security.util.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Custom outgoing handler that adds the WS-Security username token and the
 * ESB headers to each request.
 *
 */
public class B2BCustomHandler extends CustomHandler{

    /**
     * Constructor of the class.
     *
     * @param userid: ESB user ID
     * @param password: ESB password
     */
    public B2BCustomHandler(String userid, String password)
    {
        _password = password;
        _userid = userid;
    }

    /* (non-Javadoc)
     * @see org.apache.axis2.engine.Handler#invoke(org.apache.axis2.context.MessageContext)
     */
    @Override
    public Handler.InvocationResponse invoke(MessageContext msgContext)
            throws AxisFault {
        try {
            // prepare user name and password
            String password = _password;


            // A new digest is created on each call. getBytes uses the platform default charset, so
            // the hash of a non-ASCII password depends on that charset.
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");

            byte[] hashBytes = sha1.digest(password.getBytes());
            String passwordEncoded = Base64.encode(hashBytes);

            WSSecUsernameToken usernameToken = new WSSecUsernameToken();

            // Marks the password passed below as already encoded, which matches the Base64 SHA-1
            // form built above.
            usernameToken.setPasswordsAreEncoded(true);
            usernameToken.setPasswordType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest");
            usernameToken.setUserInfo(_userid,
                    passwordEncoded);

            // Create Soap Header
            Document doc = XMLUtils.newDocument();
            usernameToken.prepare(doc);

            // The element is created in the same DOM document as the token, because DOM
            // appendChild rejects a node owned by another document.
            Element secHeaderElem = doc.createElementNS(
                    "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                    "wsse:Security");
            secHeaderElem
            .setAttributeNS(
                    "http://www.w3.org/2000/xmlns/",
                    "xmlns:wsse",
                    "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");

            secHeaderElem.appendChild(usernameToken.getUsernameTokenElement());

            // XMLUtils.toOM turns the DOM element into an Axiom element so it can be added to the
            // Axiom SOAP header.
            msgContext.getEnvelope().getHeader().addChild(XMLUtils.toOM(
                    secHeaderElem));

            // Add ESB custom required header; the values come from the wsminfo bundle.

            SOAPHeaderBlock partner = msgContext.getEnvelope().getHeader().addHeaderBlock(
                    new QName(
                    "http://www.w3.org/2005/08/addressing",
                    "partner",
                    "esb"));
            // A missing key throws MissingResourceException, which the catch below turns into an
            // AxisFault.
            partner.setText(Resource1.getString("partner"));

            SOAPHeaderBlock caller = msgContext.getEnvelope().getHeader().addHeaderBlock(
                    new QName(
                    "http://www.w3.org/2005/08/addressing",
                    "caller",
                    "esb"));
            caller.setText(Resource1.getString("caller"));

            SOAPHeaderBlock reference = msgContext.getEnvelope().getHeader().addHeaderBlock(
                    new QName(
                    "http://www.w3.org/2005/08/addressing",
                    "reference",
                    "esb"));
            reference.setText(Resource1.getString("reference"));

            // Change the AWS address in the message header
            Iterator<?> iterator = msgContext.getEnvelope().getHeader().examineAllHeaderBlocks();
            while (iterator.hasNext()) {
                SOAPHeaderBlock header = (SOAPHeaderBlock) iterator.next();
                // QName.toString gives {namespace}local, so this matches every header whose local
                // name starts with To and has a non-empty namespace. A name without a namespace
                // has no brace and is skipped.
                if (header.getQName().toString().indexOf("}To") > 0) {
                    header.getFirstElement().setText("http://nodea1.test.webservices.1a.dalrotia.com/WSAP_PLACEHOLDER");
                }
            }


        } catch (Exception e) {
            // Only the message is kept; the original exception's type and stack trace are not
            // passed on.
            throw new AxisFault(e.getMessage());
        }

        return Handler.InvocationResponse.CONTINUE;
    }
    private String _password;
    private String _userid;
    /**
     * Loaded once at class initialization and shared by all instances.
     */
    private static final ResourceBundle Resource1 = ResourceBundle.getBundle("wsminfo");
}
