package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.B2BIssueTicketInput;
import com.dratefen.b2c.input.CodeShareInput;
import com.dratefen.b2c.input.IssueSegmentInput;
import com.dratefen.b2c.input.IssueTicketInput;
import com.dratefen.b2c.output.IssueTicketOutput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.InfantInfo;
import com.dratefen.b2c.output.info.IssueTicketInfo;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.tool.AnalysisETPIR;
import com.dratefen.b2c.tool.AnalysisPNR;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dratefen.b2c.tool.NextPageTool;
import com.dalrotia.xml.cltreq_04_1_ia.PNRIgnoreDocument;
import com.dalrotia.xml.cltres_04_1_ia.PNRIgnoreReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnrret_14_1_1a.PNRRetrieveDocument;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.axiom.soap.SOAPHeader;

public class IssueTicketCmd extends CommonCmd {
  private static final ResourceBundle resource = ResourceBundle.getBundle("awsinfo");
  private boolean isPCC;
  AnalysisETPIR analysisETPIR = new AnalysisETPIR();
  NextPageTool nextPageTool = new NextPageTool();
  private final String method = "IssueTicket";
  private String onlyForOpen = "";
  private String exCommand = "";
  private boolean isXMN = false;
  private List<CodeShareInput> codeShareInputLsit;

  /**
   * This constructor does not call setMethod, unlike the list constructor.
   */
  public IssueTicketCmd() {}

  public IssueTicketCmd(List<CodeShareInput> codeShareInputLsit) {
    this.setMethod(method);
    this.codeShareInputLsit = codeShareInputLsit;
  }

  /**
   * Only MZG and KNH switch the connection method. Any other city keeps the current method. A null
   * city throws NullPointerException.
   */
  public void setCity(String city) {
    if (city.equals("MZG") || city.equals("KNH")) {
      System.out.println("設定連線:IssueTicket-" + city);
      this.setMethod("IssueTicket-" + city);
    }
  }

  /**
   * Every terminal command goes through nextPageTool.getTotal, so callers check the text it
   * returns and not the raw reply.
   */
  private String sendCmd(String comman) throws Exception {
    String ret = nextPageTool.getTotal(sendCommand(comman));
    return ret;
  }

  /**
   * Pairs each input with the PNR entry that has the same passenger number. Infant inputs are
   * matched against infants, set hasInfant on pnrOutput as a side effect, and carry no issue
   * number. An input with no match adds nothing. An input that matches several entries adds the
   * same info object once per match.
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
        pnrOutput.setHasInfant(true);
        for( int j = 0; j < infantInfoList.size(); j++ ) {
          InfantInfo infantInfo = infantInfoList.get(j);
          if (issueTicketInput.getPassengerNo() == infantInfo.getInfantNo()) {
            issueTicketInfo.setPassengerName(infantInfo.getInfantName());
            issueTicketInfo.setInfantNo(infantInfo.getInfantNo());
            issueTicketInfoList.add(issueTicketInfo);
          }
        }
        continue;
      }
      for( int j = 0; j < passengerInfoList.size(); j++ ) {
        PassengerInfo passengerInfo = passengerInfoList.get(j);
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
      // The sign-out counts as successful if the reply mentions either SINE OUT or SINE IN.
      if (ret.indexOf("SINE OUT") == -1&&
          ret.indexOf("SINE IN") == -1) {
        throw new AirlineException("1301",
                                   "國際線開票錯誤(不包含小三通和OPEN票)。",
                                   comman, ret, null);
      }
      comman = "BSIA" + alcsAcct + "/GS";
      ret = sendCmd(comman);
      if (ret.indexOf("SINE COMPLETE") == -1) {
        throw new AirlineException("1301",
                                   "國際線開票錯誤。", comman, ret, null);
      }
      comman = "*" + pnr.toUpperCase();
      ret = sendCmd(comman);
      // The display only counts as successful if the reply echoes the upper-cased PNR.
      if (ret.indexOf(pnr.toUpperCase()) == -1) {
        throw new AirlineException("1301",
                                   "國際線開票錯誤。", comman, ret, null);
      }
    } catch (Exception e) {
      // This catch also catches the 1301 exceptions thrown above, so the caller always sees the
      // generic message along with the last command and reply.
      e.printStackTrace();
      throw new AirlineException("1301",
                                 "國際線開票錯誤。", comman, ret, null);
    }
    pnrOutput = null;
    return pnrOutput;
  }

  /**
   * Cancels through a separate ChangePNRCmd that shares this connection. A failure is reported as
   * false instead of being thrown.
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
   * Manual driver: connects, then runs issueTicketDomestic for passenger 2 on one PNR with a
   * single segment.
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
   * Steps run in a fixed order. The first queryPNR throws unless every segment is HK, so nothing
   * is written to a PNR that is not confirmed. The manual TST, form of payment and other elements
   * are then added before the PNR is read again. Returns null when issueTicket reports failure.
   */
  public IssueTicketOutput issueTicketDomestic(
    ArrayList<IssueTicketInput> issueTicketInputList
    , String pnr, String tktmachine, String alcsAcct
    , String receiveFrom, boolean isNeedCancelPnr, boolean hasInfant, boolean isOpen) throws
      AirlineException {
    PNROutput pnrOutput = queryPNR(pnr);
    createManualTST(issueTicketInputList, pnr);
    createFormOfPayment(issueTicketInputList, pnr);
    addMultiElements(issueTicketInputList, receiveFrom, pnr);
    // The PNR is read again after the elements are added so that isTicket shows its current state
    // and an already ticketed PNR is not issued a second time.
    pnrOutput = queryPNR(pnr); 
    boolean isok =true;
    if(!pnrOutput.isTicket()) isok = issueTicket(pnr);
    // Runs whether or not issuance succeeded. If it fails it throws 1302, so no output is built.
    ignore(pnr);
     IssueTicketOutput out = null;
    
     if(isok){
         out = getIssueTicketOutputData(pnr,false);
         int index = 0;
         
          // Re-read the output until the PNR shows as ticketed, giving up after a few retries
          while(!out.getPnrOutput().isTicket()){
              out = getIssueTicketOutputData(pnr,false);
              // Worked count: the first read at 258, then at most three more reads inside the
              // loop, so four reads in all. If the PNR still does not show as ticketed, the last
              // output is returned as it is.
              if(index==2) break;
                index++;
          }
     }
    return out;
  }

  /**
   * Sends PNR_Ignore so the session stops working on this PNR without saving further changes.
   */
  private void ignore(String pnr) throws AirlineException {
      PNRIgnoreDocument doc = null;
      PNRIgnoreReplyDocument reply = null ;
      try {
            doc = PNRIgnoreDocument.Factory.newInstance();
            doc.addNewPNRIgnore().addNewClearInformation().setActionRequest("A");
            // Set before each call. queryPNR uses (1, 1) here instead.
            proxyClient.setTransactionStatus(3, 1);
            reply = proxyClient.getAWSStub().pNR_Ignore(doc,
                    proxyClient.getmSession().getSession(),
                    proxyClient.getmLink().getLink(),
                    proxyClient.getmSecurity().getHostedUser());
           // Read from the last operation context, so this must come right after the call it logs.
           ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()
                        + " " + pnr +
                        ":IGNORE request:"+
                        "\n" +proxyClient.getAWSStub()._getServiceClient().
                        getLastOperationContext().getMessageContext("Out").getEnvelope());
             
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
          // Same request logging as in queryPNR. A logging failure here is caught so the 1302
          // below is still thrown.
          try{
        ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()
                        + " " + pnr +
                        ":IGNORE request:"+
                        "\n" +proxyClient.getAWSStub()._getServiceClient().
                        getLastOperationContext().getMessageContext("Out").getEnvelope());
          }catch(Exception eexx){
              ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:"+doc);
          }
          throw new AirlineException(
         "1302",
         pnr + ":IGNORE PNR錯誤。",
         doc!=null?doc.toString():"",
         reply!=null?reply.toString():"" , null);
      }
  }
 
    /**
     * Retrieves the PNR by its control number, parses the reply, and requires every itinerary
     * segment to have status HK. Every failure surfaces as AirlineException 1302, carrying the
     * request and reply text, or "" for whichever was never built.
     */
    private PNROutput queryPNR(String pnr) throws AirlineException {
        PNRRetrieveDocument doc = null ;
        PNRReplyDocument reply = null ;
        PNROutput output = null ;
        try {
            doc = PNRRetrieveDocument.Factory.newInstance();
            PNRRetrieveDocument.PNRRetrieve.RetrievalFacts retrievalfacts =
                    doc.addNewPNRRetrieve().addNewRetrievalFacts();
            retrievalfacts.addNewRetrieve().setType(new BigInteger("2"));
            retrievalfacts.addNewReservationOrProfileIdentifier().addNewReservation()
                    .setControlNumber(pnr);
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
            output = analysisPNR.parseToPNROutput(reply);
            ArrayList<ItineraryInfo> itinlist = output.getItineraryInfoList();
            for (int i = 0; i < itinlist.size(); i++) {
                    ItineraryInfo info = itinlist.get(i);
                    if(!info.getSegmentStatus().equals("HK")){
                        throw new Exception("開票失敗:PNR="+pnr+":航段狀態不是HK");
                    }
            }
        } catch (Exception e) {
            // Logging the request is wrapped in its own try, because the call may fail before any
            // outgoing message context exists. Without it, a logging error would replace the 1302
            // thrown below.
            try{
              ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()
                        + " " + pnr +
                        ":開票查詢訂位代號 request:"+
                        "\n" +proxyClient.getAWSStub()._getServiceClient().
                        getLastOperationContext().getMessageContext("Out").getEnvelope());
           }catch(Exception eexx){
              ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:"+doc);
           }
           // Any exception whose message contains "HK" is passed on with its own text. This
           // includes the segment-status check above. All other errors get the generic query
           // message.
           if(e.getMessage()!=null && e.getMessage().indexOf("HK")!=-1){
                    throw new AirlineException(
                     "1302",
                     e.getMessage(),
                     doc!=null?doc.toString():"",
                     reply!=null?reply.toString():"" , null);
           }else{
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

 
}
