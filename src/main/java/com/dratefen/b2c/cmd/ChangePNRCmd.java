package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.ChangeInputObject;
import com.dratefen.b2c.input.ContactInput;
import com.dratefen.b2c.input.CreateInfoInput;
import com.dratefen.b2c.input.NewSegmentInput;
import com.dratefen.b2c.input.PassengerInput;
import com.dratefen.b2c.input.RemarkInput;
import com.dratefen.b2c.input.SSRPaxInput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.ETicketInfo;
import com.dratefen.b2c.output.info.InfantInfo;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.output.info.TicketSegmentInfo;
import com.dratefen.b2c.tool.AnalysisETPIR;
import com.dratefen.b2c.tool.AnalysisPNR;
import com.dratefen.b2c.tool.ApiConvertor;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dratefen.b2c.tool.EnMonth;
import com.dratefen.b2c.tool.NextPageTool;
import com.dratefen.b2c.value.ConstantValue;
import com.dalrotia.xml.arbkuq_03_2_1a.AirRebookAirSegmentDocument;
import com.dalrotia.xml.arbkur_03_2_1a.AirRebookAirSegmentReplyDocument;
import com.dalrotia.xml.cltreq_04_1_ia.PNRIgnoreDocument;
import com.dalrotia.xml.cltres_04_1_ia.PNRIgnoreReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.ElementManagementSegmentType;
import com.dalrotia.xml.pnradd_14_1_1a.EnhancedTravellerInformationType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.MiscellaneousRemarkType210664C;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType;
import com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType;
import com.dalrotia.xml.pnradd_14_1_1a.SpecialRequirementsDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.SpecialRequirementsTypeDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.TicketInformationType;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerNameDetailsType;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerNameInfoType;
import com.dalrotia.xml.pnrret_14_1_1a.PNRRetrieveDocument;
import com.dalrotia.xml.pnrxcl_14_1_1a.CancelPNRElementType;
import com.dalrotia.xml.pnrxcl_14_1_1a.ElementIdentificationType;
import com.dalrotia.xml.pnrxcl_14_1_1a.PNRCancelDocument;
import com.dalrotia.xml.pownuq_04_1_1a.PNRTransferOwnershipDocument;
import com.dalrotia.xml.pownur_04_1_1a.PNRTransferOwnershipReplyDocument;
import com.dalrotia.xml.tfhxcq_13_1_1a.ReferencingDetailsTypeI125408C;
import com.dalrotia.xml.tfhxcq_13_1_1a.TicketAddDocNumberDocument;
import com.dalrotia.xml.tfhxcr_13_1_1a.TicketAddDocNumberReplyDocument;
import com.dalrotia.xml.ttktiq_09_1_1a.DocIssuanceIssueTicketDocument;
import com.dalrotia.xml.ttktir_09_1_1a.DocIssuanceIssueTicketReplyDocument;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.axiom.soap.SOAPHeader;

/**
 * Keeps no fields of its own. Every method reads the inherited proxyClient, so setConnObj must be
 * given a connected ALCSConnect before any operation, as main does. Each service call sets the
 * transaction status on that shared client just before it sends, and nothing resets it afterwards,
 * so every call sets its own pair.
 */
public class ChangePNRCmd extends CommonCmd {

    /**
     * Returns one parsed ticket image per e-ticket number held by adult passengers, in passenger
     * order and then ticket order. Infants in the PNR output are not read here. Each number goes
     * out as a cryptic "*TE/<number>" entry through the inherited sendCommand, the raw screen is
     * passed through nextPageTool.getTotal, and AnalysisETPIR turns the result into a
     * TicketOutput. A number listed under two passengers is queried and added twice. An empty
     * passenger list gives an empty result without any service call.
     */
    public ArrayList<TicketOutput> getAllTicketOutput(PNROutput pnrOutput) throws Exception {
        NextPageTool nextPageTool = new NextPageTool();
        AnalysisETPIR analysisETPIR = new AnalysisETPIR();
        nextPageTool.setConnObj(this.proxyClient);

        ArrayList<TicketOutput> ticketOutputList = new ArrayList<>();
        ArrayList<PassengerInfo> passengerInfoList = pnrOutput.getPassengerInfoList();

        // Numbers are collected before any command is sent, so a failure while collecting leaves
        // no entries sent. The list keeps duplicates and passenger order.
        ArrayList<String> ticketNumberList = new ArrayList<>();
        for (int i = 0; i < passengerInfoList.size(); i++) {
            ArrayList<ETicketInfo> eticketInfoList = passengerInfoList.get(i).getTicketInfoList();
            for (int j = 0; j < eticketInfoList.size(); j++) {
                ticketNumberList.add(eticketInfoList.get(j).getTicketNo());
            }
        }
        String command = "";
        String total = "";
        TicketOutput ticketOutput = null;
        for (int i = 0; i < ticketNumberList.size(); i++) {
            String ticketNumber = ticketNumberList.get(i);
            command = "*TE/" + ticketNumber;
            total = sendCommand(command);

            // nextPageTool was bound to this command's proxyClient before the loop. AnalysisETPIR
            // parses the text that getTotal returns, not the raw first response.
            total = nextPageTool.getTotal(total);

            ticketOutput = analysisETPIR.getTicketOutput(total);
            ticketOutputList.add(ticketOutput);
        }
        return ticketOutputList;
    }

    /**
     * Returns true only when both the departure city and the arrival city of the ticket coupon
     * equal the new segment's cities. Direction counts: a coupon ABC to DEF does not match a new
     * segment DEF to ABC. A null city on the ticket side throws NullPointerException, because
     * equals is called on that value.
     */
    private boolean checked(TicketSegmentInfo ticketSegmentInfo, NewSegmentInput newSegmentInput) {
        boolean theSame = false;
        if ((ticketSegmentInfo.getDepartureCity().equals(newSegmentInput.getNewDepartureCity()))
                && (ticketSegmentInfo.getArrivalCity().equals(newSegmentInput.getNewArrivalCity()))) {
            theSame = true;
        }
        return theSame;
    }

    /**
     * Convenience overload. It wraps the receiver in a fresh CreateInfoInput, so the full overload
     * always gets a non-null input and always runs its received-from step after the rebook.
     */
    public PNROutput changeItinerary(String pnr, String receiver, ArrayList<NewSegmentInput> newSegmentInputList) throws AirlineException {
        CreateInfoInput createInfoInput = new CreateInfoInput();
        createInfoInput.setReceiver(receiver);
        return changeItinerary(pnr, receiver, newSegmentInputList, createInfoInput);
    }

    /**
     * Rebooks segments of a PNR that may already be ticketed and keeps the tickets in step with
     * the new segments. The steps run in order: load the PNR, fetch each distinct ticket image,
     * pick tickets with a coupon on a new city pair, delete their OT elements when some traveller
     * holds exactly two tickets, rebook, re-add ticket numbers to the new segment items, write
     * contact and received-from data, revalidate each picked ticket on each new segment, then
     * ignore. Re-association and revalidation both need the item numbers returned by the rebook
     * step, so they must follow it.
     */
    public PNROutput changeItinerary(String pnr, String receiver, ArrayList<NewSegmentInput> newSegmentInputList, CreateInfoInput createInfoInput) throws AirlineException {
        // Passes arguments 1 and 1 for this first retrieval. Its passenger, infant and itinerary
        // lists drive every later step. The passenger list handed to doTicketAddDocNumber also
        // comes from this snapshot, not from a later one.
        PNROutput pnrOutput = displayPNR(pnr, 1, 1);
        // Becomes true when any adult or infant has exactly two ticket entries. For example, a
        // passenger with a ticket list of size 2 sets it, while sizes 1 or 3 leave it false. This
        // flag alone decides whether OT elements are deleted and whether ticket numbers are
        // re-added after the rebook. Revalidation runs either way.
        boolean isDelTkt = false;
        // tktdataMap maps a ticket number to its ETPIR image. tktOTNumMap maps the same number to
        // the OT qualifier number of the first ETicketInfo that listed it. Both maps are filled
        // together, so every key in one is also a key in the other.
        HashMap<String, TicketOutput> tktdataMap = new HashMap<>();
        HashMap<String, String> tktOTNumMap = new HashMap<>();
        for (int i = 0; i < pnrOutput.getPassengerInfoList().size(); i++) {
            ArrayList<ETicketInfo> tktinfoList = pnrOutput.getPassengerInfoList().get(i).getTicketInfoList();
            if (tktinfoList.size() == 2) {
                isDelTkt = true;
            }
            for (int k = 0; k < tktinfoList.size(); k++) {
                ETicketInfo tktinfo = tktinfoList.get(k);
                String tktno = tktinfo.getTicketNo();

                // A new DisplayETPIRCmd is created for every entry, on the same proxyClient. It is
                // queried, with arguments 2 and 0, only when the number is not cached yet, so a
                // ticket shared by several entries is fetched once.
                DisplayETPIRCmd etpircmd = new DisplayETPIRCmd();
                etpircmd.setConnObj(this.proxyClient);
                TicketOutput tktOutput = null;
                if (tktdataMap.get(tktno) == null) {
                    tktOutput = etpircmd.getETPIR(tktno, 2, 0);

                    tktdataMap.put(tktno, tktOutput);
                    tktOTNumMap.put(tktno, tktinfo.getQualifierOTNumber());
                }
            }
        }
        // Infants are scanned with the same rules and the same maps. A number already seen under
        // an adult is not fetched again and keeps the adult's OT number. Two entries on an infant
        // also set isDelTkt.
        for (int i = 0; i < pnrOutput.getInfantInfoList().size(); i++) {
            ArrayList<ETicketInfo> tktinfoList = pnrOutput.getInfantInfoList().get(i).getTicketInfoList();
            if (tktinfoList.size() == 2) {
                isDelTkt = true;
            }
            for (int k = 0; k < tktinfoList.size(); k++) {
                ETicketInfo tktinfo = tktinfoList.get(k);
                String tktno = tktinfo.getTicketNo();

                DisplayETPIRCmd etpircmd = new DisplayETPIRCmd();
                etpircmd.setConnObj(this.proxyClient);
                TicketOutput tktOutput = null;
                if (tktdataMap.get(tktno) == null) {
                    tktOutput = etpircmd.getETPIR(tktno, 2, 0);

                    tktdataMap.put(tktno, tktOutput);
                    tktOTNumMap.put(tktno, tktinfo.getQualifierOTNumber());
                }
            }
        }
        // Narrows the cached tickets to those with a coupon on one of the new city pairs.
        // getTktOTNumList then maps them to OT numbers in the same order, so the two lists stay
        // index-aligned.
        ArrayList<String> tktNumList = getTktNumList(newSegmentInputList, tktdataMap);

        ArrayList<String> tktOTNumList = getTktOTNumList(tktOTNumMap, tktNumList);
        // OT elements are removed before the rebook. If deleteET fails, it runs ignore and throws,
        // so no segment is rebooked in that case.
        if (isDelTkt) {
            deleteET(pnr, tktOTNumList);
        }
        // Each entry has the form "<board><off>,<itemNumber>", built from the rebook reply. For
        // example, "ABCDEF,5" splits into newitin "ABCDEF" and itemNum "5". The list holds one
        // entry per origin-destination in the reply.
        ArrayList<String> itemNumList = rebookSegment(pnr, newSegmentInputList, pnrOutput.getItineraryInfoList());
        // For each picked ticket and each rebooked entry, doTicketAddDocNumber links the ticket to
        // the new segment item. It sends nothing for entries whose city pair matches no coupon of
        // that ticket. It reads only the adults of the first snapshot.
        for (String tktno : tktNumList) {
            if (isDelTkt) {
                for (int i = 0; i < itemNumList.size(); i++) {
                    String[] data = itemNumList.get(i).split(",");
                    String newitin = data[0];
                    String itemNum = data[1];

                    doTicketAddDocNumber(pnr, tktno, newitin, tktdataMap.get(tktno), itemNum, pnrOutput.getPassengerInfoList());
                }
            }
        }
        // A non-empty receiver argument overrides the receiver already held in createInfoInput. A
        // null receiver throws NullPointerException at this check. The parsed reply of the contact
        // step replaces pnrOutput, whose passenger and infant lists feed the first revalidation.
        if (createInfoInput != null) {
            if (receiver.length() != 0) {
                createInfoInput.setReceiver(receiver);
            }
            pnrOutput = receiveFromToChangeItin(pnr, createInfoInput, true);
        }
        // Rebooked entries form the outer loop and tickets the inner one. Each revalidation
        // returns a freshly retrieved PNR, and revalidationInfant takes its infant list from the
        // adult call's result, so each step sees the record as the previous step left it. With no
        // rebooked entries this loop is skipped, and the contact-step result (or the first
        // snapshot) is returned.
        for (int i = 0; i < itemNumList.size(); i++) {
            String[] data = itemNumList.get(i).split(",");
            String newitin = data[0];
            String itemNum = data[1];
            for (String tktno : tktNumList) {
                pnrOutput = revalidation(pnr, tktno, newitin, tktdataMap.get(tktno), itemNum, pnrOutput.getPassengerInfoList(), true);

                pnrOutput = revalidationInfant(pnr, tktno, newitin, tktdataMap.get(tktno), itemNum, pnrOutput.getInfantInfoList(), true);
            }
        }
        // Ignore is sent on success as well. The method returns the last PNR snapshot retrieved or
        // parsed before that call.
        ignore(pnr);
        return pnrOutput;
    }

    /**
     * Adds contact elements and the received-from line from createInfoInput. On the first attempt,
     * if the reply's first general error contains "NEED TICKETING ARRANGEMENT FOR SEGMENT", it
     * adds a TK OK element and retries once with isFirst false. On the retry that text is not
     * acted on, and the reply is parsed like any other. Other general errors do not throw: the
     * reply is still parsed and returned.
     */
    private PNROutput receiveFromToChangeItin(String pnr, CreateInfoInput createInfoInput, boolean isFirst) throws AirlineException {
        PNRAddMultiElementsDocument doc = null;
        PNRReplyDocument reply = null;
        PNROutput pnrOutput = null;
        try {
            doc = buildPNRAddMultiElementsDoc(createInfoInput);

            // The transaction status is set on the shared client right before the call. The same
            // client carries whatever status the previous call set until this line runs.
            this.proxyClient.setTransactionStatus(2, 0);
            reply = this.proxyClient.getAWSStub().pNR_AddMultiElements(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            // After the call returns, the outgoing envelope is read from the stub's last operation
            // context and the incoming header from its "In" message. Every service call in this
            // class logs this pair under the same tag, with proxyClient's random id and the pnr as
            // prefix.
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":增加聯絡資料request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":增加聯絡資料reply:\n" + responseHeader.toString() + "\n" + reply);
            // Only the text lines of the first general error entry are scanned. A reply with
            // several error entries is judged by the first one alone.
            if ((reply.getPNRReply().getGeneralErrorInfoArray() != null) && (reply.getPNRReply().getGeneralErrorInfoArray().length > 0)) {
                String[] errMsgArry = reply.getPNRReply().getGeneralErrorInfoArray(0).getMessageErrorText().getTextArray();
                for (String msg : errMsgArry) {
                    // The TK OK retry happens only when this exact substring appears and only on
                    // the first attempt. Otherwise the loop finds nothing and control falls
                    // through to parsing.
                    if ((msg.indexOf("NEED TICKETING ARRANGEMENT FOR SEGMENT") != -1) && (isFirst)) {
                        addTKOK(pnr);
                        return receiveFromToChangeItin(pnr, createInfoInput, false);
                    }
                }
            }
            // The reply is parsed even when general errors remain, so callers receive an output
            // rather than an exception for such replies.
            pnrOutput = new AnalysisPNR().parseToPNROutput(reply);
        } catch (Exception e) {
            // Ignore runs before the error is rethrown. If ignore itself fails, its 1302
            // AirlineException escapes instead of this method's 1504. A failure inside the retried
            // call is caught here again, so ignore is sent once for each level of the retry.
            ignore(pnr);
            // Reading the last outgoing envelope can itself throw. The fallback then logs the
            // request document, so the log still holds the request. The same nested pattern
            // appears in every catch block of this class.
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "增加聯絡資料request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            // Request and reply texts are both passed to the exception. Each is an empty string
            // when the failure happened before that variable was assigned.
            throw new AirlineException("1504", "增加聯絡資料資料錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
        return pnrOutput;
    }

    /**
     * Adds a single TK element with indicator OK under option code 0. receiveFromToChangeItin
     * calls it before its retry. The reply is logged but not checked, so only an exception from
     * building, sending or logging leads to the 1501 AirlineException.
     */
    private void addTKOK(String pnr) throws AirlineException {
        PNRAddMultiElementsDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            doc = PNRAddMultiElementsDocument.Factory.newInstance();
            PNRAddMultiElementsDocument.PNRAddMultiElements pnrAddrequest = doc.addNewPNRAddMultiElements();
            pnrAddrequest.addNewPnrActions().addOptionCode(new BigInteger("0"));
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = pnrAddrequest.addNewDataElementsMaster();
            dataElementsMaster.addNewMarker1();
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv div = dataElementsMaster.addNewDataElementsIndiv();
            ElementManagementSegmentType segType = div.addNewElementManagementData();
            segType.setSegmentName("TK");
            div.addNewTicketElement().addNewTicket().setIndicator("OK");

            this.proxyClient.setTransactionStatus(2, 0);
            reply = this.proxyClient.getAWSStub().pNR_AddMultiElements(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入TK OK request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入TK OK reply:\n" + responseHeader.toString() + "\n" + reply);
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "入TK OK request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1501", "入TKOK錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    // Collects each ticket number once if one of its coupons matches a new segment's city pair.
    private ArrayList<String> getTktNumList(ArrayList<NewSegmentInput> newSegmentInputList, HashMap<String, TicketOutput> tktdataMap) {
        ArrayList<String> tktNumList = new ArrayList<>();

        // tmpMap works as a seen-set: once a ticket is added, later matching coupons or segments
        // skip it. For example, a ticket with coupons ABC-DEF and DEF-ABC, with new segments on
        // both pairs, is added once. The result follows HashMap key order, not passenger order.
        HashMap<String, String> tmpMap = new HashMap<>();
        for (String key : tktdataMap.keySet()) {
            TicketOutput output = tktdataMap.get(key);
            for (TicketSegmentInfo tktsegInfo : output.getTicketSegmentInfoList()) {
                // Pairs are compared as concatenated city codes. The match is therefore
                // directional, and it depends on the codes having the same length on both sides.
                String tktitin = tktsegInfo.getDepartureCity() + tktsegInfo.getArrivalCity();
                for (NewSegmentInput newseginput : newSegmentInputList) {
                    String newtktitin = newseginput.getNewDepartureCity() + newseginput.getNewArrivalCity();
                    if ((tktitin.equals(newtktitin)) && (tmpMap.get(key) == null)) {
                        tktNumList.add(key);
                        tmpMap.put(key, key);
                    }
                }
            }
        }
        System.out.println(tktNumList);
        return tktNumList;
    }

    /**
     * Looks up each picked ticket's OT number, keeping the same order. Every picked ticket came
     * from tktdataMap, whose keys were stored together with tktOTNumMap, so each key is found. The
     * stored value is null when the ticket entry had no OT number, and deleteET then fails while
     * parsing it.
     */
    private ArrayList<String> getTktOTNumList(HashMap<String, String> tktOTNumMap, ArrayList<String> tktNumList) {
        ArrayList<String> tktOTNumList = new ArrayList<>();
        for (String key : tktNumList) {
            tktOTNumList.add(tktOTNumMap.get(key));
        }
        return tktOTNumList;
    }

    /**
     * Links one ticket to several new segment items, with one request per adult holding tktno.
     * Each entry of itemNum ("itin,item") contributes its item part as an S reference, and every
     * coupon of tktOutput is listed. Returns the line number from the last reply's tattoo, or an
     * empty string when no adult holds tktno. An error/warning group in a reply, or any other
     * failure, runs ignore and ends in a 1308 AirlineException.
     */
    private String doTicketAddDocNumber2(String pnr, String tktno, TicketOutput tktOutput, ArrayList<String> itemNum, ArrayList<PassengerInfo> psglist) throws AirlineException {
        TicketAddDocNumberDocument doc = null;
        TicketAddDocNumberReplyDocument reply = null;

        String lineNumber = "";
        try {
            // Requests are sent adult by adult. A failure on a later adult leaves the earlier
            // associations already sent.
            for (PassengerInfo psgInfo : psglist) {
                ArrayList<ETicketInfo> tktInfoList = psgInfo.getTicketInfoList();
                for (ETicketInfo tktInfo : tktInfoList) {
                    if (tktInfo.getTicketNo().equals(tktno)) {
                        doc = TicketAddDocNumberDocument.Factory.newInstance();
                        TicketAddDocNumberDocument.TicketAddDocNumber request = doc.addNewTicketAddDocNumber();
                        request.addNewFhTypeAndOptions().addNewStatusDetails().setIndicator("E");
                        for (String segNum : itemNum) {
                            ReferencingDetailsTypeI125408C refDetails = request.addNewSegmentOrElementAssociation().addNewReferenceDetails();
                            refDetails.setType("S");
                            // Only the part after the comma is used. An entry without a comma
                            // throws ArrayIndexOutOfBoundsException, which the catch below turns
                            // into a 1308 error.
                            refDetails.setValue(segNum.split(",")[1]);
                        }
                        request.addNewPassengerAssociation().addNewPassengerReference().setValue(String.valueOf(psgInfo.getPassengerNo()));
                        request.addNewInfantOrAdultAssociation().addNewPaxDetails().setType("A");
                        // The first three characters of the ticket number become the carrier and
                        // the remainder becomes the document number. For "1234567890123" that
                        // gives "123" and "4567890123". A number shorter than three characters
                        // throws and ends in the 1308 error.
                        request.addNewFhDocumentCarrier().addNewCompanyIdentification().setMarketingCompany(tktno.substring(0, 3));
                        request.addNewFhDocumentNumbers().addNewDocumentDetails().setNumber(tktno.substring(3));
                        // Lists every coupon of the ticket image, whatever its city pair, so all
                        // coupons are named in the one request.
                        for (TicketSegmentInfo tktsegInfo : tktOutput.getTicketSegmentInfoList()) {
                            request.addNewFhCouponNumbers().addNewCouponDetails().setCpnNumber(tktsegInfo.getSegmentNo() + "");
                        }
                        this.proxyClient.setTransactionStatus(2, 0);
                        reply = this.proxyClient.getAWSStub().ticket_AddDocNumber(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                        ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入票號request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                        SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                        ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入票號reply:\n" + responseHeader.toString() + "\n" + reply);
                        // Any error/warning group in the reply counts as failure. This exception
                        // is caught below, which runs ignore and rethrows with code 1308 and a
                        // different message.
                        if (reply.getTicketAddDocNumberReply().getErrorWarningGroup() != null) {
                            throw new AirlineException("1308", pnr + ":入票號失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
                        }
                        // The value is overwritten for each matching adult, so the last one sent
                        // wins.
                        lineNumber = reply.getTicketAddDocNumberReply().getFhTattoo().getLineNumber().toString();
                    }
                }
            }
        } catch (Exception e) {
            ignore(pnr);
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "入票號request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1308", pnr + ":入票號錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
        return lineNumber;
    }

    /**
     * Sends one ticket-number association for each adult holding tktno and each coupon of that
     * ticket whose city pair equals newitin. Each request references the rebooked segment itemNum
     * and that coupon's number. For example, coupons 1 ABC-DEF and 2 DEF-ABC with newitin "DEFABC"
     * and itemNum "5" give one request with segment 5 and coupon 2. Adults without the ticket, and
     * coupons on other pairs, send nothing. Any failure runs ignore and throws 1308.
     */
    private void doTicketAddDocNumber(String pnr, String tktno, String newitin, TicketOutput tktOutput, String itemNum, ArrayList<PassengerInfo> psglist) throws AirlineException {
        TicketAddDocNumberDocument doc = null;
        TicketAddDocNumberReplyDocument reply = null;

        String lineNumber = "";
        try {
            for (PassengerInfo psgInfo : psglist) {
                ArrayList<ETicketInfo> tktInfoList = psgInfo.getTicketInfoList();
                for (ETicketInfo tktInfo : tktInfoList) {
                    if (tktInfo.getTicketNo().equals(tktno)) {
                        // Coupons are matched by index into the same list, so the coupon number
                        // sent is the one whose city pair matched.
                        for (int segIndex = 0; segIndex < tktOutput.getTicketSegmentInfoList().size(); segIndex++) {
                            String tktitin = tktOutput.getTicketSegmentInfoList().get(segIndex).getDepartureCity() + tktOutput.getTicketSegmentInfoList().get(segIndex).getArrivalCity();
                            if (newitin.equals(tktitin)) {
                                doc = TicketAddDocNumberDocument.Factory.newInstance();
                                TicketAddDocNumberDocument.TicketAddDocNumber request = doc.addNewTicketAddDocNumber();
                                request.addNewFhTypeAndOptions().addNewStatusDetails().setIndicator("E");

                                // Each request carries exactly one S segment reference and one
                                // coupon number, unlike doTicketAddDocNumber2, which lists every
                                // item and coupon.
                                ReferencingDetailsTypeI125408C refDetails = request.addNewSegmentOrElementAssociation().addNewReferenceDetails();
                                refDetails.setType("S");
                                refDetails.setValue(itemNum);

                                request.addNewPassengerAssociation().addNewPassengerReference().setValue(String.valueOf(psgInfo.getPassengerNo()));
                                request.addNewInfantOrAdultAssociation().addNewPaxDetails().setType("A");
                                // Uses the same carrier and document split as
                                // doTicketAddDocNumber2: the first three characters, then the
                                // rest.
                                request.addNewFhDocumentCarrier().addNewCompanyIdentification().setMarketingCompany(tktno.substring(0, 3));
                                request.addNewFhDocumentNumbers().addNewDocumentDetails().setNumber(tktno.substring(3));

                                request.addNewFhCouponNumbers().addNewCouponDetails().setCpnNumber(tktOutput.getTicketSegmentInfoList().get(segIndex).getSegmentNo() + "");
                                this.proxyClient.setTransactionStatus(2, 0);
                                reply = this.proxyClient.getAWSStub().ticket_AddDocNumber(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入票號request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                                SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入票號reply:\n" + responseHeader.toString() + "\n" + reply);
                                // Any error/warning group in the reply is a failure. It is
                                // rethrown below as 1308 after ignore. Success needs no other
                                // check.
                                if (reply.getTicketAddDocNumberReply().getErrorWarningGroup() != null) {
                                    throw new AirlineException("1308", pnr + ":入票號失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
                                }
                                lineNumber = reply.getTicketAddDocNumberReply().getFhTattoo().getLineNumber().toString();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ignore(pnr);
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "入票號request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1308", pnr + ":入票號錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    /**
     * Rebooks the segments selected by buildAirRebookAirSegmentDoc. Returns one
     * "<board><off>,<itemNumber>" entry per origin-destination in the reply. A reply with message
     * error info is a failure, and so is any origin-destination whose first itinerary status is
     * not HX or whose second is not HK. Every failure, including those thrown inside, is caught,
     * triggers ignore, and is rethrown as 1504 with one generic message.
     */
    private ArrayList<String> rebookSegment(String pnr, ArrayList<NewSegmentInput> newSegmentInputList, ArrayList<ItineraryInfo> itineraryInfoList) throws AirlineException {
        AirRebookAirSegmentDocument doc = null;
        AirRebookAirSegmentReplyDocument reply = null;
        ArrayList<String> itemNumList = new ArrayList<>();
        try {
            // The document is built before the status is set. A builder that matched no old
            // segment still produces a request, with no origin-destinations.
            doc = buildAirRebookAirSegmentDoc(newSegmentInputList, itineraryInfoList);

            this.proxyClient.setTransactionStatus(2, 0);
            reply = this.proxyClient.getAWSStub().air_RebookAirSegment(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":更改行程request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":更改行程reply:\n" + responseHeader.toString() + "\n" + reply);
            if (reply.getAirRebookAirSegmentReply().getMessageErrorInfo() != null) {
                throw new AirlineException("1504", "變更行程日期或航班失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
            // detailArry follows the reply's order. Each item's itinerary array is read by
            // position: [0] as the old flight and [1] as the new one, the same order in which
            // buildAirRebookAirSegmentDoc adds them. An array with fewer than two entries throws
            // and becomes the 1504 error.
            AirRebookAirSegmentReplyDocument.AirRebookAirSegmentReply.OriginDestinationDetails[] detailArry = reply.getAirRebookAirSegmentReply().getOriginDestinationDetailsArray();
            for (int i = 0; i < detailArry.length; i++) {
                AirRebookAirSegmentReplyDocument.AirRebookAirSegmentReply.OriginDestinationDetails.ItineraryInfo[] itinArry = detailArry[i].getItineraryInfoArray();
                String oristatus = itinArry[0].getRelatedFlightInfo().getStatusCodeArray(0);
                String newstatus = itinArry[1].getRelatedFlightInfo().getStatusCodeArray(0);
                // Both conditions must hold for every origin-destination. One bad pair fails the
                // whole call, and item numbers gathered for earlier pairs are discarded.
                if ((!oristatus.equals("HX")) || (!newstatus.equals("HK"))) {
                    throw new AirlineException("1504", "未開票前，變更行程日期或航班失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
                }
                // The new flight's board and off point codes are joined without a separator. The
                // entry can then be compared with coupon pairs built the same way in
                // getTktNumList, doTicketAddDocNumber and revalidation.
                String newitin = itinArry[1].getFlightDetails().getBoardPointDetails().getTrueLocationId() + itinArry[1].getFlightDetails().getOffpointDetails().getTrueLocationId();
                itemNumList.add(newitin + "," + itinArry[1].getFlightDetails().getItemNumber().toString());
            }
        } catch (Exception e) {
            ignore(pnr);
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "更改行程request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1504", "變更行程日期或航班錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
        return itemNumList;
    }

    /**
     * Deletes the listed OT elements in one cancel request with entry type E and option code 0,
     * naming the record by pnr. Success needs a control number in the first reservation of the
     * first PNR header. A missing number, a null or non-numeric OT number, or any service failure
     * runs ignore and throws 1501. An empty list still sends a cancel with no elements.
     */
    private void deleteET(String pnr, ArrayList<String> tktOTNumList) throws AirlineException {
        PNRCancelDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            doc = PNRCancelDocument.Factory.newInstance();
            doc.addNewPNRCancel().addNewReservationInfo().addNewReservation().setControlNumber(pnr);

            doc.getPNRCancel().addNewPnrActions().addNewOptionCode().setStringValue("0");
            doc.getPNRCancel().addNewCancelElements().setEntryType("E");

            int index = 0;
            for (int i = 0; i < tktOTNumList.size(); i++) {
                // addNewElement appends, so getElementArray(index++) returns the element just
                // added. index and i advance together and always equal the number of elements that
                // were present before this one.
                doc.getPNRCancel().getCancelElementsArray(0).addNewElement().setIdentifier("OT");
                doc.getPNRCancel().getCancelElementsArray(0).getElementArray(index++).setNumber(new BigInteger(tktOTNumList.get(i)));
            }
            this.proxyClient.setTransactionStatus(2, 0);
            reply = this.proxyClient.getAWSStub().pNR_Cancel(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":刪除ET request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":刪除ET reply:\n" + responseHeader.toString() + "\n" + reply);
            // A reply without PNR header or reservation arrays throws while they are read, and
            // ends in the same 1501 error.
            if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null) {
                throw new AirlineException("1501", "刪除ET失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
        } catch (Exception e) {
            ignore(pnr);
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "刪除ET request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1501", "刪除ET失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    /**
     * Public form of the OT deletion. It has the same request shape as deleteET, but uses option
     * code 10 and transaction status 0, 0, and on failure it throws 1501 without running ignore.
     */
    public void deleteOTNum(String pnr, String receiver, ArrayList<String> OTNumList) throws AirlineException {
        PNRCancelDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            doc = PNRCancelDocument.Factory.newInstance();
            doc.addNewPNRCancel().addNewReservationInfo().addNewReservation().setControlNumber(pnr);

            doc.getPNRCancel().addNewPnrActions().addNewOptionCode().setStringValue("10");
            doc.getPNRCancel().addNewCancelElements().setEntryType("E");

            int index = 0;
            for (int i = 0; i < OTNumList.size(); i++) {
                doc.getPNRCancel().getCancelElementsArray(0).addNewElement().setIdentifier("OT");
                doc.getPNRCancel().getCancelElementsArray(0).getElementArray(index++).setNumber(new BigInteger(OTNumList.get(i)));
            }
            // This status pair differs from the 2, 0 that deleteET and changeTicketDate use for
            // their OT cancels.
            this.proxyClient.setTransactionStatus(0, 0);
            reply = this.proxyClient.getAWSStub().pNR_Cancel(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":刪除OT request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":刪除OT reply:\n" + responseHeader.toString() + "\n" + reply);
            if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null) {
                throw new AirlineException("1501", "刪除OT失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "刪除OT request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1501", "刪除OT失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    /**
     * Changes a PNR without touching tickets. It rebooks new segments when any are given. It then
     * sends contacts, SSR/OSI data, remarks and a received-from line in one request whenever any
     * of the four lists is non-empty, and finally re-retrieves the PNR with arguments 3 and 0. All
     * four lists must be non-null.
     */
    public PNROutput changeItineraryWithoutTicketing(ChangeInputObject changeInputObject) throws AirlineException {
        String pnr = changeInputObject.getPnr();
        PNROutput pnrOutput = displayPNR(pnr, 1, 1);
        if (changeInputObject.getNewSegmentInputList().size() != 0) {
            // The rebook's result list is not needed here, because no tickets are re-associated. A
            // rebook failure has already run ignore and thrown, so nothing more is sent.
            rebookSegment(pnr, changeInputObject.getNewSegmentInputList(), pnrOutput.getItineraryInfoList());
        }
        // A rebook alone also triggers this request, which then carries only the received-from
        // line that every change needs before the final retrieval.
        if ((changeInputObject.getContactInputList().size() != 0) || (changeInputObject.getSsrPaxInputList().size() != 0) || (changeInputObject.getRemarkInputList().size() != 0) || (changeInputObject.getNewSegmentInputList().size() != 0)) {
            PNRAddMultiElementsDocument doc = null;
            PNRReplyDocument reply = null;
            try {
                doc = buildPNRAddMultiElementsDoc(changeInputObject);

                this.proxyClient.setTransactionStatus(2, 0);
                reply = this.proxyClient.getAWSStub().pNR_AddMultiElements(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":增加聯絡資料,SSR等資料request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":增加聯絡資料,SSR等資料reply:\n" + responseHeader.toString() + "\n" + reply);
            } catch (Exception e) {
                // The add reply is logged but not checked. A failure here throws 1504 without
                // running ignore, unlike a rebook failure.
                try {
                    ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "增加聯絡資料,SSR等資料request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                } catch (Exception eexx) {
                    ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
                }
                throw new AirlineException("1504", "未開票前，增加聯絡資料、SSR等資料錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
        }
        // The final retrieval is the only result. Its arguments 3 and 0 differ from the 1, 1 used
        // at the start.
        pnrOutput = displayPNR(pnr, 3, 0);
        return pnrOutput;
    }

    /**
     * Same flow as changeItineraryWithoutTicketing. Only the request builder differs:
     * buildPNRAddMultiElementsDocXMN adds a passport-style FOID and a DOB OTHS element per
     * passenger.
     */
    public PNROutput changeItineraryWithoutTicketingXMN(ChangeInputObject changeInputObject) throws AirlineException {
        String pnr = changeInputObject.getPnr();
        PNROutput pnrOutput = displayPNR(pnr, 1, 1);
        if (changeInputObject.getNewSegmentInputList().size() != 0) {
            rebookSegment(pnr, changeInputObject.getNewSegmentInputList(), pnrOutput.getItineraryInfoList());
        }
        if ((changeInputObject.getContactInputList().size() != 0) || (changeInputObject.getSsrPaxInputList().size() != 0) || (changeInputObject.getRemarkInputList().size() != 0) || (changeInputObject.getNewSegmentInputList().size() != 0)) {
            PNRAddMultiElementsDocument doc = null;
            PNRReplyDocument reply = null;
            try {
                doc = buildPNRAddMultiElementsDocXMN(changeInputObject);

                this.proxyClient.setTransactionStatus(2, 0);
                reply = this.proxyClient.getAWSStub().pNR_AddMultiElements(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":增加聯絡資料,SSR等資料request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":增加聯絡資料,SSR等資料reply:\n" + responseHeader.toString() + "\n" + reply);
            } catch (Exception e) {
                try {
                    ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "增加聯絡資料,SSR等資料request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                } catch (Exception eexx) {
                    ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
                }
                throw new AirlineException("1504", "未開票前，增加聯絡資料、SSR等資料錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
        }
        pnrOutput = displayPNR(pnr, 3, 0);
        return pnrOutput;
    }

    /**
     * Replaces the ticketing-time limit. It cancels the OT numbers from getTKOKOTNumberList, or
     * the qualifier OT number when that list is empty. It then adds a TK element with indicator
     * XL, the given date and time, and a received-from line. The list holds at least one entry
     * before the check, so the method returns true or throws. Neither reply is checked, and a null
     * qualifier OT number fails while parsing and ends in a 1501 error.
     */
    public boolean changeTicketDate(String pnr, String tktLimitDate, String tktLimitTime, String receiver) throws AirlineException {
        boolean isok = false;
        PNROutput output = displayPNR(pnr, 1, 1);
        ArrayList<String> OTNumList = output.getTKOKOTNumberList();
        // After this fallback the list is never empty, so the block below always runs.
        if (OTNumList.size() == 0) {
            OTNumList.add(output.getQualifierOTNumber());
        }
        if (OTNumList.size() != 0) {
            PNRCancelDocument doc = null;
            PNRReplyDocument reply = null;
            try {
                doc = PNRCancelDocument.Factory.newInstance();
                doc.addNewPNRCancel().addNewReservationInfo().addNewReservation().setControlNumber(pnr);

                // The cancel uses option code 10 and transaction status 2, 0. The add below uses
                // status 3, 0. Both go out inside one try block, so either failure surfaces as the
                // same 1501 error.
                doc.getPNRCancel().addNewPnrActions().addNewOptionCode().setStringValue("10");
                doc.getPNRCancel().addNewCancelElements().setEntryType("E");

                int index = 0;
                for (int i = 0; i < OTNumList.size(); i++) {
                    doc.getPNRCancel().getCancelElementsArray(0).addNewElement().setIdentifier("OT");
                    doc.getPNRCancel().getCancelElementsArray(0).getElementArray(index++).setNumber(new BigInteger(OTNumList.get(i)));
                }
                this.proxyClient.setTransactionStatus(2, 0);
                reply = this.proxyClient.getAWSStub().pNR_Cancel(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":刪除OT request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":刪除OT reply:\n" + responseHeader.toString() + "\n" + reply);

                // The add is built and sent whatever the cancel reply holds, since that reply is
                // only logged.
                PNRAddMultiElementsDocument pnrdoc = PNRAddMultiElementsDocument.Factory.newInstance();
                PNRAddMultiElementsDocument.PNRAddMultiElements pnrAddrequest = pnrdoc.addNewPNRAddMultiElements();
                pnrAddrequest.addNewPnrActions().addOptionCode(new BigInteger("10"));
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = pnrAddrequest.addNewDataElementsMaster();
                dataElementsMaster.addNewMarker1();
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv div = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType segType = div.addNewElementManagementData();
                segType.setSegmentName("TK");
                TicketInformationType ticket = div.addNewTicketElement().addNewTicket();
                ticket.setIndicator("XL");
                // A 10-character date string goes through the first ApiConvertor method. Any other
                // length is read as day plus month abbreviation and goes through the second. The
                // time is passed through unchanged.
                if (tktLimitDate.length() == 10) {
                    ticket.setDate(ApiConvertor.toAmadeusDate(tktLimitDate));
                } else {
                    ticket.setDate(ApiConvertor.ddMMMtoAmadeusDatStr(tktLimitDate));
                }
                ticket.setTime(tktLimitTime);
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataElementsMaster.addNewDataElementsIndiv();
                receivefromdiv.addNewElementManagementData().setSegmentName("RF");
                LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
                freetextdata3.setLongFreetext(receiver);
                FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
                refftextdetail3.setSubjectQualifier("3");
                refftextdetail3.setType("P22");

                this.proxyClient.setTransactionStatus(3, 0);
                reply = this.proxyClient.getAWSStub().pNR_AddMultiElements(pnrdoc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入TK OK request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入TK OK reply:\n" + responseHeader.toString() + "\n" + reply);
                isok = true;
            } catch (Exception e) {
                try {
                    ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "入TK OK request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                } catch (Exception eexx) {
                    ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
                }
                throw new AirlineException("1501", "取消PNR錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
        }
        return isok;
    }

    /**
     * Pairs each new segment with the current itinerary segment whose segment number equals its
     * chgSegNo. Each pair becomes one origin-destination holding the old flight (status OX,
     * quantity personAmount) followed by the new flight (status NN, quantity passengerAmount). A
     * new segment with no matching old segment adds nothing. Origin-destinations follow the order
     * of the input list, which rebookSegment relies on when it reads the reply.
     */
    private AirRebookAirSegmentDocument buildAirRebookAirSegmentDoc(ArrayList<NewSegmentInput> segmentInputList, ArrayList<ItineraryInfo> oldSegList) {
        AirRebookAirSegmentDocument doc = AirRebookAirSegmentDocument.Factory.newInstance();
        AirRebookAirSegmentDocument.AirRebookAirSegment request = doc.addNewAirRebookAirSegment();
        for (NewSegmentInput newSeg : segmentInputList) {
            for (ItineraryInfo oldSeg : oldSegList) {
                if (newSeg.getChgSegNo() == oldSeg.getSegmentNo()) {
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails originDestinationDetails = request.addNewOriginDestinationDetails();
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.OriginDestination originDestination = originDestinationDetails.addNewOriginDestination();
                    originDestination.setOrigin(oldSeg.getDepartureCity());
                    originDestination.setDestination(oldSeg.getArrivalCity());

                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo oldFlightInfo = originDestinationDetails.addNewItineraryInfo();
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.FlightDetails oldFlightDetails = oldFlightInfo.addNewFlightDetails();
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.FlightDetails.FlightDate oldFlightDate = oldFlightDetails.addNewFlightDate();
                    // Dates are written as day, month, then two-digit year, with zero padding. For
                    // example, day 9 becomes "09", month 11 stays "11", and a four-digit year
                    // keeps its last two digits, so the string has six characters for any
                    // four-digit year.
                    String oDepYear = String.valueOf(oldSeg.getDepartureYear()).substring(2);
                    String oDepMonth = oldSeg.getDepartureMonth() < 10 ? "0" + oldSeg.getDepartureMonth() : String.valueOf(oldSeg.getDepartureMonth());
                    String oDepDay = oldSeg.getDepartureDay() < 10 ? "0" + oldSeg.getDepartureDay() : String.valueOf(oldSeg.getDepartureDay());
                    oldFlightDate.setDepartureDate(oDepDay + oDepMonth + oDepYear);
                    oldFlightDetails.addNewBoardPointDetails().setTrueLocationId(oldSeg.getDepartureCity());
                    oldFlightDetails.addNewOffpointDetails().setTrueLocationId(oldSeg.getArrivalCity());
                    oldFlightDetails.addNewCompanyDetails().setMarketingCompany(oldSeg.getAirlineCode());
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.FlightDetails.FlightIdentification oldFlightIden = oldFlightDetails.addNewFlightIdentification();
                    oldFlightIden.setFlightNumber(oldSeg.getFlightNumber());
                    oldFlightIden.setBookingClass(oldSeg.getRbd());
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.RelatedFlightInfo oldReFlightInfo = oldFlightInfo.addNewRelatedFlightInfo();
                    // The old flight's quantity comes from the itinerary's personAmount. The new
                    // flight's quantity, set further down, comes from the input's passengerAmount.
                    // Both go through their string form into a BigDecimal.
                    oldReFlightInfo.setQuantity(new BigDecimal(String.valueOf(oldSeg.getPersonAmount())));
                    oldReFlightInfo.setStatusCodeArray(new String[]{"OX"});

                    // The new flight is appended second inside the same origin-destination.
                    // rebookSegment reads the reply by this same position, old first and new
                    // second.
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo newFlightInfo = originDestinationDetails.addNewItineraryInfo();
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.FlightDetails newFlightDetails = newFlightInfo.addNewFlightDetails();
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.FlightDetails.FlightDate newFlightDate = newFlightDetails.addNewFlightDate();
                    String nDepYear = String.valueOf(newSeg.getNewDepartureYear()).substring(2);
                    String nDepMonth = newSeg.getNewDepartureMonth() < 10 ? "0" + newSeg.getNewDepartureMonth() : String.valueOf(newSeg.getNewDepartureMonth());
                    String nDepDay = newSeg.getNewDepartureDay() < 10 ? "0" + newSeg.getNewDepartureDay() : String.valueOf(newSeg.getNewDepartureDay());
                    newFlightDate.setDepartureDate(nDepDay + nDepMonth + nDepYear);
                    newFlightDetails.addNewBoardPointDetails().setTrueLocationId(newSeg.getNewDepartureCity());
                    newFlightDetails.addNewOffpointDetails().setTrueLocationId(newSeg.getNewArrivalCity());
                    newFlightDetails.addNewCompanyDetails().setMarketingCompany(newSeg.getNewAirlineCode());
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.FlightDetails.FlightIdentification newFlightIden = newFlightDetails.addNewFlightIdentification();
                    newFlightIden.setFlightNumber(newSeg.getNewFlightNumber());
                    newFlightIden.setBookingClass(newSeg.getNewRbd());
                    AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.RelatedFlightInfo newReFlightInfo = newFlightInfo.addNewRelatedFlightInfo();
                    newReFlightInfo.setQuantity(new BigDecimal(String.valueOf(newSeg.getPassengerAmount())));
                    newReFlightInfo.setStatusCodeArray(new String[]{"NN"});
                }
            }
        }
        return doc;
    }

    /**
     * Builds one add request under option code 10 from a ChangeInputObject. Data elements are
     * appended in a fixed order: one AP element per contact (plus an RM line for type "7"), the
     * FOID and OS elements of each SSR input, each remark, and the received-from line last. Every
     * passenger-bound element references its passenger with qualifier PT and the input's
     * passengerNo.
     */
    private PNRAddMultiElementsDocument buildPNRAddMultiElementsDoc(ChangeInputObject changeInputObject) {
        PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
        PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
        request.addNewPnrActions().addOptionCode(new BigInteger("10"));
        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
        dataElementsMaster.addNewMarker1();
        for (ContactInput contactInput : changeInputObject.getContactInputList()) {
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv contactDiv = dataElementsMaster.addNewDataElementsIndiv();
            ElementManagementSegmentType elementManagementData = contactDiv.addNewElementManagementData();
            elementManagementData.setSegmentName("AP");
            LongFreeTextType freetextData = contactDiv.addNewFreetextData();
            FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
            freetextDetail.setSubjectQualifier("3");
            freetextDetail.setType(contactInput.getContactType());
            freetextData.setLongFreetext(contactInput.getContactContent());
            // Contacts of type "7" also get a remark "CEL*<content> <person>". For example,
            // content 12345 with person X gives "CEL*12345 X".
            if (contactInput.getContactType().equals("7")) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2 = dataElementsMaster.addNewDataElementsIndiv();
                remarkdiv2.addNewElementManagementData().setSegmentName("RM");
                MiscellaneousRemarkType210664C extremark2 = remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
                extremark2.setType("RM");
                extremark2.setFreetext("CEL*" + contactInput.getContactContent() + " " + contactInput.getContactPerson());
            }
        }
        for (SSRPaxInput ssrPaxInput : changeInputObject.getSsrPaxInputList()) {
            // A non-blank id and a non-blank passport each produce their own FOID element, with
            // text "NITW" followed by the value. A passenger with both therefore gets two FOID
            // elements. Null or blank values add nothing.
            if ((ssrPaxInput.getId() != null) && (ssrPaxInput.getId().trim().length() != 0)) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataElementsMaster.addNewDataElementsIndiv();
                ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");

                ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
                ReferencingDetailsType ssrreference = refdata.addNewReference();
                ssrreference.setQualifier("PT");
                ssrreference.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));

                SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
                SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
                ssr.setType("FOID");
                ssr.setCompanyId("AE");
                ssr.setStatus("HK");
                ssr.setQuantity(new BigInteger("1"));
                ssr.addNewFreetext().setStringValue("NITW" + ssrPaxInput.getId());
            }
            if ((ssrPaxInput.getPassport() != null) && (ssrPaxInput.getPassport().trim().length() != 0)) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataElementsMaster.addNewDataElementsIndiv();
                ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");

                ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
                ReferencingDetailsType ssrreference = refdata.addNewReference();
                ssrreference.setQualifier("PT");
                ssrreference.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));

                SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
                SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
                ssr.setType("FOID");
                ssr.setCompanyId("AE");
                ssr.setStatus("HK");
                ssr.setQuantity(new BigInteger("1"));
                ssr.addNewFreetext().setStringValue("NITW" + ssrPaxInput.getPassport());
            }
            // specialKind selects at most one OS element. Value 2 adds "CHD DOB <birthday>", 1
            // adds "AGD DOB <birthday>", 6 adds "SB ID/<id>" and 7 adds "AT ID/<id>". Other values
            // add none. Birthday and id are concatenated as they are, so a null value appears as
            // the text "null".
            if (ssrPaxInput.getSpecialKind() == 2) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("CHD DOB " + ssrPaxInput.getBirthday());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PT");
                osiRef.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));
            } else if (ssrPaxInput.getSpecialKind() == 1) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("AGD DOB " + ssrPaxInput.getBirthday());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PT");
                osiRef.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));
            } else if (ssrPaxInput.getSpecialKind() == 6) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("SB ID/" + ssrPaxInput.getId());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PT");
                osiRef.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));
            } else if (ssrPaxInput.getSpecialKind() == 7) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                String id = ssrPaxInput.getId();
                // The passport replaces the id only when the id is an empty string. A null id
                // stays null and gives "AT ID/null". An id made of spaces is kept as it is.
                if ((ssrPaxInput.getId() != null) && (ssrPaxInput.getId().length() == 0)) {
                    id = ssrPaxInput.getPassport();
                }
                freetextdata.setLongFreetext("AT ID/" + id);
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PT");
                osiRef.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));
            }
        }
        // Each remark becomes its own RM element, in input order, after all contact and SSR
        // elements.
        for (RemarkInput remark : changeInputObject.getRemarkInputList()) {
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkDiv = dataElementsMaster.addNewDataElementsIndiv();
            remarkDiv.addNewElementManagementData().setSegmentName("RM");
            MiscellaneousRemarkType210664C structuredRemark = remarkDiv.addNewExtendedRemark().addNewStructuredRemark();
            structuredRemark.setType("RM");
            structuredRemark.setFreetext(remark.getRemarkContent());
        }
        // The received-from element closes the request with subject qualifier 3 and type P22, as
        // in the other builders here, and carries the receiver from the input object.
        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv rfDiv = dataElementsMaster.addNewDataElementsIndiv();
        rfDiv.addNewElementManagementData().setSegmentName("RF");
        LongFreeTextType freetextData = rfDiv.addNewFreetextData();
        freetextData.setLongFreetext(changeInputObject.getReceiver());
        FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
        freetextDetail.setSubjectQualifier("3");
        freetextDetail.setType("P22");
        return doc;
    }

    /**
     * Same layout as buildPNRAddMultiElementsDoc(ChangeInputObject), plus two elements per SSR
     * input. The first is a passport-style FOID, added when gender and nationality are both
     * non-empty. The second is an OTHS element with the birth date, added whenever the birthday is
     * non-empty. Birthday is read with length() here, so it must be non-null for every SSR input.
     */
    private PNRAddMultiElementsDocument buildPNRAddMultiElementsDocXMN(ChangeInputObject changeInputObject) {
        PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
        PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
        request.addNewPnrActions().addOptionCode(new BigInteger("10"));
        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
        dataElementsMaster.addNewMarker1();

        for (ContactInput contactInput : changeInputObject.getContactInputList()) {
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv contactDiv = dataElementsMaster.addNewDataElementsIndiv();
            ElementManagementSegmentType elementManagementData = contactDiv.addNewElementManagementData();
            elementManagementData.setSegmentName("AP");
            LongFreeTextType freetextData = contactDiv.addNewFreetextData();
            FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
            freetextDetail.setSubjectQualifier("3");
            freetextDetail.setType(contactInput.getContactType());
            freetextData.setLongFreetext(contactInput.getContactContent());
            if (contactInput.getContactType().equals("7")) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2 = dataElementsMaster.addNewDataElementsIndiv();
                remarkdiv2.addNewElementManagementData().setSegmentName("RM");
                MiscellaneousRemarkType210664C extremark2 = remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
                extremark2.setType("RM");
                extremark2.setFreetext("CEL*" + contactInput.getContactContent() + " " + contactInput.getContactPerson());
            }
        }

        for (SSRPaxInput ssrPaxInput : changeInputObject.getSsrPaxInputList()) {
            // The FOID text is "PP", then gender, nationality code, document and times. The
            // document is the mtps value when present, else the passport. For example, gender "M",
            // nationality "XX", passport "P1" and times "1" give "PPMXXP11". With neither document
            // the text is an empty string, but the element is still added.
            if ((ssrPaxInput.getGender() != null) && (!ssrPaxInput.getGender().equals("")) && (ssrPaxInput.getNationalityCode() != null) && (!ssrPaxInput.getNationalityCode().equals(""))) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataElementsMaster.addNewDataElementsIndiv();
                ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
                ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
                ReferencingDetailsType ssrreference = refdata.addNewReference();
                ssrreference.setQualifier("PT");
                ssrreference.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));
                SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
                SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
                ssr.setType("FOID");
                ssr.setCompanyId("AE");
                ssr.setStatus("HK");
                ssr.setQuantity(new BigInteger("1"));

                String foidText = "";
                if ((ssrPaxInput.getPassport() != null) && (ssrPaxInput.getPassport().length() > 0)) {
                    foidText = "PP" + ssrPaxInput.getGender() + ssrPaxInput.getNationalityCode() + ssrPaxInput.getPassport() + ssrPaxInput.getTimes();
                }
                // Checked after the passport, so a non-empty mtps overrides the passport text
                // built just above.
                if ((ssrPaxInput.getMtps() != null) && (ssrPaxInput.getMtps().length() > 0)) {
                    foidText = "PP" + ssrPaxInput.getGender() + ssrPaxInput.getNationalityCode() + ssrPaxInput.getMtps() + ssrPaxInput.getTimes();
                }
                ssr.addNewFreetext().setStringValue(foidText);
            }
            if ((ssrPaxInput.getId() != null) && (ssrPaxInput.getId().trim().length() != 0)) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataElementsMaster.addNewDataElementsIndiv();
                ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");

                ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
                ReferencingDetailsType ssrreference = refdata.addNewReference();
                ssrreference.setQualifier("PT");
                ssrreference.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));

                SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
                SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
                ssr.setType("FOID");
                ssr.setCompanyId("AE");
                ssr.setStatus("HK");
                ssr.setQuantity(new BigInteger("1"));
                ssr.addNewFreetext().setStringValue("NITW" + ssrPaxInput.getId());
            }
            if ((ssrPaxInput.getPassport() != null) && (ssrPaxInput.getPassport().trim().length() != 0)) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataElementsMaster.addNewDataElementsIndiv();
                ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");

                ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
                ReferencingDetailsType ssrreference = refdata.addNewReference();
                ssrreference.setQualifier("PT");
                ssrreference.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));

                SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
                SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
                ssr.setType("FOID");
                ssr.setCompanyId("AE");
                ssr.setStatus("HK");
                ssr.setQuantity(new BigInteger("1"));
                ssr.addNewFreetext().setStringValue("NITW" + ssrPaxInput.getPassport());
            }

            // The OTHS element sets only type and company, without the status and quantity that
            // the FOID elements carry.
            if (ssrPaxInput.getBirthday().length() > 0) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataElementsMaster.addNewDataElementsIndiv();
                ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");

                ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
                ReferencingDetailsType ssrreference = refdata.addNewReference();
                ssrreference.setQualifier("PT");
                ssrreference.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));

                SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
                SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
                ssr.setType("OTHS");
                ssr.setCompanyId("AE");

                String[] tmpStr = null;
                String birthday = "";
                // The birthday is split on "-" when it contains one, else on "/". The parts are
                // read as year, month and day, so parts [y, m, d] become d + EnMonth.conversion(m)
                // + y. A non-integer month throws NumberFormatException, and fewer than three
                // parts throw ArrayIndexOutOfBoundsException. The calling method turns either into
                // a 1504 error.
                if (ssrPaxInput.getBirthday().indexOf("-") != -1) {
                    tmpStr = ssrPaxInput.getBirthday().split("-");
                } else {
                    tmpStr = ssrPaxInput.getBirthday().split("/");
                }
                birthday = tmpStr[2] + EnMonth.conversion(Integer.parseInt(tmpStr[1])) + tmpStr[0];

                ssr.addNewFreetext().setStringValue("DOB" + birthday);
            }
            if (ssrPaxInput.getSpecialKind() == 2) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("CHD DOB " + ssrPaxInput.getBirthday());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PT");
                osiRef.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));
            } else if (ssrPaxInput.getSpecialKind() == 1) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("AGD DOB " + ssrPaxInput.getBirthday());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PT");
                osiRef.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));
            } else if (ssrPaxInput.getSpecialKind() == 6) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("SB ID/" + ssrPaxInput.getId());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PT");
                osiRef.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));
            } else if (ssrPaxInput.getSpecialKind() == 7) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                String id = ssrPaxInput.getId();
                if ((ssrPaxInput.getId() != null) && (ssrPaxInput.getId().length() == 0)) {
                    id = ssrPaxInput.getPassport();
                }
                freetextdata.setLongFreetext("AT ID/" + id);
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PT");
                osiRef.setNumber(String.valueOf(ssrPaxInput.getPassengerNo()));
            }
        }
        for (RemarkInput remark : changeInputObject.getRemarkInputList()) {
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkDiv = dataElementsMaster.addNewDataElementsIndiv();
            remarkDiv.addNewElementManagementData().setSegmentName("RM");
            MiscellaneousRemarkType210664C structuredRemark = remarkDiv.addNewExtendedRemark().addNewStructuredRemark();
            structuredRemark.setType("RM");
            structuredRemark.setFreetext(remark.getRemarkContent());
        }

        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv rfDiv = dataElementsMaster.addNewDataElementsIndiv();
        rfDiv.addNewElementManagementData().setSegmentName("RF");
        LongFreeTextType freetextData = rfDiv.addNewFreetextData();
        freetextData.setLongFreetext(changeInputObject.getReceiver());
        FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
        freetextDetail.setSubjectQualifier("3");
        freetextDetail.setType("P22");
        return doc;
    }

    /**
     * Builds the contact request sent after a rebook, under option code 11. It adds an AP element
     * for each non-empty value among mobile, agent phone, home phone and email, typed "7", "6",
     * "4" and "P02" in that order, then the received-from line. With all four values empty, the
     * request holds only the received-from line.
     */
    private PNRAddMultiElementsDocument buildPNRAddMultiElementsDoc(CreateInfoInput createInfoInput) {
        PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();

        PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
        request.addNewPnrActions().addOptionCode(new BigInteger("11"));

        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
        dataElementsMaster.addNewMarker1();

        if((createInfoInput.getMobilPhone()!=null)&&(createInfoInput.getMobilPhone().length()!=0) ){
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv = dataElementsMaster.addNewDataElementsIndiv();
            ElementManagementSegmentType elemandata = phonediv.addNewElementManagementData();
            elemandata.setSegmentName("AP");
            LongFreeTextType freetextdata = phonediv.addNewFreetextData();
            freetextdata.setLongFreetext(createInfoInput.getMobilPhone());
            FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
            refftextdetail.setSubjectQualifier("3");
            refftextdetail.setType("7");
        }
        if ((createInfoInput.getAgentPhone() != null) && (createInfoInput.getAgentPhone().length() != 0)) {
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv = dataElementsMaster.addNewDataElementsIndiv();
            ElementManagementSegmentType elemandata = phonediv.addNewElementManagementData();
            elemandata.setSegmentName("AP");
            LongFreeTextType freetextdata = phonediv.addNewFreetextData();
            freetextdata.setLongFreetext(createInfoInput.getAgentPhone());
            FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
            refftextdetail.setSubjectQualifier("3");
            refftextdetail.setType("6");
        }
        if ((createInfoInput.getHomePhone() != null) && (createInfoInput.getHomePhone().length() != 0)) {
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv = dataElementsMaster.addNewDataElementsIndiv();
            ElementManagementSegmentType elemandata = phonediv.addNewElementManagementData();
            elemandata.setSegmentName("AP");
            LongFreeTextType freetextdata = phonediv.addNewFreetextData();
            freetextdata.setLongFreetext(createInfoInput.getHomePhone());
            FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
            refftextdetail.setSubjectQualifier("3");
            refftextdetail.setType("4");
        }
        if ((createInfoInput.getEmail() != null) && (createInfoInput.getEmail().length() != 0)) {
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv emaildiv = dataElementsMaster.addNewDataElementsIndiv();
            ElementManagementSegmentType elemandata = emaildiv.addNewElementManagementData();
            elemandata.setSegmentName("AP");
            LongFreeTextType freetextdata = emaildiv.addNewFreetextData();
            freetextdata.setLongFreetext(createInfoInput.getEmail());
            FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
            refftextdetail.setSubjectQualifier("3");
            refftextdetail.setType("P02");
        }
        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv rfDiv = dataElementsMaster.addNewDataElementsIndiv();
        rfDiv.addNewElementManagementData().setSegmentName("RF");
        LongFreeTextType freetextData = rfDiv.addNewFreetextData();
        freetextData.setLongFreetext(createInfoInput.getReceiver());
        FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
        freetextDetail.setSubjectQualifier("3");
        freetextDetail.setType("P22");
        return doc;
    }

    /**
     * Manual run. It opens an ALCSConnect session, binds it with setConnObj, and calls
     * changeTicketDate on one fixed record. connect must come before the command call, because
     * every command method reads that connection.
     */
    public static void main(String[] args) throws Exception {
        ALCSConnect conn = new ALCSConnect();
        conn.connect("OFFICE_ID_PLACEHOLDER", "USER_ID_PLACEHOLDER", "PASSWORD_PLACEHOLDER", "ORGANIZATION_PLACEHOLDER", "WSAP_ID_PLACEHOLDER");

        ChangePNRCmd cmd = new ChangePNRCmd();
        cmd.setConnObj(conn);
        cmd.changeTicketDate("VKIAK6", "2017-01-13", "1200", "robin");

        ArrayList<RemarkInput> remarkInputList = new ArrayList<>();
        RemarkInput remarkInput = new RemarkInput();
        remarkInput.setRemarkContent("HI REMARK");
        remarkInputList.add(remarkInput);

        ArrayList<Integer> cancelSegNoList = new ArrayList<>();

        cancelSegNoList.add(1);

        ArrayList<String> OTNumList = new ArrayList<>();
        OTNumList.add("47");
    }

    /**
     * Retrieves the record, then adds an FV element (passenger type PAX, airline code AE) and a
     * received-from line "B2B" under option code 10 and transaction status 3, 0. Unlike the other
     * operations it has no catch block: any exception propagates unwrapped. The reply is logged
     * but not checked.
     */
    public void addFV(String pnr) throws Exception {
        displayPNR(pnr, 1, 1);
        PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
        PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
        request.addNewPnrActions().addNewOptionCode().setStringValue("10");
        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request.addNewDataElementsMaster();
        dataMaster.addNewMarker1();

        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv fvdiv = dataMaster.addNewDataElementsIndiv();
        fvdiv.addNewElementManagementData().setSegmentName("FV");
        fvdiv.addNewTicketingCarrier().setPassengerType("PAX");
        fvdiv.getTicketingCarrier().addNewCarrier().setAirlineCode("AE");

        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv rfDiv = dataMaster.addNewDataElementsIndiv();
        rfDiv.addNewElementManagementData().setSegmentName("RF");
        LongFreeTextType freetextData = rfDiv.addNewFreetextData();
        freetextData.setLongFreetext("B2B");
        FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
        freetextDetail.setSubjectQualifier("3");
        freetextDetail.setType("P22");

        this.proxyClient.setTransactionStatus(3, 0);
        PNRReplyDocument reply = this.proxyClient.getAWSStub().pNR_AddMultiElements(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
        ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":add FV request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

        SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
        ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":add FV reply:\n" + responseHeader.toString() + "\n" + reply);
    }

    public PNROutput cancelPNR(String pnr, String receiver) throws AirlineException {
        displayPNR(pnr, 1, 1);
        PNRCancelDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            doc = PNRCancelDocument.Factory.newInstance();
            PNRCancelDocument.PNRCancel request = doc.addNewPNRCancel();
            BigInteger[] optionCodeArr = {new BigInteger("10")};

            request.addNewPnrActions().setOptionCodeArray(optionCodeArr);
            request.addNewCancelElements().setEntryType("I");

            this.proxyClient.setTransactionStatus(2, 0);
            reply = this.proxyClient.getAWSStub().pNR_Cancel(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":取消訂位代號request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":取消訂位代號reply:\n" + responseHeader.toString() + "\n" + reply);
            if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null) {
                throw new AirlineException("1501", "取消PNR失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
            return displayPNR(pnr, 3, 0);
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "取消訂位代號 request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1501", "取消PNR錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    /**
     * Adds names to a group PNR. It retrieves the record, sends the names built from
     * passengerInputList numbered after inputpsgcount, requires a control number in the reply
     * (1510 otherwise), and returns a retrieval with arguments 3 and 0. The transaction status is
     * set before the document is built; building sends nothing, so the status applies to the add
     * call.
     */
    public PNROutput inputPassengerName(String pnr, String receiver, ArrayList<PassengerInput> passengerInputList, int inputpsgcount) throws AirlineException {
        displayPNR(pnr, 1, 1);
        PNRAddMultiElementsDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            this.proxyClient.setTransactionStatus(2, 0);
            doc = buildPNRAddMultiElementsDoc(receiver, passengerInputList, inputpsgcount);

            reply = this.proxyClient.getAWSStub().pNR_AddMultiElements(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":團體輸入旅客姓名request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":團體輸入旅客姓名reply:\n" + responseHeader.toString() + "\n" + reply);
            if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null) {
                throw new AirlineException("1510", "團體輸入旅客姓名失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
            return displayPNR(pnr, 3, 0);
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "團體輸入旅客姓名 request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1510", "團體輸入旅客姓名錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    /**
     * inputpsgcount is the count of names already in the record, and each passenger takes the next
     * number. For example, a start of 3 with two inputs gives references 4 and 5, used on each NM
     * element and on its SSR and OS elements. The increment changes only this local copy. Each NM
     * element holds one traveller with quantity 1. Associated elements use qualifier PR, where the
     * change builders use PT.
     */
    private PNRAddMultiElementsDocument buildPNRAddMultiElementsDoc(String receiver, ArrayList<PassengerInput> passengerInputList, int inputpsgcount) {
        PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
        PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
        request.addNewPnrActions().addOptionCode(new BigInteger("10"));
        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
        dataElementsMaster.addNewMarker1();
        for (PassengerInput passengerInput : passengerInputList) {
            inputpsgcount++;

            PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo travellerInfo = request.addNewTravellerInfo();
            ElementManagementSegmentType elementManagementPassenger = travellerInfo.addNewElementManagementPassenger();

            elementManagementPassenger.setSegmentName("NM");
            ReferencingDetailsType reference = elementManagementPassenger.addNewReference();
            reference.setQualifier("PR");
            reference.setNumber(String.valueOf(inputpsgcount));
            PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo.EnhancedPassengerData enhancedPassengerData = travellerInfo.addNewEnhancedPassengerData();
            EnhancedTravellerInformationType enhancedTravellerInformation = enhancedPassengerData.addNewEnhancedTravellerInformation();

            TravellerNameInfoType travellerNameInfo = enhancedTravellerInformation.addNewTravellerNameInfo();
            travellerNameInfo.setQuantity(new BigInteger("1"));
            TravellerNameDetailsType otherPaxNamesDetails = enhancedTravellerInformation.addNewOtherPaxNamesDetails();
            otherPaxNamesDetails.setSurname(passengerInput.getLastName());
            otherPaxNamesDetails.setGivenName(passengerInput.getFirstName());
            // FOID elements are written only for passenger types other than ACCOMPANY, DISABILITY,
            // CHILD and SENIOR. The null check comes first, so trim never runs on null. Those four
            // types get an OS element below instead.
            if ((passengerInput.getId() != null) && (passengerInput.getPassengerType() != ConstantValue.ACCOMPANY) && (passengerInput.getPassengerType() != ConstantValue.DISABILITY) && (passengerInput.getPassengerType() != ConstantValue.CHILD) && (passengerInput.getPassengerType() != ConstantValue.SENIOR) && (passengerInput.getId().trim().length() != 0)) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataElementsMaster.addNewDataElementsIndiv();
                ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
                ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
                ReferencingDetailsType ssrreference = refdata.addNewReference();
                ssrreference.setQualifier("PR");
                ssrreference.setNumber(String.valueOf(inputpsgcount));
                SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
                SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
                ssr.setType("FOID");
                ssr.setCompanyId("AE");
                ssr.setStatus("HK");
                ssr.setQuantity(new BigInteger("1"));
                ssr.addNewFreetext().setStringValue("NITW" + passengerInput.getId());
            }
            if ((passengerInput.getPassport() != null) && (passengerInput.getPassengerType() != ConstantValue.ACCOMPANY) && (passengerInput.getPassengerType() != ConstantValue.DISABILITY) && (passengerInput.getPassengerType() != ConstantValue.CHILD) && (passengerInput.getPassengerType() != ConstantValue.SENIOR) && (passengerInput.getPassport().trim().length() != 0)) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataElementsMaster.addNewDataElementsIndiv();
                ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
                ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
                ReferencingDetailsType ssrreference = refdata.addNewReference();
                ssrreference.setQualifier("PR");
                ssrreference.setNumber(String.valueOf(inputpsgcount));
                SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
                SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
                ssr.setType("FOID");
                ssr.setCompanyId("AE");
                ssr.setStatus("HK");
                ssr.setQuantity(new BigInteger("1"));
                ssr.addNewFreetext().setStringValue("NITW" + passengerInput.getPassport());
            }
            // Each of the four special types yields one OS element. CHILD and SENIOR carry the
            // birthday, while DISABILITY and ACCOMPANY carry the id. For those last two types the
            // id appears in OS text but never as a FOID.
            if (passengerInput.getPassengerType() == ConstantValue.CHILD) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("CHD DOB " + passengerInput.getBirthday());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PR");
                osiRef.setNumber(String.valueOf(inputpsgcount));
            } else if (passengerInput.getPassengerType() == ConstantValue.SENIOR) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("AGD DOB " + passengerInput.getBirthday());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PR");
                osiRef.setNumber(String.valueOf(inputpsgcount));
            } else if (passengerInput.getPassengerType() == ConstantValue.DISABILITY) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("SB ID/" + passengerInput.getId());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PR");
                osiRef.setNumber(String.valueOf(inputpsgcount));
            } else if (passengerInput.getPassengerType() == ConstantValue.ACCOMPANY) {
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
                elemandata.setSegmentName("OS");
                LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
                freetextdata.setLongFreetext("AT ID/" + passengerInput.getId());
                FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
                refftextdetail.setSubjectQualifier("3");
                refftextdetail.setStatus("A");
                refftextdetail.setCompanyId("AE");
                refftextdetail.setType("28");
                ReferencingDetailsType osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
                osiRef.setQualifier("PR");
                osiRef.setNumber(String.valueOf(inputpsgcount));
            }
        }
        // The received-from line is appended after all travellers, carrying the receiver argument.
        PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv rfDiv = dataElementsMaster.addNewDataElementsIndiv();
        rfDiv.addNewElementManagementData().setSegmentName("RF");
        LongFreeTextType freetextData = rfDiv.addNewFreetextData();
        freetextData.setLongFreetext(receiver);
        FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
        freetextDetail.setSubjectQualifier("3");
        freetextDetail.setType("P22");
        return doc;
    }

    /**
     * Deletes passengers one request at a time. Each is a cancel with entry type G naming
     * passenger number psgSn with identifier PT, option code 10 and transaction status 0, 0. Each
     * reply must carry a control number, or the loop stops with 1511; requests already sent are
     * not reversed here. A non-numeric psgSn also ends in 1511. No retrieval precedes the loop:
     * the record is retrieved only at the end, with arguments 0 and 0.
     */
    public PNROutput deletePassengerName(String pnr, String receiver, String[] deletePsgArry) throws AirlineException {
        PNRCancelDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            for (String psgSn : deletePsgArry) {
                doc = PNRCancelDocument.Factory.newInstance();
                PNRCancelDocument.PNRCancel request = doc.addNewPNRCancel();
                request.addNewReservationInfo().addNewReservation().setControlNumber(pnr);
                request.addNewPnrActions().addNewOptionCode().setStringValue("10");
                CancelPNRElementType type = request.addNewCancelElements();
                type.setEntryType("G");
                ElementIdentificationType idtype = type.addNewElement();
                idtype.setIdentifier("PT");
                idtype.setNumber(new BigInteger(psgSn));

                this.proxyClient.setTransactionStatus(0, 0);
                reply = this.proxyClient.getAWSStub().pNR_Cancel(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":團體刪除旅客姓名request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":團體刪除旅客姓名reply:\n" + responseHeader.toString() + "\n" + reply);
                if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null) {
                    throw new AirlineException("1511", "團體刪除旅客姓名失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
                }
            }
            return displayPNR(pnr, 0, 0);
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "團體刪除旅客姓名 request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1511", "團體刪除旅客姓名錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    /**
     * Cancels the listed segment numbers as ST elements in one request with entry type E and
     * option code 10, then returns a retrieval with arguments 3 and 1. The cancel reply is not
     * checked. A failure runs ignore and throws 1502. An empty list sends a cancel with no
     * elements.
     */
    public PNROutput cancelSegment(String pnr, String receiver, ArrayList<Integer> cancelSegNoList) throws AirlineException {
        displayPNR(pnr, 1, 1);
        PNRCancelDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            doc = PNRCancelDocument.Factory.newInstance();

            PNRCancelDocument.PNRCancel request = doc.addNewPNRCancel();

            request.addNewPnrActions().setOptionCodeArray(new BigInteger[]{new BigInteger("10")});
            CancelPNRElementType cancelElements = request.addNewCancelElements();
            cancelElements.setEntryType("E");

            // Each segment number becomes its own ST element in the single request, in list order.
            for (Integer segNo : cancelSegNoList) {
                ElementIdentificationType element = cancelElements.addNewElement();
                element.setIdentifier("ST");
                element.setNumber(new BigInteger(segNo.toString()));
            }
            this.proxyClient.setTransactionStatus(2, 0);
            reply = this.proxyClient.getAWSStub().pNR_Cancel(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":刪除航段request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":刪除航段reply:\n" + responseHeader.toString() + "\n" + reply);
            return displayPNR(pnr, 3, 1);
        } catch (Exception e) {
            ignore(pnr);
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "刪除航段 request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1502", "刪除航段錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    /**
     * Retrieves a PNR by record locator with retrieve type 2, passes the two status arguments
     * straight to setTransactionStatus, and parses the reply with AnalysisPNR. Callers pass 1, 1
     * before changing a record and other pairs, such as 3, 0, afterwards. Any failure, parsing
     * included, throws an AirlineException with code 0000 and no ignore.
     */
    private PNROutput displayPNR(String pnr, int tsStatusCode, int tsFlowLinkAction) throws AirlineException {
        PNRRetrieveDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            doc = PNRRetrieveDocument.Factory.newInstance();

            PNRRetrieveDocument.PNRRetrieve.RetrievalFacts retrievalfacts = doc.addNewPNRRetrieve().addNewRetrievalFacts();
            retrievalfacts.addNewRetrieve().setType(new BigInteger("2"));
            retrievalfacts.addNewReservationOrProfileIdentifier().addNewReservation().setControlNumber(pnr);
            this.proxyClient.setTransactionStatus(tsStatusCode, tsFlowLinkAction);
            reply = this.proxyClient.getAWSStub().pNR_Retrieve(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":查詢訂位代號request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":查詢訂位代號reply:\n" + responseHeader.toString() + "\n" + reply);
            return new AnalysisPNR().parseToPNROutput(reply);
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "查詢訂位代號 request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("0000", "查詢PNR錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    /**
     * Transfers the PNR to officeid unless its office already equals it; in that case nothing is
     * sent and true is returned. If the first transfer fails with free text exactly "RESTRICTED",
     * the method runs ignore, retrieves the record again and tries one more transfer. Any general
     * error left after that makes the result false, after ignore. Only a successful transfer is
     * followed by a received-from line under status 3, 0. Exceptions become 1302 errors.
     */
    public boolean pushPNR(String pnr, String officeid, String receiver) throws AirlineException {
        boolean ispushok = true;
        PNROutput output = displayPNR(pnr, 1, 1);
        String pnrofficeid = output.getOfficeid();
        // getOfficeid is read outside any try block. A null office id therefore throws
        // NullPointerException straight to the caller instead of an AirlineException.
        if (!pnrofficeid.equals(officeid)) {
            PNRTransferOwnershipDocument doc = null;
            PNRTransferOwnershipReplyDocument reply = null;
            try {
                doc = PNRTransferOwnershipDocument.Factory.newInstance();
                doc.addNewPNRTransferOwnership().addNewRecordLocator().addNewReservation().setControlNumber(pnr);
                doc.getPNRTransferOwnership().addNewOfficeIdentification().addNewOfficeDetail().addNewOriginatorDetails().setInHouseIdentification1(officeid);
                // Both transfer attempts use status 2, 1. The received-from step uses 3, 0.
                this.proxyClient.setTransactionStatus(2, 1);
                reply = this.proxyClient.getAWSStub().pNR_TransferOwnership(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":PUSH PNR request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":PUSH PNR reply:\n" + responseHeader.toString() + "\n" + reply);
                // The free text is compared only when a general error exists. A null free text
                // throws inside the try and ends in the 1302 error.
                if ((reply.getPNRTransferOwnershipReply().getGeneralError() != null) && (reply.getPNRTransferOwnershipReply().getGeneralError().getErrorFreeText().getFreeText().equals("RESTRICTED"))) {
                    ignore(pnr);

                    // The record is retrieved again, with arguments 1, 1, after ignore and before
                    // the second transfer request is built.
                    output = displayPNR(pnr, 1, 1);

                    doc = PNRTransferOwnershipDocument.Factory.newInstance();
                    doc.addNewPNRTransferOwnership().addNewRecordLocator().addNewReservation().setControlNumber(pnr);
                    doc.getPNRTransferOwnership().addNewOfficeIdentification().addNewOfficeDetail().addNewOriginatorDetails().setInHouseIdentification1(officeid);
                    this.proxyClient.setTransactionStatus(2, 1);
                    reply = this.proxyClient.getAWSStub().pNR_TransferOwnership(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                    ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":第2次 PUSH PNR request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                    responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                    ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":第2次 PUSH PNR reply:\n" + responseHeader.toString() + "\n" + reply);
                    if (reply.getPNRTransferOwnershipReply().getGeneralError() != null) {
                        ispushok = false;
                        ignore(pnr);
                    }
                } else if (reply.getPNRTransferOwnershipReply().getGeneralError() != null) {
                    ispushok = false;
                    ignore(pnr);
                }
            } catch (Exception e) {
                try {
                    ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "PUSH PNR request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                } catch (Exception eexx) {
                    ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
                }
                throw new AirlineException("1302", pnr + ":pushPNR錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
            // A false result skips the received-from step. ignore was already sent on every path
            // that set it false.
            if (ispushok) {
                PNRAddMultiElementsDocument pnrdoc = null;
                PNRReplyDocument rfReply = null;
                try {
                    pnrdoc = PNRAddMultiElementsDocument.Factory.newInstance();
                    PNRAddMultiElementsDocument.PNRAddMultiElements pnrAddrequest = pnrdoc.addNewPNRAddMultiElements();
                    pnrAddrequest.addNewPnrActions().addOptionCode(new BigInteger("10"));

                    PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = pnrAddrequest.addNewDataElementsMaster();
                    dataElementsMaster.addNewMarker1();
                    PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv div = dataElementsMaster.addNewDataElementsIndiv();
                    ElementManagementSegmentType segType = div.addNewElementManagementData();
                    segType.setSegmentName("RF");
                    LongFreeTextType freetextdata3 = div.addNewFreetextData();
                    freetextdata3.setLongFreetext(receiver);
                    FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
                    refftextdetail3.setSubjectQualifier("3");
                    refftextdetail3.setType("P22");

                    this.proxyClient.setTransactionStatus(3, 0);
                    rfReply = this.proxyClient.getAWSStub().pNR_AddMultiElements(pnrdoc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                    ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":PUSH PNR 簽收 request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                    SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                    ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":PUSH PNR 簽收 reply:\n" + responseHeader.toString() + "\n" + rfReply);
                } catch (Exception e) {
                    try {
                        ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "PUSH PNR 簽收 request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                    } catch (Exception eexx) {
                        ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + pnrdoc);
                    }
                    throw new AirlineException("1302", pnr + ":pushPNR簽收錯誤。", pnrdoc != null ? pnrdoc.toString() : "", rfReply != null ? rfReply.toString() : "", null);
                }
            }
        }
        return ispushok;
    }

    /**
     * When the record has a qualifier OT number, cancels that OT element under option code 0. It
     * then adds a TK OK element with a received-from line under option code 10 and status 3, 0.
     * Neither reply is checked. The returned PNROutput is the snapshot taken before these changes.
     * With a null or empty OT number nothing is sent and that snapshot is returned.
     */
    public PNROutput cancelAndAddTKOK(String pnr, String receiver) throws AirlineException {
        PNROutput output = displayPNR(pnr, 1, 1);
        String otNumber = output.getQualifierOTNumber();
        if ((otNumber != null) && (!otNumber.equals(""))) {
            PNRCancelDocument doc = null;
            PNRReplyDocument reply = null;
            try {
                doc = PNRCancelDocument.Factory.newInstance();
                PNRCancelDocument.PNRCancel request = doc.addNewPNRCancel();
                BigInteger[] optionCodeArr = {new BigInteger("0")};
                request.addNewPnrActions().setOptionCodeArray(optionCodeArr);
                CancelPNRElementType cPnrEle = request.addNewCancelElements();
                cPnrEle.setEntryType("E");
                ElementIdentificationType eIdentiType = cPnrEle.addNewElement();
                eIdentiType.setIdentifier("OT");
                eIdentiType.setNumber(new BigInteger(otNumber));

                this.proxyClient.setTransactionStatus(2, 0);
                reply = this.proxyClient.getAWSStub().pNR_Cancel(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":取消OT request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":取消OT reply:\n" + responseHeader.toString() + "\n" + reply);

                // The TK OK add is sent right after the cancel without looking at its reply, so
                // both requests go out whenever the OT number is present.
                PNRAddMultiElementsDocument pnrdoc = PNRAddMultiElementsDocument.Factory.newInstance();
                PNRAddMultiElementsDocument.PNRAddMultiElements pnrAddrequest = pnrdoc.addNewPNRAddMultiElements();
                pnrAddrequest.addNewPnrActions().addOptionCode(new BigInteger("10"));
                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = pnrAddrequest.addNewDataElementsMaster();
                dataElementsMaster.addNewMarker1();

                PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv div = dataElementsMaster.addNewDataElementsIndiv();
                ElementManagementSegmentType segType = div.addNewElementManagementData();
                segType.setSegmentName("TK");
                div.addNewTicketElement().addNewTicket().setIndicator("OK");

                div = dataElementsMaster.addNewDataElementsIndiv();
                segType = div.addNewElementManagementData();
                segType.setSegmentName("RF");
                LongFreeTextType freetextdata3 = div.addNewFreetextData();
                freetextdata3.setLongFreetext(receiver);
                FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
                refftextdetail3.setSubjectQualifier("3");
                refftextdetail3.setType("P22");

                this.proxyClient.setTransactionStatus(3, 0);
                reply = this.proxyClient.getAWSStub().pNR_AddMultiElements(pnrdoc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入TK OK request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":入TK OK reply:\n" + responseHeader.toString() + "\n" + reply);
            } catch (Exception e) {
                try {
                    ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "入TK OK request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                } catch (Exception eexx) {
                    ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
                }
                throw new AirlineException("1501", "取消PNR錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
        }
        return output;
    }

    /**
     * Sends an ignore with action request A and status 3, 1. It runs after failures in rebooking,
     * OT deletion, ticket association, revalidation, segment cancel, the contact step and
     * ownership transfer, and at the end of changeItinerary. Its own failure throws 1302, which
     * replaces whatever error the caller was about to raise.
     */
    private void ignore(String pnr) throws AirlineException {
        PNRIgnoreDocument doc = null;
        PNRIgnoreReplyDocument reply = null;
        try {
            doc = PNRIgnoreDocument.Factory.newInstance();
            doc.addNewPNRIgnore().addNewClearInformation().setActionRequest("A");

            this.proxyClient.setTransactionStatus(3, 1);
            reply = this.proxyClient.getAWSStub().pNR_Ignore(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":IGNORE request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":IGNORE reply:\n" + responseHeader.toString() + "\n" + reply);
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "IGNORE request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302", pnr + ":IGNORE PNR錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }

    /**
     * Revalidates one ticket for one rebooked segment. Among adults holding tktno, the first
     * coupon whose city pair equals newitin gets a DocIssuance request with indicator ETR and
     * references ST = itemNum, L = the ticket entry's serial number and C = the coupon number. For
     * example, itemNum "5", serial 2 and coupon 1 give ST 5, L 2, C 1. The record is then
     * retrieved with arguments 1, 1 and returned, even when nothing matched.
     */
    private PNROutput revalidation(String pnr, String tktno, String newitin, TicketOutput tktOutput, String itemNum, ArrayList<PassengerInfo> psglist, boolean isfirst) throws AirlineException {
        DocIssuanceIssueTicketDocument doc = null;
        DocIssuanceIssueTicketReplyDocument reply = null;
        PNROutput output = null;
        boolean isok = false;
        try {
            for (int i = 0; i < psglist.size(); i++) {
                ArrayList<ETicketInfo> tktinfoList = psglist.get(i).getTicketInfoList();
                for (int k = 0; k < tktinfoList.size(); k++) {
                    ETicketInfo tktinfo = tktinfoList.get(k);
                    if (tktno.equals(tktinfo.getTicketNo())) {
                        ArrayList<TicketSegmentInfo> tktsegList = tktOutput.getTicketSegmentInfoList();
                        for (int a = 0; a < tktsegList.size(); a++) {
                            String tktItin = tktsegList.get(a).getDepartureCity() + tktsegList.get(a).getArrivalCity();
                            // Skips coupons on other pairs, and everything after the first
                            // successful request. isok is shared across all passengers and coupons
                            // of this call, so other adults holding the same number get no
                            // request.
                            if ((!newitin.equals(tktItin)) || (isok)) {
                                continue;
                            }
                            int index = 0;
                            doc = DocIssuanceIssueTicketDocument.Factory.newInstance();

                            doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails().setIndicator("ETR");

                            doc.getDocIssuanceIssueTicket().addNewSelection().addNewReferenceDetails().setType("ST");
                            // addNewReferenceDetails appends, so index values 0, 1 and 2 address
                            // the ST, L and C entries just added, in that order.
                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).getReferenceDetailsArray(index++).setValue(itemNum);
                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).addNewReferenceDetails().setType("L");

                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).getReferenceDetailsArray(index++).setValue(tktinfo.getSerialNo() + "");
                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).addNewReferenceDetails().setType("C");

                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).getReferenceDetailsArray(index++).setValue(tktsegList.get(a).getSegmentNo() + "");

                            this.proxyClient.setTransactionStatus(2, 0);
                            reply = this.proxyClient.getAWSStub().docIssuance_IssueTicket(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":Revalidation request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":Revalidation reply:\n" + responseHeader.toString() + "\n" + reply);
                            // Any status code other than "O" is a failure. If the error text is
                            // exactly "NEED RECEIVED FROM" on the first attempt, a received-from
                            // line "B2C" is added and the whole method is retried once with
                            // isfirst false; on the retry the same text fails. A failure reply
                            // without an error group throws NullPointerException, which also ends
                            // in the 1302 error.
                            if (!"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode())) {
                                if (reply.getDocIssuanceIssueTicketReply().getErrorGroup().getErrorWarningDescription().getFreeText().equals("NEED RECEIVED FROM")) {
                                    if (isfirst) {
                                        receiveFrom(pnr, "B2C");
                                        // The retry's result is returned directly. If the retry
                                        // throws, the catch below runs ignore again, so ignore is
                                        // sent once for each level.
                                        return revalidation(pnr, tktno, newitin, tktOutput, itemNum, psglist, false);
                                    }
                                    throw new AirlineException("1302", pnr + ":Revalidation失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
                                }
                                throw new AirlineException("1302", pnr + ":Revalidation失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
                            }
                            isok = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including the specific ones thrown above, is rethrown as a 1302 error
            // with one generic message after ignore.
            ignore(pnr);
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "Revalidation request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302", pnr + ":Revalidation錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
        output = displayPNR(pnr, 1, 1);
        return output;
    }

    /**
     * Same steps as revalidation, applied to the infants' ticket lists, with its own isok and its
     * own single retry. A ticket held only by adults sends nothing here, and the record is still
     * retrieved and returned.
     */
    private PNROutput revalidationInfant(String pnr, String tktno, String newitin, TicketOutput tktOutput, String itemNum, ArrayList<InfantInfo> infantlist, boolean isfirst) throws AirlineException {
        DocIssuanceIssueTicketDocument doc = null;
        DocIssuanceIssueTicketReplyDocument reply = null;
        PNROutput output = null;
        boolean isok = false;
        try {
            for (int i = 0; i < infantlist.size(); i++) {
                ArrayList<ETicketInfo> tktinfoList = infantlist.get(i).getTicketInfoList();
                for (int k = 0; k < tktinfoList.size(); k++) {
                    ETicketInfo tktinfo = tktinfoList.get(k);
                    if (tktno.equals(tktinfo.getTicketNo())) {
                        ArrayList<TicketSegmentInfo> tktsegList = tktOutput.getTicketSegmentInfoList();
                        for (int a = 0; a < tktsegList.size(); a++) {
                            String tktItin = tktsegList.get(a).getDepartureCity() + tktsegList.get(a).getArrivalCity();
                            if ((!newitin.equals(tktItin)) || (isok)) {
                                continue;
                            }
                            int index = 0;
                            doc = DocIssuanceIssueTicketDocument.Factory.newInstance();

                            doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails().setIndicator("ETR");

                            doc.getDocIssuanceIssueTicket().addNewSelection().addNewReferenceDetails().setType("ST");
                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).getReferenceDetailsArray(index++).setValue(itemNum);
                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).addNewReferenceDetails().setType("L");

                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).getReferenceDetailsArray(index++).setValue(tktinfo.getSerialNo() + "");
                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).addNewReferenceDetails().setType("C");

                            doc.getDocIssuanceIssueTicket().getSelectionArray(0).getReferenceDetailsArray(index++).setValue(tktsegList.get(a).getSegmentNo() + "");

                            this.proxyClient.setTransactionStatus(2, 0);
                            reply = this.proxyClient.getAWSStub().docIssuance_IssueTicket(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
                            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":Revalidation request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

                            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":Revalidation reply:\n" + responseHeader.toString() + "\n" + reply);
                            if (!"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode())) {
                                if (reply.getDocIssuanceIssueTicketReply().getErrorGroup().getErrorWarningDescription().getFreeText().equals("NEED RECEIVED FROM")) {
                                    if (isfirst) {
                                        receiveFrom(pnr, "B2C");
                                        return revalidationInfant(pnr, tktno, newitin, tktOutput, itemNum, infantlist, false);
                                    }
                                    throw new AirlineException("1302", pnr + ":Revalidation失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
                                }
                                throw new AirlineException("1302", pnr + ":Revalidation失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
                            }
                            isok = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ignore(pnr);
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "Revalidation request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302", pnr + ":Revalidation錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
        output = displayPNR(pnr, 1, 1);
        return output;
    }

    /**
     * Adds a received-from line with the given text under option code 10 and status 3, 0, and
     * requires a control number in the reply's first reservation. Any failure throws 1302 without
     * running ignore. Both revalidation methods call it before their retry.
     */
    private void receiveFrom(String pnr, String receiveFrom) throws AirlineException {
        PNRAddMultiElementsDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            doc = PNRAddMultiElementsDocument.Factory.newInstance();

            PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
            request.addNewPnrActions().addNewOptionCode().setStringValue("10");
            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request.addNewDataElementsMaster();
            dataMaster.addNewMarker1();

            PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
            receivefromdiv.addNewElementManagementData().setSegmentName("RF");
            LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
            freetextdata3.setLongFreetext(receiveFrom);
            FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
            refftextdetail3.setSubjectQualifier("3");
            refftextdetail3.setType("P22");

            this.proxyClient.setTransactionStatus(3, 0);
            reply = this.proxyClient.getAWSStub().pNR_AddMultiElements(doc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":簽收 request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());

            SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + pnr + ":簽收 reply:\n" + responseHeader.toString() + "\n" + reply);
            if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null) {
                throw new AirlineException("1302", pnr + ":建立簽收失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
            }
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("ChangePNRCmd", this.proxyClient.getRandomID() + " " + "簽收 request:\n" + this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("ChangePNRCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302", pnr + ":簽收錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
        }
    }
}
