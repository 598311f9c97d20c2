/*
 * Parses the text of an ETPIR ticket display with regular expressions, either into one
 * TicketOutput or into a list of WaitingTicketInfo entries filtered by passenger name.
 * getTicketOutput reads the header first and throws AirlineException when no ticket number is
 * found. It then fills optional fields only when their pattern matched, builds segments from the
 * C/N block and copies NVB/NVA values onto them by segment number. Most extractors loop over every
 * match and keep the last, so a repeated label later in the text wins. Block patterns rely on
 * newline-separated lines, and no state is kept between calls.
 */
package com.dratefen.b2c.tool;

import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.TicketSegmentInfo;
import com.dratefen.b2c.output.info.WaitingTicketInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析ETPIR機票出票結果<br>
 * <strong>重要屬性</strong><br>
 * 旅客姓名(PassengerName)<br>
 * 票號(TicketNo)<br>
 * 票券查核號碼(TicketCheckNo)<br>
 * 訂位代號(PNR)
 */
public class AnalysisETPIR {

    /**
     * Runs getTicketOutput on a built-in sample display and prints the result.
     */
    public static void main(String[] args) throws Exception {

        String totalInfo = " NAME: 林美華                      TKT: 803 2309 400230 4  PPT: A100000001"
                + "                                     REF: KAUDTU"
                + "      ISI:C/N  CR FLT C DATE    BRD OFF TIME ST FARE    BASIS   BGA"
                + "1.   AE 767 Y 02APR13 RMQ KNH 0930 OK Y/AT50          10K  AVBL"
                + "2.   AE 768 Y 08APR13 KNH RMQ 1235 OK Y/AT50          10K  AVBL"
                + "          NVB       NVA        1/        2/FR: TWD    2086 TX:             TX:          "
                + "   TX:EQ:TL: TWD    2086DY:FARE CALCULATIONFOP: VI4111111111111111"
                + "              APC: EDCEND: A100000001/C10000000112345678/02MAR13/MANDARIN A/L "
                + "  /GCTAICHUNG-TW    / RMQ93AE";

        AnalysisETPIR analysis = new AnalysisETPIR();
        TicketOutput output = analysis.getTicketOutput(totalInfo);
        System.out.println(output);
    }

    /**
     * Builds a TicketOutput by running each private extractor over the same full text; only the
     * ticket number is mandatory, the rest are copied when present.
     */
    public TicketOutput getTicketOutput(String totalInfo) throws AirlineException {
        TicketOutput ticketOutput = new TicketOutput();
        String[] tkt = this.getTktHead(totalInfo);

        // tkt[1] stays null only when neither header layout in getTktHead matched, which is the
        // single case treated as a failed query.
        if (tkt[1] == null) {
            throw new AirlineException("1402", "查詢ETPIR錯誤。", "", totalInfo, null);
        }

        // The raw display is kept so callers can inspect what was parsed.
        ticketOutput.setHostContent(totalInfo);
        ticketOutput.setPassengerName(tkt[0]);
        ticketOutput.setTicketNo(tkt[1]);
        ticketOutput.setTicketCheckNo(tkt[2]);

        // The extractors return "" rather than null when nothing matched, so a skipped setter
        // leaves the output field at its default.
        String conjTicketNo = this.getConjuction(totalInfo);
        if (!conjTicketNo.equals("")) {
            ticketOutput.setConjTicketNo(conjTicketNo);

        }
        String passengerCardNo = this.getPPT(totalInfo);
        if (!passengerCardNo.equals("")) {
            ticketOutput.setPassengerCardNo(passengerCardNo);

        }

        String fqtv = this.getFQTV(totalInfo);
        if (fqtv.length() > 0) {
            ticketOutput.setMemberCardNo(fqtv);
        }
        // PNR and tour code are set even when empty, unlike the fields above.
        String pnr = this.getPNT(totalInfo);
        ticketOutput.setPnr(pnr);

        String tourcode = this.getTourcode(totalInfo);
        ticketOutput.setTourcode(tourcode);

        // The returned array has two slots that remain null when no issue-date pattern was found.
        String[] issueDateAndAcctCode = this.getIssueDateAndAcctCode(totalInfo);
        if (issueDateAndAcctCode != null) {
            ticketOutput.setTicketDate(issueDateAndAcctCode[0]);
            ticketOutput.setLastAcctCode(issueDateAndAcctCode[1]);
        }

        String issueMichine = this.getIssueMichine(totalInfo);
        if (!issueMichine.equals("")) {
            ticketOutput.setTicketMachine(issueMichine);
        }

        // Segments and NVB/NVA rows are parsed separately and joined on segment number, e.g. a row
        // [2, "08APR13", "08APR13"] fills nvb and nva of the segment numbered 2; a segment with no
        // row keeps its defaults.
        ArrayList<TicketSegmentInfo> ticketSegmentInfoList = getSeg(totalInfo);
        ArrayList<String[]> tktnvba = getTkTnvba(totalInfo);
        for (int i = 0; i < ticketSegmentInfoList.size(); i++) {
            TicketSegmentInfo ticketSegmentInfo = ticketSegmentInfoList.get(i);
            int seg = ticketSegmentInfo.getSegmentNo();
            for (int j = 0; j < tktnvba.size(); j++) {
                String[] tktnvbaInfo = tktnvba.get(j);

                // tktnvbaInfo[0] is always one or two digits from the row regex, so parseInt
                // cannot fail here.
                if (Integer.parseInt(tktnvbaInfo[0]) == seg) {
                    ticketSegmentInfo.setNva(tktnvbaInfo[2]);
                    ticketSegmentInfo.setNvb(tktnvbaInfo[1]);

                }
            }
            ticketSegmentInfoList.set(i, ticketSegmentInfo);

        }
        // The payment type is a numeric code derived from the FOP field; see getPaymentType for
        // the mapping.
        int paymentType = this.getPaymentType(totalInfo);
        ticketOutput.setPaymentType(paymentType);

        String enbox = this.getEnBox(totalInfo);
        ticketOutput.setEnbox(enbox);

        ticketOutput.setTicketSegmentInfoList(ticketSegmentInfoList);
        return ticketOutput;
    }

    /**
     * Returns one [segment, NVB, NVA] array per validity row; the block is a heading line
     * containing NVB and NVA followed by lines like "  1/...", and only the last such block in the
     * text is used.
     */
    private ArrayList<String[]> getTkTnvba(String totalInfo) {
        String regTotal = "[ ]+NVB\\s+NVA\\n(\\s+\\d{1,2}/[\\S ]+\\n)*";
        Pattern patternregTotal = Pattern.compile(regTotal);
        Matcher matcherregTotal = patternregTotal.matcher(totalInfo);
        String nvbaInfo = "";
        ArrayList<String[]> tktnvba = new ArrayList<String[]>();

        while (matcherregTotal.find()) {
            nvbaInfo = matcherregTotal.group();
        }

        // With no block, nvbaInfo is "" and splits to a single element, so the loop below
        // (starting at 1 to skip the heading) adds nothing.
        String[] nvba = nvbaInfo.split("\\n");

        // 從NVB/NVA區塊裡面拆分出單一行
        for (int i = 1; i < nvba.length; i++) {
            // NVB is exactly seven characters so a blank date keeps its width, e.g. "1/02APR13
            // 02APR13" gives "1", "02APR13", "02APR13" while "1/" plus seven spaces gives a blank
            // NVB and an empty NVA.
            String reg = "(\\d{1,2})/([A-Z0-9 ]{7})\\s*([A-Z0-9]*)";
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(nvba[i]);
            String NVB = "";
            String NVA = "";
            String seg = "";
            String[] nvbaArray = new String[3];
            while (matcher.find()) {
                seg = matcher.group(1); // seg
                NVB = matcher.group(2); // NVB
                NVA = matcher.group(3); // NVA

                nvbaArray[0] = seg;
                nvbaArray[1] = NVB;
                nvbaArray[2] = NVA;

                tktnvba.add(nvbaArray);
            }

        }
        return tktnvba;

    }

    /**
     * Builds one TicketSegmentInfo per numbered line of the last C/N block; each line is tried
     * against two fixed-width layouts and an ARNK form, and a line matching none still yields an
     * entry with segment number 0 and empty fields.
     */
    private ArrayList<TicketSegmentInfo> getSeg(String totalInfo) {
        String regTotal = "C/N[\\S ]+\\n(\\d{1,2}\\.[\\S ]+\\n)+";
        Pattern patternregTotal = Pattern.compile(regTotal);
        Matcher matcherregTotal = patternregTotal.matcher(totalInfo);
        ArrayList<TicketSegmentInfo> ticketSegmentInfoList = new ArrayList<TicketSegmentInfo>();

        String segInfo = "";

        while (matcherregTotal.find()) {
            segInfo = matcherregTotal.group();
        }

        // The first split element is the C/N heading, hence the loop starts at 1; an absent block
        // gives no entries.
        String[] seg = segInfo.split("\\n");

        TicketSegmentInfo ticketSegmentInfo = null;

        // 從segment區塊裡面拆分出單一行
        for (int i = 1; i < seg.length; i++) {
            // Groups are: segment number, two-character carrier, four-character flight field,
            // class letter, seven-character date or blanks, from, to, HHMM time, two-letter
            // status, thirteen-character fare basis, three-character baggage allowance, and a
            // four-letter ticket status or C/ZH. reg needs whitespace between carrier and flight
            // field; reg2 takes the flight field straight after the carrier, as " 767" in "AE 767
            // Y", and a fifteen-character fare basis.
            String reg = "(\\d{1,2})\\.\\s+[ *]{1}([A-Z0-9]{2})\\s+([0-9A-Z ]{4})\\s([A-Z]{1})\\s+([A-Z0-9 ]{7})\\s([A-Z]{3})\\s" + "([A-Z]{3})\\s(\\d{4})\\s([A-Z]{2})\\s([A-Z0-9/ ]{13})\\s([A-Z0-9]{3})\\s{2}([A-Z]{4}|C/ZH)";
            String reg2 = "(\\d{1,2})\\.\\s+[ *]{1}([A-Z0-9]{2})([0-9A-Z ]{4})\\s([A-Z]{1})\\s+([A-Z0-9 ]{7})\\s([A-Z]{3})\\s" + "([A-Z]{3})\\s(\\d{4})\\s([A-Z]{2})\\s([\\S ]{15})\\s+([A-Z0-9]{3})\\s{2}([A-Z]{4}|C/ZH)";
            // ARNK lines have exactly three spaces after the dot and carry no flight data.
            String regARNK = "(\\d{1,2})\\.\\s{3}ARNK";
            Pattern patternARNK = Pattern.compile(regARNK);
            Matcher matcherARNK = patternARNK.matcher(seg[i]);
            ticketSegmentInfo = new TicketSegmentInfo();

            int segmentNo = 0;
            String airlineCode = "";
            String flightNumber = "";
            String departureCity = "";
            String arrivalCity = "";
            int departureYear = 0;
            int departureMonth = 0;
            int departureDay = 0;
            String departureTime = "";
            String rbd = "";
            String segmentStatus = "";
            String farebasis = "";
            String packageLimitAlow = "";
            String tktSegmentStatus = "";
            String nvb = "";
            String nva = "";
            boolean isArnk = false;
            boolean isOpen = false;

            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(seg[i]);

            while (matcher.find()) {
                segmentNo = Integer.parseInt(matcher.group(1)); // 區段數
                airlineCode = matcher.group(2); // 航空公司代號AE
                flightNumber = matcher.group(3).trim(); // 班機代號369

                // An OPEN segment has no flight number, so the flag is set and the number cleared.
                if (flightNumber.equals("OPEN")) {
                    isOpen = true;
                    flightNumber = "";
                }

                rbd = matcher.group(4); // 艙等代碼 Q

                // 出發日期資訊 15JAN12
                if (!matcher.group(5).trim().replaceAll(" ", "").equals("")) {
                    // The date field is DDMMMYY, e.g. "02APR13" gives day 2, the EnMonth
                    // conversion of "APR", and year 2013 by prefixing "20"; an all-blank field
                    // leaves all three at 0.
                    departureDay = Integer.parseInt(matcher.group(5).substring(0, 2));
                    departureMonth = EnMonth.conversion(matcher.group(5).substring(2, 5));
                    departureYear = Integer.parseInt("20" + matcher.group(5).substring(5, 7));

                }

                departureCity = matcher.group(6); // 出發
                arrivalCity = matcher.group(7); // 抵達
                // "0930" becomes "09:30".
                departureTime = matcher.group(8).substring(0, 2) + ":" + matcher.group(8).substring(2, 4); // 時間
                segmentStatus = matcher.group(9); // 狀態
                // The fare basis is space-padded to its fixed width, so it is trimmed.
                farebasis = matcher.group(10).trim(); // 票價基礎
                packageLimitAlow = matcher.group(11); // 行李限制
                tktSegmentStatus = matcher.group(12); // 票面區段狀態

            }

            // reg2 runs after reg on the same line, so if both match, reg2's values overwrite
            // reg's.
            pattern = Pattern.compile(reg2);
            matcher = pattern.matcher(seg[i]);

            while (matcher.find()) {
                segmentNo = Integer.parseInt(matcher.group(1)); // 區段數
                airlineCode = matcher.group(2); // 航空公司代號AE
                flightNumber = matcher.group(3).trim(); // 班機代號369

                if (flightNumber.equals("OPEN")) {
                    isOpen = true;
                    flightNumber = "";
                }

                rbd = matcher.group(4); // 艙等代碼 Q

                // 出發日期資訊 15JAN12
                if (!matcher.group(5).trim().replaceAll(" ", "").equals("")) {
                    departureDay = Integer.parseInt(matcher.group(5).substring(0, 2));
                    departureMonth = EnMonth.conversion(matcher.group(5).substring(2, 5));
                    departureYear = Integer.parseInt("20" + matcher.group(5).substring(5, 7));

                }

                departureCity = matcher.group(6); // 出發
                arrivalCity = matcher.group(7); // 抵達
                departureTime = matcher.group(8).substring(0, 2) + ":" + matcher.group(8).substring(2, 4); // 時間
                segmentStatus = matcher.group(9); // 狀態
                farebasis = matcher.group(10).trim(); // 票價基礎
                packageLimitAlow = matcher.group(11); // 行李限制
                tktSegmentStatus = matcher.group(12); // 票面區段狀態

            }

            // An ARNK match sets only the segment number and flag; all flight fields keep their
            // empty defaults.
            while (matcherARNK.find()) {
                segmentNo = Integer.parseInt(matcherARNK.group(1));
                isArnk = true;
            }

            // nvb and nva are not set here; getTicketOutput fills them from the NVB/NVA rows.
            ticketSegmentInfo.setAirlineCode(airlineCode); // 航空公司
            ticketSegmentInfo.setArnk(isArnk); // 是否為ARNK
            ticketSegmentInfo.setArrivalCity(arrivalCity); // 抵達城市
            ticketSegmentInfo.setDepartureCity(departureCity); // 從那個城市出發
            ticketSegmentInfo.setDepartureDay(departureDay); // 什麼日期出行
            ticketSegmentInfo.setDepartureMonth(departureMonth); // 什月份出行
            ticketSegmentInfo.setDepartureTime(departureTime); // 放回出行時間
            ticketSegmentInfo.setDepartureYear(departureYear); // 什麼年份出行
            ticketSegmentInfo.setFarebasis(farebasis); // 票價基礎
            ticketSegmentInfo.setFlightNumber(flightNumber); // 班機編號
            ticketSegmentInfo.setOpen(isOpen); // 是否為OPEN
            ticketSegmentInfo.setPackageLimitAlow(packageLimitAlow); // 每人可帶行李公斤數
            ticketSegmentInfo.setRbd(rbd); // 艙等代碼(Y,J)
            ticketSegmentInfo.setSegmentNo(segmentNo); // 行程序號
            ticketSegmentInfo.setSegmentStatus(segmentStatus); // 行程狀態
            ticketSegmentInfo.setTktSegmentStatus(tktSegmentStatus); // 票面區段狀態


            ticketSegmentInfoList.add(ticketSegmentInfo);

        }
        return ticketSegmentInfoList;
    }

    /**
     * Captures the non-space token after "TOUR CODE:" and any spaces; returns "" when absent.
     */
    private String getTourcode(String totalInfo) {
        String reg = "TOUR CODE:[ ]+([\\S]+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);
        String tourcode = "";
        while (matcher.find()) {
            tourcode = matcher.group(1).trim();
        }
        return tourcode;

    }

    /**
     * Takes the uppercase alphanumeric code after "REF:" and one whitespace character as the PNR.
     */
    private String getPNT(String totalInfo) {
        String reg = "REF:\\s([0-9A-Z]+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);
        String pnr = "";
        while (matcher.find()) {
            pnr = matcher.group(1);
        }
        return pnr;
    }

    /**
     * Skips the two-character code after "FQTV NO:" and returns only the digits that follow.
     */
    private String getFQTV(String totalInfo) {
        String reg = "FQTV NO:\\s+[A-Z0-9]{2}\\s+([0-9]+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);
        String fqtv = "";
        while (matcher.find()) {
            fqtv = matcher.group(1);
        }
        return fqtv;
    }

    /**
     * Returns the uppercase alphanumeric value after "PPT: ", or "" when the label is missing.
     */
    private String getPPT(String totalInfo) {
        String reg = "PPT:\\s([0-9A-Z]+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);
        String ppt = "";

        while (matcher.find()) {
            ppt = matcher.group(1);
        }
        return ppt;
    }

    private String getConjuction(String totalInfo) {
        // Only the form of thirteen digits, a dash and two digits is accepted; any other
        // conjunction format yields "".
        String reg = "CNJ TKT:\\s(\\d{13}-\\d{2})";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);
        String conjuction = "";
        while (matcher.find()) {
            conjuction = matcher.group(1);
        }
        return conjuction;
    }

    /**
     * Returns [name, ticket number, check digit], all null when nothing matched; the
     * TKT-before-NAME layout is tried only if the NAME-before-TKT layout found nothing.
     */
    private String[] getTktHead(String totalInfo) {
        // The greedy digit-and-space group leaves its final digit to the last group, so "123 4567
        // 890123 4" yields ticket "1234567890123" and check digit "4".
        String reg = "NAME:\\s([\\S ]+)\\s+TKT:\\s([0-9 ]+)(\\d)";
        String reg2 = "TKT:\\s([0-9 ]+)(\\d)\\s+NAME:\\s([\\S ]+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);
        String[] tktInfo = new String[3];

        boolean find = false;

        while (matcher.find()) {
            find = true;
            // Everything from the first whitespace on is dropped, e.g. "WANG/MING MR" becomes
            // "WANG/MING".
            String name = matcher.group(1).trim().replaceAll("\\s.+", "");
            String tktNo = matcher.group(2).trim().replaceAll(" ", "");
            String ticketCheckNo = matcher.group(3);

            tktInfo[0] = name;
            tktInfo[1] = tktNo;
            tktInfo[2] = ticketCheckNo;
        }

        if (!find) {
            pattern = Pattern.compile(reg2);
            matcher = pattern.matcher(totalInfo);

            while (matcher.find()) {
                String name = matcher.group(3).trim().replaceAll("\\s.+", "");
                String tktNo = matcher.group(1).trim().replaceAll(" ", "");
                String ticketCheckNo = matcher.group(2);
                tktInfo[0] = name;
                tktInfo[1] = tktNo;
                tktInfo[2] = ticketCheckNo;
            }
        }

        return tktInfo;

    }

    /**
     * Matches eight digits, a slash, a date like "2MAR13", then the rest of the line up to its
     * last slash followed by two alphanumerics, e.g. "12345678/02MAR13/XYZ/AB" gives "02MAR13" and
     * "AB".
     */
    private String[] getIssueDateAndAcctCode(String totalInfo) {
        String reg = "\\d{8}/(\\d{1,2}[A-Z]{3}\\d{1,2})/[\\S ]+/([A-Z0-9]{2})";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);
        String[] issueDateAndAcctCode = new String[2];

        while (matcher.find()) {
            String date = matcher.group(1);
            String acctCode = matcher.group(2);

            issueDateAndAcctCode[0] = date;
            issueDateAndAcctCode[1] = acctCode;

        }
        return issueDateAndAcctCode;

    }

    /**
     * Only the last line of the text is searched; from e.g. "ABC-TW    / XYZ12QW" it returns
     * "XYZ12", the three letters and two digits before the final two characters.
     */
    private String getIssueMichine(String totalInfo) {
        String[] temp = totalInfo.split("\\n");
        String reg = "[A-Z]+-[A-Z]{2}\\s+/\\s([A-Z]{3}\\d{2})[A-Z0-9]{2}";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(temp[temp.length - 1]);
        String issueMichine = "";

        while (matcher.find()) {
            issueMichine = matcher.group(1);
        }
        return issueMichine;

    }

    /**
     * Defaults to 2; within each FOP value the checks run in order /PP to 4, /CU to 3, /DB to 5,
     * CASH to 1, so a value containing both /PP and CASH gives 4. A later FOP matching none of
     * these leaves the earlier result in place.
     */
    private int getPaymentType(String totalInfo) {

        String reg = "FOP: ([\\S]+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);
        String fop = "";
        int paymentType = 2;
        while (matcher.find()) {
            fop = matcher.group(1);
            if (fop.indexOf("/PP") != -1) {
                paymentType = 4;

            }
            else
                if (fop.indexOf("/CU") != -1) {
                    paymentType = 3;

                }
                else
                    if (fop.indexOf("/DB") != -1) {
                        paymentType = 5;

                    }
                    else
                        if (fop.indexOf("CASH") != -1) {
                            paymentType = 1;
                        }
        }


        return paymentType;

    }

    /**
     * Scans a list display for passenger blocks and returns the ones whose name equals the name
     * built from lastName and firstName, each with segments parsed from its status lines; progress
     * is printed to standard output.
     */
    public ArrayList<WaitingTicketInfo> getTktInfoList(String totalInfo, String lastName, String firstName) {
        // A block is an index, a name, a ticket number grouped 3-4-6 digits, then lines each
        // starting with whitespace and a four-letter status; the dot after the index matches any
        // character.
        String reg = "\\d+.(\\S+)\\s+([0-9]{3}\\s+[0-9]{4}\\s+[0-9]{6})\\n((\\s+[A-Z]{4}\\s+[\\S ]+\n{0,1})+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);

        ArrayList<String> tktInfoList = new ArrayList<String>();

        ArrayList<WaitingTicketInfo> waitingTicketInfoList = new ArrayList<WaitingTicketInfo>();
        String nameStr = "";

        // If either part is all Latin letters the key is "LAST/FIRST", e.g. "WANG" and "MING" give
        // "WANG/MING"; otherwise the parts are joined with no separator.
        if (lastName.matches("[A-Za-z]+") || firstName.matches("[A-Za-z]+")) {
            nameStr = lastName + "/" + firstName;
            System.out.println("queryName1 " + nameStr);
            tktInfoList.add(nameStr);// a/b
        }
        else {
            nameStr = lastName + firstName;
            System.out.println("queryName2 " + nameStr);
            tktInfoList.add(nameStr);// 中文
        }

        while (matcher.find()) {
            System.out.println("total: " + matcher.group());
            System.out.println("*******************************");
            System.out.println("1. " + matcher.group(1).trim());
            System.out.println("2. " + matcher.group(2).trim().replace(" ", ""));
            System.out.println(matcher.group(3).trim());

            // The comparison is exact and case-sensitive, so only blocks whose name is written
            // exactly like the key are returned.
            if (nameStr.equals(matcher.group(1).trim())) {
                ArrayList<TicketSegmentInfo> tktSegmentInfoList = new ArrayList<TicketSegmentInfo>();
                WaitingTicketInfo waitingTicketInfo = new WaitingTicketInfo();
                waitingTicketInfo.setPassengerName(matcher.group(1).trim());
                waitingTicketInfo.seteTicketNo(matcher.group(2).trim().replace(" ", ""));

                waitingTicketInfo.setItineraryStr(matcher.group(3).trim());

                // Itineraries containing OPEN are parsed without a date field; both patterns
                // accept only segments with the literal carrier code AE.
                if (matcher.group(3).trim().indexOf("OPEN") != -1) {
                    String regItin2 = "([A-Z]{4})\\s+AE\\s+[0-9A-Z]{4}\\s+\\S\\s+([A-Z]{3})\\s+([A-Z]{3})";
                    Pattern patternItin2 = Pattern.compile(regItin2);
                    Matcher matcherItin2 = patternItin2.matcher(matcher.group(3).trim());

                    while (matcherItin2.find()) {
                        System.out.println("status " + matcherItin2.group(1).trim());

                        System.out.println("departCity " + matcherItin2.group(2).trim());
                        System.out.println("arrivalCity " + matcherItin2.group(3).trim());

                        TicketSegmentInfo tktSegmentInfo = new TicketSegmentInfo();

                        tktSegmentInfo.setDepartureCity(matcherItin2.group(2).trim());
                        tktSegmentInfo.setArrivalCity(matcherItin2.group(3).trim());
                        tktSegmentInfo.setTktSegmentStatus(matcherItin2.group(1).trim());
                        tktSegmentInfo.setOpen(true);
                        tktSegmentInfoList.add(tktSegmentInfo);
                    }
                }
                else {
                    // The carrier group includes the flight field, so "AE 1234" is stored as
                    // airline code "AE1234"; the seven-character date is stored as text.
                    String regItin = "([A-Z]{4})\\s+(AE\\s+[0-9A-Z]{4})\\s+\\S\\s+([0-9A-Z]{7})\\s+([A-Z]{3})\\s+([A-Z]{3})";
                    Pattern patternItin = Pattern.compile(regItin);
                    Matcher matcherItin = patternItin.matcher(matcher.group(3).trim());

                    while (matcherItin.find()) {
                        System.out.println("status " + matcherItin.group(1).trim());
                        System.out.println("flightNo " + matcherItin.group(2).trim().replace(" ", ""));

                        System.out.println("departDate " + matcherItin.group(3).trim());
                        System.out.println("departCity " + matcherItin.group(4).trim());
                        System.out.println("arrivalCity " + matcherItin.group(5).trim());

                        TicketSegmentInfo tktSegmentInfo = new TicketSegmentInfo();

                        tktSegmentInfo.setAirlineCode(matcherItin.group(2).trim().replace(" ", ""));
                        tktSegmentInfo.setDepartureDate(matcherItin.group(3).trim());
                        tktSegmentInfo.setDepartureCity(matcherItin.group(4).trim());
                        tktSegmentInfo.setArrivalCity(matcherItin.group(5).trim());
                        tktSegmentInfo.setTktSegmentStatus(matcherItin.group(1).trim());
                        tktSegmentInfoList.add(tktSegmentInfo);
                    }
                }
                waitingTicketInfo.setTktSegmentInfoList(tktSegmentInfoList);
                waitingTicketInfoList.add(waitingTicketInfo);

            }
        }

        System.out.println("==========size " + waitingTicketInfoList.size());

        return waitingTicketInfoList;
    }

    /**
     * The greedy group runs from "END:" across lines to the last whitespace followed by digits and
     * a slash, so the endorsement box can span several lines; the result is trimmed.
     */
    private String getEnBox(String totalInfo) {
        String reg = "END:([\\S\\s]+)\\s[0-9]+/";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(totalInfo);
        String enbox = "";
        while (matcher.find()) {
            enbox = matcher.group(1).trim();
        }
        return enbox;
    }

}
