/*
 * Stand-in for the Axis2 stub that is generated from the reservation host's WSDL: the five
 * constructors and the operations that the project calls, each sent through one helper on
 * _serviceClient, so that the last operation context holds the out and in envelopes.
 */
package com.dalrotia.xml;

import com.dalrotia.xml.arbkuq_03_2_1a.AirRebookAirSegmentDocument;
import com.dalrotia.xml.arbkur_03_2_1a.AirRebookAirSegmentReplyDocument;
import com.dalrotia.xml.cltreq_04_1_ia.PNRIgnoreDocument;
import com.dalrotia.xml.cltres_04_1_ia.PNRIgnoreReplyDocument;
import com.dalrotia.xml.hsfreq_07_3_1a.CommandCrypticDocument;
import com.dalrotia.xml.hsfres_07_3_1a.CommandCrypticReplyDocument;
import com.dalrotia.xml.palprq_14_1_1a.PNRListPassengersByFlightDocument;
import com.dalrotia.xml.palprr_14_1_1a.PNRListPassengersByFlightReplyDocument;
import com.dalrotia.xml.paoarq_11_1_1a.PNRRetrieveByOARlocDocument;
import com.dalrotia.xml.paoarr_11_1_1a.PNRRetrieveByOARlocReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnrret_14_1_1a.PNRRetrieveDocument;
import com.dalrotia.xml.pnrxcl_14_1_1a.PNRCancelDocument;
import com.dalrotia.xml.pownuq_04_1_1a.PNRTransferOwnershipDocument;
import com.dalrotia.xml.pownur_04_1_1a.PNRTransferOwnershipReplyDocument;
import com.dalrotia.xml.quereq_09_1_ia.QueueModeProcessQueueDocument;
import com.dalrotia.xml.queres_09_1_ia.QueueModeProcessQueueReplyDocument;
import com.dalrotia.xml.quqpcq_03_1_1a.QueuePlacePNRDocument;
import com.dalrotia.xml.quqpcr_03_1_1a.QueuePlacePNRReplyDocument;
import com.dalrotia.xml.satrqt_13_2_1a.AirMultiAvailabilityDocument;
import com.dalrotia.xml.satrsp_13_2_1a.AirMultiAvailabilityReplyDocument;
import com.dalrotia.xml.tacreq_12_1_1a.TicketProcessEDocAirportControlDocument;
import com.dalrotia.xml.tacres_12_1_1a.TicketProcessEDocAirportControlReplyDocument;
import com.dalrotia.xml.tatreq_12_2_1a.TicketProcessEDocDocument;
import com.dalrotia.xml.tatres_12_2_1a.TicketProcessEDocReplyDocument;
import com.dalrotia.xml.tfhxcq_13_1_1a.TicketAddDocNumberDocument;
import com.dalrotia.xml.tfhxcr_13_1_1a.TicketAddDocNumberReplyDocument;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument;
import com.dalrotia.xml.tfopcr_11_1_1a.FOPCreateFormOfPaymentReplyDocument;
import com.dalrotia.xml.tmatcq_13_1_1a.TicketCreateManualTSTDocument;
import com.dalrotia.xml.tmatcr_13_1_1a.TicketCreateManualTSTReplyDocument;
import com.dalrotia.xml.trcanq_11_1_1a.TicketCancelDocumentDocument1;
import com.dalrotia.xml.trcanr_11_1_1a.TicketCancelDocumentReplyDocument;
import com.dalrotia.xml.trfidq_09_2_ia.DocRefundIgnoreRefundDocument;
import com.dalrotia.xml.trfidr_09_2_ia.DocRefundIgnoreRefundReplyDocument;
import com.dalrotia.xml.trfpcq_13_1_1a.DocRefundProcessRefundDocument;
import com.dalrotia.xml.trfpcr_13_1_1a.DocRefundProcessRefundReplyDocument;
import com.dalrotia.xml.trfsrq_13_1_1a.DocRefundInitRefundDocument;
import com.dalrotia.xml.trfsrr_13_1_1a.DocRefundInitRefundReplyDocument;
import com.dalrotia.xml.trfuuq_13_1_1a.DocRefundUpdateRefundDocument;
import com.dalrotia.xml.trfuur_13_1_1a.DocRefundUpdateRefundReplyDocument;
import com.dalrotia.xml.ttktiq_09_1_1a.DocIssuanceIssueTicketDocument;
import com.dalrotia.xml.ttktir_09_1_1a.DocIssuanceIssueTicketReplyDocument;
import com.dalrotia.xml.ttstdq_04_1_1a.TicketDeleteTSTDocument;
import com.dalrotia.xml.ttstdr_04_1_1a.TicketDeleteTSTReplyDocument;
import com.dalrotia.xml.ttstuq_13_1_1a.TicketUpdateTSTDocument;
import com.dalrotia.xml.ttstur_13_1_1a.TicketUpdateTSTReplyDocument;
import com.dalrotia.xml._2010._06.security_v1.AMASecurityHostedUserDocument;
import com.dalrotia.xml._2010._06.session_v3.SessionDocument;
import com.dalrotia.xml._2010._06.transactionflowlink_v1.TransactionFlowLinkDocument;

import java.rmi.RemoteException;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.wsdl.WSDLConstants;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Imitates the generated reservation-host client: each operation method hands its request, the
 * non-null header documents and its reply type to send, which runs one out-in exchange on
 * _serviceClient and parses the first reply body element as that type.
 */
public class AmadeusWebServicesStub extends Stub {

    private static final String DEFAULT_ENDPOINT = "http://localhost/";

    public AmadeusWebServicesStub(ConfigurationContext configurationContext, String targetEndpoint,
            boolean useSeparateListener) throws AxisFault {
        // Passing null as the AxisService makes Axis2 build an anonymous service, whereas a stub
        // generated by Axis2 passes a service built from the WSDL's operations.
        _serviceClient = new ServiceClient(configurationContext, null);
        _serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
        _serviceClient.getOptions().setUseSeparateListener(useSeparateListener);
    }

    public AmadeusWebServicesStub(ConfigurationContext configurationContext, String targetEndpoint)
            throws AxisFault {
        this(configurationContext, targetEndpoint, false);
    }

    public AmadeusWebServicesStub(ConfigurationContext configurationContext) throws AxisFault {
        this(configurationContext, DEFAULT_ENDPOINT);
    }

    public AmadeusWebServicesStub() throws AxisFault {
        this(DEFAULT_ENDPOINT);
    }

    public AmadeusWebServicesStub(String targetEndpoint) throws AxisFault {
        this(null, targetEndpoint);
    }

    public AirMultiAvailabilityReplyDocument air_MultiAvailability(AirMultiAvailabilityDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (AirMultiAvailabilityReplyDocument) send("Air_MultiAvailability", request, session, link, hostedUser, AirMultiAvailabilityReplyDocument.type);
    }

    public AirRebookAirSegmentReplyDocument air_RebookAirSegment(AirRebookAirSegmentDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (AirRebookAirSegmentReplyDocument) send("Air_RebookAirSegment", request, session, link, hostedUser, AirRebookAirSegmentReplyDocument.type);
    }

    public CommandCrypticReplyDocument command_Cryptic(CommandCrypticDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (CommandCrypticReplyDocument) send("Command_Cryptic", request, session, link, hostedUser, CommandCrypticReplyDocument.type);
    }

    public DocIssuanceIssueTicketReplyDocument docIssuance_IssueTicket(DocIssuanceIssueTicketDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (DocIssuanceIssueTicketReplyDocument) send("DocIssuance_IssueTicket", request, session, link, hostedUser, DocIssuanceIssueTicketReplyDocument.type);
    }

    public DocRefundIgnoreRefundReplyDocument docRefund_IgnoreRefund(DocRefundIgnoreRefundDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (DocRefundIgnoreRefundReplyDocument) send("DocRefund_IgnoreRefund", request, session, link, hostedUser, DocRefundIgnoreRefundReplyDocument.type);
    }

    public DocRefundInitRefundReplyDocument docRefund_InitRefund(DocRefundInitRefundDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (DocRefundInitRefundReplyDocument) send("DocRefund_InitRefund", request, session, link, hostedUser, DocRefundInitRefundReplyDocument.type);
    }

    public DocRefundProcessRefundReplyDocument docRefund_ProcessRefund(DocRefundProcessRefundDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (DocRefundProcessRefundReplyDocument) send("DocRefund_ProcessRefund", request, session, link, hostedUser, DocRefundProcessRefundReplyDocument.type);
    }

    public DocRefundUpdateRefundReplyDocument docRefund_UpdateRefund(DocRefundUpdateRefundDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (DocRefundUpdateRefundReplyDocument) send("DocRefund_UpdateRefund", request, session, link, hostedUser, DocRefundUpdateRefundReplyDocument.type);
    }

    public FOPCreateFormOfPaymentReplyDocument fOP_CreateFormOfPayment(FOPCreateFormOfPaymentDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (FOPCreateFormOfPaymentReplyDocument) send("FOP_CreateFormOfPayment", request, session, link, hostedUser, FOPCreateFormOfPaymentReplyDocument.type);
    }

    public PNRReplyDocument pNR_AddMultiElements(PNRAddMultiElementsDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (PNRReplyDocument) send("PNR_AddMultiElements", request, session, link, hostedUser, PNRReplyDocument.type);
    }

    public PNRReplyDocument pNR_Cancel(PNRCancelDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (PNRReplyDocument) send("PNR_Cancel", request, session, link, hostedUser, PNRReplyDocument.type);
    }

    public PNRIgnoreReplyDocument pNR_Ignore(PNRIgnoreDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (PNRIgnoreReplyDocument) send("PNR_Ignore", request, session, link, hostedUser, PNRIgnoreReplyDocument.type);
    }

    public PNRListPassengersByFlightReplyDocument pNR_ListPassengersByFlight(PNRListPassengersByFlightDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (PNRListPassengersByFlightReplyDocument) send("PNR_ListPassengersByFlight", request, session, link, hostedUser, PNRListPassengersByFlightReplyDocument.type);
    }

    public PNRReplyDocument pNR_Retrieve(PNRRetrieveDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (PNRReplyDocument) send("PNR_Retrieve", request, session, link, hostedUser, PNRReplyDocument.type);
    }

    public PNRRetrieveByOARlocReplyDocument pNR_RetrieveByOARloc(PNRRetrieveByOARlocDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (PNRRetrieveByOARlocReplyDocument) send("PNR_RetrieveByOARloc", request, session, link, hostedUser, PNRRetrieveByOARlocReplyDocument.type);
    }

    public PNRTransferOwnershipReplyDocument pNR_TransferOwnership(PNRTransferOwnershipDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (PNRTransferOwnershipReplyDocument) send("PNR_TransferOwnership", request, session, link, hostedUser, PNRTransferOwnershipReplyDocument.type);
    }

    public QueueModeProcessQueueReplyDocument queueMode_ProcessQueue(QueueModeProcessQueueDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (QueueModeProcessQueueReplyDocument) send("QueueMode_ProcessQueue", request, session, link, hostedUser, QueueModeProcessQueueReplyDocument.type);
    }

    public QueuePlacePNRReplyDocument queue_PlacePNR(QueuePlacePNRDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (QueuePlacePNRReplyDocument) send("Queue_PlacePNR", request, session, link, hostedUser, QueuePlacePNRReplyDocument.type);
    }

    public TicketAddDocNumberReplyDocument ticket_AddDocNumber(TicketAddDocNumberDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (TicketAddDocNumberReplyDocument) send("Ticket_AddDocNumber", request, session, link, hostedUser, TicketAddDocNumberReplyDocument.type);
    }

    public TicketCancelDocumentReplyDocument ticket_CancelDocument(TicketCancelDocumentDocument1 request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (TicketCancelDocumentReplyDocument) send("Ticket_CancelDocument", request, session, link, hostedUser, TicketCancelDocumentReplyDocument.type);
    }

    public TicketCreateManualTSTReplyDocument ticket_CreateManualTST(TicketCreateManualTSTDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (TicketCreateManualTSTReplyDocument) send("Ticket_CreateManualTST", request, session, link, hostedUser, TicketCreateManualTSTReplyDocument.type);
    }

    public TicketDeleteTSTReplyDocument ticket_DeleteTST(TicketDeleteTSTDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (TicketDeleteTSTReplyDocument) send("Ticket_DeleteTST", request, session, link, hostedUser, TicketDeleteTSTReplyDocument.type);
    }

    public TicketProcessEDocReplyDocument ticket_ProcessEDoc(TicketProcessEDocDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (TicketProcessEDocReplyDocument) send("Ticket_ProcessEDoc", request, session, link, hostedUser, TicketProcessEDocReplyDocument.type);
    }

    public TicketProcessEDocAirportControlReplyDocument ticket_ProcessEDocAirportControl(TicketProcessEDocAirportControlDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (TicketProcessEDocAirportControlReplyDocument) send("Ticket_ProcessEDocAirportControl", request, session, link, hostedUser, TicketProcessEDocAirportControlReplyDocument.type);
    }

    public TicketUpdateTSTReplyDocument ticket_UpdateTST(TicketUpdateTSTDocument request, SessionDocument session, TransactionFlowLinkDocument link,
            AMASecurityHostedUserDocument hostedUser) throws RemoteException {
        return (TicketUpdateTSTReplyDocument) send("Ticket_UpdateTST", request, session, link, hostedUser, TicketUpdateTSTReplyDocument.type);
    }

    /**
     * Sends the request as the body of a SOAP 1.1 envelope with the non-null header documents and
     * parses the first body element of the reply as the given type.
     */
    private XmlObject send(String operation, XmlObject request, XmlObject session, XmlObject link,
            XmlObject hostedUser, SchemaType replyType) throws RemoteException {
        SOAPEnvelope envelope = OMAbstractFactory.getSOAP11Factory().getDefaultEnvelope();
        envelope.getBody().addChild(toOM(request));
        for (XmlObject header : new XmlObject[] {session, link, hostedUser}) {
            if (header != null) {
                addHeader(toOM(header), envelope);
            }
        }
        MessageContext out = new MessageContext();
        out.setEnvelope(envelope);
        // Every operation goes through the anonymous out-in operation, unlike an Axis2-generated
        // stub, which creates its operation client from that WSDL operation's own name.
        OperationClient client = _serviceClient.createClient(ServiceClient.ANON_OUT_IN_OP);
        client.getOptions().setAction("http://webservices.dalrotia.com/" + operation);
        client.addMessageContext(out);
        // No transport cleanup follows the exchange in this stub, while generated Axis2 stubs
        // release the transport sender in a finally block after each operation.
        client.execute(true);
        OMElement reply = client.getMessageContext(WSDLConstants.MESSAGE_LABEL_IN_VALUE)
                .getEnvelope().getBody().getFirstElement();
        try {
            return XmlBeans.getContextTypeLoader().parse(reply.getXMLStreamReaderWithoutCaching(), replyType, null);
        } catch (XmlException e) {
            throw AxisFault.makeFault(e);
        }
    }

    private static OMElement toOM(XmlObject document) {
        OMElement element = OMXMLBuilderFactory.createOMBuilder(document.newInputStream()).getDocumentElement(true);
        element.build();
        return element;
    }
}
