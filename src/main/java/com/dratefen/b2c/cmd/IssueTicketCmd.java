/*
 * Issues airline tickets for one PNR over a shared web-service session, and also adds ticket
 * numbers, voids tickets, changes coupon status, refunds, sets coupons to AVBL and deletes TSTs.
 * Each issuing flow (domestic, XMN, B2B, B2B XMN and B2B group) runs the same steps in order on
 * the inherited proxyClient. It retrieves the PNR, creates a manual TST and updates it with fares,
 * creates the form of payment, and adds FE, FT and RF elements. It then retrieves the PNR again,
 * issues unless the PNR already shows tickets, sends an ignore, and builds the result from a
 * DisplayPNRCmd read. The isPCC flag is set while the payment is built and read when the ticket is
 * issued, so a flow's steps must run in this order on one instance. Every service call sets a
 * transaction status pair, logs its request envelope and reply header through ApiLogUtil, and
 * turns any failure into an AirlineException that carries the request and reply text.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.B2BGroupIssueTicketInput;
import com.dratefen.b2c.input.B2BIssueTicketInput;
import com.dratefen.b2c.input.CodeShareInput;
import com.dratefen.b2c.input.IssueSegmentInput;
import com.dratefen.b2c.input.IssueTicketInput;
import com.dratefen.b2c.input.TicketNoInput;
import com.dratefen.b2c.output.IssueTicketOutput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.ETicketInfo;
import com.dratefen.b2c.output.info.InfantInfo;
import com.dratefen.b2c.output.info.IssueTicketInfo;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.output.info.TicketSegmentInfo;
import com.dratefen.b2c.tool.AnalysisETPIR;
import com.dratefen.b2c.tool.AnalysisPNR;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dratefen.b2c.tool.NextPageTool;
import com.dalrotia.xml.cltreq_04_1_ia.PNRIgnoreDocument;
import com.dalrotia.xml.cltres_04_1_ia.PNRIgnoreReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.ElementManagementSegmentType;
import com.dalrotia.xml.pnradd_14_1_1a.FareElementsType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeFormatTourCodeType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.NetRemitTourCodeType;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnradd_14_1_1a.TourCodeType;
import com.dalrotia.xml.pnrret_14_1_1a.PNRRetrieveDocument;
import com.dalrotia.xml.tacreq_12_1_1a.CouponInformationDetailsTypeI;
import com.dalrotia.xml.tacreq_12_1_1a.FreeTextQualificationTypeI;
import com.dalrotia.xml.tacreq_12_1_1a.InteractiveFreeTextTypeI;
import com.dalrotia.xml.tacreq_12_1_1a.TicketProcessEDocAirportControlDocument;
import com.dalrotia.xml.tacres_12_1_1a.TicketProcessEDocAirportControlReplyDocument;
import com.dalrotia.xml.tfhxcq_13_1_1a.ReferencingDetailsTypeI125408C;
import com.dalrotia.xml.tfhxcq_13_1_1a.TicketAddDocNumberDocument;
import com.dalrotia.xml.tfhxcr_13_1_1a.TicketAddDocNumberReplyDocument;
import com.dalrotia.xml.tfopcq_11_1_1a.AuthorizationApprovalDataType;
import com.dalrotia.xml.tfopcq_11_1_1a.CreditCardInformationType;
import com.dalrotia.xml.tfopcq_11_1_1a.CreditCardStatusGroupType;
import com.dalrotia.xml.tfopcq_11_1_1a.DetailedPaymentDataType;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextDetailsType;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextInformationType;
import com.dalrotia.xml.tfopcq_11_1_1a.MeanOfPaymentDataType;
import com.dalrotia.xml.tfopcq_11_1_1a.PaymentGroupType;
import com.dalrotia.xml.tfopcq_11_1_1a.ReferencingDetailsTypeI;
import com.dalrotia.xml.tfopcq_11_1_1a.ReferencingDetailsTypeI122463C;
import com.dalrotia.xml.tfopcr_11_1_1a.FOPCreateFormOfPaymentReplyDocument;
import com.dalrotia.xml.tmatcq_13_1_1a.CodedAttributeType;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferenceInfoType;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferencingDetailsType;
import com.dalrotia.xml.tmatcq_13_1_1a.TicketCreateManualTSTDocument;
import com.dalrotia.xml.tmatcr_13_1_1a.TicketCreateManualTSTReplyDocument;
import com.dalrotia.xml.trcanq_11_1_1a.TicketCancelDocumentDocument1;
import com.dalrotia.xml.trcanr_11_1_1a.TicketCancelDocumentReplyDocument;
import com.dalrotia.xml.ttktiq_09_1_1a.DocIssuanceIssueTicketDocument;
import com.dalrotia.xml.ttktir_09_1_1a.DocIssuanceIssueTicketReplyDocument;
import com.dalrotia.xml.ttstdq_04_1_1a.TicketDeleteTSTDocument;
import com.dalrotia.xml.ttstdr_04_1_1a.TicketDeleteTSTReplyDocument;
import com.dalrotia.xml.ttstuq_13_1_1a.AdditionalFareQualifierDetailsTypeI;
import com.dalrotia.xml.ttstuq_13_1_1a.BaggageDetailsTypeI;
import com.dalrotia.xml.ttstuq_13_1_1a.CodedAttributeInformationType;
import com.dalrotia.xml.ttstuq_13_1_1a.ItemReferencesAndVersionsType;
import com.dalrotia.xml.ttstuq_13_1_1a.MonetaryInformationDetailsTypeI216834C;
import com.dalrotia.xml.ttstuq_13_1_1a.MonetaryInformationTypeI150994S;
import com.dalrotia.xml.ttstuq_13_1_1a.TicketUpdateTSTDocument;
import com.dalrotia.xml.ttstur_13_1_1a.TicketUpdateTSTReplyDocument;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.axiom.soap.SOAPHeader;

/**
 * Extends CommonCmd, which supplies proxyClient, sendCommand, setMethod, setConnObj and
 * disconnect. Each method reads the stub's last operation context right after its own call to log
 * the envelopes, so two flows running on one instance at the same time would mix each other's
 * logged requests and share the isPCC flag.
 */
public class IssueTicketCmd extends CommonCmd {
  /**
   * Loaded once when the class is initialised. Only createFormOfPayment reads it, for the
   * PaymentStatus key. That lookup sits before the method's try block, so a missing key escapes as
   * MissingResourceException rather than as AirlineException.
   */
  private static final ResourceBundle resource = ResourceBundle.getBundle("awsinfo");
  /**
   * When true, the issue request carries an extra PCC option group.
   * Only ever set to true, when payment is 2, and never cleared in this class, so a reused
   * instance keeps it true.
   */
  private boolean isPCC;
  /**
   * Parses the text of a ticket query into a TicketOutput; refund and ToAvblUtil use it to read
   * segment statuses.
   */
  AnalysisETPIR analysisETPIR = new AnalysisETPIR();
  /**
   * Joins a paged terminal reply into one string for sendCmd. refund and ToAvblUtil each declare a
   * local NextPageTool of the same name that they bind to proxyClient, and they use that one
   * instead of this field.
   */
  NextPageTool nextPageTool = new NextPageTool();
  /**
   * Passed to setMethod only by the one-argument constructor; the no-argument constructor leaves
   * the inherited method setting as CommonCmd has it.
   */
  private final String method = "IssueTicket";
  private String onlyForOpen = "";
  private String exCommand = "";
  private boolean isXMN = false;
  /**
   * Read only by retrieveUAC. It is null when the instance was built with the no-argument
   * constructor, and in that case retrieveUAC returns its argument unchanged.
   */
  private List<CodeShareInput> codeShareInputLsit;

  /**
   * Sets no method name and no code-share list; callers such as main bind the connection
   * afterwards through setConnObj.
   */
  public IssueTicketCmd() {}

  /**
   * Stores the caller's list itself, not a copy, so later changes to that list are seen by
   * retrieveUAC.
   */
  public IssueTicketCmd(List<CodeShareInput> codeShareInputLsit) {
    this.setMethod(method);
    this.codeShareInputLsit = codeShareInputLsit;
  }

  /**
   * Only "MZG" and "KNH" change the method name, to "IssueTicket-MZG" or "IssueTicket-KNH"; any
   * other city leaves it as it was. A null city throws NullPointerException, because equals is
   * called on the argument.
   */
  public void setCity(String city) {
    if (city.equals("MZG") || city.equals("KNH")) {
      System.out.println("設定連線:IssueTicket-" + city);
      this.setMethod("IssueTicket-" + city);
    }
  }

  /**
   * Sends one terminal command through the inherited sendCommand, then has nextPageTool join any
   * further pages, so callers search the whole reply with indexOf.
   */
  private String sendCmd(String comman) throws Exception {
    return nextPageTool.getTotal(sendCommand(comman));
  }

  /**
   * Turns requested passenger numbers into IssueTicketInfo entries named from the PNR. Infant
   * inputs are matched against infant numbers and adult inputs against passenger numbers. An input
   * that matches nothing adds no entry. If two PNR entries share a number, the same
   * IssueTicketInfo object is added twice.
   */
  private ArrayList<IssueTicketInfo> createIssueTicketInfoListObj(
    ArrayList<IssueTicketInput> issueTicketInputList,
    PNROutput pnrOutput) {
    ArrayList<IssueTicketInfo> issueTicketInfoList = new ArrayList<IssueTicketInfo>();
    ArrayList<PassengerInfo> passengerInfoList = pnrOutput.getPassengerInfoList();
    ArrayList<InfantInfo> infantInfoList = pnrOutput.getInfantInfoList();
    System.out.println("from pnrOutput infantInfoList.size()" + infantInfoList.size());
    IssueTicketInput issueTicketInput;
    for( int i = 0; i < issueTicketInputList.size(); i++ ) {
      issueTicketInput = issueTicketInputList.get(i);
      IssueTicketInfo issueTicketInfo = new IssueTicketInfo();
      if (issueTicketInput.isInfant()) {
        // Changes the caller's pnrOutput, not a copy, so the caller sees hasInfant as true as soon
        // as any infant input is present, even when no infant number matches.
        pnrOutput.setHasInfant(true);
        for( int j = 0; j < infantInfoList.size(); j++ ) {
          InfantInfo infantInfo = infantInfoList.get(j);
          if (issueTicketInput.getPassengerNo() == infantInfo.getInfantNo()) {
            issueTicketInfo.setPassengerName(infantInfo.getInfantName());
            issueTicketInfo.setInfantNo(infantInfo.getInfantNo());
            issueTicketInfoList.add(issueTicketInfo);
          }
        }
        // Skips the adult search, so an infant input numbered 2 never matches adult passenger 2.
        continue;
      }
      for( int j = 0; j < passengerInfoList.size(); j++ ) {
        PassengerInfo passengerInfo = passengerInfoList.get(j);
        // An adult entry also gets the issue number from the input, which infant entries do not
        // carry.
        if (issueTicketInput.getPassengerNo() == passengerInfo.getPassengerNo()) {
          issueTicketInfo.setPassengerName(passengerInfo.getPassengerName());
          issueTicketInfo.setIssueNo(issueTicketInput.getIssueNo());
          issueTicketInfo.setPassengerNo(passengerInfo.getPassengerNo());
          issueTicketInfoList.add(issueTicketInfo);
        }
      }
    }
    return issueTicketInfoList;
  }

  // Signs out, signs in with the given account and displays the PNR; always returns null.
  private PNROutput reDisplayPnr(String pnr, String alcsAcct) throws AirlineException {
    String comman = "";
    String ret = "";
    PNROutput pnrOutput = null;
    AnalysisPNR analysisPNR = new AnalysisPNR();
    try {
      comman = "BSO";
      ret = sendCmd(comman);
      // The sign-out step passes when the reply mentions either SINE OUT or SINE IN. Any other
      // reply throws here, but the catch below replaces that message with the generic one.
      if (ret.indexOf("SINE OUT") == -1&&
          ret.indexOf("SINE IN") == -1) {
        throw new AirlineException("1301",
                                   "國際線開票錯誤(不包含小三通和OPEN票)。",
                                   comman, ret, null);
      }
      // Builds the sign-in command from the account, so account "X1" gives "BSIAX1/GS", and
      // requires SINE COMPLETE in the reply.
      comman = "BSIA" + alcsAcct + "/GS";
      ret = sendCmd(comman);
      if (ret.indexOf("SINE COMPLETE") == -1) {
        throw new AirlineException("1301",
                                   "國際線開票錯誤。", comman, ret, null);
      }
      // The PNR is upper-cased both for the command and for the check, so a lower-case "abc123"
      // sends "*ABC123" and looks for "ABC123" in the reply.
      comman = "*" + pnr.toUpperCase();
      ret = sendCmd(comman);
      if (ret.indexOf(pnr.toUpperCase()) == -1) {
        throw new AirlineException("1301",
                                   "國際線開票錯誤。", comman, ret, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new AirlineException("1301",
                                 "國際線開票錯誤。", comman, ret, null);
    }
    pnrOutput = null;
    return pnrOutput;
  }

  /**
   * Cancels the PNR through a fresh ChangePNRCmd that shares this proxyClient. Returns false when
   * cancelPNR throws and true otherwise, so the caller gets no exception.
   */
  private boolean needCancelPnr(String pnr, String receiveFrom) {
    boolean success = true;
    ChangePNRCmd changePNRCmd = new ChangePNRCmd();
    changePNRCmd.setConnObj(proxyClient);
    try {
      changePNRCmd.cancelPNR(pnr, receiveFrom);
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  /**
   * Demo run: connects a new ALCSConnect, builds one domestic input for passenger 2 on segment 1
   * with payment 2, and runs issueTicketDomestic. The B2B inputs built after that call are only
   * assembled here.
   */
  public static void main(String[] args) throws Exception {
    ALCSConnect proxyClient = new ALCSConnect();
    proxyClient.connect("TPEAE0620", "WSAEPCC", "CHANGE_ME", "AE", "YOUR_WSAP_ID");
    IssueTicketCmd issueTicketCmd = new IssueTicketCmd();
    issueTicketCmd.setConnObj(proxyClient);
    String pnr = "JN9PZY";
    String tktno = "8032320482088";
    String status = "I";
    String oid = "KNHAE0640";
    String uid = "WSAEIBN";
    String password = "CHANGE_ME";
    ArrayList<String> numList = new ArrayList<String>();
    numList.add("1");
    String tktbefore = "XX";
    String tktafter = "19SEP";
    String returnTripTktbefore = "XX";
    String returnTripTktafter = "19SEP";
    String fareCalculation = "TXG AE SGN293.17AE TXG293.17NUC586.34END ROE32.721000";
    String enbox = "VALID 1YR FM DATE OF ISU";
    String payCurrency = "TWD";
    double fare = 3000;
    String fareBasis = "Y";
    // Payment 2 selects the credit-card branch of createFormOfPayment, which also sets isPCC to
    // true for the issuing request.
    int payment = 2;
    String agentcode = "B34106273";
    String creditcardType = "CA";
    String creditcardNo = "CREDIT_CARD_NO";
    String creditcardDate = "1218";
    String creditcardBackNo = "123";
    String packageLimitAlow = "20K";
    double sellPrice = 3000;
    String airlineCode = "AE";
    String rbd = "Y";
    String midCity = "";
    int trip = 2;
    boolean isOffshore = false;
    ArrayList<IssueTicketInput> issueTicketInputList = new ArrayList<IssueTicketInput>();
    IssueTicketInput issueTicketInput = new IssueTicketInput();
    issueTicketInput.setAirlineCode(airlineCode);
    issueTicketInput.setCreditcardBackNo(creditcardBackNo);
    issueTicketInput.setCreditcardDate(creditcardDate);
    issueTicketInput.setCreditcardNo(creditcardNo);
    issueTicketInput.setCreditcardType(creditcardType);
    issueTicketInput.setEnbox(enbox);
    issueTicketInput.setFare(fare);
    issueTicketInput.setFareBasis(fareBasis);
    issueTicketInput.setFirstName("ONE");
    issueTicketInput.setIdno("A000000009");
    issueTicketInput.setLastName("WANG");
    issueTicketInput.setPassengerNo(2);
    issueTicketInput.setPayCurrency(payCurrency);
    issueTicketInput.setPayment(payment);
    issueTicketInput.setSellPrice(sellPrice);
    issueTicketInput.setApproveCode("123456");
    ArrayList<IssueSegmentInput> issueSegmentInputList = new ArrayList<IssueSegmentInput>();
    IssueSegmentInput issueSegmentInput = new IssueSegmentInput();
    issueSegmentInput.setArrivalCity("TSA");
    issueSegmentInput.setDepartureCity("KNH");
    issueSegmentInput.setRbd(rbd);
    issueSegmentInput.setSegmentNo(1);
    issueSegmentInput.setTktAfter(tktafter);
    issueSegmentInput.setTktBefore(tktbefore);
    issueSegmentInputList.add(issueSegmentInput);
    issueTicketInput.setIssueSegmentInputList(issueSegmentInputList);
    issueTicketInputList.add(issueTicketInput);
    // Passes "BBB" as the received-from text and false for every flag, so the run goes through the
    // full domestic chain with no infant and no open-ticket handling.
    issueTicketCmd.issueTicketDomestic(issueTicketInputList, pnr, "", "", "BBB", false, false, false);
    //test B2B version
    String agentname = "DEMO AGENCY";
    String departureCity = "TSA";
    String arrivalCity = "KNH";
    ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList = new
        ArrayList<B2BIssueTicketInput> ();
    B2BIssueTicketInput b2bIssueTicketInput = new B2BIssueTicketInput();
    b2bIssueTicketInput.setPassengerNo(2);
    b2bIssueTicketInput.setPassengerType(1);
    b2bIssueTicketInput.setBirthday("1955-01-02");
    b2bIssueTicketInput.setEnbox(enbox);
    b2bIssueTicketInput.setPayCurrency(payCurrency);
    b2bIssueTicketInput.setFare(1500);
    b2bIssueTicketInput.setFareBasis("AF32");
    b2bIssueTicketInput.setPackageLimitAlow("10K");
    b2bIssueTicketInput.setSellPrice(1480);
    b2bIssueTicketInputList.add(b2bIssueTicketInput);
    b2bIssueTicketInput = new B2BIssueTicketInput();
    b2bIssueTicketInput.setPassengerNo(3);
    b2bIssueTicketInput.setPassengerType(1);
    b2bIssueTicketInput.setBirthday("1965-02-02");
    b2bIssueTicketInput.setEnbox(enbox);
    b2bIssueTicketInput.setPayCurrency(payCurrency);
    b2bIssueTicketInput.setFare(1500);
    b2bIssueTicketInput.setFareBasis("AF32");
    b2bIssueTicketInput.setPackageLimitAlow("10K");
    b2bIssueTicketInput.setSellPrice(1480);
    b2bIssueTicketInputList.add(b2bIssueTicketInput);
  }

  /**
   * Domestic issuing chain. The order matters: the TSTs must exist before payment and elements are
   * added, and the PNR is read again before issuing so that a PNR that already shows tickets is
   * not issued twice. The result is read back after the ignore.
   */
  public IssueTicketOutput issueTicketDomestic(
    ArrayList<IssueTicketInput> issueTicketInputList
    , String pnr, String tktmachine, String alcsAcct
    , String receiveFrom, boolean isNeedCancelPnr, boolean hasInfant, boolean isOpen) throws
      AirlineException {
    // This first retrieve checks that every itinerary segment is "HK" before anything is changed.
    // Its PNROutput is replaced at the second retrieve below.
    PNROutput pnrOutput = queryPNR(pnr);
    // Sorts the caller's list in place by passenger number. createFormOfPayment and
    // addMultiElements then see that order, so the payment type and card data come from the
    // lowest-numbered passenger.
    createManualTST(issueTicketInputList, pnr);
    createFormOfPayment(issueTicketInputList, pnr);
    addMultiElements(issueTicketInputList, receiveFrom, pnr);
    // Retrieved again after the elements are added; isTicket on this fresh copy decides whether
    // issueTicket runs.
    pnrOutput = queryPNR(pnr); 
    boolean isok =true;
    // issueTicket returns true or throws. When it throws it has already sent an ignore, and the
    // ignore, output read and retries below are skipped.
    if(!pnrOutput.isTicket()) isok = issueTicket(pnr);
    // Runs after issuing, and also when the PNR already showed tickets and issuing was skipped.
    ignore(pnr);
     IssueTicketOutput out = null;
    
     if(isok){
         // Passes false as the cancel flag, so the returned output reports needCancelIfTktFail as
         // false for every caller of this method.
         out = getIssueTicketOutputData(pnr,false);
         int index = 0;
         
          // Re-read the output until the PNR shows as ticketed, giving up after a few retries
          while(!out.getPnrOutput().isTicket()){
              out = getIssueTicketOutputData(pnr,false);
              // One read before the loop, then at most three more reads inside the
              // loop, so four reads in all. If the PNR still does not show as ticketed, the last
              // output is returned as it is.
              if(index==2) break;
                index++;
          }
     }
    return out;
  }

  /**
   * Sends an ignore request with action "A". Only an exception counts as failure; the reply
   * content is logged but not checked.
   */
  private void ignore(String pnr) throws AirlineException {
      PNRIgnoreDocument doc = null;
      PNRIgnoreReplyDocument reply = null ;
      try {
            doc = PNRIgnoreDocument.Factory.newInstance();
            doc.addNewPNRIgnore().addNewClearInformation().setActionRequest("A");
            // The status pair goes to proxyClient as it stands before each call. Retrieves use
            // (1,1), TST, payment, issue, add-doc and delete calls use (2,0), element adds use
            // (3,0), this ignore uses (3,1), and void and airport-control calls use (0,0).
            proxyClient.setTransactionStatus(3, 1);
            reply = proxyClient.getAWSStub().pNR_Ignore(doc,
                    proxyClient.getmSession().getSession(),
                    proxyClient.getmLink().getLink(),
                    proxyClient.getmSecurity().getHostedUser());
           // The logging reads the stub's last operation context, so it must come after the call
           // and before the next one, or it would log another request's envelope.
           ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()
                        + " " + pnr +
                        ":IGNORE request:"+
                        "\n" +proxyClient.getAWSStub()._getServiceClient().
                        getLastOperationContext().getMessageContext("Out").getEnvelope());
             
            // A reply that has no In message context throws NullPointerException here. That
            // happens after the server already acted, and the catch still reports it as an ignore
            // error.
            SOAPHeader responseHeader = proxyClient.getAWSStub().
                            _getServiceClient().
                            getLastOperationContext().
                            getMessageContext("In").
                            getEnvelope().getHeader();
                    
             ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()
                        + " " + pnr +
                        ":IGNORE reply:" +
                        "\n" +responseHeader.toString()+"\n"+reply);
      }catch (Exception e) {
          // Tries once more to log the sent envelope. If even that fails, only the request
          // document is logged. The original exception is dropped in favour of a new 1302.
          try{
        ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()
                        + " " + pnr +
                        ":IGNORE request:"+
                        "\n" +proxyClient.getAWSStub()._getServiceClient().
                        getLastOperationContext().getMessageContext("Out").getEnvelope());
          }catch(Exception eexx){
              ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:"+doc);
          }
          // A failure before the request was built leaves doc null, so the exception carries empty
          // strings rather than "null".
          throw new AirlineException(
         "1302",
         pnr + ":IGNORE PNR錯誤。",
         doc!=null?doc.toString():"",
         reply!=null?reply.toString():"" , null);
      }
  }
 
    /**
     * Retrieves the PNR by control number, parses it with AnalysisPNR, and requires every
     * itinerary segment to have status "HK". An empty itinerary passes the check. A null segment
     * status throws NullPointerException and is reported with the generic message.
     */
    private PNROutput queryPNR(String pnr) throws AirlineException {
        PNRRetrieveDocument doc = null ;
        PNRReplyDocument reply = null ;
        PNROutput output = null ;
        try {
            doc = PNRRetrieveDocument.Factory.newInstance();
            PNRRetrieveDocument.PNRRetrieve.RetrievalFacts retrievalfacts =
                    doc.addNewPNRRetrieve().addNewRetrievalFacts();
            // Retrieve type 2, sent as it stands, selects retrieval by the reservation control
            // number set below.
            retrievalfacts.addNewRetrieve().setType(new BigInteger("2"));
            retrievalfacts.addNewReservationOrProfileIdentifier().addNewReservation()
                    .setControlNumber(pnr);
            // Uses (1,1), the same pair as queryPNRB2BGroup.
            proxyClient.setTransactionStatus(1, 1);
            reply = proxyClient.getAWSStub().pNR_Retrieve(doc,
                    proxyClient.getmSession().getSession(),
                    proxyClient.getmLink().getLink(),
                    proxyClient.getmSecurity().getHostedUser());

            ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()
                        + " " + pnr +
                        ":開票查詢訂位代號request:"+
                        "\n" +proxyClient.getAWSStub()._getServiceClient().
                        getLastOperationContext().getMessageContext("Out").getEnvelope());
             
            SOAPHeader responseHeader = proxyClient.getAWSStub().
                            _getServiceClient().
                            getLastOperationContext().
                            getMessageContext("In").
                            getEnvelope().getHeader();
                    
             ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()
                        + " " + pnr +
                        ":開票查詢訂位代號reply:" +
                        "\n" +responseHeader.toString()+"\n"+reply);
            
            
            AnalysisPNR analysisPNR = new AnalysisPNR();
            // The parsed output is only returned if the status loop below finds no segment other
            // than "HK".
            output = analysisPNR.parseToPNROutput(reply);
            ArrayList<ItineraryInfo> itinlist = output.getItineraryInfoList();
            for (int i = 0; i < itinlist.size(); i++) {
                    ItineraryInfo info = itinlist.get(i);
                    // Compares with equals on the segment status, so a lower-case "hk" also fails
                    // the check.
                    if(!info.getSegmentStatus().equals("HK")){
                        throw new Exception("開票失敗:PNR="+pnr+":航段狀態不是HK");
                    }
            }
        } catch (Exception e) {
            try{
              ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()
                        + " " + pnr +
                        ":開票查詢訂位代號 request:"+
                        "\n" +proxyClient.getAWSStub()._getServiceClient().
                        getLastOperationContext().getMessageContext("Out").getEnvelope());
           }catch(Exception eexx){
              ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:"+doc);
           }
           // Keeps the original text only when the message contains "HK". The segment-status
           // exception above does, so the caller sees the PNR in the message; any other failure
           // gets the generic retrieve message.
           if(e.getMessage()!=null && e.getMessage().indexOf("HK")!=-1){
                    throw new AirlineException(
                     "1302",
                     e.getMessage(),
                     doc!=null?doc.toString():"",
                     reply!=null?reply.toString():"" , null);
           }else{
               // Code 1302 covers both cases; only the message tells a non-HK segment from a
               // failed retrieve.
               throw new AirlineException(
                                           "1302"
                                            ,"查詢PNR錯誤。",
                                            doc!=null?doc.toString():"",
                     reply!=null?reply.toString():"" , null
                                            );
             
           }
        }
      return output;
    
    }

	/**
	 * 建立空白TST票檔
	 * @throws com.dratefen.b2c.exception.AirlineException
	 */
	private void createManualTST(
            ArrayList<IssueTicketInput> issueTicketInputList, String pnr) throws AirlineException {
        // Sends one create-manual-TST request for each input, then at once fills that TST through
        // updateTST and updateInfantTST. An exception at any input ends the loop, and TSTs already
        // made for earlier inputs are not removed here.
        TicketCreateManualTSTDocument doc = null;
        TicketCreateManualTSTReplyDocument reply = null;
        try {
            // Raw Comparator over the caller's list, so the sort is visible after return. For
            // example, inputs numbered 3, 1, 2 become 1, 2, 3. Subtraction compares correctly
            // unless the numbers are near the int limits.
            Collections.sort(issueTicketInputList, new Comparator(){
                @Override
                public int compare(Object o1, Object o2) {
                    IssueTicketInput i1 = (IssueTicketInput) o1;
                    IssueTicketInput i2 = (IssueTicketInput) o2;
                    return i1.getPassengerNo() - i2.getPassengerNo();
                }
            });

            int segNum = 1; 
            if (issueTicketInputList.size() > 1) {
                int passengerNo = issueTicketInputList.get(0).getPassengerNo();
                int nextPassengerNo = issueTicketInputList.get(1).getPassengerNo();
                if (passengerNo == nextPassengerNo) {
                    segNum = 2;
                }
            }
            for (int i=0 ; i<issueTicketInputList.size(); i++) {
                // A fresh document for each input keeps the references of one passenger out of the
                // next request, and doc then names the last request for error reports.
                doc = TicketCreateManualTSTDocument.Factory.newInstance();            
                TicketCreateManualTSTDocument.TicketCreateManualTST request = doc.addNewTicketCreateManualTST();
                /* tstoption */
                CodedAttributeType tstoption = request.addNewTstoption();
                // The TST option "COM" is sent unchanged on every create request in this class.
                tstoption.addNewAttributeDetails().setAttributeType("COM");

                /* referenceNumber */
                ReferenceInfoType referenceNumber = request.addNewReferenceNumber();
                ReferencingDetailsType referenceDetails = referenceNumber.addNewReferenceDetails();
                referenceDetails.setType("S");
                // Only the first segment of each input is referenced. An input with an empty
                // segment list throws IndexOutOfBoundsException, which is reported as a 1302 TST
                // error.
                int segNo = issueTicketInputList.get(i).getIssueSegmentInputList().get(0).getSegmentNo();
                referenceDetails.setValue(String.valueOf(segNo));
                
                referenceDetails = referenceNumber.addNewReferenceDetails();
                referenceDetails.setType("P");
                int psgNo = issueTicketInputList.get(i).getPassengerNo();
                referenceDetails.setValue(String.valueOf(psgNo));
                
                // Set again before every call, because each call in the loop may change the status
                // held on proxyClient.
                proxyClient.setTransactionStatus(2, 0);
                reply = proxyClient.getAWSStub().ticket_CreateManualTST(doc, 
                        proxyClient.getmSession().getSession(), 
                        proxyClient.getmLink().getLink(), 
                        proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ pnr + ":建立空白TST票檔request:\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                SOAPHeader  responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ pnr + ":建立空白TST票檔reply:\n" + responseHeader.toString() +"\n"+reply);  

                // This throw is inside the try, so the catch below replaces it with its own 1302
                // exception and message; callers never see this one.
                if (reply.getTicketCreateManualTSTReply().getApplicationError() != null) {
                    throw new AirlineException("1302", "建立空白TST票檔失敗。", doc!=null ? doc.toString() : "", reply!=null ? reply.toString() : "", null);
                }
                        
                // 把payment一筆一筆做完整的CreateTST 與UpdateTST。
                List<IssueTicketInput> issueTicketSeg = new ArrayList<IssueTicketInput>();
                issueTicketSeg.add(issueTicketInputList.get(i));
                
                // Fills the TSTs whose first passenger qualifier is not "PI", with the input's
                // fare.
                updateTST(reply, issueTicketSeg);
                // Fills the TSTs whose first passenger qualifier is "PI", with a zero fare; a
                // reply without PI TSTs makes this call send nothing.
                updateInfantTST(reply, issueTicketSeg);
            }
        } catch (Exception e) {
            // Logs the last sent envelope, which may belong to the update calls rather than to the
            // create call.
            try {
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ pnr + ":建立空白TST票檔 request:\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            // Wraps every failure, including the update methods' own AirlineExceptions, so callers
            // see only this TST creation error.
            throw new AirlineException("1302", pnr + ":建立空白TST票檔錯誤。", doc!=null ? doc.toString() : "", reply!=null ? reply.toString() : "", null);
        }

    }
	
	/**
	 * 更新TST票檔
	 * @throws com.dratefen.b2c.exception.AirlineException
	 */
	private void updateTST(TicketCreateManualTSTReplyDocument tstReply, List<IssueTicketInput> issueTicketInputList) throws AirlineException {
        TicketUpdateTSTDocument doc = null;
        TicketUpdateTSTReplyDocument reply = null;
        try {
            // 略過infants
            TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] reptstList = tstReply.getTicketCreateManualTSTReply().getTstListArray();
            // removePITst reads only the first passenger reference of each TST, so a TST is
            // treated as infant or adult by that entry alone.
            List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> tstList = removePITst(reptstList);
            
            // Walks the filtered list, so a reply that holds only PI TSTs sends no update from
            // here.
            for (int i=0 ; i<tstList.size() ; i++) {
                TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tstList.get(i);
                doc = TicketUpdateTSTDocument.Factory.newInstance();
                TicketUpdateTSTDocument.TicketUpdateTST request = doc.addNewTicketUpdateTST();
                // actionCode
                request.addNewActionInformation().setActionRequestCode("FUP");
                // fareReference
                ItemReferencesAndVersionsType fareReference = request.addNewFareReference();
                fareReference.setReferenceType("TST");
				// uniquereference
                fareReference.setUniqueReference(list.getTstReference().getUniqueReference());
                // idSequencenumber
                fareReference.addNewIDDescription().setIDSequenceNumber(list.getTstReference().getIDDescription().getIDSequenceNumber());

                // Mapping Fare
                MonetaryInformationTypeI150994S fareDataInformation = request.addNewFareDataInformation();
                // 票面金額保留至整數位
                MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation.addNewFareDataMainInformation();
                // DecimalFormat "0" keeps no decimals and rounds half-even, so 1500.5 becomes
                // "1500", 1501.5 becomes "1502" and 3000.0 becomes "3000".
                DecimalFormat df = new DecimalFormat("0");  
                String fareAmount = df.format(issueTicketInputList.get(i).getFare());
                String fareCurrency = issueTicketInputList.get(i).getPayCurrency();
                // The main entry and the B, F and TFT entries below all carry the fare amount. The
                // B2B updates instead put the sell price in the three extra entries.
                fareDataMainInformation.setFareDataQualifier("F");
                fareDataMainInformation.setFareAmount(fareAmount);
                fareDataMainInformation.setFareCurrency(fareCurrency);
                
                // Each addNewFareDataSupInformation call appends another entry, so the order B, F,
                // TFT is the order in the request.
                MonetaryInformationDetailsTypeI216834C fareDataSupInformationB = fareDataInformation.addNewFareDataSupInformation();
                fareDataSupInformationB.setFareDataQualifier("B");
                fareDataSupInformationB.setFareAmount(fareAmount);
                fareDataSupInformationB.setFareCurrency(fareCurrency);
                
                MonetaryInformationDetailsTypeI216834C fareDataSupInformationF = fareDataInformation.addNewFareDataSupInformation();
                fareDataSupInformationF.setFareDataQualifier("F");
                fareDataSupInformationF.setFareAmount(fareAmount);
                fareDataSupInformationF.setFareCurrency(fareCurrency);
                
                MonetaryInformationDetailsTypeI216834C fareDataSupInformationTFT = fareDataInformation.addNewFareDataSupInformation();
                fareDataSupInformationTFT.setFareDataQualifier("TFT");
                fareDataSupInformationTFT.setFareAmount(fareAmount);
                fareDataSupInformationTFT.setFareCurrency(fareCurrency);
                
                // Mapping OriginDestination
                String cityCodeArray[] = {issueTicketInputList.get(i).getIssueSegmentInputList().get(0).getDepartureCity(), issueTicketInputList.get(i).getIssueSegmentInputList().get(0).getArrivalCity()};
                request.addNewOriginDestination().setCityCodeArray(cityCodeArray);
                
                // Mapping segmentInformation
                TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = request.addNewSegmentInformation();     
                // One segment entry with connection type "O"; the XMN update methods use "X" on
                // the second and fourth entries.
                segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType("O");
                
                // Farebasis 超過6碼時，首碼作為 primary code，其餘作為 fare basis code
                if (issueTicketInputList.get(i).getFareBasis().length() > 6) {
                    String farebasis = issueTicketInputList.get(i).getFareBasis();

                    AdditionalFareQualifierDetailsTypeI faretype = segmentInformation.addNewFareQualifier().addNewFareBasisDetails();
                    faretype.setPrimaryCode(farebasis.substring(0, 1));
                    faretype.setFareBasisCode(farebasis.substring(1));
                    
                } else {
                    // Short fare bases carry no primary code at all.
                    segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(issueTicketInputList.get(i).getFareBasis());
                }

                // 行李公斤數
                String packageLimitAlow = issueTicketInputList.get(i).getPackageLimitAlow();
                // A null limit sends no baggage element. Any other value, even an empty one, is
                // replaced by "10K" below, so the length check always passes and the element
                // carries weight 10 with unit "K".
                if(packageLimitAlow != null ) {
                	
                	// 重量固定寫為 10K
                	packageLimitAlow = "10K";
                	if(packageLimitAlow.trim().length() > 0) {
	                	BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();  
	                	BigInteger bagWeight = new BigInteger(packageLimitAlow.substring(0, packageLimitAlow.length() -1)); // bagWeight 30K 變成 30
	                	String measureUnit = packageLimitAlow.substring(packageLimitAlow.length()-1);
	                	bagAllowanceDetails.setBaggageWeight(bagWeight);
						bagAllowanceDetails.setBaggageType("W");
	                	bagAllowanceDetails.setMeasureUnit(measureUnit);
                	}
                }

                // Fixed at 1, matching the single segment entry built above.
                segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger("1"));
     
                // Mapping otherPricingInfo
                CodedAttributeInformationType attributeDetails = request.addNewOtherPricingInfo().addNewAttributeDetails();
                attributeDetails.setAttributeType("FCA");
                // A non-empty fare calculation is sent unchanged; unlike the B2B methods there is
                // no trim, so text of spaces only is sent as it is.
                if (issueTicketInputList.get(i).getFareCalculation() != null && issueTicketInputList.get(i).getFareCalculation().length() != 0) {
                    attributeDetails.setAttributeDescription(issueTicketInputList.get(i).getFareCalculation());
                } else {
                    int payment = issueTicketInputList.get(i).getPayment();
                    String farecal = cityCodeArray[0] + " AE " + cityCodeArray[1] + fareAmount + ".00TWD" + fareAmount + ".00END";
                    // Only payment 3 adds the approval code. With cities KNH and TSA, fare 3000
                    // and code 123456, the text is "KNH AE TSA3000.00TWD3000.00END*123456".
                    if ( payment == 3 ) {
                        farecal = farecal + "*" + issueTicketInputList.get(i).getApproveCode();
                    }
                    attributeDetails.setAttributeDescription(farecal);                
                }
                // Same (2,0) pair as the create call, set again for each update.
                proxyClient.setTransactionStatus(2, 0);
				reply = proxyClient.getAWSStub().ticket_UpdateTST(doc,
						proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(),
						proxyClient.getmSecurity().getHostedUser());
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + "更新TST票檔request:\n"+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + "更新TST票檔reply:\n" + responseHeader.toString() + "\n" + reply);
                
                // An error group in the reply throws inside the try, so the caller gets the
                // catch's update error instead of this message.
                if (reply.getTicketUpdateTSTReply().getErrorGroup() != null) {
                    throw new AirlineException("1302", "更新TST票檔失敗。", doc!=null ? doc.toString() : "", reply!=null ? reply.toString() : "", null);
                }               
            }
            
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +"更新TST票檔 request:\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            // Unlike the create and ignore errors, this message carries no PNR, because this
            // method is not given one.
            throw new AirlineException("1302", "更新TST票檔錯誤。", doc!=null ? doc.toString() : "", reply!=null ? reply.toString() : "", null);
        }
    }

	/**
	 * Fills each PI TST of one create reply with a zero fare and the fixed fare basis "Y/IN",
	 * pairing the i-th PI TST with the i-th input. With the one-element list from createManualTST,
	 * a reply holding two PI TSTs asks for a second input that is not in the list, and that
	 * failure ends as 1302.
	 */
	private void updateInfantTST(TicketCreateManualTSTReplyDocument tstReply, 
			List<IssueTicketInput> issueTicketInputList) throws AirlineException {
		TicketUpdateTSTDocument doc = null;
		TicketUpdateTSTReplyDocument reply = null;
		
		try{

			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] reptstList = tstReply.getTicketCreateManualTSTReply().getTstListArray();
			// getPITst keeps only entries whose first passenger qualifier is "PI", the exact
			// complement of the updateTST filter.
			List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> tstList = getPITst(reptstList);
			// With no PI TST in the reply, the loop body never runs and no request is sent.
			for(int i=0;i<tstList.size();i++){
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tstList.get(i);
				doc = TicketUpdateTSTDocument.Factory.newInstance();
				TicketUpdateTSTDocument.TicketUpdateTST request=doc.addNewTicketUpdateTST();
				request.addNewActionInformation().setActionRequestCode("FUP");
		
				//step2 FareReference
				ItemReferencesAndVersionsType fareReference=request.addNewFareReference();
				fareReference.setReferenceType("TST");			
				fareReference.setUniqueReference(list.getTstReference().getUniqueReference());
				fareReference.addNewIDDescription().setIDSequenceNumber(list.getTstReference().getIDDescription().getIDSequenceNumber());
		
				//step3 FareDataInformation
				MonetaryInformationTypeI150994S  fareDataInformation=request.addNewFareDataInformation();		
				MonetaryInformationDetailsTypeI216834C fareDataMainInformation=fareDataInformation.addNewFareDataMainInformation();
				// The zero amount is a fixed string, so the input's fare is not read for PI TSTs.
				String fareAmount="0";
				String fareCurrency=issueTicketInputList.get(i).getPayCurrency();
				fareDataMainInformation.setFareDataQualifier("F");
				fareDataMainInformation.setFareAmount(fareAmount);
				fareDataMainInformation.setFareCurrency(fareCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationB=fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationB.setFareDataQualifier("B");
				fareDataSupInformationB.setFareAmount(fareAmount);
				fareDataSupInformationB.setFareCurrency(fareCurrency);		
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationF=fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationF.setFareDataQualifier("F");
				fareDataSupInformationF.setFareAmount(fareAmount);
				fareDataSupInformationF.setFareCurrency(fareCurrency);

				MonetaryInformationDetailsTypeI216834C fareDataSupInformationTFT=fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationTFT.setFareDataQualifier("TFT");
				fareDataSupInformationTFT.setFareAmount(fareAmount);
				fareDataSupInformationTFT.setFareCurrency(fareCurrency);
			
				//step4 OriginDestination
				String[] cityCodeArray={issueTicketInputList.get(i).getIssueSegmentInputList().get(0).getDepartureCity(),
										issueTicketInputList.get(i).getIssueSegmentInputList().get(0).getArrivalCity()};
				request.addNewOriginDestination().setCityCodeArray(cityCodeArray);
	
				//step5 SegmentInformation
				TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation=request.addNewSegmentInformation();
				
					//step6 ConnexInformation
					segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType("O");
				
				//step6  fareQualifier
				String farebasis="Y/IN";
				AdditionalFareQualifierDetailsTypeI  faretype=segmentInformation.addNewFareQualifier().addNewFareBasisDetails();
				faretype.setPrimaryCode(farebasis.substring(0, 1));
				faretype.setFareBasisCode(farebasis.substring(1));	
			
				// Same baggage rule as updateTST: null means no element, anything else becomes
				// weight 10 and unit "K".
				String packageLimitAlow = issueTicketInputList.get(i).getPackageLimitAlow();
				if (packageLimitAlow != null){
					packageLimitAlow = "10K";
					if (packageLimitAlow.trim().length() > 0){
						BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
						BigInteger bagWeight = new BigInteger(packageLimitAlow.substring(0, packageLimitAlow.length() - 1));
						String measureUnit = packageLimitAlow.substring(packageLimitAlow.length() - 1);
						bagAllowanceDetails.setBaggageWeight(bagWeight);
						bagAllowanceDetails.setBaggageType("W");
						bagAllowanceDetails.setMeasureUnit(measureUnit);
					}
				}
			
				//step7 SequenceInformation
				segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger("1"));
				// The default text uses the zero amount, e.g. "KNH AE TSA0.00TWD0.00END", with "*"
				// and the approval code for payment 3.
				CodedAttributeInformationType attributeDetails = request.addNewOtherPricingInfo().addNewAttributeDetails();
				attributeDetails.setAttributeType("FCA");
				if ((issueTicketInputList.get(i).getFareCalculation() != null) && (issueTicketInputList.get(i).getFareCalculation().length() != 0)){
					attributeDetails.setAttributeDescription(issueTicketInputList.get(i).getFareCalculation());
				} else{
					int payment = issueTicketInputList.get(i).getPayment();
					// Same pattern as updateTST, so a PI TST's FCA shows the route with 0.00
					// amounts.
					String farecal = cityCodeArray[0]+" AE "+cityCodeArray[1]+fareAmount+".00TWD"+fareAmount+".00END";
					if (payment == 3){
						farecal += ("*"+issueTicketInputList.get(i).getApproveCode());
					}
					attributeDetails.setAttributeDescription(farecal);
				}

				proxyClient.setTransactionStatus(2,0);
				reply = proxyClient.getAWSStub().ticket_UpdateTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());					
				
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+" "+"更新TST票檔"+"request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader=proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+" "+"更新TST票檔"+"reply:"+"\n"+responseHeader.toString()+"\n"+reply);					
					
				// Thrown inside the try, so the catch below rewraps it with the general update
				// error.
				if(reply.getTicketUpdateTSTReply().getErrorGroup() != null){
					throw new AirlineException("1302","更新TST票檔失敗。",doc != null ? doc.toString() :"" , reply != null ? reply.toString():"",null);
				}
			}
		}catch(Exception e){			
			try{ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+"更新TST票檔 request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());}
			 catch (Exception eexx) {ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:"+doc);}
			throw new AirlineException("1302","更新TST票檔錯誤。",doc != null ? doc.toString() : "",reply != null ? reply.toString():"",null);				
		}
	
			
	}

	/**
	 * XMN variant of createManualTST. It keeps the caller's order, references every segment of
	 * each input rather than only the first, and passes the whole reply to updateTSTXMN without
	 * separating PI TSTs.
	 */
	private void createManualTSTXMN(ArrayList<IssueTicketInput> issueTicketInputList, String pnr) throws AirlineException{			
		TicketCreateManualTSTDocument doc = null;
		TicketCreateManualTSTReplyDocument reply = null;

		try{
			// No sort here, so createFormOfPayment later takes payment data from whatever input
			// the caller put first.
			for (int i = 0; i < issueTicketInputList.size(); i++){	
				doc = TicketCreateManualTSTDocument.Factory.newInstance();
				TicketCreateManualTSTDocument.TicketCreateManualTST request = doc.addNewTicketCreateManualTST();
				CodedAttributeType tstoption = request.addNewTstoption();
				tstoption.addNewAttributeDetails().setAttributeType("COM");
				ReferenceInfoType referenceNumber = request.addNewReferenceNumber();
				ReferencingDetailsType referenceDetails = null;
				//segment list
				ArrayList<IssueSegmentInput> seginputList = issueTicketInputList.get(i).getIssueSegmentInputList();
				// One "S" reference per segment in input order; with segments 1 and 2 the request
				// names S1, S2 and then the passenger.
				for (int j = 0; j < seginputList.size(); j++){
					IssueSegmentInput seginput = seginputList.get(j);
					referenceDetails = referenceNumber.addNewReferenceDetails();
					referenceDetails.setType("S");
					int segNo=seginput.getSegmentNo();
					referenceDetails.setValue(String.valueOf(segNo));
				}
				//passenger reference
				referenceDetails = referenceNumber.addNewReferenceDetails();
				referenceDetails.setType("P");
				int psgNo = issueTicketInputList.get(i).getPassengerNo();
				referenceDetails.setValue(String.valueOf(psgNo));
				proxyClient.setTransactionStatus(2,0);
				reply = proxyClient.getAWSStub().ticket_CreateManualTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());					

				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+" "+"更新TST票檔"+"request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());					
				SOAPHeader responseHeader=proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();					
			 	ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+" "+"更新TST票檔"+"reply:"+"\n"+responseHeader.toString()+ "\n" +reply);						
										
				if(reply.getTicketCreateManualTSTReply().getApplicationError() != null){
					throw new AirlineException("1302","建立空白TST票檔失敗。",doc != null ? doc.toString() :"" , reply != null ? reply.toString():"",null);					
				}			
				// Called inside the loop, so each passenger's TST is filled before the next
				// passenger's TST is created.
				this.updateTSTXMN(reply, issueTicketInputList.get(i), pnr);
			}//of travellerinput loop
		}catch(Exception exception){			
			try{ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+"更新TST票檔 request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());}
			 catch (Exception eexx) {ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:"+doc);}
			throw new AirlineException("1302",pnr+":建立空白TST票檔錯誤。",doc != null ? doc.toString() : "",reply != null ? reply.toString():"",null);				
		}
	}	
	/**
	*
	* 移除PI tst
	* @return <TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList>
	*/
	private List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> removePITst(TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstList){
		List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> tmpList = new ArrayList<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList>();
		for(int i=0;i<tstList.length;i++){
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList tl = tstList[i];
			// Only index 0 is read, so later reference details do not affect the split.
			String refQ = tl.getPaxReference().getRefDetailsArray(0).getRefQualifier();
			if(!refQ.equals("PI")){				
				tmpList.add(tl);
			}
		}
		return tmpList;
	}
	/**
	*
	* 只取PI tst
	* @return <TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList>
	*/
	private List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> getPITst(TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstList){
		List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> tmpList = new ArrayList<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList>();
		for(int i=0;i<tstList.length;i++){
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList tl = tstList[i];
			String refQ = tl.getPaxReference().getRefDetailsArray(0).getRefQualifier();
			if(refQ.equals("PI")){				
				tmpList.add(tl);
			}
		}
		return tmpList;
	}


	/**
	 * BigInteger that keeps its original text, so toString() preserves leading zeros.
	 */
	class MyBigInte extends BigInteger{ 
		private static final long serialVersionUID = 1L;
		/**
		 * Only toString reads this. equals, hashCode and arithmetic use the inherited number, so
		 * "0925" and "925" are equal while printing differently.
		 */
		private String text ="";
		public MyBigInte(String args) {
			super(args); 
			// Example: new MyBigInte("0925") compares as 925 but prints "0925". Null or non-digit
			// text makes the constructor throw before text is set.
			text=args;
		}
		@Override
		public String toString(){
			return text;
		}
	} 
	
	/**
	 * Hides the card number and security code of the first input in text written to the log.
	 */
	private static String maskCardData(String text, ArrayList<IssueTicketInput> issueTicketInputList) {
		// Null text or no usable first input returns the text unchanged; only the first input's
		// card data is masked.
		if (text == null || issueTicketInputList == null || issueTicketInputList.isEmpty() || issueTicketInputList.get(0) == null) {
			return text;
		}
		// Card data of later inputs is left as it is; the payment request itself carries only the
		// first input's card.
		IssueTicketInput input = issueTicketInputList.get(0);
		Object cardNo = input.getCreditcardNo();
		if (cardNo != null && cardNo.toString().length() != 0) {
			// Replaces every literal occurrence, so the card number vanishes wherever it appears.
			// Masking runs before the security code, so a code that also occurs inside the card
			// number is already gone.
			text = text.replace(cardNo.toString(), "****");
		}
		Object securityId = input.getCreditcardBackNo();
		if (securityId != null && securityId.toString().length() != 0) {
			// Also masks unrelated text that holds the same digits, e.g. code "123" turns an
			// amount "1230" into "***0".
			text = text.replace(securityId.toString(), "***");
		}
		return text;
	}
	
	/**
	 * Builds one form-of-payment request from the payment type of the first input: 2 is a card for
	 * the whole PNR, 3 and 1 give one passenger- and segment-bound group per input. A value
	 * outside 1 to 3 leaves fopCode empty and adds no groups, so the request goes out nearly
	 * empty.
	 */
	private void createFormOfPayment(ArrayList<IssueTicketInput> issueTicketInputList, String pnr) throws AirlineException {
		// Read before the try, so a missing key is not turned into AirlineException.
		String paymentstatus = resource.getString("PaymentStatus"); 
		FOPCreateFormOfPaymentDocument doc = null; 
		FOPCreateFormOfPaymentReplyDocument reply = null;

		try {
			IssueTicketInput issueTicketInput;
			 
 
			// The first input's payment type, card and approval code stand for all inputs; an
			// empty list throws IndexOutOfBoundsException and ends as 1302.
			issueTicketInput= issueTicketInputList.get(0);
			doc = FOPCreateFormOfPaymentDocument.Factory.newInstance();
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment request = doc.addNewFOPCreateFormOfPayment();

			String fopCode = ""; 
			int payment = issueTicketInput.getPayment();  
			
         	// Only payment 2 sets isPCC, and nothing in this class clears it; issueTicket reads it
         	// afterwards.
         	if(payment == 2){
				fopCode = "CC";  
				isPCC = true ; 
			}      
        	// Payments 1 and 3 both set "CASH". Branch 3 uses it in its first description and
        	// writes a separate type "CA" into its payment module.
        	if(payment == 1 || payment == 3){
				fopCode = "CASH";
			}
        	
        	
        	// The card group has no passenger or segment association, so it applies to the PNR as
        	// a whole.
        	if(payment ==  2){

        			String transcode =  "DEF";     
        			// "FP" when the configured PaymentStatus equals "NCCC", otherwise "DEF".
        			if(paymentstatus.equals("NCCC")){
        				transcode =  "FP";   
	 	
        			} 
        			// Each branch adds exactly one transaction context, because payment takes one
        			// value.
        			request.addNewTransactionContext().addNewTransactionDetails().setCode(transcode);

    				// One fop group holding one description with sequence number 1.
    				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
    				fopGroup.addNewFopReference();
    				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription = fopGroup.addNewMopDescription();
    				mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
    				mopDescription.addNewMopDetails().addNewFopPNRDetails().addNewFopDetails().setFopCode(fopCode);
    				PaymentGroupType paymentModule = mopDescription.addNewPaymentModule();
    				paymentModule.addNewGroupUsage().addNewAttributeDetails().setAttributeType("FP");
        				MeanOfPaymentDataType mopInformation = paymentModule.addNewMopInformation();
        				mopInformation.addNewFopInformation().addNewFormOfPayment().setType(fopCode);
        				mopInformation.addNewDummy();
        					CreditCardInformationType ccInfo = mopInformation.addNewCreditCardData().addNewCreditCardDetails().addNewCcInfo();
        					ccInfo.setVendorCode(issueTicketInput.getCreditcardType());
        					ccInfo.setCardNumber(issueTicketInput.getCreditcardNo());  
        					// Keeps leading zeros in the expiry, e.g. "0126" stays "0126" in the
        					// request. Text that is not digits, such as "01/26", throws
        					// NumberFormatException and ends as 1302.
        					MyBigInte mm = new MyBigInte(issueTicketInput.getCreditcardDate());
        					ccInfo.setExpiryDate(mm);
        					// The security code goes into the request unmasked; only the logging
        					// passes through maskCardData.
        					ccInfo.setSecurityId(issueTicketInput.getCreditcardBackNo());
        				paymentModule.addNewDummy();

        				// With "NCCC" the payment module also carries detailed card data with the
        				// approval code.
        				if(paymentstatus.equals("NCCC")){
     						DetailedPaymentDataType detailDataType = paymentModule.addNewMopDetailedData();  
     						detailDataType.addNewFopInformation().addNewFormOfPayment().setType("CC");
     						detailDataType.addNewDummy();
     						CreditCardStatusGroupType creditCardstatType = detailDataType.addNewCreditCardDetailedData();
     						
     						creditCardstatType.addNewAuthorisationSupplementaryData();
     						AuthorizationApprovalDataType authorizationDataType = creditCardstatType.addNewApprovalDetails().addNewApprovalCodeData();   
     						String approvalcode = issueTicketInput.getApproveCode();   
     						// Pads with leading spaces to six characters: "1234" becomes "  1234". A
     						// null approval code throws here and ends up as the 1302 error.
     						while (approvalcode.length() < 6 ) {
     							approvalcode = " "+approvalcode ; 
							}
     						authorizationDataType.setApprovalCode(approvalcode);    
     						// Source "M" is sent unchanged with every padded code.
     						authorizationDataType.setSourceOfApproval("M");  
     					}     

        			

				} 
			    
			     
				// Each input gets its own group bound to its passenger and first segment, with a
				// second description that carries the non-refundable free text.
				if(payment == 3){       
					request.addNewTransactionContext().addNewTransactionDetails().setCode("FP");       
					
					for (int i = 0; i < issueTicketInputList.size(); i++) {  
						IssueTicketInput tktinput = issueTicketInputList.get(i);
						FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
						fopGroup.addNewFopReference();
						FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription = fopGroup.addNewMopDescription();
						mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
						mopDescription.addNewMopDetails().addNewFopPNRDetails().addNewFopDetails().setFopCode(fopCode);
						// References by passenger number, e.g. passenger 2 becomes value 2.
						ReferencingDetailsTypeI passengerReference = fopGroup.addNewPassengerAssociation().addNewPassengerReference();    
						passengerReference.setType("PAX");
						passengerReference.setValue(new BigInteger(String.valueOf(tktinput.getPassengerNo())));
	
						// Only the first segment is associated; an input with no segments throws
						// and ends as 1302.
						int segno = tktinput.getIssueSegmentInputList().get(0).getSegmentNo();
						ReferencingDetailsTypeI122463C pnrReference = fopGroup.addNewPnrElementAssociation().addNewReferenceDetails();
						pnrReference.setType("SEG");
						pnrReference.setValue(new BigInteger(String.valueOf(segno)));
	
						PaymentGroupType paymentModule = mopDescription.addNewPaymentModule();
						paymentModule.addNewGroupUsage().addNewAttributeDetails().setAttributeType("FP");
							MeanOfPaymentDataType mopInformation = paymentModule.addNewMopInformation();
							// Payment type "CA" is written here, while the description above
							// carries the fop code "CASH".
							mopInformation.addNewFopInformation().addNewFormOfPayment().setType("CA");
							mopInformation.addNewDummy();  
							
							paymentModule.addNewDummy(); 
							
							// The second description is numbered 2, after the first one numbered
							// 1.
							FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription2 = fopGroup.addNewMopDescription();
						mopDescription2.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("2");

						FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription.MopDetails mopDetails = mopDescription2.addNewMopDetails();
						mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("NONREF"); 
						FreeTextInformationType oldFopFreeflow = mopDetails.addNewOldFopFreeflow();
						FreeTextDetailsType freeTextDetails = oldFopFreeflow.addNewFreeTextDetails(); 
						freeTextDetails.setTextSubjectQualifier("ZZZ");
						freeTextDetails.setSource("M");
						freeTextDetails.setEncoding("ZZZ");
						// Uses the first input's approval code but this input's sell price, cut
						// toward zero. With code "123456" and price 1480.9 the text is
						// "NONREF-CCLIN-O123456/TWD1480".
						oldFopFreeflow.setFreeText("NONREF-CCLIN-O" + issueTicketInput.getApproveCode() + "/TWD" +(new Double (tktinput.getSellPrice()).intValue()+""));

					}
				}   
				
				 // Cash payment: one group per input with the fop code "CASH" and free text
				 // holding the sell price.
				 if(payment ==  1 ){   
					request.addNewTransactionContext().addNewTransactionDetails().setCode("FP");

						for (int i = 0; i < issueTicketInputList.size(); i++) {  
							IssueTicketInput tktinput = issueTicketInputList.get(i);
							FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
							fopGroup.addNewFopReference();
							FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription = fopGroup.addNewMopDescription();
							mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
							ReferencingDetailsTypeI passengerReference = fopGroup.addNewPassengerAssociation().addNewPassengerReference();    
							passengerReference.setType("PAX");
							passengerReference.setValue(new BigInteger(String.valueOf(tktinput.getPassengerNo())));
		
							// Same first-segment association as payment 3.
							int segno = tktinput.getIssueSegmentInputList().get(0).getSegmentNo();
							ReferencingDetailsTypeI122463C pnrReference = fopGroup.addNewPnrElementAssociation().addNewReferenceDetails();
							pnrReference.setType("SEG");
							pnrReference.setValue(new BigInteger(String.valueOf(segno)));
		
							FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription.MopDetails mopDetails = mopDescription.addNewMopDetails(); 
							mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("CASH"); 
							FreeTextInformationType oldFopFreeflow = mopDetails.addNewOldFopFreeflow();
							FreeTextDetailsType freeTextDetails = oldFopFreeflow.addNewFreeTextDetails(); 
							freeTextDetails.setTextSubjectQualifier("ZZZ");
							freeTextDetails.setSource("M");
							freeTextDetails.setEncoding("ZZZ");
							// The price is cut toward zero, so 3000.0 gives "CASH/TWD3000" and
							// 1480.9 gives "CASH/TWD1480".
							oldFopFreeflow.setFreeText("CASH/TWD"+(new Double (tktinput.getSellPrice()).intValue()+""));

						}
				} 
				 
				// Payment-creation calls use (2,0), like the TST calls.
				proxyClient.setTransactionStatus(2, 0);
				   
				// Logged before the call, through maskCardData, so the card data in the request
				// text is hidden; the other methods log after the call.
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立付款方式request:"+ maskCardData(doc.toString(), issueTicketInputList));
			    reply = proxyClient.getAWSStub().fOP_CreateFormOfPayment(doc, proxyClient.getmSession().getSession(),
			    		proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			    
			    // The reply is logged unmasked.
			    ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立付款方式reply:"+ "\n" + reply.toString());

				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient()
						.getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();  
				 
			    
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立付款方式header && reply:"+ "\n" + responseHeader.toString() + "\n" + reply);
			   	
				// A transmission error is thrown inside the try, so the catch below reports it
				// again as a 1302 payment error.
				if(reply.getFOPCreateFormOfPaymentReply().getTransmissionError() != null){
					throw new AirlineException("1302",pnr+":建立付款方式失敗。",
							doc == null? "" : maskCardData(doc.toString(), issueTicketInputList),
							reply == null? "" : reply.toString(),
							null);
				}
		} catch (Exception e) {
			
			// Logs the exception text first, since the envelope log below may also fail.
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+" FOP Exception:"+e.getMessage()+e.toString());

		
			try{
				// Masks the logged envelope because it holds the card data.
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立付款方式 request:"+ "\n" + maskCardData(String.valueOf(proxyClient.getAWSStub()._getServiceClient()
						.getLastOperationContext().getMessageContext("Out").getEnvelope()), issueTicketInputList));
			}catch(Exception eexx){
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:"+maskCardData(String.valueOf(doc), issueTicketInputList));
			}
			throw new AirlineException("1302",pnr+":建立付款方式錯誤。",
					doc == null? "" : maskCardData(doc.toString(), issueTicketInputList),
					reply == null? "" : reply.toString(),
					null);

		}
	}       
 
	/**
	 * 建立TOURCODE 建立EN欄位 收據
	 *
	 * @param issueTicketInputList 該幾筆票需要出
	 */
	private void addMultiElements(ArrayList<IssueTicketInput> issueTicketInputList, String receiveFrom ,String pnr) throws AirlineException {
		// Adds, in one request, an FE and an FT element for each input, both bound to that input's
		// passenger and first segment, then a single RF element with receiveFrom. Success is read
		// from the control number of the first reservation in the reply.
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;

		try {
			doc = PNRAddMultiElementsDocument.Factory.newInstance();
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			// Option code 10 is sent unchanged by every element-adding request in this class; some
			// methods set it as an array and some as a string value.
			BigInteger []  optionCodeArray={new BigInteger("10")};
			request.addNewPnrActions().setOptionCodeArray(optionCodeArray);
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
			
			// The marker is added before any element.
			dataElementsMaster.addNewMarker1();

			// Elements are added in input order, which after createManualTST's sort is passenger
			// order.
			for (IssueTicketInput issueTicketInput : issueTicketInputList) {  
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivFE = dataElementsMaster.addNewDataElementsIndiv();
				dataElementsIndivFE.addNewElementManagementData().setSegmentName("FE");  
				FareElementsType fareElement = dataElementsIndivFE.addNewFareElement();
				fareElement.setGeneralIndicator("E");  
				fareElement.setPassengerType("PAX");  
				String birthday ="";
				// A non-empty birthday appends " DOB" and the date, e.g. enbox "E1" with birthday
				// "1955-01-02" gives "E1 DOB1955-01-02".
				if(issueTicketInput.getBirthday() !=null && issueTicketInput.getBirthday().length()!=0){
					birthday =   " DOB"+ issueTicketInput.getBirthday() ;
				}
				fareElement.setFreetextLong(issueTicketInput.getEnbox()+birthday);    
				
				// A fare basis that contains "AF" anywhere replaces the text with the AF form,
				// e.g. "E1 DOB1955-01-02*AFA1*" for id "A1". A null fare basis throws and ends as
				// 1302.
				if(issueTicketInput.getFareBasis().indexOf("AF")!=-1){
					String fetext = issueTicketInput.getEnbox()+ birthday+ "*AF"+issueTicketInput.getIdno()+"*"; 
					fareElement.setFreetextLong(fetext);
				}
				 
				// "PT" takes the passenger number and "ST" the first segment number, so each FE
				// applies to one passenger on one segment.
				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType referenceForDataElementFE = dataElementsIndivFE.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFEPT = referenceForDataElementFE.addNewReference();
				referenceFEPT.setQualifier("PT");
				referenceFEPT.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFEST=referenceForDataElementFE.addNewReference();
				referenceFEST.setQualifier("ST");
				referenceFEST.setNumber(String.valueOf(issueTicketInput.getIssueSegmentInputList().get(0).getSegmentNo()));
				
				
				// An FT element is added for each input, whatever its tour code.
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivFT = dataElementsMaster.addNewDataElementsIndiv();
				dataElementsIndivFT.addNewElementManagementData().setSegmentName("FT");
				TourCodeType tourCode = dataElementsIndivFT.addNewTourCode();
				tourCode.setPassengerType("PAX");
				FreeFormatTourCodeType freeFormatTour = tourCode.addNewFreeFormatTour();
				freeFormatTour.setIndicator("FF");
				// Null or empty tour codes are sent as they are, while addMultiElementsXMN leaves
				// out the FT element for empty ones.
				freeFormatTour.setFreetext(issueTicketInput.getTourcode());   
				
				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType referenceForDataElementFT = dataElementsIndivFT.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFTPT = referenceForDataElementFT.addNewReference();
				referenceFTPT.setQualifier("PT");
				referenceFTPT.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFTST=referenceForDataElementFT.addNewReference();
				referenceFTST.setQualifier("ST");
				referenceFTST.setNumber(String.valueOf(issueTicketInput.getIssueSegmentInputList().get(0).getSegmentNo()));
			}
			
			// One RF element for the whole request, placed after all FE and FT elements.
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivRF = dataElementsMaster.addNewDataElementsIndiv();
			
			dataElementsIndivRF.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType freetextData = dataElementsIndivRF.addNewFreetextData();      
			
			FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
			// Qualifier "3" and type "P22" are sent unchanged by every RF element in this class.
			freetextDetail.setSubjectQualifier("3");
			freetextDetail.setType("P22");
			freetextData.setLongFreetext(receiveFrom);
			 
			// Element additions use (3,0).
			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(),
					proxyClient.getmSecurity().getHostedUser());  

			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立EN欄位,Tourcode及簽收request:"+ "\n"+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient()
					.getLastOperationContext().getMessageContext("In").getEnvelope().getHeader(); 
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立EN欄位,Tourcode及簽收reply:"+ "\n"+ responseHeader.toString() + "\n" + reply);
			
			// A reply without a header or reservation throws here, and the catch reports it just
			// as a null control number is reported.
			if(reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null){
				throw new AirlineException("1302",pnr+":建立EN欄位,Tourcode及簽收失敗。",
						doc == null? "" : doc.toString(),
						reply == null? "" : reply.toString(),
						null);
			}
		} catch (Exception e) {
			
			try{
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立EN欄位,Tourcode及簽收 request:"+ "\n" +  proxyClient.getAWSStub()._getServiceClient()
						.getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:"+doc);
			}
			throw new AirlineException("1302",pnr+":建立EN欄位,Tourcode及簽收錯誤。",
					doc == null? "" : doc.toString(),
					reply == null? "" : reply.toString(),
					null);

		}
	}   

	/**
	 * XMN variant of addMultiElements. FE text never gets a birthday, FE and FT reference every
	 * segment of the input, and FT is added only for a non-empty tour code.
	 */
	private void addMultiElementsXMN(ArrayList<IssueTicketInput> issueTicketInputList,String receiveFrom,String pnr) throws AirlineException {
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;
		try {
			//宣告 PNRAddMultiElements 物件
			PNRAddMultiElementsDocument.PNRAddMultiElements request;
			doc = PNRAddMultiElementsDocument.Factory.newInstance();

			//補上添加物件
			request = doc.addNewPNRAddMultiElements();

			//設定動作 pnrActions.optionCode = "10"
			BigInteger[] optionCodeArray= {
					 new BigInteger("10")
				};
			request.addNewPnrActions().setOptionCodeArray(optionCodeArray);

			//開始設定 dataElementsMaster
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
			dataElementsMaster.addNewMarker1();
			//=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=FE 欄位  Start=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=
			for(IssueTicketInput issueTicketInput : issueTicketInputList){
				// FE elements are added in the caller's order, because createManualTSTXMN does not
				// sort.
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivFE = dataElementsMaster.addNewDataElementsIndiv();
				dataElementsIndivFE.addNewElementManagementData().setSegmentName("FE");
				FareElementsType fareElement = dataElementsIndivFE.addNewFareElement();
				fareElement.setGeneralIndicator("E");//若要輸入EN欄位 //必填
				fareElement.setPassengerType("PAX");

				// Stays empty, so the FE text is the enbox alone or the enbox with the AF suffix,
				// e.g. "E1*AFA1*".
				String birthday = "";
				fareElement.setFreetextLong(issueTicketInput.getEnbox() + birthday);
				//會員
				if(issueTicketInput.getFareBasis().indexOf("AF") != -1){
					// The AF test is the same as in addMultiElements: "AF" anywhere in the fare
					// basis.
					fareElement.setFreetextLong(issueTicketInput.getEnbox() + birthday + "*AF" + issueTicketInput.getIdno() + "*");
				}

				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType referenceForDataElementFE = dataElementsIndivFE.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFEPT = referenceForDataElementFE.addNewReference();
				referenceFEPT.setQualifier("PT");
				referenceFEPT.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
				//關聯各航段
				for(int j=0; j<issueTicketInput.getIssueSegmentInputList().size(); j++){

					// One "ST" reference per segment, so a two-segment input gives ST1 and ST2
					// after PT.
					com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFEST = referenceForDataElementFE.addNewReference();
					referenceFEST.setQualifier("ST");
					referenceFEST.setNumber(String.valueOf(issueTicketInput.getIssueSegmentInputList().get(j).getSegmentNo()));
				}

				//Tourcode

				if(issueTicketInput.getTourcode().length() != 0){
					// Reached only for a tour code of length greater than zero; a null tour code
					// throws NullPointerException and ends as 1302.
					PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivFT = dataElementsMaster.addNewDataElementsIndiv();
					dataElementsIndivFT.addNewElementManagementData().setSegmentName("FT");
					TourCodeType tourCode = dataElementsIndivFT.addNewTourCode();
					tourCode.setPassengerType("PAX");
					FreeFormatTourCodeType freeFormatTour = tourCode.addNewFreeFormatTour();
					freeFormatTour.setIndicator("FF");
					freeFormatTour.setFreetext(issueTicketInput.getTourcode());

					com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType referenceForDataElementFT = dataElementsIndivFT.addNewReferenceForDataElement();
					com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFTPT = referenceForDataElementFT.addNewReference();
					referenceFTPT.setQualifier("PT");
					referenceFTPT.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));

					//關聯各航段
					for(int j=0; j<issueTicketInput.getIssueSegmentInputList().size(); j++){

						com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFTST = referenceForDataElementFT.addNewReference();
						referenceFTST.setQualifier("ST");
						referenceFTST.setNumber(String.valueOf(issueTicketInput.getIssueSegmentInputList().get(j).getSegmentNo()));
					}
				}
			}
			
			//=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=FE 欄位  End=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=



			
			//=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=RF 欄位 Start=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivRF = dataElementsMaster.addNewDataElementsIndiv();
			dataElementsIndivRF.addNewElementManagementData().setSegmentName("RF");

			// 設定 receive from
			LongFreeTextType freetextData = dataElementsIndivRF.addNewFreetextData();
			FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
			freetextDetail.setSubjectQualifier("3");
			freetextDetail.setType("P22");
			freetextData.setLongFreetext(receiveFrom);

			proxyClient.setTransactionStatus(3,0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
		
			ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader =  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收reply:" + "\n" + responseHeader.toString() + "\n" + reply);
			// Same control-number test as addMultiElements.
			if(reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null)
				throw new AirlineException("1302",pnr + ":建立EN欄位,Tourcode及簽收失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);

			//=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=RF 欄位 End=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
			
		} catch (Exception e) {
			try{
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收 request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:" + doc);
			}
			throw new AirlineException("1302",pnr + ":建立EN欄位,Tourcode及簽收錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
		}
	}

	/**
	 * 開票
	 * @param pnr
	 * @return 是否成功
	 * @throws AirlineException
	 */
	private boolean issueTicket(String pnr) throws AirlineException {
		// Sends the issue request with the "ET" switch, and with a second option group holding
		// "PCC" when isPCC is set. It returns true or throws, and sends an ignore before any
		// throw.
		DocIssuanceIssueTicketDocument doc = null;
		DocIssuanceIssueTicketReplyDocument reply = null;
		boolean isok = false;

		try {
			doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
			DocIssuanceIssueTicketDocument.DocIssuanceIssueTicket ticket = doc.addNewDocIssuanceIssueTicket();
			// The ET option group is always the first one in the request.
			ticket.addNewOptionGroup().addNewSwitches().addNewStatusDetails().setIndicator("ET");
			// isPCC reflects every payment built on this instance so far, since only payment 2
			// sets it and nothing here clears it.
			if(isPCC){
				ticket.addNewOptionGroup().addNewSwitches().addNewStatusDetails().setIndicator("PCC");
			}
			proxyClient.setTransactionStatus(2,0);
			reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

			ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "開票request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader =  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "開票reply:" + "\n" + responseHeader.toString()+"\n"+reply);
			// Success only when the status code is exactly "O". A missing processing status throws
			// NullPointerException, which also lands in the catch.
			if(!"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode()))
				throw new AirlineException("1302",pnr + ":開票失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
		} catch (Exception e) {
			//若開票失敗, 先執行 ignore
			ignore(pnr);
			// If the ignore above throws, its IGNORE error leaves the method instead, and this log
			// line and the issue error below do not run.
			try{
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "開票 Exception");
			}catch(Exception eexx){
				ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:" + doc);
			}
			// Every failure, including the "O" status failure thrown above, reaches the caller as
			// this one issue error.
			throw new AirlineException("1302",pnr + ":開票錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
		}

		// Reached only without an exception, so callers can treat a return as success.
		isok = true;
		return isok;
	}


	/**
	 * 產生回傳物件
	 * @param pnr
	 * @param isNeedCancelPnr
	 * @return 回傳物件
	 * @throws AirlineException
	 */
	private IssueTicketOutput getIssueTicketOutputData(String pnr,boolean isNeedCancelPnr) throws AirlineException{
		// Builds the result from a fresh display of the PNR through a new DisplayPNRCmd that
		// shares proxyClient. It adds one IssueTicketInfo per passenger and e-ticket pair, so a
		// passenger without tickets adds nothing.
		IssueTicketOutput out = new IssueTicketOutput();
			DisplayPNRCmd pnrCmd = new DisplayPNRCmd();
			pnrCmd.setConnObj(proxyClient);
			// Display errors propagate as DisplayPNRCmd throws them, since this method has no
			// catch.
			PNROutput pnrOut = pnrCmd.displayPNR(pnr);
			out.setPnrOutput(pnrOut); //主要回傳物件
			out.setNewPnr("");
			out.setDividePnrOutput(null);
			out.setHasDivide(false);
			out.setTktLimitTime("");
			out.setTktLimitDate("");
			out.setNeedVoidTkt(false);
			out.setVoidTktAllSucess(false);
			// The only field that depends on the arguments; the other flags are fixed defaults.
			out.setNeedCancelIfTktFail(isNeedCancelPnr);
			out.setCancelPnrSucess(false);
			out.setNeedGetApprove(false);
			// Set to true here, while the B2B result builders set it to false.
			out.setGetApproveAllSuccess(true);
			out.setErrCode("");
			out.setErrDesc("");
			ArrayList<IssueTicketInfo> issueTicketInfoList = new ArrayList<IssueTicketInfo>();
			// Two tickets for one passenger give two entries with the same name and number.
			for(PassengerInfo passengerInfo : pnrOut.getPassengerInfoList()){
				for(ETicketInfo ticketInfo : passengerInfo.getTicketInfoList()){
					IssueTicketInfo issueTicketInfo = new IssueTicketInfo();
					issueTicketInfo.setPassengerName(passengerInfo.getPassengerName());
					issueTicketInfo.setPassengerChtName(passengerInfo.getPassengerChtName());
					issueTicketInfo.setPassengerNo(passengerInfo.getPassengerNo());
					issueTicketInfo.setTicketNo(ticketInfo.getTicketNo());
					issueTicketInfoList.add(issueTicketInfo);
				}
			}
			out.setIssueTicketInfoList(issueTicketInfoList);
		return out;
	}

//==============================================B2B Issue Ticket==============================================
	public IssueTicketOutput issueTicketB2B(String pnr, int trip, String departureCity, String arrivalCity, ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, String agentcode, String agentname, String havtax, String rbd, String receiveFrom, ArrayList<IssueSegmentInput> issueSegmentInputList) throws AirlineException, InterruptedException {
		// B2B chain for one-segment-per-direction trips. The steps are those of the domestic flow
		// with B2B inputs, plus a one-second pause before the PNR is read again to decide whether
		// to issue.
		PNROutput pnrOutput = queryPNR(pnr);
		// The segments come from the retrieved itinerary, not from the inputs, so the TST segment
		// references follow the PNR's own order.
		createManualTSTB2B(pnrOutput.getItineraryInfoList(), b2bIssueTicketInputList, trip, departureCity, arrivalCity, pnr);
		createFormOfPaymentB2B(b2bIssueTicketInputList, agentcode, pnr);
		addMultiElementsB2B(b2bIssueTicketInputList, receiveFrom, agentname, pnr);
		// InterruptedException from the pause reaches the caller directly, since this method
		// declares it.
		Thread.sleep(1000L);
		pnrOutput = queryPNR(pnr);
		boolean isok = true;
		// Skipped when the retrieve already shows tickets, so a repeated call on an issued PNR
		// does not issue again.
		if(!pnrOutput.isTicket()){
			isok = doIssueTicketB2B(pnr);
		}
		// Runs after a successful issue or a skipped one; doIssueTicketB2B has already sent an
		// ignore when it throws.
		ignore(pnr);
		IssueTicketOutput out = null;
		if(isok){
			// The result always reports needCancelIfTktFail as false here.
			out = getIssueTicketOutputDataB2B(pnr, false);
			int index = 0;
			// 尚未出票時重新查詢，最多再查三次
			while(!out.getPnrOutput().isTicket()){
				out = getIssueTicketOutputDataB2B(pnr, false);
				if(index == 2)
					return out;
				index++;
			}
		}
		return out;
	}

	/**
	 * Differs from issueTicketB2B only in using createManualTSTB2BXMN, which references two
	 * segments per direction.
	 */
	public IssueTicketOutput issueTicketB2BXMN(String pnr, int trip, String departureCity, String arrivalCity, ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, String agentcode, String agentname, String havtax, String rbd, String receiveFrom, ArrayList<IssueSegmentInput> issueSegmentInputList) throws AirlineException, InterruptedException {
		PNROutput pnrOutput = queryPNR(pnr);
		// Needs at least two itinerary entries, or four for trip 2, or TST creation fails with
		// 1302.
		createManualTSTB2BXMN(pnrOutput.getItineraryInfoList(), b2bIssueTicketInputList, trip, departureCity, arrivalCity, pnr);
		createFormOfPaymentB2B(b2bIssueTicketInputList, agentcode, pnr);
		addMultiElementsB2B(b2bIssueTicketInputList, receiveFrom, agentname, pnr);
		Thread.sleep(1000L);
		pnrOutput = queryPNR(pnr);
		boolean isok = true;
		if(!pnrOutput.isTicket()){
			isok = doIssueTicketB2B(pnr);
		}
		ignore(pnr);
		IssueTicketOutput out = null;
		if(isok){
			out = getIssueTicketOutputDataB2B(pnr, false);
			int index = 0;
			// 尚未出票時重新查詢，最多再查三次
			while(!out.getPnrOutput().isTicket()){
				out = getIssueTicketOutputDataB2B(pnr, false);
				if(index == 2)
					return out;
				index++;
			}
		}
		return out;
	}

	/**
	 * B2B 建立 Manual TST
	 * @param itinList
	 * @param b2bIssueTicketInputList
	 * @param trip
	 * @param departureCity
	 * @param arrivalCity
	 * @param pnr
	 * @throws AirlineException
	 */
	private void createManualTSTB2B(ArrayList<ItineraryInfo> itinList,ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, int trip,String departureCity,String arrivalCity,String pnr) throws AirlineException {
		// Creates one TST per B2B input, referencing the first itinerary segment (and the second
		// when trip is 2) plus the passenger, then fills it through updateTSTB2B. Any trip value
		// other than 2 references one segment only.
		TicketCreateManualTSTDocument doc = null;
		TicketCreateManualTSTReplyDocument reply = null;
		try {
			for(B2BIssueTicketInput issTicketInput : b2bIssueTicketInputList){
				doc = TicketCreateManualTSTDocument.Factory.newInstance();
				TicketCreateManualTSTDocument.TicketCreateManualTST request = doc.addNewTicketCreateManualTST();
				CodedAttributeType tstoption = request.addNewTstoption();
				tstoption.addNewAttributeDetails().setAttributeType("COM");

				// 看有幾段產生幾段 (第一段)
				ReferenceInfoType referenceNumber = request.addNewReferenceNumber();
				ReferencingDetailsType segRefDetails = referenceNumber.addNewReferenceDetails();
				segRefDetails.setType("S");
				// The segment number comes from the PNR's first itinerary entry, so an empty
				// itinerary throws IndexOutOfBoundsException and ends as 1302.
				segRefDetails.setValue(itinList.get(0).getSegmentNo() + "");
				// 看有幾段產生幾段 (第二段)
				if(trip==2)
				{
					// For trip 2 the itinerary must have a second entry, taken as the return
					// segment.
					segRefDetails = referenceNumber.addNewReferenceDetails();
					segRefDetails.setType("S");
					segRefDetails.setValue(itinList.get(1).getSegmentNo() + "");
				}
				// 乘客
				ReferencingDetailsType psgRefDetails = referenceNumber.addNewReferenceDetails();
				psgRefDetails.setType("P");
				// One passenger per TST, unlike the group flow, which names all passengers of a
				// group.
				psgRefDetails.setValue(String.valueOf(issTicketInput.getPassengerNo()));
				proxyClient.setTransactionStatus(2,0);
				reply = proxyClient.getAWSStub().ticket_CreateManualTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立空白TST票檔request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader =  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立空白TST票檔reply:" + "\n" + responseHeader.toString() + "\n" + reply );
				// The failure thrown here is rewrapped by the catch with the same code and a "錯誤"
				// message.
				if(reply.getTicketCreateManualTSTReply().getApplicationError() != null)
					throw new AirlineException("1302",pnr + ":建立空白TST票檔失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);

				// Filled at once, so each TST is updated before the next passenger's TST is
				// created.
				updateTSTB2B(reply,issTicketInput,trip,departureCity,arrivalCity,pnr);
			}
		} catch (Exception e) {
			try{
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立空白TST票檔 request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:" + doc);
			}
			throw new AirlineException("1302",pnr + ":建立空白TST票檔錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
		} 
	}


	/**
	 * 為每位旅客建立空白TST票檔, 並以 updateTSTB2BXMN 更新
	 * @throws AirlineException 
	 */
	private void createManualTSTB2BXMN(ArrayList<ItineraryInfo> ITINList, ArrayList<B2BIssueTicketInput> ISSTicketList, int trip, String depCityCode, String destCityCode, String orderID) throws AirlineException {
		// Creates one TST per B2B input referencing the first two itinerary segments, plus the
		// third and fourth when trip is 2, then the passenger. It then fills the TST through
		// updateTSTB2BXMN.
		TicketCreateManualTSTDocument xmldoc = null;
		TicketCreateManualTSTReplyDocument xmlreplydoc = null;
		try {
			for (B2BIssueTicketInput issTicketInput : ISSTicketList) {
				xmldoc = TicketCreateManualTSTDocument.Factory.newInstance();
				TicketCreateManualTSTDocument.TicketCreateManualTST reqType = xmldoc.addNewTicketCreateManualTST();
	
				CodedAttributeType codedAttributeOption = reqType.addNewTstoption();	
				codedAttributeOption.addNewAttributeDetails().setAttributeType("COM");
				
				ReferenceInfoType referenceNumber = reqType.addNewReferenceNumber();
				ReferencingDetailsType segDetailsType = referenceNumber.addNewReferenceDetails();
				segDetailsType.setType("S");
				// Entries 0 and 1 are always referenced, so a one-segment itinerary throws and
				// ends as 1302.
				segDetailsType.setValue(ITINList.get(0).getSegmentNo()+"");
				
				segDetailsType = referenceNumber.addNewReferenceDetails();
				segDetailsType.setType("S");
				segDetailsType.setValue(ITINList.get(1).getSegmentNo()+"");
				
				if(trip == 2) {
					// Any trip value other than 2 references only two segments, while
					// updateTSTB2BXMN still builds trip * 2 segment entries.
					segDetailsType = referenceNumber.addNewReferenceDetails();
					segDetailsType.setType("S");
					segDetailsType.setValue(ITINList.get(2).getSegmentNo()+"");
					
					segDetailsType = referenceNumber.addNewReferenceDetails();
					segDetailsType.setType("S");
					segDetailsType.setValue(ITINList.get(3).getSegmentNo()+"");
				}		
				ReferencingDetailsType refDetailsType=referenceNumber.addNewReferenceDetails();
				refDetailsType.setType("P");
				refDetailsType.setValue(String.valueOf(issTicketInput.getPassengerNo()));
	
				this.proxyClient.setTransactionStatus(2, 0);
				xmlreplydoc = this.proxyClient.getAWSStub().ticket_CreateManualTST(xmldoc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
	
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"建立空白TST票檔"
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"建立空白TST票檔"
						+"reply:"+"\n"
						+responseHeader.toString()
						+"\n"
						+xmlreplydoc);
				if (xmlreplydoc.getTicketCreateManualTSTReply().getApplicationError() != null) {
					throw new AirlineException("1302", orderID+":"+"建立空白TST票檔失敗。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc!=null?xmlreplydoc.toString():""),null);
				}
				// orderID is the PNR passed through from the public method, used only in logs and
				// messages.
				updateTSTB2BXMN(xmlreplydoc,issTicketInput,trip,depCityCode,destCityCode, orderID);
			}
		} catch (Exception e) {
			try{
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"建立空白TST票檔 "
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),"API Exception且寫Envelope異常:"+xmldoc);
			}
			throw new AirlineException("1302", orderID+":"+"建立空白TST票檔錯誤。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc!=null?xmlreplydoc.toString():""),null);
		}
	}

	/**
	 * 更新空白TST票檔
	 * @param xmlreplydoc 建立空白票檔所回傳的資料
	 * @throws AirlineException 
	 */
	private void updateTSTB2B(TicketCreateManualTSTReplyDocument xmlreplydoc, B2BIssueTicketInput ISSTicket, int trip, String depCityCode, String destCityCode, String orderID) throws AirlineException {
		// Fills every TST in the reply, with no PI filter. The main fare entry gets the fare and
		// the B, F and TFT entries get the sell price. It adds one segment entry per trip leg with
		// fixed 10K baggage and a default fare calculation when none is given.
		TicketUpdateTSTDocument xmldoc = null;
		TicketUpdateTSTReplyDocument xmlreplydoc2 = null;
		try {					
			// All TSTs get the same input's values, so a reply with two TSTs sends two identical
			// updates apart from the TST reference.
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstListArray = xmlreplydoc.getTicketCreateManualTSTReply().getTstListArray();
			for(int i = 0; i < tstListArray.length; i++) {
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList tstList = tstListArray[i];
			
				xmldoc = TicketUpdateTSTDocument.Factory.newInstance();
				TicketUpdateTSTDocument.TicketUpdateTST reqType = xmldoc.addNewTicketUpdateTST();
				
				reqType.addNewActionInformation().setActionRequestCode("FUP");
				
				ItemReferencesAndVersionsType fareRef = reqType.addNewFareReference();
				fareRef.setReferenceType("TST");			
				fareRef.setUniqueReference(tstList.getTstReference().getUniqueReference());
				
				fareRef.addNewIDDescription().setIDSequenceNumber(tstList.getTstReference().getIDDescription().getIDSequenceNumber());
				
				MonetaryInformationTypeI150994S fareDataInformation = reqType.addNewFareDataInformation();
				
				MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation.addNewFareDataMainInformation();
				DecimalFormat decimalFormat = new DecimalFormat("0");
				// Both amounts are rounded half-even to whole numbers, so a fare of 1500 and a
				// sell price of 1480.5 give "1500" and "1480".
				String ISSTicketAmount = decimalFormat.format(ISSTicket.getFare());
				String ISSTicketSellPrice = decimalFormat.format(ISSTicket.getSellPrice());
				String ISSTicketCurrency = ISSTicket.getPayCurrency();
				
				// The main entry carries the fare while the extra entries carry the sell price, so
				// the two can differ, e.g. 1500 and 1480.
				fareDataMainInformation.setFareDataQualifier("F");
				fareDataMainInformation.setFareAmount(ISSTicketAmount );
				fareDataMainInformation.setFareCurrency(ISSTicketCurrency);
				
				
				// The B entry takes the sell price, unlike updateTST, which repeats the fare.
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo1 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo1.setFareDataQualifier("B");
				fareDataSupInfo1.setFareAmount(ISSTicketSellPrice);
				fareDataSupInfo1.setFareCurrency(ISSTicketCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo2 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo2.setFareDataQualifier("F");
				fareDataSupInfo2.setFareAmount(ISSTicketSellPrice );
				fareDataSupInfo2.setFareCurrency(ISSTicketCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo3 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo3.setFareDataQualifier("TFT");
				fareDataSupInfo3.setFareAmount(ISSTicketSellPrice );
				fareDataSupInfo3.setFareCurrency(ISSTicketCurrency);
				
				//Origin/Destination City
				String[] _CityCodeArray    = new String[] {depCityCode, destCityCode};
				// Origin and destination come from the method arguments, not from the PNR.
				reqType.addNewOriginDestination().setCityCodeArray(_CityCodeArray);
	
				// One segment entry per leg, numbered 1 to trip; trip 0 or less adds none.
				for(int s = 1; s <= trip; s++) {
					//Segment Information
					TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = reqType.addNewSegmentInformation();
						
					segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType("O");
						
					// A fare basis longer than six characters keeps its first character as primary
					// and the next six as basis, dropping the rest, e.g. "ABCDEFGHI" gives "A" and
					// "BCDEFG".
					if(ISSTicket.getFareBasis().length()>6){
						String farebasis=ISSTicket.getFareBasis();
						
						AdditionalFareQualifierDetailsTypeI fareDetails = segmentInformation.addNewFareQualifier().addNewFareBasisDetails();				
							fareDetails.setPrimaryCode(farebasis.substring(0,1));
							fareDetails.setFareBasisCode(farebasis.substring(1,7));
					}else{
						segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(ISSTicket.getFareBasis());
					}
						
					// Baggage is fixed at 10 "K" here, whatever the input holds.
					BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
						bagAllowanceDetails.setBaggageWeight(new BigInteger("10"));
						bagAllowanceDetails.setBaggageType("W");
						bagAllowanceDetails.setMeasureUnit("K");
					
					// The sequence number follows the leg counter, so trip 2 gives entries 1 and
					// 2.
					segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger(String.valueOf(s)));
				}
					
				//OtherPricingInfo
				CodedAttributeInformationType attDetails = reqType.addNewOtherPricingInfo().addNewAttributeDetails();
					attDetails.setAttributeType("FCA");
					//如果有指定FC 且有值
					if(ISSTicket.getFareCalculation()!=null && ISSTicket.getFareCalculation().trim().length()!=0){
						attDetails.setAttributeDescription(ISSTicket.getFareCalculation());
					}else{
						if(trip == 1) {
							// One-way text: with DEP, DST and price 1480 it reads "DEP AE
							// DST1480.00TWD1480.00END*B2B".
							attDetails.setAttributeDescription(_CityCodeArray[0]+" AE "+ _CityCodeArray[1] + ISSTicketSellPrice + ".00TWD" +ISSTicketSellPrice + ".00END*B2B");
						} else {
							// The first half uses integer division and the second takes the rest, so
							// 3001 gives 1500 and 1501. A price outside the int range throws
							// NumberFormatException, which ends as 1302.
							attDetails.setAttributeDescription(_CityCodeArray[0]+" AE "+ _CityCodeArray[1] + Integer.valueOf(ISSTicketSellPrice)/2 + ".00AE "+_CityCodeArray[0] +(Integer.valueOf(ISSTicketSellPrice)-Integer.valueOf(ISSTicketSellPrice)/2)+ ".00TWD" +ISSTicketSellPrice + ".00END*B2B");
						}
					}
				
				this.proxyClient.setTransactionStatus(2, 0);
				xmlreplydoc2 = this.proxyClient.getAWSStub().ticket_UpdateTST(xmldoc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
				
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔"
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();				
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔"
						+"reply:"+"\n"
						+responseHeader.toString()
						+"\n"
						+xmlreplydoc2);
				if (xmlreplydoc2.getTicketUpdateTSTReply().getErrorGroup() != null) {
					throw new AirlineException("1302", orderID+":"+"更新TST票檔失敗。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc2!=null?xmlreplydoc2.toString():""),null);
				}
			}
		} catch (Exception e) {
			try{
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔 "
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),"API Exception且寫Envelope異常:"+xmldoc);
			}
			throw new AirlineException("1302", "更新TST票檔錯誤。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc2!=null?xmlreplydoc2.toString():""),null);
		}
	}
	/**
	 * 更新空白TST票檔(經 KNH 轉機, 每趟兩段)
	 * @param xmlreplydoc 建立空白票檔所回傳的資料
	 * @throws AirlineException 
	 */
	private void updateTSTB2BXMN(TicketCreateManualTSTReplyDocument xmlreplydoc, B2BIssueTicketInput ISSTicket, int trip, String depCityCode, String destCityCode, String orderID) throws AirlineException {
		// Fills every TST in the reply like updateTSTB2B, but with two segment entries per
		// direction (connections at the second and fourth), a three-character primary code, and a
		// default text that routes through X/KNH.
		TicketUpdateTSTDocument xmldoc = null;
		TicketUpdateTSTReplyDocument xmlreplydoc2 = null;
		try {				
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstListArray = xmlreplydoc.getTicketCreateManualTSTReply().getTstListArray();
			for(int i = 0; i < tstListArray.length; i++) {
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList tstList = tstListArray[i];

				xmldoc = TicketUpdateTSTDocument.Factory.newInstance();
				TicketUpdateTSTDocument.TicketUpdateTST reqType = xmldoc.addNewTicketUpdateTST();
				
				reqType.addNewActionInformation().setActionRequestCode("FUP");
				
				ItemReferencesAndVersionsType fareRef = reqType.addNewFareReference();
				fareRef.setReferenceType("TST");			
				fareRef.setUniqueReference(tstList.getTstReference().getUniqueReference());
				
				fareRef.addNewIDDescription().setIDSequenceNumber(tstList.getTstReference().getIDDescription().getIDSequenceNumber());
				
				MonetaryInformationTypeI150994S fareDataInformation = reqType.addNewFareDataInformation();
				
				MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation.addNewFareDataMainInformation();
				DecimalFormat decimalFormat = new DecimalFormat("0");
				String ISSTicketAmount = decimalFormat.format(ISSTicket.getFare());
				String ISSTicketSellPrice = decimalFormat.format(ISSTicket.getSellPrice());
				String ISSTicketCurrency = ISSTicket.getPayCurrency();
				
				fareDataMainInformation.setFareDataQualifier("F");
				fareDataMainInformation.setFareAmount(ISSTicketAmount);
				fareDataMainInformation.setFareCurrency(ISSTicketCurrency);
				
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo1 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo1.setFareDataQualifier("B");
				fareDataSupInfo1.setFareAmount(ISSTicketSellPrice);
				fareDataSupInfo1.setFareCurrency(ISSTicketCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo2 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo2.setFareDataQualifier("F");
				fareDataSupInfo2.setFareAmount(ISSTicketSellPrice );
				fareDataSupInfo2.setFareCurrency(ISSTicketCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo3 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo3.setFareDataQualifier("TFT");
				fareDataSupInfo3.setFareAmount(ISSTicketSellPrice );
				fareDataSupInfo3.setFareCurrency(ISSTicketCurrency);
				
				//Origin/Destination City
				String[] _CityCodeArray    = new String[] {depCityCode, destCityCode};
				reqType.addNewOriginDestination().setCityCodeArray(_CityCodeArray);
	
				// trip 1 gives entries 1 and 2, trip 2 gives 1 to 4; the sequence numbers match
				// the counter.
				for(int s = 1; s <= trip * 2; s++) {
					//Segment Information
					TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = reqType.addNewSegmentInformation();
					
					// 第二及第四段類別為 "X", 其餘為 "O"
					String conntype = "O";
					// Only entries 2 and 4 get "X", so a trip of 3 would give entry 6 type "O".
					if(s == 2 || s == 4)
						conntype = "X";
					segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType(conntype);
						
					// The split point is three characters, taken for any length over three, e.g.
					// "AF32X" gives "AF3" and "2X" and "AF32" gives "AF3" and "2"; three or fewer
					// go whole.
					if(ISSTicket.getFareBasis().length()>3){
						String farebasis=ISSTicket.getFareBasis();
						
						AdditionalFareQualifierDetailsTypeI fareDetails = segmentInformation.addNewFareQualifier().addNewFareBasisDetails();				
							fareDetails.setPrimaryCode(farebasis.substring(0,3));
							fareDetails.setFareBasisCode(farebasis.substring(3));
					}else{
						segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(ISSTicket.getFareBasis());
					}
						
					BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
						bagAllowanceDetails.setBaggageWeight(new BigInteger("10"));
						bagAllowanceDetails.setBaggageType("W");
						bagAllowanceDetails.setMeasureUnit("K");
					
					segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger(String.valueOf(s)));
				}
					
				//OtherPricingInfo
				CodedAttributeInformationType attDetails = reqType.addNewOtherPricingInfo().addNewAttributeDetails();
					attDetails.setAttributeType("FCA");
					//如果有指定FC 且有值
					if(ISSTicket.getFareCalculation()!=null && ISSTicket.getFareCalculation().trim().length()!=0){
						attDetails.setAttributeDescription(ISSTicket.getFareCalculation());
					}else{
						if(trip == 1) { 
							// One-way text has no space before the first "AE", e.g. "DEPAE X/KNH
							// AE DST1480.00TWD1480.00END*B2B".
							attDetails.setAttributeDescription(_CityCodeArray[0]+"AE X/KNH AE "+ _CityCodeArray[1] + ISSTicketSellPrice + ".00TWD" + ISSTicketSellPrice + ".00END*B2B");
						} else {
							// The first half uses integer division and the second takes the rest.
							// For example, 3001 gives
							// "...DST1500.00AE X/KNH AE DEP1501.00TWD3001.00END*B2B".
							attDetails.setAttributeDescription(_CityCodeArray[0]+"AE X/KNH AE "+ _CityCodeArray[1] + Integer.valueOf(ISSTicketSellPrice)/2 + ".00AE X/KNH AE "+_CityCodeArray[0] + (Integer.valueOf(ISSTicketSellPrice)-Integer.valueOf(ISSTicketSellPrice)/2) + ".00TWD" + ISSTicketSellPrice + ".00END*B2B");
						}
					}
				
				this.proxyClient.setTransactionStatus(2, 0);
				xmlreplydoc2 = this.proxyClient.getAWSStub().ticket_UpdateTST(xmldoc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
				
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔"
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔"
						+"reply:"+"\n"
						+responseHeader.toString()
						+"\n"
						+xmlreplydoc2);
				if (xmlreplydoc2.getTicketUpdateTSTReply().getErrorGroup() != null) {
					throw new AirlineException("1302", orderID+":"+"更新TST票檔失敗。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc2!=null?xmlreplydoc2.toString():""),null);
				}
			}
		} catch (Exception e) {
			try{
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔 "
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),"API Exception且寫Envelope異常:"+xmldoc);
			}
			throw new AirlineException("1302", "更新TST票檔錯誤。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc2!=null?xmlreplydoc2.toString():""),null);
		}
	}


	/**
	 * 沒有自動出票tst的電子票證，需用updateTST更新票券資訊 
	 * 
	 * @param tstReply
	 * @param issTicketInput
	 * @param pnr
	 * @throws AirlineException
	 */
	private void updateTSTXMN(TicketCreateManualTSTReplyDocument tstReply, IssueTicketInput issTicketInput, String pnr) throws AirlineException{
		// Fills every TST of an XMN create reply from the input's own segments. The route runs
		// from the first segment's departure to the second segment's arrival, with one segment
		// entry per input segment and a default text that routes through X/KNH.
		TicketUpdateTSTDocument doc = null;
		TicketUpdateTSTReplyDocument reply = null;
		try {
			// No PI filter here, so infant TSTs in the reply also get the input's fare and sell
			// price.
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstList = tstReply.getTicketCreateManualTSTReply().getTstListArray();
			for(int i=0;i<tstList.length;i++)
			{
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tstList[i];
				//Build request
				doc = TicketUpdateTSTDocument.Factory.newInstance();
				TicketUpdateTSTDocument.TicketUpdateTST request = doc.addNewTicketUpdateTST();
				request.addNewActionInformation().setActionRequestCode("FUP");
				//-->FS  　自動定價
				//-->FSQ　憑編碼定價
				//-->FSD　攜帶日期及費率定價	
				//-->FUP　更新TST
				ItemReferencesAndVersionsType fareReference = request.addNewFareReference();
				fareReference.setReferenceType("TST");
				fareReference.setUniqueReference(list.getTstReference().getUniqueReference());
				fareReference.addNewIDDescription().setIDSequenceNumber(list.getTstReference().getIDDescription().getIDSequenceNumber());
				//--票價
				MonetaryInformationTypeI150994S fareDataInformation = request.addNewFareDataInformation();
				MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation.addNewFareDataMainInformation();
				DecimalFormat df = new DecimalFormat("0");
				// As in the B2B updates, the main entry carries the fare and the three extra
				// entries carry the sell price.
				String fareAmount = df.format(issTicketInput.getFare());
				String sellPrice = df.format(issTicketInput.getSellPrice());
				String fareCurrency = issTicketInput.getPayCurrency();
				fareDataMainInformation.setFareDataQualifier("F");
				fareDataMainInformation.setFareAmount(fareAmount);
				fareDataMainInformation.setFareCurrency(fareCurrency);
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationB = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationB.setFareDataQualifier("B");
				fareDataSupInformationB.setFareAmount(sellPrice);
				fareDataSupInformationB.setFareCurrency(fareCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationF = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationF.setFareDataQualifier("F");
				fareDataSupInformationF.setFareAmount(sellPrice);
				fareDataSupInformationF.setFareCurrency(fareCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationTFT = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationTFT.setFareDataQualifier("TFT");
				fareDataSupInformationTFT.setFareAmount(sellPrice);
				fareDataSupInformationTFT.setFareCurrency(fareCurrency);
				//-- 起飛及目的地
				ArrayList<IssueSegmentInput> seglist = issTicketInput.getIssueSegmentInputList();
				// At least two segments are needed; a single segment throws
				// IndexOutOfBoundsException at the second lookup and ends as 1302.
				String depcity = seglist.get(0).getDepartureCity();
				String arrcity = seglist.get(1).getArrivalCity();
				String[] cityCodeArray = new String[]{depcity , arrcity};
				request.addNewOriginDestination().setCityCodeArray(cityCodeArray);
				// One entry per input segment; entries 2 and 4 are connections "X", others "O".
				for(int s=1;s<=seglist.size();s++)
				{
					//可行區間資訊
					TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = request.addNewSegmentInformation();
					String conntype = "O";
					if(s == 2 || s == 4) 
					{
						conntype = "X";
					}
					segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType(conntype);
					
					// 不检查fareBasis参数是否满足要求4-6位直接写入
					
					//解析farebasis
					if(issTicketInput.getFareBasis().length() > 6) 
					{	
						// Split at three characters only when the fare basis is longer than six,
						// e.g. "ABCDEFG" gives "ABC" and "DEFG"; "AF32X" goes whole, unlike
						// updateTSTB2BXMN.
						String farebasis = issTicketInput.getFareBasis();
						AdditionalFareQualifierDetailsTypeI faretype = segmentInformation.addNewFareQualifier().addNewFareBasisDetails();
						faretype.setPrimaryCode(farebasis.substring(0, 3));
						faretype.setFareBasisCode(farebasis.substring(3));
						
					} else {
						segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(issTicketInput.getFareBasis());
					}
					//回傳免費使用行李
					BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
					bagAllowanceDetails.setBaggageWeight(new BigInteger("10"));
					bagAllowanceDetails.setBaggageType("W");
					bagAllowanceDetails.setMeasureUnit("K");
					//segment sequence
					segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger(String.valueOf(s)));
				}
				//return fca policy
				CodedAttributeInformationType attributeDetails = request.addNewOtherPricingInfo().addNewAttributeDetails();
				attributeDetails.setAttributeType("FCA");
				if(issTicketInput.getFareCalculation() != null && issTicketInput.getFareCalculation().trim().length() != 0)
				{
					attributeDetails.setAttributeDescription(issTicketInput.getFareCalculation());
				} else {
					if(seglist.size() == 2)
					{
						// Two segments give the one-way text without a "*B2B" ending, e.g. "AAAAE
						// X/KNH AE BBB3000.00TWD3000.00END".
						attributeDetails.setAttributeDescription(cityCodeArray[0]+"AE X/KNH AE "+cityCodeArray[1]+ sellPrice + ".00" + "TWD"+ sellPrice + ".00" +"END");
					} else {
						// Any segment count other than 2 is written as a round trip back to the
						// origin, with sellPrice split in two: integer division for the first half,
						// the rest for the second. For example, "AAA", "BBB" and "3001" give
						// "AAAAE X/KNH AE BBB1500.00AE X/KNH AE AAA1501.00TWD3001.00END".
						// Integer.valueOf needs sellPrice to fit in an int.
						attributeDetails.setAttributeDescription(cityCodeArray[0]+"AE X/KNH AE "+cityCodeArray[1]+ Integer.valueOf(sellPrice)/2+".00AE X/KNH AE "+cityCodeArray[0] + (Integer.valueOf(sellPrice)-Integer.valueOf(sellPrice)/2)+".00TWD"+ sellPrice+".00END");
					}					
				}
				//set transaction State
				proxyClient.setTransactionStatus(2, 0);
				reply = proxyClient.getAWSStub().ticket_UpdateTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "更新TST票檔"+"request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "更新TST票檔"+"reply:\n"+responseHeader.toString()+"\n"+reply);
				//error code
				if(reply.getTicketUpdateTSTReply().getErrorGroup() != null)
				{
					throw new AirlineException("1302", pnr+":更新TST票檔失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
				}
			}
		} catch (Exception e) {
			String exceptionLog = "";
			try {
				exceptionLog = proxyClient.getRandomID() + " " + pnr +"更新TST票檔 request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope();
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			} catch (Exception eexx) {
				exceptionLog = "API Exception且寫Envelope異常:"+doc;
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			}
			throw new AirlineException("1302", "更新TST票檔錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}

	}

	/**
	 * 建立付款方式 (現金)
	 * 
	 * @param b2bIssueTicketInputList
	 * @param agentcode
	 * @param pnr
	 * @throws AirlineException 
	 */
	private void createFormOfPaymentB2B(ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, String agentcode, String pnr) throws AirlineException  {
		// One request with an "FP" transaction and, for each B2B input, a passenger-bound group
		// holding CASH as description 1 and the agent's MS free text as description 2. The payment
		// type and card fields are not read here.
		FOPCreateFormOfPaymentDocument doc = null;
		FOPCreateFormOfPaymentReplyDocument reply = null;
		try {
			//Build request
			doc = FOPCreateFormOfPaymentDocument.Factory.newInstance();
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment request = doc.addNewFOPCreateFormOfPayment();
			// Set once for the whole request, before the per-passenger groups.
			request.addNewTransactionContext().addNewTransactionDetails().setCode("FP");
			for (B2BIssueTicketInput issueTicketInput : b2bIssueTicketInputList) {
				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
				fopGroup.addNewFopReference();
				//passengerAssociation
				ReferencingDetailsTypeI passengerReference = fopGroup.addNewPassengerAssociation().addNewPassengerReference();
				passengerReference.setType("PAX");
				passengerReference.setValue(new BigInteger(String.valueOf(issueTicketInput.getPassengerNo())));
				//mopDescription
					//fopSequenceNumber
				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription = fopGroup.addNewMopDescription();
				mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription.MopDetails mopDetails = mopDescription.addNewMopDetails();
				// The first description carries CASH without free text.
				mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("CASH");
				
				// The same variable is reused for the second description, numbered 2.
				mopDescription = fopGroup.addNewMopDescription();
				mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("2");
				mopDetails = mopDescription.addNewMopDetails();
				mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("MS");
				FreeTextInformationType oldFopFreeflow = mopDetails.addNewOldFopFreeflow();
				FreeTextDetailsType freeTextDetails = oldFopFreeflow.addNewFreeTextDetails();
				freeTextDetails.setTextSubjectQualifier("ZZZ");
				freeTextDetails.setSource("M");
				freeTextDetails.setEncoding("ZZZ");
				// Always zero TWD, e.g. agent code "AG1" gives "MS-AG1/TWD0".
				oldFopFreeflow.setFreeText("MS-"+agentcode+"/TWD0");
			}

			//set transaction State
			proxyClient.setTransactionStatus(2, 0);
			reply = proxyClient.getAWSStub().fOP_CreateFormOfPayment(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立付款方式"+"request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立付款方式"+"reply:\n"+responseHeader.toString()+"\n"+reply);
			//error code
			if(reply.getFOPCreateFormOfPaymentReply().getTransmissionError() != null)
			{
				throw new AirlineException("1302", pnr+":建立付款方式失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			String exceptionLog = "";
			try {
				exceptionLog = proxyClient.getRandomID() + " " + pnr +"建立付款方式 request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope();
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			} catch (Exception eexx) {
				exceptionLog = "API Exception且寫Envelope異常:"+doc;
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			}
			throw new AirlineException("1302", pnr+":建立付款方式錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}
	/**
	 * 建立EN 欄位, Tourcode 及簽收
	 * 
	 * @param b2bIssueTicketInputList
	 * @param receiveFrom
	 * @param agentname
	 * @param pnr
	 * @throws AirlineException 
	 */
	private void addMultiElementsB2B(ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, String receiveFrom, String agentname, String pnr) throws AirlineException {
		// Adds an FE with the bare enbox and a net-remit FT with the agent name for each B2B
		// input, both bound to the passenger only, then one RF element. Success is read from the
		// reply's control number.
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;
		try {
			//Build request
			doc = PNRAddMultiElementsDocument.Factory.newInstance();
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			BigInteger[] optionCodeArray = new BigInteger[]{new BigInteger("10")};
			request.addNewPnrActions().setOptionCodeArray(optionCodeArray);
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
			//EN壓Marker
			dataElementsMaster.addNewMarker1();
			//EN欄位
			for (B2BIssueTicketInput issueTicketInput : b2bIssueTicketInputList) {
				//EN
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv divFE = dataElementsMaster.addNewDataElementsIndiv();
				divFE.addNewElementManagementData().setSegmentName("FE");
				FareElementsType fareElement = divFE.addNewFareElement();
				fareElement.setGeneralIndicator("E");
				fareElement.setPassengerType("PAX");
				// No birthday or AF suffix here, whatever the fare basis.
				fareElement.setFreetextLong(issueTicketInput.getEnbox());
				//EN綁定乘客
				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType refDataFE = divFE.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType feRef = refDataFE.addNewReference();
				feRef.setQualifier("PT");
				feRef.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
				
				//-- Tourcode
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv divFT = dataElementsMaster.addNewDataElementsIndiv();
				divFT.addNewElementManagementData().setSegmentName("FT");
				TourCodeType tourCode = divFT.addNewTourCode();
				tourCode.setPassengerType("PAX");
				// A net-remit tour code with indicator "C", where the other issuing flows use a
				// free-format one.
				NetRemitTourCodeType netRemit = tourCode.addNewNetRemit();
				netRemit.setIndicator("C");
				// Cut to 14 characters, e.g. "DEMO AGENCY LIMITED" gives "DEMO AGENCY LI". A null
				// name throws NullPointerException and ends as 1302.
				netRemit.setFreetext(agentname.length()>14?agentname.substring(0, 14):agentname);
				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType referenceForDataElementFT = divFT.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType refFT = referenceForDataElementFT.addNewReference();
				refFT.setQualifier("PT");
				refFT.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
			}
			//-- 簽收
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivRF = dataElementsMaster.addNewDataElementsIndiv();
			// One RF element after all passengers' elements.
			dataElementsIndivRF.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType freetextData = dataElementsIndivRF.addNewFreetextData();
			FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
			freetextDetail.setSubjectQualifier("3");
			freetextDetail.setType("P22");
			freetextData.setLongFreetext(receiveFrom);
			//set transaction State
			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收"+"request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收"+"reply:\n"+responseHeader.toString()+"\n"+reply);
			//error code
			if( reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null)
			{
				throw new AirlineException("1302", pnr+":建立EN欄位,Tourcode及簽收失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			String exceptionLog = "";
			try {
				exceptionLog = proxyClient.getRandomID() + " " + pnr +"建立EN欄位,Tourcode及簽收 request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope();
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			} catch (Exception eexx) {
				exceptionLog = "API Exception且寫Envelope異常:"+doc;
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			}
			throw new AirlineException("1302", pnr+":建立EN欄位,Tourcode及簽收錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}


    /**
     * B2B出票
     * 開票
     * @param pnr
     * @throws AirlineException
     */
    private boolean doIssueTicketB2B(String pnr) throws AirlineException{
        // Issues with the "ET" switch plus another option of type "ETC" described as "AE". It
        // returns true or throws, and every failure path sends one ignore before it throws.
        DocIssuanceIssueTicketDocument doc = null;
        DocIssuanceIssueTicketReplyDocument reply = null;
        boolean isok = false;
        try{
            doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
            // Creates the issue element and its first option group in one chain; later lines reach
            // it again through getDocIssuanceIssueTicket.
            doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails().setIndicator("ET");
            // Index 0 is the compound option just added, since the request had none before.
            doc.getDocIssuanceIssueTicket().addNewOtherCompoundOptions().addNewAttributeDetails().setAttributeType("ETC");
            doc.getDocIssuanceIssueTicket().getOtherCompoundOptionsArray(0).getAttributeDetails().setAttributeDescription("AE");

            proxyClient.setTransactionStatus(2, 0);
            reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
            
            ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "開票request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "開票reply:" + "\n" + responseHeader.toString()+ "\n" + reply);
           
            // A status other than "O" sends the ignore here; the AirlineException thrown next
            // passes through the first catch untouched, so no second ignore runs.
            if( !"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode()) ){
                ignore(pnr);
                throw new AirlineException("1302",
                		pnr+":開票失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"",  null);
            }
        }catch(AirlineException e){
            // The failure above has run ignore already and goes to the caller as it is.
            throw e;
        }catch(Exception e){
            // Runs for service or parse failures. If this ignore throws, its IGNORE error leaves
            // instead of the issue error.
            ignore(pnr);
            try{
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "開票 request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            }catch(Exception eexx){
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302",
            		pnr+":開票錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
        }
        // Reached only when the status was "O".
        isok = true;
        return isok;
    }

    private IssueTicketOutput getIssueTicketOutputDataB2B(String pnr,boolean isNeedCancelPnr) throws AirlineException{
        // Like getIssueTicketOutputData, but it leaves out the Chinese name, reports
        // getApproveAllSuccess as false, and prints the result to standard output.
        IssueTicketOutput out = new IssueTicketOutput();
        DisplayPNRCmd pnrCmd = new DisplayPNRCmd();
        pnrCmd.setConnObj(proxyClient);
        PNROutput pnrOut = pnrCmd.displayPNR(pnr);  //先查回PNR
        out.setPnrOutput(pnrOut);
        
        out.setNewPnr("");
        out.setDividePnrOutput(null);
        out.setHasDivide(false);
        out.setTktLimitTime("");
        out.setTktLimitDate("");
        
        out.setNeedVoidTkt(false);
        out.setVoidTktAllSucess(false);
        out.setNeedCancelIfTktFail(isNeedCancelPnr);
        out.setCancelPnrSucess(false);
        out.setNeedGetApprove(false);
        // False here, while the domestic builder reports true.
        out.setGetApproveAllSuccess(false);
        out.setErrCode("");
        out.setErrDesc("");
        
        ArrayList<IssueTicketInfo> issueTicketInfoList = new ArrayList<>();
        for(PassengerInfo passengerInfo : pnrOut.getPassengerInfoList()){
            for(ETicketInfo ticketInfo : passengerInfo.getTicketInfoList()){
                IssueTicketInfo issueTicketInfo = new IssueTicketInfo();
                issueTicketInfo.setPassengerName(passengerInfo.getPassengerName());
                issueTicketInfo.setPassengerNo(passengerInfo.getPassengerNo());
                issueTicketInfo.setTicketNo(ticketInfo.getTicketNo());
 
                issueTicketInfoList.add(issueTicketInfo);
            }
        }
        out.setIssueTicketInfoList(issueTicketInfoList);
        // Prints through the output's own toString, once per call, including on the retries in
        // issueTicketB2B.
        System.out.println(out.toString());
        return out;
    }
    

    /**B2B團體出票
     * @param pnr
     * @param trip
     * @param departureCity
     * @param arrivalCity
     * @param agentcode
     * @param receiveFrom
     * @param agentname
     * @param groupIssueList
     * @return
     * @throws AirlineException
     */
    public IssueTicketOutput issueTicketB2BGroup(String pnr, int trip, String departureCity, String arrivalCity
                                               , String agentcode, String receiveFrom, String agentname
                                               , ArrayList<B2BGroupIssueTicketInput> groupIssueList )
                                                    throws AirlineException {
        /**
         * Step 1. 查詢PNR
         * */
        PNROutput out = queryPNRB2BGroup(pnr);
        
        /**
         * Step 2. 建立空白TST票檔
         * */
        createManualTSTB2BGroup(out.getItineraryInfoList()
        				   , groupIssueList   //取出 segment sequence number 及 TST sequence number  for update & createFOP
        				   , trip, departureCity, arrivalCity   //for update  amount
        				   , agentcode             //for createFOP
        				   , pnr);  

        /**
         * Step 3. 加入多重元素
         * */
        addMultiElementsB2BGroup(groupIssueList.get(0), receiveFrom, agentname, pnr);     //只需呼叫一次
         
        /**
         * Step 4. 開票
         * */
        doIssueTicketB2BGroupNew(pnr, out);

        /**
         * Step 5. 取出開票後的PNR
         * */
        ignore(pnr);
        
        // Unlike the other flows, the group flow does not check isTicket before issuing and does
        // not retry the read. An empty group list passes TST creation and then fails with
        // IndexOutOfBoundsException when the first group is fetched for the elements step, outside
        // any catch.
        return getIssueTicketOutputDataB2BGroup(pnr);   //出票已發生,一定回傳
    }


    /**
     * B2B團體出票
     * 查詢PNR
     * @param pnr
     * @return PNROutput
     * @throws AirlineException
     */
    private PNROutput queryPNRB2BGroup(String pnr) throws AirlineException {
        // Retrieves and parses the PNR like queryPNR but without the "HK" check, so a group PNR
        // with other segment statuses goes on to issuing.
        PNRRetrieveDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            doc = PNRRetrieveDocument.Factory.newInstance();

            PNRRetrieveDocument.PNRRetrieve.RetrievalFacts retrievalfacts = doc.addNewPNRRetrieve().addNewRetrievalFacts();
            retrievalfacts.addNewRetrieve().setType(new BigInteger("2"));
            retrievalfacts.addNewReservationOrProfileIdentifier().addNewReservation().setControlNumber(pnr);

            // Same (1,1) pair as queryPNR.
            proxyClient.setTransactionStatus(1, 1);
            reply = proxyClient.getAWSStub().pNR_Retrieve(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
            
            ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "查詢團體訂位代號request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "查詢團體訂位代號reply:" + "\n" + responseHeader.toString()+ "\n" + reply);

            // Returned straight from the try, so a parse failure is reported as a retrieve error.
            return new AnalysisPNR().parseToPNROutput(reply);
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "查詢團體訂位代號 request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302",
            		pnr+":查詢團體PNR錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"",  null);
        }
    }

    /**
     * B2B團體出票
     * 建立空白TST票檔, 並更新TST及建立付款方式
     * @param itinList
     * @param groupIssueList
     * @param trip 1:單程, 2:來回
     * @param departureCity
     * @param arrivalCity
     * @param agentcode
     * @param pnr
     * @throws AirlineException
     */
    private void createManualTSTB2BGroup(ArrayList<ItineraryInfo> itinList
    							  , ArrayList<B2BGroupIssueTicketInput> groupIssueList
    							  , int trip, String departureCity, String arrivalCity 
    							  , String agentcode
    							  , String pnr) throws AirlineException {

        // Creates one TST per passenger group, naming the first itinerary segment (and the second
        // for trip 2) plus every passenger of the group. For each TST in the reply it then sends
        // the fare update and a TST-bound form of payment, in that order.
        TicketCreateManualTSTDocument doc = null;
        TicketCreateManualTSTReplyDocument reply = null;
        try {
        	//每組旅客各建立一個TST
        	for(B2BGroupIssueTicketInput groupIssueInput : groupIssueList){
            	// Passenger numbers arrive as strings and are sent as they stand.
            	ArrayList<String> psgNoList = groupIssueInput.getPsgNoList();

                doc = TicketCreateManualTSTDocument.Factory.newInstance();
                TicketCreateManualTSTDocument.TicketCreateManualTST request = doc.addNewTicketCreateManualTST();
                CodedAttributeType tstoption = request.addNewTstoption();
                tstoption.addNewAttributeDetails().setAttributeType("COM");

                ReferenceInfoType referenceNumber = request.addNewReferenceNumber();
                ReferencingDetailsType segRefDetails = referenceNumber.addNewReferenceDetails();
                segRefDetails.setType("S");
                // Segments come from the PNR's itinerary; an empty itinerary throws and ends as
                // 1302.
                segRefDetails.setValue(""+itinList.get(0).getSegmentNo());    //segment reference
                // Any trip value other than 2 references one segment only.
                if(trip==2){    //有回程代號  TST可同時存去回兩程
	                segRefDetails = referenceNumber.addNewReferenceDetails();
	                segRefDetails.setType("S");
	                segRefDetails.setValue(""+itinList.get(1).getSegmentNo()); //segment reference
                }
                // A group of three passengers gives three "P" references in list order.
                for(String psgno : psgNoList){	//有幾個人加入
                	ReferencingDetailsType psgRefDetails = referenceNumber.addNewReferenceDetails();
                	psgRefDetails.setType("P");       //P=Passenger record info
                	psgRefDetails.setValue(psgno);
                }
                
                // Set again before each group's create call.
                proxyClient.setTransactionStatus(2, 0);
                reply = proxyClient.getAWSStub().ticket_CreateManualTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "建立空白TST票檔request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "建立空白TST票檔reply:" + "\n" + responseHeader.toString()+ "\n" + reply);

                // Thrown inside the try and rewrapped by the catch below.
                if (reply.getTicketCreateManualTSTReply().getApplicationError() != null) {
                    throw new AirlineException("1302",
                    		pnr+":建立空白TST票檔失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"",  null);
                }
                
                //每個TST: 更新TST, 再建立付款方式
                TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstList = reply.getTicketCreateManualTSTReply().getTstListArray();
                // A reply holding several TSTs for one group gets the same group's fare on each,
                // with one payment per TST.
                for (int i = 0; i < tstList.length; i++) {
                    TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tstList[i];
                    // The unique reference is reused both as the TST reference and as the ID
                    // sequence number of the update.
                    BigInteger tstSeqNum = list.getTstReference().getUniqueReference();   //回傳第幾個TST
                    
                    // Fare update first, so the TST already holds its amounts when the payment is
                    // bound to it.
                    updateTSTB2BGroup(groupIssueInput, tstSeqNum, trip, departureCity, arrivalCity, pnr);

                    // One payment request per TST, unlike the per-passenger flows, which send one
                    // request for all passengers.
                    createFormOfPaymentB2BGroup(tstSeqNum,agentcode, pnr);
                }
                
            } //end of each group
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "建立空白TST票檔 request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302",
            		pnr+":建立空白TST票檔錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"",  null);
        }
    }

	// Builds and sends the group ticketing requests (TST update, form of payment and received-from
	// element), then logs each request and reply. It uses the inherited proxyClient member from
	// CommonCmd, which supplies the transaction status, the service stub, the session, the link,
	// the security data and the random ID.

	private void updateTSTB2BGroup(B2BGroupIssueTicketInput b2bIssueTicketInput, BigInteger tstSeqNum, int trip,
			String departureCity, String arrivalCity, String pnr) throws AirlineException {
		TicketUpdateTSTDocument doc = null;
		TicketUpdateTSTReplyDocument reply = null;
		try {
			// One update per call, because the caller gives one TST number at a time.
			doc = TicketUpdateTSTDocument.Factory.newInstance();
			TicketUpdateTSTDocument.TicketUpdateTST request = doc.addNewTicketUpdateTST();
			request.addNewActionInformation().setActionRequestCode("FUP");

			ItemReferencesAndVersionsType fareReference = request.addNewFareReference();
			fareReference.setReferenceType("TST");
			// The same number fills both the unique reference and the ID sequence number; there is
			// no separate sequence number for the group flow.
			fareReference.setUniqueReference(tstSeqNum);
			fareReference.addNewIDDescription().setIDSequenceNumber(tstSeqNum);
			MonetaryInformationTypeI150994S fareDataInformation = request.addNewFareDataInformation();
			MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation
					.addNewFareDataMainInformation();
			// Half-even rounding to whole numbers, as in the other updates.
			DecimalFormat df = new DecimalFormat("0");

			String fareAmount = df.format(b2bIssueTicketInput.getFare());
			String sellPrice = df.format(b2bIssueTicketInput.getSellPrice());

			String fareCurrency = b2bIssueTicketInput.getPayCurrency();
			fareDataMainInformation.setFareDataQualifier("F");
			fareDataMainInformation.setFareAmount(fareAmount);
			fareDataMainInformation.setFareCurrency(fareCurrency);

			MonetaryInformationDetailsTypeI216834C fareDataSupInformationB = fareDataInformation
					.addNewFareDataSupInformation();
			fareDataSupInformationB.setFareDataQualifier("B");
			fareDataSupInformationB.setFareAmount(sellPrice);
			fareDataSupInformationB.setFareCurrency(fareCurrency);

			MonetaryInformationDetailsTypeI216834C fareDataSupInformationF = fareDataInformation
					.addNewFareDataSupInformation();
			fareDataSupInformationF.setFareDataQualifier("F");
			fareDataSupInformationF.setFareAmount(sellPrice);
			fareDataSupInformationF.setFareCurrency(fareCurrency);

			MonetaryInformationDetailsTypeI216834C fareDataSupInformationTFT = fareDataInformation
					.addNewFareDataSupInformation();
			fareDataSupInformationTFT.setFareDataQualifier("TFT");
			fareDataSupInformationTFT.setFareAmount(sellPrice);
			fareDataSupInformationTFT.setFareCurrency(fareCurrency);

			String[] cityCodeArray = new String[] { departureCity, arrivalCity };
			request.addNewOriginDestination().setCityCodeArray(cityCodeArray);
			// A null fare basis throws at the length test inside the loop and ends as 1302.
			String fareBasis = b2bIssueTicketInput.getFareBasis();
			// One segment entry per leg, all of connection type "O", numbered 1 to trip.
			for (int s = 1; s <= trip; s++) {
				TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = request
						.addNewSegmentInformation();
				segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType("O");
				// Split at three characters when longer than six, e.g. "ABCDEFG" gives "ABC" and
				// "DEFG".
				if (fareBasis.length() > 6) {
					AdditionalFareQualifierDetailsTypeI faretype = segmentInformation.addNewFareQualifier()
							.addNewFareBasisDetails();
					faretype.setPrimaryCode(fareBasis.substring(0, 3));
					faretype.setFareBasisCode(fareBasis.substring(3));
				} else {
					segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(fareBasis);
				}

				BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation()
						.addNewBagAllowanceDetails();
				bagAllowanceDetails.setBaggageWeight(new BigInteger("10"));
				bagAllowanceDetails.setBaggageType("W");
				bagAllowanceDetails.setMeasureUnit("K");
				segmentInformation.addNewSequenceInformation().addNewSequenceSection()
						.setSequenceNumber(new BigInteger(String.valueOf(s)));
			}

			CodedAttributeInformationType attributeDetails = request.addNewOtherPricingInfo().addNewAttributeDetails();
			attributeDetails.setAttributeType("FCA");
			if (b2bIssueTicketInput.getFareCalculation() != null
					&& b2bIssueTicketInput.getFareCalculation().trim().length() != 0) {
				attributeDetails.setAttributeDescription(b2bIssueTicketInput.getFareCalculation());
			} else {
				if (trip == 1) {
					// One-way text, e.g. "DEP AE DST1480.00TWD1480.00END*B2B".
					attributeDetails.setAttributeDescription(cityCodeArray[0]
							+ " AE " + cityCodeArray[1] + sellPrice + ".00TWD"
							+ sellPrice + ".00END*B2B");
				} else {

					// Any trip value other than 1 takes this two-leg form, with half the sell
					// price on the first leg by integer division and the rest on the second, so
					// "3001" gives 1500 and 1501. Integer.valueOf throws for values outside the
					// int range, which ends up as "1302".
					attributeDetails
							.setAttributeDescription(cityCodeArray[0] + " AE "
									+ cityCodeArray[1] + Integer.valueOf(sellPrice) / 2
									+ ".00AE " + cityCodeArray[0]
									+ (Integer.valueOf(sellPrice) - Integer.valueOf(sellPrice) / 2) + ".00TWD" + sellPrice
									+ ".00END*B2B");
				}
			}

			proxyClient.setTransactionStatus(2, 0);
			reply = proxyClient.getAWSStub().ticket_UpdateTST(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "更新團體TST票檔request:" + "\n"
							+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
									.getMessageContext("Out").getEnvelope());

			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "更新團體TST票檔reply:" + "\n" + responseHeader.toString() + "\n"
							+ reply);

			// An error group throws inside the try and is reported again by the catch as a group
			// update error.
			if (reply.getTicketUpdateTSTReply().getErrorGroup() != null) {

				throw new AirlineException("1302", pnr + ":更新團體TST票檔失敗。",
						doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd",
						proxyClient.getRandomID() + " " + pnr + "更新團體TST票檔 request:" + "\n"
								+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
			}

			throw new AirlineException("1302", pnr + ":更新團體TST票檔錯誤。",
					doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}

	/**
	 * Binds a cash payment with the agent's MS free text to one TST, rather than to passengers.
	 * The caller sends one such request per TST it created.
	 */
	private void createFormOfPaymentB2BGroup(BigInteger tstSeqNum, String agentcode, String pnr)
			throws AirlineException {
		FOPCreateFormOfPaymentDocument doc = null;
		FOPCreateFormOfPaymentReplyDocument reply = null;
		try {
			doc = FOPCreateFormOfPaymentDocument.Factory.newInstance();
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment request = doc.addNewFOPCreateFormOfPayment();
			// Each call sends its own "FP" transaction, since the request holds only one TST.
			request.addNewTransactionContext().addNewTransactionDetails().setCode("FP");

			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
			fopGroup.addNewFopReference();
			ReferencingDetailsTypeI psgreference = fopGroup.addNewPassengerAssociation().addNewPassengerReference();
			// The association type is "TST" and the value is the TST's unique reference, e.g. TST
			// 3 gives value 3.
			psgreference.setType("TST");
			psgreference.setValue(tstSeqNum);
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription1 = fopGroup
					.addNewMopDescription();
			mopDescription1.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
			// CASH first with no free text, then MS as description 2.
			mopDescription1.addNewMopDetails().addNewFopPNRDetails().addNewFopDetails().setFopCode("CASH");

			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription2 = fopGroup
					.addNewMopDescription();
			mopDescription2.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("2");
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription.MopDetails mopDetails = mopDescription2
					.addNewMopDetails();
			// Same MS form as createFormOfPaymentB2B.
			mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("MS");
			FreeTextInformationType oldFopFreeflow = mopDetails.addNewOldFopFreeflow();
			FreeTextDetailsType freeTextDetails = oldFopFreeflow.addNewFreeTextDetails();
			freeTextDetails.setTextSubjectQualifier("ZZZ");
			freeTextDetails.setSource("M");
			freeTextDetails.setEncoding("ZZZ");

			// Zero TWD with the agent code, e.g. "MS-AG1/TWD0".
			oldFopFreeflow.setFreeText("MS-" + agentcode + "/TWD0");

			proxyClient.setTransactionStatus(2, 0);
			reply = proxyClient.getAWSStub().fOP_CreateFormOfPayment(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "建立團體付款方式request:" + "\n"
							+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
									.getMessageContext("Out").getEnvelope());

			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "建立團體付款方式reply:" + "\n" + responseHeader.toString() + "\n"
							+ reply);

			// A transmission error is thrown inside the try and rewrapped by the catch.
			if (reply.getFOPCreateFormOfPaymentReply().getTransmissionError() != null) {

				throw new AirlineException("1302", pnr + ":建立團體付款方式失敗。",
						doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd",
						proxyClient.getRandomID() + " " + pnr + "建立團體付款方式 request:" + "\n"
								+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
			}

			throw new AirlineException("1302", pnr + ":建立團體付款方式錯誤。",
					doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}

	/**
	 * Adds only an RF element with the given text and checks that the reply carries a control
	 * number. doIssueTicketB2BGroupNew calls it when issuing fails for a missing received-from
	 * element.
	 */
	private void receiveFrom(String pnr, String receiveFrom) throws AirlineException {
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;
		try {
			doc = PNRAddMultiElementsDocument.Factory.newInstance();
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			// Option 10 set as a string value rather than as the array form used by
			// addMultiElements.
			request.addNewPnrActions().addNewOptionCode().setStringValue("10");

			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request
					.addNewDataElementsMaster();
			// The marker comes first, as in the other element-adding requests.
			dataMaster.addNewMarker1();
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster
					.addNewDataElementsIndiv();
			receivefromdiv.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
			// The text is set before the qualifier detail is added, so the long text ends up
			// before the detail in the built element.
			freetextdata3.setLongFreetext(receiveFrom);
			FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
			refftextdetail3.setSubjectQualifier("3");
			refftextdetail3.setType("P22");

			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "建立團體簽收request:" + "\n"
							+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
									.getMessageContext("Out").getEnvelope());

			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "建立團體簽收reply:" + "\n" + responseHeader.toString() + "\n"
							+ reply);

			// A reply without a header or reservation also throws here and is reported as an RF
			// error.
			if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0)
					.getControlNumber() == null) {

				throw new AirlineException("1302", pnr + ":建立團體簽收失敗。",
						doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {

			try {
				ApiLogUtil.DoLog("IssueTicketCmd",
						proxyClient.getRandomID() + " " + pnr + "建立團體簽收 request:" + "\n"
								+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
			}

			throw new AirlineException("1302", pnr + ":建立團體簽收錯誤。",
					doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}


	/***
	 * 團體開票補enbox欄位(FE)、tourcode欄位(FT)及RECEIVED FROM簽收
	 * 
	 * @param b2bIssueTicketInput
	 * @param receiveFrom
	 * @param agentname
	 * @param pnr
	 * @throws AirlineException
	 */
	private void addMultiElementsB2BGroup(B2BGroupIssueTicketInput b2bIssueTicketInput, String receiveFrom,
			String agentname, String pnr) throws AirlineException {
		// Adds one FE, one FT and one RF for the whole group PNR, not bound to passengers. The FE
		// and FT carry "OT" references numbered 1 and 2. The caller passes only the first group's
		// input, so its enbox and fare data stand for all groups.
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;
		try {
			doc = PNRAddMultiElementsDocument.Factory.newInstance();
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			request.addNewPnrActions().addNewOptionCode().setStringValue("10");

			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request.addNewDataElementsMaster();

			dataMaster.addNewMarker1();

			// A single FE for the whole PNR, where the per-passenger flows add one per passenger.
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv endiv = dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType enmanagedata = endiv.addNewElementManagementData();
			com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType refData = enmanagedata.addNewReference();
			// "OT" 1 marks this element and "OT" 2 the FT element below.
			refData.setQualifier("OT");
			refData.setNumber("1");
			enmanagedata.setSegmentName("FE");
			FareElementsType fareelement = endiv.addNewFareElement();
			fareelement.setGeneralIndicator("E");
			fareelement.setPassengerType("PAX");
			fareelement.setFreetextLong(b2bIssueTicketInput.getEnbox());

			endiv = dataMaster.addNewDataElementsIndiv();
			enmanagedata = endiv.addNewElementManagementData();
			refData = enmanagedata.addNewReference();

			// The second element gets number 2, so the numbering follows the order the elements
			// are added.
			refData.setQualifier("OT");
			refData.setNumber("2");

			enmanagedata.setSegmentName("FT");

			TourCodeType tourcode = endiv.addNewTourCode();
			tourcode.setPassengerType("PAX");
			FreeFormatTourCodeType freeTour = tourcode.addNewFreeFormatTour();
			// A free-format tour code "FF", unlike the net-remit code in addMultiElementsB2B.
			freeTour.setIndicator("FF");
			// tourcode最多取前14個字元
			freeTour.setFreetext((agentname.length() > 14) ? agentname.substring(0, 14) : agentname);
			// The RF element carries no "OT" reference.
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
			receivefromdiv.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
			freetextdata3.setLongFreetext(receiveFrom);
			FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
			refftextdetail3.setSubjectQualifier("3");
			refftextdetail3.setType("P22");

			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立團體EN欄位,Tourcode及簽收request:"
					+ "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
							.getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope()
					.getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立團體EN欄位,Tourcode及簽收reply:"
					+ "\n" + responseHeader.toString() + "\n" + reply);
			/***
			 * 檢查PNR產生結果
			 */
			if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0)
					.getControlNumber() == null) {
				throw new AirlineException("1302", pnr + ":建立團體EN欄位,Tourcode及簽收失敗。", doc != null ? doc.toString() : "",
						reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立團體EN欄位,Tourcode及簽收 request:"
						+ "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
								.getMessageContext("Out")
								.getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
			}

			throw new AirlineException("1302", pnr + ":建立團體EN欄位,Tourcode及簽收錯誤。", doc != null ? doc.toString() : "",
					reply != null ? reply.toString() : "", null);
		}
	}

	/***
	 * 團體開票
	 * 
	 * @param pnr
	 * @throws AirlineException
	 */
	private void doIssueTicketB2BGroup(String pnr) throws AirlineException {
		// Issues the whole PNR in one request with the "ET" switch and the "ETC" option described
		// as "AE". It returns normally or throws after sending one ignore.
		DocIssuanceIssueTicketDocument doc = null;
		DocIssuanceIssueTicketReplyDocument reply = null;
		try {
			doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
			doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails()
					.setIndicator("ET");

			// Index 0 is the compound option added on the line above.
			doc.getDocIssuanceIssueTicket().addNewOtherCompoundOptions().addNewAttributeDetails()
					.setAttributeType("ETC");
			doc.getDocIssuanceIssueTicket().getOtherCompoundOptionsArray(0).getAttributeDetails()
					.setAttributeDescription("AE");

			proxyClient.setTransactionStatus(2, 0);
			reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "團體開票request:" + "\n"
							+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
									.getMessageContext("Out")
									.getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope()
					.getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "團體開票reply:" + "\n" + responseHeader.toString() + "\n"
							+ reply);
			/***
			 * 檢查開票結果
			 */
			if (!"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode())) {
				// ignore(pnr) runs here for this failure, and in the catch below for every other.
				ignore(pnr);
				throw new AirlineException("1302", pnr + ":團體開票失敗。", doc != null ? doc.toString() : "",
						reply != null ? reply.toString() : "", null);
			}
		} catch (AirlineException e) {
			// Passes the failure from the status check on untouched, so its ignore is not
			// repeated.
			throw e;
		} catch (Exception e) {
			ignore(pnr);
			try {
				ApiLogUtil.DoLog("IssueTicketCmd",
						proxyClient.getRandomID() + " " + pnr + "團體開票 request:" + "\n"
								+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out")
										.getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
			}

			throw new AirlineException("1302", pnr + ":團體開票錯誤。", doc != null ? doc.toString() : "",
					reply != null ? reply.toString() : "", null);
		}
	}

	/***
	 * 團體開票,每次最多20位旅客分批開票,失敗時重試一次
	 * 
	 * @param pnr
	 * @param pnrOutPut
	 * @throws AirlineException
	 */
	private void doIssueTicketB2BGroupNew(String pnr, PNROutput pnrOutPut) throws AirlineException {
		// Issues the group in batches of at most 20 passengers, taken in PNR order from pnrOutPut.
		// Each batch first retrieves the PNR again. A failed batch is retried once, after an RF
		// element is added when the reply asks for one. Any failure stops the loop, and earlier
		// batches are not undone.
		DocIssuanceIssueTicketDocument doc = null;
		DocIssuanceIssueTicketReplyDocument reply = null;
		// The passenger count comes from the PNROutput read before the TSTs were made, so
		// passengers added later are not issued here.
		int psgcount = pnrOutPut.getPassengerInfoList().size();
		// Rounds up to whole batches, e.g. 45 passengers gives 2 plus 1, so 3 batches: 0–19, 20–39
		// and 40–44. An empty passenger list gives 0 batches and sends nothing.
		int times = psgcount / 20;
		if (psgcount % 20 != 0) {
			times = times + 1;
		}
		// Each batch builds a fresh document, so doc in the catch names the batch that failed.
		for (int i = 0; i < times; i++) {
			try {
				// Its result is not used; the passenger numbers still come from pnrOutPut.
				queryPNRB2BGroup(pnr);
				doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
				doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails()
						.setIndicator("ET");

				// Tracks the position in the paxSelection array, which stays in step with the
				// passengers added even when j runs past the end.
				int index = 0;
				// j covers i*20 to i*20+19, and indexes at or past psgcount are skipped. For batch
				// 2 of 45 that adds passengers 40–44 as selections 0–4.
				for (int j = i * 20; j < (i * 20 + 20); j++) {
					if (j < psgcount) {
						PassengerInfo psginfo = pnrOutPut.getPassengerInfoList().get(j);
						int psgno = psginfo.getPassengerNo();
						doc.getDocIssuanceIssueTicket().addNewPaxSelection().addNewPassengerReference().setType("PT");
						doc.getDocIssuanceIssueTicket().getPaxSelectionArray(index).getPassengerReference()
								.setValue(psgno + "");
						index++;
					}
				}
				// Set before each batch's issue call.
				proxyClient.setTransactionStatus(2, 0);
				reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(),
						proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				ApiLogUtil.DoLog("IssueTicketCmd",
						proxyClient.getRandomID() + " " + pnr + "團體開票request:" + "\n"
								+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out")
										.getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
						.getMessageContext("In").getEnvelope()
						.getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd",
						proxyClient.getRandomID() + " " + pnr + "團體開票reply:" + "\n" + responseHeader.toString() + "\n"
								+ reply);
				/***
				 * 檢查開票結果
				 */
				if (!"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode())) {
					// Exact match on the free text. A reply without an error group or description
					// throws NullPointerException, which the catch reports as an issue error after
					// sending an ignore.
					if (reply.getDocIssuanceIssueTicketReply().getErrorGroup().getErrorWarningDescription()
							.getFreeText().equals("NEED RECEIVED FROM")) {
						// The received-from text is fixed as "B2B" for this retry.
						receiveFrom(pnr, "B2B");
					}
					// Retrieved again so the retry runs on the PNR as it is after the RF element.
					queryPNRB2BGroup(pnr);
					doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
					doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails()
							.setIndicator("ET");

					// The retry rebuilds the same batch from scratch with a fresh document.
					index = 0;
					for (int j = i * 20; j < (i * 20 + 20); j++) {
						if (j < psgcount) {
							PassengerInfo psginfo = pnrOutPut.getPassengerInfoList().get(j);
							int psgno = psginfo.getPassengerNo();
							doc.getDocIssuanceIssueTicket().addNewPaxSelection().addNewPassengerReference()
									.setType("PT");
							doc.getDocIssuanceIssueTicket().getPaxSelectionArray(index).getPassengerReference()
									.setValue(psgno + "");
							index++;
						}
					}
					proxyClient.setTransactionStatus(2, 0);
					reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(),
							proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
					ApiLogUtil.DoLog("IssueTicketCmd",
							proxyClient.getRandomID() + " " + pnr + "團體開票失敗重新開票request:" + "\n"
									+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
											.getMessageContext("Out")
											.getEnvelope());
					responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
							.getMessageContext("In").getEnvelope()
							.getHeader();
					ApiLogUtil.DoLog("IssueTicketCmd",
							proxyClient.getRandomID() + " " + pnr + "團體開票失敗重新開票reply:" + "\n"
									+ responseHeader.toString() + "\n" + reply);
					if (!"O"
							.equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode())) {
						// This is thrown inside the try, so the catch below runs ignore(pnr) once
						// and replaces it with the "錯誤" message.
						throw new AirlineException("1302", pnr + ":團體開票失敗。", doc != null ? doc.toString() : "",
								reply != null ? reply.toString() : "", null);
					}
				}
			} catch (Exception e) {
				// Any failure, including the second "O" check, sends one ignore. If that ignore
				// throws, its error leaves instead, and the remaining batches are never tried.
				ignore(pnr);
				try {
					ApiLogUtil.DoLog("IssueTicketCmd",
							proxyClient.getRandomID() + " " + pnr + "團體開票 request:" + "\n"
									+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
											.getMessageContext(
													"Out")
											.getEnvelope());
				} catch (Exception eexx) {
					ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
				}
				throw new AirlineException("1302", pnr + ":團體開票錯誤。", doc != null ? doc.toString() : "",
						reply != null ? reply.toString() : "", null);
			}
		}
	}

	/***
	 * 取得開票回傳輸出物件
	 * 
	 * @param pnr
	 * @return
	 * @throws AirlineException
	 */
	private IssueTicketOutput getIssueTicketOutputDataB2BGroup(String pnr) throws AirlineException {
		// Builds the group result from a fresh display: one entry per passenger and e-ticket pair,
		// with both names, and every flag set to its default.
		IssueTicketOutput out = new IssueTicketOutput();
		DisplayPNRCmd pnrCmd = new DisplayPNRCmd();
		pnrCmd.setConnObj(proxyClient);
		PNROutput pnrOut = pnrCmd.displayPNR(pnr);
		out.setPnrOutput(pnrOut);
		out.setNewPnr("");
		out.setDividePnrOutput(null);
		out.setHasDivide(false);
		out.setTktLimitTime("");
		out.setTktLimitDate("");
		out.setNeedVoidTkt(false);
		out.setVoidTktAllSucess(false);
		// Always false, because the group entry point takes no cancel flag.
		out.setNeedCancelIfTktFail(false);
		out.setCancelPnrSucess(false);
		out.setNeedGetApprove(false);
		out.setGetApproveAllSuccess(false);
		out.setErrCode("");
		out.setErrDesc("");
		ArrayList<IssueTicketInfo> issueTicketInfoList = new ArrayList<>();

		for (PassengerInfo passengerInfo : pnrOut.getPassengerInfoList()) {
			for (ETicketInfo ticketInfo : passengerInfo.getTicketInfoList()) {
				IssueTicketInfo issueTicketInfo = new IssueTicketInfo();
				issueTicketInfo.setPassengerName(passengerInfo.getPassengerName());
				issueTicketInfo.setPassengerChtName(passengerInfo.getPassengerChtName());
				issueTicketInfo.setPassengerNo(passengerInfo.getPassengerNo());
				issueTicketInfo.setTicketNo(ticketInfo.getTicketNo());
				issueTicketInfoList.add(issueTicketInfo);
			}
		}
		out.setIssueTicketInfoList(issueTicketInfoList);

		return out;
	}

	/**
	 * Forwards to the eight-argument method with hasInfant and isOpen false.
	 */
	public IssueTicketOutput issueTicketDomestic(ArrayList<IssueTicketInput> issueTicketInputList, String pnr,
			String tktmachine, String alcsAcct, String receiveFrom, boolean isNeedCancelPnr) throws Exception {
		return issueTicketDomestic(issueTicketInputList, pnr, tktmachine, alcsAcct, receiveFrom, isNeedCancelPnr, false,
				false);

	}

	/**
	 * Forwards with isOpen false and the caller's hasInfant.
	 */
	public IssueTicketOutput issueTicketDomestic(ArrayList<IssueTicketInput> issueTicketInputList, String pnr,
			String tktmachine, String alcsAcct, String receiveFrom, boolean isNeedCancelPnr, boolean hasInfant)
			throws Exception {
		return issueTicketDomestic(issueTicketInputList, pnr, tktmachine, alcsAcct, receiveFrom, isNeedCancelPnr,
				hasInfant, false);

	}

	/**
	 * Forwards with hasInfant false and isOpen true; the chain run is the same domestic one.
	 */
	public IssueTicketOutput issueTicketDomesticOneWayOpen(ArrayList<IssueTicketInput> issueTicketInputList, String pnr,
			String tktmachine, String alcsAcct, String receiveFrom, boolean isNeedCancelPnr) throws Exception {
		return issueTicketDomestic(issueTicketInputList, pnr, tktmachine, alcsAcct, receiveFrom, isNeedCancelPnr, false,
				true);

	}

	/**
	 * XMN chain: TSTs reference every input segment, elements come from addMultiElementsXMN, and
	 * the caller's cancel flag reaches the first output read. Issuing is skipped when the PNR
	 * already shows tickets.
	 */
	public IssueTicketOutput issueTicketXMN(ArrayList<IssueTicketInput> issueTicketInputList, String pnr,
			String receiveFrom, boolean isNeedCancelPnr) throws AirlineException {
		// Its result is not kept; this call checks the "HK" status and fails early otherwise.
		queryPNR(pnr);
		// Runs in the caller's order, so createFormOfPayment takes payment data from whatever
		// input comes first.
		createManualTSTXMN(issueTicketInputList, pnr);
		createFormOfPayment(issueTicketInputList, pnr);
		addMultiElementsXMN(issueTicketInputList, receiveFrom, pnr);

		PNROutput pnrOutput = queryPNR(pnr);

		boolean isok = true;
		if (!pnrOutput.isTicket()) {
			// issueTicket returns true or throws, so isok stays true whenever the code goes on.
			issueTicket(pnr);
		}
		ignore(pnr);

		IssueTicketOutput out = null;
		if (isok) {
			// The caller's flag goes only into this first read; the retries pass false, so a
			// replaced output reports needCancelIfTktFail as false.
			out = getIssueTicketOutputData(pnr, isNeedCancelPnr);

			// 尚未開票時重新取得輸出資料,最多再取三次
			int index = 0;
			while (!out.getPnrOutput().isTicket()) {
				out = getIssueTicketOutputData(pnr, false);
				if (index == 2) {
					return out;
				}
				index++;
			}
		}

		return out;
	}

	/****
	 * 
	 * @param pnr
	 * @param receiver
	 * @param ticketNoList
	 * @return
	 * @throws AirlineException
	 */
	public PNROutput inputTicket(String pnr, String receiver, ArrayList<TicketNoInput> ticketNoList)
			throws AirlineException {

		// Retrieves the PNR (checking "HK"), adds the given ticket numbers, adds an RF element,
		// then returns a fresh display of the PNR.
		queryPNR(pnr);

		// Ticket numbers go in before the RF element, in list order; a failure at one ticket stops
		// the rest.
		doTicketAddDocNumber(ticketNoList, pnr);
		doPnrAddMultiElements(receiver, pnr);

		// The display runs only after both updates succeed; the result comes from DisplayPNRCmd,
		// not from queryPNR.
		DisplayPNRCmd pnrCmd = new DisplayPNRCmd();
		pnrCmd.setConnObj(proxyClient);
		return pnrCmd.displayPNR(pnr);
	}


	/**
	 * Sends one add-document-number request per ticket, with indicator "M", one "S" reference per
	 * segment, the passenger, adult type "A", and the ticket number split into a three-character
	 * carrier part and the rest.
	 */
	private void doTicketAddDocNumber(ArrayList<TicketNoInput> ticketNoList, String pnr) throws AirlineException {
		TicketAddDocNumberDocument doc = null;
		TicketAddDocNumberReplyDocument reply = null;
		try {
			for (TicketNoInput input : ticketNoList) {
				doc = TicketAddDocNumberDocument.Factory.newInstance();
				TicketAddDocNumberDocument.TicketAddDocNumber request = doc.addNewTicketAddDocNumber();
				// header block
				request.addNewFhTypeAndOptions().addNewStatusDetails().setIndicator("M");
				// body block
				for(Integer segNo : input.getSegNoList()){
					ReferencingDetailsTypeI125408C refDetails = request.addNewSegmentOrElementAssociation().addNewReferenceDetails();
					refDetails.setType("S");
					refDetails.setValue(segNo.toString());
				}
				// The passenger reference carries only a value, with no type.
				request.addNewPassengerAssociation().addNewPassengerReference().setValue(String.valueOf(input.getPassengerNo()));
				// Every ticket is added as adult type "A"; this method has no infant case.
				request.addNewInfantOrAdultAssociation().addNewPaxDetails().setType("A");
				// Splits after three characters, e.g. "1234567890123" gives carrier "123" and
				// number "4567890123". A shorter number throws and ends as code 1308.
				request.addNewFhDocumentCarrier().addNewCompanyIdentification().setMarketingCompany(input.getTicketNo().substring(0, 3));
				request.addNewFhDocumentNumbers().addNewDocumentDetails().setNumber(input.getTicketNo().substring(3));
				
				proxyClient.setTransactionStatus(2,0);
				reply = proxyClient.getAWSStub().ticket_AddDocNumber(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"\u5165\u7968\u865frequest:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"\u5165\u7968\u865freply:" + "\n" + responseHeader.toString() + "\n" + reply);
				// Any error or warning group counts as failure, and the catch rewraps it with code
				// 1308.
				if (reply.getTicketAddDocNumberReply().getErrorWarningGroup() != null) {
					throw new AirlineException("1308" ,pnr+":\u5165\u7968\u865f\u5931\u6557\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
				}
			}
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+pnr+"\u5165\u7968\u865f request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308", pnr+":\u5165\u7968\u865f\u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
	}

	/**
	 * Adds only an RF element with the receiver text. Only an exception fails it; the reply is
	 * logged but not checked.
	 */
	private void doPnrAddMultiElements(String receiver, String pnr) throws AirlineException {
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRReplyDocument reply = null;
		try {
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			// Option 10 set as a string value, as in receiveFrom.
			request.addNewPnrActions().addNewOptionCode().setStringValue("10");
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster master = request.addNewDataElementsMaster();
			
			master.addNewMarker1();
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ediv =  master.addNewDataElementsIndiv();
			ediv.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType fData = ediv.addNewFreetextData();
			FreeTextQualificationType fDetl = fData.addNewFreetextDetail();
			fDetl.setSubjectQualifier("3");
			fDetl.setType("P22");
			fData.setLongFreetext(receiver);
			
			proxyClient.setTransactionStatus(3,0);
			// Uses (3,0) like the other element adds.
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"\u7c3d\u6536request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"\u7c3d\u6536reply:" + "\n" + responseHeader.toString() + "\n" + reply);
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+pnr+"\u7c3d\u6536 request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308",pnr+":\u7c3d\u6536\u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
	}
	
	/**
	 * VOID ET
	 */
	public boolean voidET(String tktno, String oid) throws AirlineException {
		// Cancels one ticket document, with stock provider "AE" and the given office id. It
		// returns true only for the reply pair described above, and failures throw code 1308.
		TicketCancelDocumentDocument1 doc = null;
		TicketCancelDocumentReplyDocument reply = null;
		boolean isok = false;
		try {
			doc = TicketCancelDocumentDocument1.Factory.newInstance();
			// The ticket number goes in whole, with no carrier split, unlike doTicketAddDocNumber.
			doc.addNewTicketCancelDocument().addNewDocumentNumberDetails().addNewDocumentDetails().setNumber(tktno);
			// The stock provider code is sent as "AE" for every void.
			doc.getTicketCancelDocument().addNewStockProviderDetails().addNewOfficeSettingsDetails().setStockProviderCode("AE");
			doc.getTicketCancelDocument().addNewTargetOfficeDetails().addNewOriginatorDetails().setInHouseIdentification2(oid);
			
			// Void and airport-control requests use (0,0).
			proxyClient.setTransactionStatus(0,0);
			reply = proxyClient.getAWSStub().ticket_CancelDocument(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+","+oid+":VOID ET request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+","+oid+":VOID ET reply:" + "\n" + responseHeader.toString() + "\n" + reply);
			// Success needs the first transaction result to carry response type "X" together with
			// status code "O". Any other pair, or no result, returns false instead of throwing.
			if(reply.getTicketCancelDocumentReply().getTransactionResultsArray().length > 0){
				String responseType = reply.getTicketCancelDocumentReply().getTransactionResultsArray(0).getResponseDetails().getResponseType();
				String statusCode = reply.getTicketCancelDocumentReply().getTransactionResultsArray(0).getResponseDetails().getStatusCode();
				if(responseType.equals("X")&& statusCode.equals("O")){
					isok = true;
				}
			}
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ tktno +","+oid+":VOID ET request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308",tktno+":VOID ET \u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
		return isok;
	}
	
	/**
	 * Get Airport Control
	 */
	public void getAirportControl(String tktno) throws AirlineException{
		// Sends a "751" airport-control request for coupon 1 of the ticket with coupon status
		// "AL". The reply is only logged, so success means only that no exception occurred.
		TicketProcessEDocAirportControlDocument doc = null;
		TicketProcessEDocAirportControlReplyDocument reply = null;
		boolean isok = false;
		try {
			doc = TicketProcessEDocAirportControlDocument.Factory.newInstance();
			TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl request = doc.addNewTicketProcessEDocAirportControl();
			//MsgActionDetails
			request.addNewMsgActionDetails().addNewMessageFunctionDetails().setMessageFunction("751");
			//NumberOfUnits
			request.addNewNumberOfUnits().addNewQuantityDetails().setNumberOfUnit(new BigInteger("1"));
			// One unit with qualifier "TD" pairs with the single document group below.
			request.getNumberOfUnits().getQuantityDetails().setUnitQualifier("TD");
			//DocGroup
			TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl.DocGroup docgroup = request.addNewDocGroup();
			docgroup.addNewDocInfo().addNewDocumentDetails().setNumber(tktno);
			//CouponInfo
			CouponInformationDetailsTypeI type = docgroup.addNewCouponGroup().addNewCouponInfo().addNewCouponDetails();
			// Always coupon 1 only; changeTktStatus sends the same kind of request for a list of
			// coupons.
			type.setCpnNumber("1");
			type.setCpnStatus("AL");
			
			proxyClient.setTransactionStatus(0,0);
			// Uses (0,0), as voidET does.
			reply = proxyClient.getAWSStub().ticket_ProcessEDocAirportControl(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":changeTktStatus request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":changeTktStatus reply:" + "\n" + responseHeader.toString() + "\n" + reply);
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ tktno +":changeTktStatus request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308",tktno+":changeTktStatus \u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
	}
	
	/**
	 * Change Ticket Status
	 */
	public boolean changeTktStatus(String tktno, String status, String comment, ArrayList<String> couponNumber) throws AirlineException{
		// Changes the status of the given coupons and returns true only when the reply's response
		// type is "3". For status "S" it first sends the "751" request for the same coupons, whose
		// reply is not checked. A null status or response type throws and ends as 1308.
		TicketProcessEDocAirportControlDocument doc = null;
		TicketProcessEDocAirportControlReplyDocument reply = null;
		try {
			//先執行get airport再下cup status
			if (status.equals("S")) {
				// This first request marks each listed coupon "AL" before the status change below.
				doc = TicketProcessEDocAirportControlDocument.Factory.newInstance();
				TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl request = doc.addNewTicketProcessEDocAirportControl();
				//MsgActionDetails
				request.addNewMsgActionDetails().addNewMessageFunctionDetails().setMessageFunction("751");
				//NumberOfUnits
				request.addNewNumberOfUnits().addNewQuantityDetails().setNumberOfUnit(new BigInteger("1"));
				request.getNumberOfUnits().getQuantityDetails().setUnitQualifier("TD");
				//DocGroup
				TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl.DocGroup docgroup = request.addNewDocGroup();
				docgroup.addNewDocInfo().addNewDocumentDetails().setNumber(tktno);
				//CouponInfo
				for(String num : couponNumber){
					CouponInformationDetailsTypeI type = docgroup.addNewCouponGroup().addNewCouponInfo().addNewCouponDetails();
					type.setCpnNumber(num);
					type.setCpnStatus("AL");
				}
				
				proxyClient.setTransactionStatus(0,0);
				reply = proxyClient.getAWSStub().ticket_ProcessEDocAirportControl(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":Get Airport Control request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":Get Airport Control reply:" + "\n" + responseHeader.toString() + "\n" + reply);
			}
			
			//change coup status
			doc = TicketProcessEDocAirportControlDocument.Factory.newInstance();
			// The change request uses function "FCS" with additional function "ATO", rebuilding
			// doc so that error reports name this second request.
			TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl request = doc.addNewTicketProcessEDocAirportControl();
			//MsgActionDetails
			request.addNewMsgActionDetails().addNewMessageFunctionDetails().setMessageFunction("FCS");
			request.getMsgActionDetails().getMessageFunctionDetails().addNewAdditionalMessageFunction().setStringValue("ATO");
			//DocGroup
			TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl.DocGroup docgroup = request.addNewDocGroup();
			docgroup.addNewDocInfo().addNewDocumentDetails().setNumber(tktno);
			//CouponInfo
			for(String num : couponNumber){
				// Every listed coupon gets the same status; an empty list sends a document group
				// with no coupons.
				CouponInformationDetailsTypeI type = docgroup.addNewCouponGroup().addNewCouponInfo().addNewCouponDetails();
				type.setCpnNumber(num);
				type.setCpnStatus(status);
			}
			//TextInfo
			InteractiveFreeTextTypeI textinfo = request.addNewTextInfo();
			// The comment goes into a free-text element, with qualifiers "4" and "23" set below.
			textinfo.addNewFreeText().setStringValue(comment);
			
			FreeTextQualificationTypeI typei = textinfo.addNewFreeTextQualification();
			// Qualifier values are sent as they stand.
			typei.setTextSubjectQualifier("4");
			typei.setInformationType("23");
			
			proxyClient.setTransactionStatus(0,0);
			reply = proxyClient.getAWSStub().ticket_ProcessEDocAirportControl(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":changeTktStatus request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":changeTktStatus reply:" + "\n" + responseHeader.toString() + "\n" + reply);
			// Response type "3" returns true and any other value returns false; neither throws.
			if(reply.getTicketProcessEDocAirportControlReply().getMsgActionDetails().getResponseType().equals("3")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ tktno +":changeTktStatus request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308",tktno+":changeTktStatus \u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
	}

	/**
	 * Refunds one ticket through terminal commands. It disconnects first, switches the method to
	 * "Book", queries the ticket, requires at least one refundable segment, then sends the RVKD
	 * command for type 1 or the RFND command for type 2. Other types return "OK" after the checks
	 * alone.
	 */
	public String refund(String lastName, String firstName, String ticketNo , int refundType) throws AirlineException {
		try {
			// A failed disconnect stops the refund with 1201 before any command is sent.
			disconnect();
		} catch (Exception e1) {
			throw new AirlineException("1201", "Socket Exception", null, null, null);
		}
		// Sets the method before setConnObj, so the connection is bound under the "Book" setting
		// rather than the IssueTicket one.
		this.setMethod("Book");
		// Rebinds proxyClient through the inherited setConnObj after the disconnect above.
		setConnObj(proxyClient);
		ArrayList<String> error = new ArrayList<String>();
		String comman = "";
		String ret = "";
		// Shadows the field of the same name with an instance bound to proxyClient; sendCmd would
		// use the field instead.
		NextPageTool nextPageTool = new NextPageTool();
		nextPageTool.setConnObj(proxyClient);

		try {
			// *TE/
			comman = "*TE/" + ticketNo;
			ret = sendCommand(comman);
			ret = nextPageTool.getTotal(ret);
			System.out.println(comman);

			// A reply of fewer than five lines, e.g. a four-line error screen, is treated as a
			// failed query.
			String temp[] = ret.split("\\n");
			if (temp.length < 5) {
				throw new AirlineException("2001", "退票錯誤。", comman, ret, null);
			}

			// Segment statuses come from this parsed reply.
			TicketOutput ticketOutput = analysisETPIR.getTicketOutput(ret);
			ArrayList<TicketSegmentInfo> ticketSegmentInfoList = ticketOutput.getTicketSegmentInfoList();
			TicketSegmentInfo ticketSegmentInfo = null;

			// 無航段可退
			boolean hasRefundSeg = false;
			// Checks every segment; one refundable segment is enough to go on.
			for (int i = 0; i < ticketSegmentInfoList.size(); i++) {
				ticketSegmentInfo = ticketSegmentInfoList.get(i);
				String tktSegmentStatus = ticketSegmentInfo.getTktSegmentStatus();
				boolean isArnk = ticketSegmentInfo.isArnk();
				boolean isOpen = ticketSegmentInfo.isOpen();
				// A segment counts only if it is neither ARNK nor open and its status is exactly
				// "AVBL".
				if (isArnk == false && isOpen == false && tktSegmentStatus.equals("AVBL")) {
					// 有航段可退
					hasRefundSeg = true;
				}
			}

			// The error list carries the ticket number with the reason, and the catch below passes
			// the same list on.
			if (hasRefundSeg == false) {
				error.add(ticketNo + "無可退票航段");
				throw new AirlineException("2001", "退票錯誤。", comman, ret, error);
			}

			//退票Cmd
			if (refundType == 1) {
				// *TE@RVKD
				comman = "*TE@RVKD";
				// Success needs "OK - ELECTRONIC" or "SINE IN" in the joined reply.
				ret = sendCommand(comman);
				ret = nextPageTool.getTotal(ret);
				System.out.println(comman);
				// OK - ELECTRONIC
				if (ret.indexOf("OK - ELECTRONIC") == -1 && ret.indexOf("SINE IN") == -1) {
					throw new AirlineException("2001", "退票錯誤。", comman, ret, null);
				}
			} else if (refundType == 2) {
				comman = "*TE@RFND";
				// Same success text test as type 1.
				ret = sendCommand(comman);
				ret = nextPageTool.getTotal(ret);
				System.out.println(comman);

				if (ret.indexOf("OK - ELECTRONIC") == -1 && ret.indexOf("SINE IN") == -1) {

					throw new AirlineException("2001", "退票錯誤。", comman, ret, null);
				}
			}
		} catch (Exception e) {
			// Every failure, including the 2001 exceptions thrown above, is rethrown as a new 2001
			// with the last command, reply and error list.
			e.printStackTrace();
			throw new AirlineException("2001", "退票錯誤。", comman, ret, error);
		} finally {
			try {
				// Runs after success and after failure. If the disconnect throws, its 1201
				// replaces any exception from the catch, as Java does for a throw inside finally.
				disconnect();
			} catch (Exception e) {
				throw new AirlineException("1201", "Socket Exception", comman, ret, null);
			}
		}

		return "OK";

	}

	/**
	 * AVBL工具
	 * 
	 * @param alcsAcct
	 * @param ticketOutputList
	 * @return
	 * @throws AirlineException
	 */
	private String ToAvblUtil(String alcsAcct, ArrayList<TicketOutput> ticketOutputList) throws AirlineException {
		// Signs out and back in with the account, checks that every non-ARNK, non-open segment of
		// every ticket is AVBL, RVKD or "C/" plus two characters, and then sets each RVKD segment
		// to AVBL. It disconnects at the end and returns "OK" or throws.
		ArrayList<String> error = new ArrayList<String>();
		String comman = "";
		String ret = "";
		NextPageTool nextPageTool = new NextPageTool();
		nextPageTool.setConnObj(proxyClient);

		try {
			// BSO
			comman = "BSO";
			// Sign-out passes when the reply mentions SINE OUT or SINE IN.
			ret = sendCommand(comman);
			System.out.println("指令: " + comman);

			if (ret.indexOf("SINE OUT") == -1 && ret.indexOf("SINE IN") == -1) {
				throw new AirlineException("1307", "AVBL錯誤。", comman, ret, null);
			}

			// BSIA<帳號>/SU
			comman = "BSIA" + alcsAcct + "/SU";
			// Signs in with the "/SU" suffix, e.g. account "X1" gives "BSIAX1/SU"; the 1307 thrown
			// on failure is rewrapped by the catch as 2001.
			ret = sendCommand(comman);
			System.out.println("指令: " + comman);

			if (ret.indexOf("SINE COMPLETE") == -1) {
				throw new AirlineException("1307", "AVBL錯誤。", comman, ret, null);
			}

			// 判斷可否AVBL
			boolean flag = true;

			// Stops at the first ticket that fails the check, so the error list names only that
			// ticket.
			for (int i = 0; i < ticketOutputList.size(); i++) {
				TicketOutput ticketOutput = ticketOutputList.get(i);
				
				String ticketNo = ticketOutput.getTicketNo();
				ArrayList<TicketSegmentInfo> ticketSegmentInfoList = ticketOutput.getTicketSegmentInfoList();
				TicketSegmentInfo ticketSegmentInfo = null;

				for (int j = 0; j < ticketSegmentInfoList.size(); j++) {
					ticketSegmentInfo = ticketSegmentInfoList.get(j);
					String tktSegmentStatus = ticketSegmentInfo.getTktSegmentStatus();
					boolean isArnk = ticketSegmentInfo.isArnk();
					boolean isOpen = ticketSegmentInfo.isOpen();
					// ARNK and open segments are skipped by the check.
					if (isArnk == false && isOpen == false) {
						// "C/" must be followed by exactly two upper-case letters or digits, e.g.
						// "C/A1" passes while "C/a1" and "C/ABC" fail.
						if (!tktSegmentStatus.equals("AVBL") && !tktSegmentStatus.equals("RVKD")
								&& !tktSegmentStatus.matches("C/[A-Z0-9]{2}")) {
							flag = false;
						}
					}
				}

				// The flag is not reset per ticket, but the break means no later ticket is checked
				// once it is false.
				if (flag == false) {
					error.add(ticketNo + "無可AVBL航段");
					break;
				}

			}

			// 執行AVBL
			if (flag == true) {
				// Each ticket is handled in list order; a failure stops the rest, and segments
				// already changed stay changed.
				for (int i = 0; i < ticketOutputList.size(); i++) {
					TicketOutput ticketOutput = ticketOutputList.get(i);
					String ticketNo = ticketOutput.getTicketNo();

					// *TE/<票號>
					comman = "*TE/" + ticketNo;
					// The ticket is queried before its segments are changed, and a reply shorter
					// than five lines throws 2001.
					ret = sendCommand(comman);
					ret = nextPageTool.getTotal(ret);

					String temp[] = ret.split("\\n");
					if (temp.length < 5) {
						throw new AirlineException("2001", "AVBL錯誤。", comman, ret, null);
					}

					// 可退航段
					ArrayList<TicketSegmentInfo> ticketSegmentInfoList = ticketOutput.getTicketSegmentInfoList();
					TicketSegmentInfo ticketSegmentInfo = null;
					// Segment statuses come from the ticketOutputList passed in, not from the
					// query just sent.
					for (int j = 0; j < ticketSegmentInfoList.size(); j++) {
						ticketSegmentInfo = ticketSegmentInfoList.get(j);

						String tktSegmentStatus = ticketSegmentInfo.getTktSegmentStatus();
						boolean isArnk = ticketSegmentInfo.isArnk();

						if (isArnk == false) {
							// Only "RVKD" segments are changed; "AVBL" and "C/" segments are left
							// as they are.
							if (tktSegmentStatus.equals("RVKD")) {
								// *TE@5/AVBL
								comman = "*TE@" + ticketSegmentInfo.getSegmentNo() + "/AVBL";
								// The reply of the change command is joined but not checked.
								ret = sendCommand(comman);
								ret = nextPageTool.getTotal(ret);
							}
						}
					}

					// AVBL後重新查詢
					comman = "*TE/" + ticketNo;
					ret = sendCommand(comman);
					ret = nextPageTool.getTotal(ret);
					
					// Queried again after the changes; the parsed result goes into the loop's
					// local variable only.
					ticketOutput = analysisETPIR.getTicketOutput(ret);

				}
			} else {
				// Reached when the check found a ticket without suitable segments, with the error
				// list naming it.
				throw new AirlineException("2001", "AVBL錯誤。", comman, ret, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rewraps every failure, including the 1307 and 2001 exceptions above, as 2001 with
			// the error list.
			throw new AirlineException("2001", "AVBL錯誤。", comman, ret, error);
		} finally {
			try {
				// As in refund, a disconnect failure here replaces any exception thrown by the
				// catch.
				disconnect();
			} catch (Exception e) {
				throw new AirlineException("1201", "Socket Exception", comman, ret, null);
			}
		}

		return "OK";

	}

	
	/**
	 *  比對PNR及TICKET
	 */
	private boolean comparePnrWithTkt(PNROutput pnrOutput, TicketOutput ticketOutput) {
		// Returns true only when both objects hold the same PNR and the same number of segments,
		// with equal departure and arrival cities at each position. Segments in a different order
		// count as different. A null PNR on the PNR side throws NullPointerException.
		boolean theSame = true;

		// Prints the mismatch and goes on, so segment mismatches are also printed.
		if (!pnrOutput.getPnr().equals(ticketOutput.getPnr())) {
			theSame = false;
			System.out.println("PNR不相同");
		}
		// Segments are compared only when the counts match; otherwise the else branch marks the
		// pair as different.
		if (pnrOutput.getItineraryInfoList().size() == ticketOutput.getTicketSegmentInfoList().size()) {

			// Stops at the first city mismatch, so only that segment is printed.
			for (int i = 0; i < pnrOutput.getItineraryInfoList().size(); i++) {
				TicketSegmentInfo ticketSegmentInfo = ticketOutput.getTicketSegmentInfoList().get(i);
				ItineraryInfo itineraryInfo = pnrOutput.getItineraryInfoList().get(i);
				if (!ticketSegmentInfo.getDepartureCity().equals(itineraryInfo.getDepartureCity())) {
					theSame = false;
					System.out.println(
							"航段行程不一至" + ticketSegmentInfo.getDepartureCity() + "    " + itineraryInfo.getDepartureCity());
					break;
				}
				if (!ticketSegmentInfo.getArrivalCity().equals(itineraryInfo.getArrivalCity())) {
					theSame = false;
					System.out.println(
							"航段行程不一至" + ticketSegmentInfo.getArrivalCity() + "   " + itineraryInfo.getArrivalCity());
					break;
				}
			}
		} else {
			// Different segment counts skip the per-segment check entirely.
			theSame = false;
			System.out.println("航段數不相同");
		}

		// The PNR strings are compared again here, with the same result as the first check.
		if (!pnrOutput.getPnr().equals(ticketOutput.getPnr())) {
			theSame = false;

		}
		// No exception is thrown for a mismatch; callers read the boolean.
		return theSame;
	}
	
	/**
	 * Hands the ticket to a CodeSahreCmd built from the stored code-share list and returns its
	 * result; with a null or empty list the ticket comes back unchanged.
	 */
	private TicketOutput  retrieveUAC(TicketOutput ticketOutput) throws AirlineException  {
		// Both tests are needed, because the no-argument constructor leaves the list null.
		if (codeShareInputLsit!=null&&codeShareInputLsit.size()>0){
			CodeSahreCmd  codeSahreCmd= new  CodeSahreCmd(codeShareInputLsit);	
			ticketOutput = codeSahreCmd.retrieveUAC(ticketOutput);
		}
		return  ticketOutput;

	}
	/**
	 * 依照序號刪除TST
	 * @param pnr
	 * @param receiver
	 * @param psgindex
	 * @throws Exception
	 */
	public void  deleteTSTByPassengerNumber(String pnr,String receiver,int [] psgindex) throws Exception{

		// Retrieves the PNR (checking "HK"), deletes the TSTs of the listed passengers in one
		// selective request, then adds an RF element. Neither reply is checked, and service
		// exceptions reach the caller unwrapped and unlogged.
		queryPNR(pnr);
		
		// Built outside any try, so a failure here is not turned into AirlineException.
		TicketDeleteTSTDocument doc= TicketDeleteTSTDocument.Factory.newInstance();
	    TicketDeleteTSTDocument.TicketDeleteTST request = doc.addNewTicketDeleteTST();
	    // Delete mode "SEL" with one PSA list item of type "TST" that holds the passenger
	    // references.
	    request.addNewDeleteMode().addNewAttributeDetails().setAttributeType("SEL");
	    request.addNewPsaList();
	    request.getPsaListArray(0).addNewItemReference().setReferenceType("TST");
	    request.getPsaListArray(0).addNewPaxReference();
	    // Each pass adds one detail and fills it by index, so getRefDetailsArray(i1) is the detail
	    // just added. {1, 3} gives P1 and P3, and an empty array sends a passenger reference with
	    // no details.
	    for ( int i1=0;i1<psgindex.length;i1++){
	    	request.getPsaListArray(0).getPaxReference().addNewRefDetails();
	    	request.getPsaListArray(0).getPaxReference().getRefDetailsArray(i1).setRefQualifier("P");
	    	request.getPsaListArray(0).getPaxReference().getRefDetailsArray(i1).setRefNumber(new  BigInteger(psgindex[i1]+""));
		}
	    
			// The delete uses (2,0), like the other TST calls.
			proxyClient.setTransactionStatus(2,0);
			TicketDeleteTSTReplyDocument reply = proxyClient.getAWSStub().ticket_DeleteTST(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST request:") + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST reply:") + "\n" +  responseHeader.toString()+"\n"+
			reply);

		// The RF element follows the delete in a separate request.
		PNRAddMultiElementsDocument  doc2 = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements  request2 =doc2.addNewPNRAddMultiElements();
		
		request2.addNewPnrActions().addNewOptionCode().setStringValue("10");
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster master = request2.addNewDataElementsMaster();
		master.addNewMarker1();
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ediv =  master.addNewDataElementsIndiv();
		ediv.addNewElementManagementData().setSegmentName("RF");
		LongFreeTextType fData = ediv.addNewFreetextData();
		FreeTextQualificationType fDetl = fData.addNewFreetextDetail();
		fDetl.setSubjectQualifier("3");
		fDetl.setType("P22");
		fData.setLongFreetext(receiver);
		
		
		// Element additions use (3,0).
		proxyClient.setTransactionStatus(3,0);
        PNRReplyDocument reply2 = proxyClient.getAWSStub().pNR_AddMultiElements(doc2, proxyClient.getmSession().getSession(),
                proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
		ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":簽收TST request:") + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
				.getMessageContext("Out").getEnvelope());
		responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
				.getMessageContext("In").getEnvelope().getHeader();
		ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":簽收TST reply:") + "\n" +  responseHeader.toString()+"\n"+
		reply2);
	}
	/**
	 * 全部TST刪除
	 * @param pnr
	 * @param receiver
	 * @throws Exception
	 */
	public  void  deleteAllTST(String pnr,String receiver) throws Exception{


		// Retrieves the PNR (checking "HK"), deletes every TST with mode "ALL", then adds an RF
		// element. Neither reply is checked, and exceptions reach the caller as they are thrown.
		queryPNR(pnr);
		
		TicketDeleteTSTDocument doc= TicketDeleteTSTDocument.Factory.newInstance();
	    TicketDeleteTSTDocument.TicketDeleteTST request = doc.addNewTicketDeleteTST();
	    // No PSA list is added; mode "ALL" alone names the TSTs to delete.
	    request.addNewDeleteMode().addNewAttributeDetails().setAttributeType("ALL");

			// Same (2,0) pair as the selective delete.
			proxyClient.setTransactionStatus(2,0);
			TicketDeleteTSTReplyDocument reply = proxyClient.getAWSStub().ticket_DeleteTST(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST request:") + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST reply:") + "\n" +  responseHeader.toString()+"\n"+
			reply);

		// The RF request follows the delete, as in deleteTSTByPassengerNumber, and its logs reuse
		// the delete labels.
		PNRAddMultiElementsDocument  doc2 = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements  request2 =doc2.addNewPNRAddMultiElements();
		
		request2.addNewPnrActions().addNewOptionCode().setStringValue("10");
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster master = request2.addNewDataElementsMaster();
		master.addNewMarker1();
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ediv =  master.addNewDataElementsIndiv();
		ediv.addNewElementManagementData().setSegmentName("RF");
		LongFreeTextType fData = ediv.addNewFreetextData();
		FreeTextQualificationType fDetl = fData.addNewFreetextDetail();
		fDetl.setSubjectQualifier("3");
		fDetl.setType("P22");
		fData.setLongFreetext(receiver);
		
		
		proxyClient.setTransactionStatus(3,0);
        PNRReplyDocument reply2 = proxyClient.getAWSStub().pNR_AddMultiElements(doc2, proxyClient.getmSession().getSession(),
                proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
		ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST request:") + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
				.getMessageContext("Out").getEnvelope());
		responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
				.getMessageContext("In").getEnvelope().getHeader();
		ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST reply:") + "\n" +  responseHeader.toString()+"\n"+
		reply2);
	}
}
