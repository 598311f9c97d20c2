/*
 * Stand-in for the reservation host that the project talks to (it cannot be had here): a plain
 * SOAP-over-HTTP server on the port of awsinfo's ADDRESS that answers every operation the stub
 * sends, computing each reply from the request and the in-memory Store. Started by its main (see
 * README) or in-process by the tests through start().
 */
package com.dalrotia.host;

import com.dalrotia.xml._2010._06.security_v1.AMASecurityHostedUserDocument;
import com.dalrotia.xml._2010._06.session_v3.SessionDocument;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public class ReservationHost {

    /** One operation of the host: the reply to a request document, worked in a session. */
    public interface Operation {
        XmlObject answer(XmlObject request, Session session) throws Exception;
    }

    /** What the host keeps between calls of one session. */
    public static class Session {
        public String id;
        public int sequence;
        public String token;
        /** The office that the hosted user of the call signed in with. */
        public String office;
        /** The PNR being worked on in this session, null when none. */
        public Store.Pnr pnr;
        /** Puts a filed PNR back as the session retrieved it or last filed it (Store.restorer); null when not filed. */
        public Runnable restore;
        /** Whatever an operation keeps between the calls of one session (paging, pending entries). */
        public final Map<String, Object> state = new HashMap<String, Object>();
    }

    private static ReservationHost running;

    public final Store store;
    private final Map<String, Operation> operations = new HashMap<String, Operation>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private HttpServer server;

    public ReservationHost(Store store) {
        this.store = store;
        PnrOperations.register(this);
        TicketOperations.register(this);
        TerminalOperations.register(this);
    }

    /** Registers the operation that answers requests whose body element has this local name. */
    public void register(String requestElement, Operation operation) {
        operations.put(requestElement, operation);
    }

    /** Starts the host once per JVM on the port of awsinfo's ADDRESS, with the seed data. */
    public static synchronized ReservationHost start() throws Exception {
        if (running == null) {
            int port = URI.create(ResourceBundle.getBundle("awsinfo").getString("ADDRESS")).getPort();
            ReservationHost host = new ReservationHost(Store.seeded());
            host.listen(port);
            TerminalServer.start(host, TerminalServer.PORT);
            running = host;
        }
        return running;
    }

    public void listen(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) {
        String reply;
        int code = 200;
        try {
            reply = answer(exchange.getRequestBody().readAllBytes());
        } catch (Exception e) {
            code = 500;
            reply = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
                    + String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;")
                    + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
        }
        try {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** Answers one SOAP request envelope with a reply envelope. */
    synchronized String answer(byte[] request) throws Exception {
        SOAPEnvelope envelope = OMXMLBuilderFactory.createSOAPModelBuilder(
                new java.io.ByteArrayInputStream(request), "UTF-8").getSOAPEnvelope();
        OMElement body = envelope.getBody().getFirstElement();
        Operation operation = operations.get(body.getLocalName());
        if (operation == null) {
            throw new Exception("Operation not served: " + body.getLocalName());
        }
        String status = null;
        Session session = null;
        if (envelope.getHeader() != null) {
            Iterator<?> headers = envelope.getHeader().getChildrenWithName(SessionDocument.type.getDocumentElementName());
            if (headers.hasNext()) {
                SessionDocument.Session header = SessionDocument.Factory.parse(
                        ((OMElement) headers.next()).getXMLStreamReader()).getSession();
                status = header.getTransactionStatusCode();
                if ("Start".equals(status)) {
                    session = new Session();
                    session.id = UUID.randomUUID().toString().substring(0, 10).toUpperCase();
                    session.token = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(session.id, session);
                } else {
                    session = sessions.get(header.getSessionId());
                    if (session == null || !session.token.equals(header.getSecurityToken())) {
                        throw new Exception("Session not found: " + header.getSessionId());
                    }
                }
                session.sequence++;
            }
        }
        if (session == null) {
            session = new Session();
        }
        if (envelope.getHeader() != null) {
            Iterator<?> users = envelope.getHeader().getChildrenWithName(
                    AMASecurityHostedUserDocument.type.getDocumentElementName());
            if (users.hasNext()) {
                session.office = AMASecurityHostedUserDocument.Factory.parse(((OMElement) users.next())
                        .getXMLStreamReader()).getAMASecurityHostedUser().getUserID().getPseudoCityCode();
            }
        }
        XmlObject reply = operation.answer(
                XmlBeans.getContextTypeLoader().parse(body.getXMLStreamReaderWithoutCaching(), null, null), session);
        StringBuilder text = new StringBuilder(
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>");
        if (status != null) {
            SessionDocument header = SessionDocument.Factory.newInstance();
            SessionDocument.Session replySession = header.addNewSession();
            replySession.setTransactionStatusCode("End".equals(status) ? "End" : "InSeries");
            replySession.setSessionId(session.id);
            replySession.setSequenceNumber(String.valueOf(session.sequence));
            replySession.setSecurityToken(session.token);
            text.append(header.xmlText());
            if ("End".equals(status)) {
                sessions.remove(session.id);
            }
        }
        return text.append("</soapenv:Header><soapenv:Body>").append(reply.xmlText())
                .append("</soapenv:Body></soapenv:Envelope>").toString();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Reservation host stand-in listening on "
                + ResourceBundle.getBundle("awsinfo").getString("ADDRESS") + " and localhost:" + TerminalServer.PORT);
    }
}
