/*
 * Holds shared constants and lookup tables as public static members: string codes, several groups
 * of int codes, and collections that the static initializer fills once when the class is first
 * initialized. Readers take values by field name or by map lookup; nothing here computes. Several
 * members are not final, and the final collections can still be changed, so any caller can alter
 * what every other caller sees.
 */
package com.dratefen.b2c.value;

import java.util.ArrayList;
import java.util.HashMap;

public class ConstantValue {

    /** 
     * Constant Value
     */
    public static final String WSAP="1ASIWRIOAEU";
    public static final String MORNING = "M"; //  上午
    public static final String NOON = "N"; //  中午
    public static final String EVENING = "E"; //  下午
    public static final String AIRLINECODE = "AE"; // 航空公司代號
    /**
     * Codes 0 to 8 form one group, and the same ints appear again in the passenger-type and
     * payment groups below. For example, 1 is SENIORBIRTHDAY, ADULT and Cash, so a bare int only
     * has meaning together with the group it came from.
     */
    public static final int NEED = 0; // PNR 必要
    public static final int SENIORBIRTHDAY = 1; // 老人生日
    public static final int CHILDBIRTHDAY = 2; // 子女生日
    public static final int ID = 3; // 證件
    public static final int PASSPORT = 4; // 護照
    public static final int MEMBERCARDNO = 5; // 會員卡號碼
    public static final int EMPLOYEENO = 6; // 員工編號
    public static final int PERMITCARDNO = 7; // 通行證號碼
    public static final int PSPTDATA = 8; // 護照資料
    
    /**
     * 代號 1:成人 2:兒童 3:老人 4:嬰兒 5:免票 6:殘障 7:陪童
     */
    public static final int ADULT = 1; //成人
    public static final int CHILD = 2; //兒童
    public static final int SENIOR = 3;//老人
    public static final int INFANT = 4;//嬰兒
    public static final int FOC = 5;//免票
    public static final int DISABILITY = 6;//殘障
    public static final int ACCOMPANY = 7;//陪童
    
    /**     
     * TicketType Value 
     */
    public static final String AIRLINENO = "803";
    /**
     * These are held as strings, not ints; TKT_MIDNO_FOREIGN has three characters and
     * TKT_MIDNO_DOMESTIC has two.
     */
    public static final String TKT_MIDNO_FOREIGN = "243";
    public static final String TKT_MIDNO_DOMESTIC = "23";
    public static final String CITYCODE = "WWW";
    
    /**  
     * Payment Method Value
     */
    public static final int Cash = 1;
    public static final int CreditCard = 2;
    public static final int ChinaPay = 3;
    public static final int Paypal = 4;
    public static final int ConPay = 5;
    /**
     * 判断是测试还是正式的 ticketid 
     */
    public static String HOSTTYPE = "test";
    
    /**
     * 积分的货币种类
     */
    public static final ArrayList<String> POINTCURRENCY = new ArrayList<String>();
    /**
     * 码头航班清单
     */
    public static final ArrayList<String> WHARFLIST = new ArrayList<String>();
    
    /**
     * This map is not final and not synchronized; it is filled once in the static block and then
     * read by key. A code missing from the map gives null from get, which throws
     * NullPointerException if unboxed straight into an int. For example, GMT.get("PUS") gives 9
     * and GMT.get("LAX") gives null.
     */
    public static HashMap<String,Integer> GMT = new HashMap<String,Integer>();
    
    /**
     * It is not final, so unlike the codes above it can be reassigned at run time, and every
     * reader then sees the new value.
     */
    public static int MEMBERCARDTYPE = 10;
    
    /**
     * 税率基数
     */
    public static HashMap<String,String> TAXFAREBASIS;
     
    
    static {
        
        // The static block runs once during class initialization, so these maps and lists are
        // complete before any other class can read them through this class.
        GMT.put("HFE", 8);
        GMT.put("TPE", 8);
        GMT.put("TSA", 8);
        GMT.put("KHH", 8);
        GMT.put("RMQ", 8);
        
        GMT.put("HUN", 8);
        
        GMT.put("MZG", 8);
        
        GMT.put("KNH", 8);//金门
        GMT.put("PVG", 8);
        GMT.put("SHA", 8);
        GMT.put("HGH", 8);
        
        GMT.put("DLC", 8);
        GMT.put("WUH", 8);
        GMT.put("TSN", 8);
        GMT.put("TAO", 8);
        GMT.put("KMG", 8);
        GMT.put("FOC", 8);
        GMT.put("CTU", 8);
        GMT.put("CSX", 8);
        GMT.put("DXM", 8);
        GMT.put("WXM", 8);
        GMT.put("JJN", 8);
        GMT.put("MFM", 8);
        GMT.put("PUS", 9);
        GMT.put("XUZ", 8);
        GMT.put("CJU", 9);
        GMT.put("DAD", 7);
        GMT.put("ICN", 9);
        GMT.put("SGN", 7);
        GMT.put("SZX", 8);
        GMT.put("NGB", 8);
        GMT.put("CGO", 8);
        GMT.put("NKG", 8);
        GMT.put("SHE", 8);
        GMT.put("TTT", 8);
        GMT.put("XMN", 8);
        GMT.put("WUX", 8);
        GMT.put("CNS", 10);
        GMT.put("TNN", 8);
        GMT.put("PIF", 8);
        GMT.put("XSP", 8);
        GMT.put("HCN", 8);
        GMT.put("SIN", 8);
        GMT.put("UTP", 7);
        GMT.put("HKT", 7);
        GMT.put("TNA", 8);
        GMT.put("HKD", 9);
        GMT.put("BKI", 8);
        GMT.put("AKJ", 9);
        // Putting an existing key replaces its value; ICN gets 9 again here, so the map still
        // holds a single ICN entry with 9.
        GMT.put("ICN", 9);
        GMT.put("ISG", 9);
        GMT.put("KIX", 9);
        
        // POINTCURRENCY and WHARFLIST are final references to ArrayLists, so the lists cannot be
        // replaced, but add and remove from any class still change them. Their contains checks are
        // case-sensitive.
        POINTCURRENCY.add("USD");
        POINTCURRENCY.add("EUR");
        POINTCURRENCY.add("SGD");
        
        // DXM and WXM are also GMT keys above.
        WHARFLIST.add("DXM");
        WHARFLIST.add("WXM");
        
        // Each key is two three-letter codes and a suffix joined by hyphens. For example,
        // "TPE-PVG-Y" maps to "YOW2" and "TPE-PVG-CRT" maps to "CRT2". A pair or suffix that is
        // not listed gives null from get.
        TAXFAREBASIS = new HashMap<String,String>();
        // Each listed pair has the same four suffixes mapped the same way: C to COW2, CRT to CRT2,
        // Y to YOW2 and YRT to YRT2.
        TAXFAREBASIS.put("CSX-TPE-C","COW2");
        TAXFAREBASIS.put("CSX-TPE-CRT","CRT2");
        TAXFAREBASIS.put("CSX-TPE-Y","YOW2");
        TAXFAREBASIS.put("CSX-TPE-YRT","YRT2");

        TAXFAREBASIS.put("CSX-TSA-C","COW2");
        TAXFAREBASIS.put("CSX-TSA-CRT","CRT2");  
        TAXFAREBASIS.put("CSX-TSA-Y","YOW2");
        TAXFAREBASIS.put("CSX-TSA-YRT","YRT2");         
 
        TAXFAREBASIS.put("CTU-TSA-C","COW2");
        TAXFAREBASIS.put("CTU-TSA-CRT","CRT2");
        TAXFAREBASIS.put("CTU-TSA-Y","YOW2");
        TAXFAREBASIS.put("CTU-TSA-YRT","YRT2");

        TAXFAREBASIS.put("DLC-KHH-C","COW2");
        TAXFAREBASIS.put("DLC-KHH-CRT","CRT2");
        TAXFAREBASIS.put("DLC-KHH-Y","YOW2");
        TAXFAREBASIS.put("DLC-KHH-YRT","YRT2");

        TAXFAREBASIS.put("FOC-RMQ-C","COW2"); 
        TAXFAREBASIS.put("FOC-RMQ-CRT","CRT2");  
        TAXFAREBASIS.put("FOC-RMQ-Y","YOW2");
        TAXFAREBASIS.put("FOC-RMQ-YRT","YRT2");
        // FOC-RMQ is the only pair with a fifth key, and YEE3M maps to itself.
        TAXFAREBASIS.put("FOC-RMQ-YEE3M","YEE3M");
 
        TAXFAREBASIS.put("FOC-TSA-C","COW2");
        TAXFAREBASIS.put("FOC-TSA-CRT","CRT2");
        TAXFAREBASIS.put("FOC-TSA-Y","YOW2");
        TAXFAREBASIS.put("FOC-TSA-YRT","YRT2");

        // FOC-KHH is the only pair here without its reverse order, so a lookup starting "KHH-FOC-"
        // gives null.
        TAXFAREBASIS.put("FOC-KHH-C","COW2");
        TAXFAREBASIS.put("FOC-KHH-CRT","CRT2");
        TAXFAREBASIS.put("FOC-KHH-Y","YOW2");
        TAXFAREBASIS.put("FOC-KHH-YRT","YRT2");
        
        TAXFAREBASIS.put("HGH-TPE-C","COW2");
        TAXFAREBASIS.put("HGH-TPE-CRT","CRT2");
        TAXFAREBASIS.put("HGH-TPE-Y","YOW2");
        TAXFAREBASIS.put("HGH-TPE-YRT","YRT2");

        TAXFAREBASIS.put("HGH-TSA-C","COW2");
        TAXFAREBASIS.put("HGH-TSA-CRT","CRT2");
        TAXFAREBASIS.put("HGH-TSA-Y","YOW2");
        TAXFAREBASIS.put("HGH-TSA-YRT","YRT2");

        TAXFAREBASIS.put("KHH-DLC-C","COW2");
        TAXFAREBASIS.put("KHH-DLC-CRT","CRT2");
        TAXFAREBASIS.put("KHH-DLC-Y","YOW2");
        TAXFAREBASIS.put("KHH-DLC-YRT","YRT2");

        TAXFAREBASIS.put("KHH-KMG-C","COW2");
        TAXFAREBASIS.put("KHH-KMG-CRT","CRT2");
        TAXFAREBASIS.put("KHH-KMG-Y","YOW2");
        TAXFAREBASIS.put("KHH-KMG-YRT","YRT2");

        TAXFAREBASIS.put("KMG-KHH-C","COW2");
        TAXFAREBASIS.put("KMG-KHH-CRT","CRT2"); 
        TAXFAREBASIS.put("KMG-KHH-Y","YOW2");
        TAXFAREBASIS.put("KMG-KHH-YRT","YRT2"); 

        TAXFAREBASIS.put("PVG-RMQ-C","COW2");  
        TAXFAREBASIS.put("PVG-RMQ-CRT","CRT2");   
        TAXFAREBASIS.put("PVG-RMQ-Y","YOW2");
        TAXFAREBASIS.put("PVG-RMQ-YRT","YRT2");
 
        TAXFAREBASIS.put("PVG-TPE-C","COW2");
        TAXFAREBASIS.put("PVG-TPE-CRT","CRT2");
        TAXFAREBASIS.put("PVG-TPE-Y","YOW2");
        TAXFAREBASIS.put("PVG-TPE-YRT","YRT2");
 
        TAXFAREBASIS.put("PVG-TSA-C","COW2");
        TAXFAREBASIS.put("PVG-TSA-CRT","CRT2");
        TAXFAREBASIS.put("PVG-TSA-Y","YOW2");
        TAXFAREBASIS.put("PVG-TSA-YRT","YRT2");

        TAXFAREBASIS.put("RMQ-FOC-C","COW2");
        TAXFAREBASIS.put("RMQ-FOC-CRT","CRT2");
        TAXFAREBASIS.put("RMQ-FOC-Y","YOW2");
        TAXFAREBASIS.put("RMQ-FOC-YRT","YRT2");
 
        TAXFAREBASIS.put("RMQ-PVG-C","COW2");
        TAXFAREBASIS.put("RMQ-PVG-CRT","CRT2");
        TAXFAREBASIS.put("RMQ-PVG-Y","YOW2");
        TAXFAREBASIS.put("RMQ-PVG-YRT","YRT2");
 
        TAXFAREBASIS.put("RMQ-XMN-C","COW2");
        TAXFAREBASIS.put("RMQ-XMN-CRT","CRT2");
        TAXFAREBASIS.put("RMQ-XMN-Y","YOW2");
        TAXFAREBASIS.put("RMQ-XMN-YRT","YRT2");
 
        TAXFAREBASIS.put("TAO-TSA-C","COW2");
        TAXFAREBASIS.put("TAO-TSA-CRT","CRT2");
        TAXFAREBASIS.put("TAO-TSA-Y","YOW2");
        TAXFAREBASIS.put("TAO-TSA-YRT","YRT2");

        TAXFAREBASIS.put("TPE-CSX-C","COW2");
        TAXFAREBASIS.put("TPE-CSX-CRT","CRT2");
        TAXFAREBASIS.put("TPE-CSX-Y","YOW2");
        TAXFAREBASIS.put("TPE-CSX-YRT","YRT2");

        TAXFAREBASIS.put("TPE-HGH-C","COW2");
        TAXFAREBASIS.put("TPE-HGH-CRT","CRT2");
        TAXFAREBASIS.put("TPE-HGH-Y","YOW2");
        TAXFAREBASIS.put("TPE-HGH-YRT","YRT2");

        TAXFAREBASIS.put("TPE-PVG-C","COW2");
        TAXFAREBASIS.put("TPE-PVG-CRT","CRT2");
        TAXFAREBASIS.put("TPE-PVG-Y","YOW2");
        TAXFAREBASIS.put("TPE-PVG-YRT","YRT2");

        TAXFAREBASIS.put("TSA-CSX-C","COW2");
        TAXFAREBASIS.put("TSA-CSX-CRT","CRT2");
        TAXFAREBASIS.put("TSA-CSX-Y","YOW2");
        TAXFAREBASIS.put("TSA-CSX-YRT","YRT2");

        TAXFAREBASIS.put("TSA-CTU-C","COW2");
        TAXFAREBASIS.put("TSA-CTU-CRT","CRT2");
        TAXFAREBASIS.put("TSA-CTU-Y","YOW2");
        TAXFAREBASIS.put("TSA-CTU-YRT","YRT2");

        TAXFAREBASIS.put("TSA-FOC-C","COW2");
        TAXFAREBASIS.put("TSA-FOC-CRT","CRT2");
        TAXFAREBASIS.put("TSA-FOC-Y","YOW2");
        TAXFAREBASIS.put("TSA-FOC-YRT","YRT2");

        TAXFAREBASIS.put("TSA-HGH-C","COW2");
        TAXFAREBASIS.put("TSA-HGH-CRT","CRT2");
        TAXFAREBASIS.put("TSA-HGH-Y","YOW2");
        TAXFAREBASIS.put("TSA-HGH-YRT","YRT2");

        TAXFAREBASIS.put("TSA-PVG-C","COW2");
        TAXFAREBASIS.put("TSA-PVG-CRT","CRT2");
        TAXFAREBASIS.put("TSA-PVG-Y","YOW2");
        TAXFAREBASIS.put("TSA-PVG-YRT","YRT2");

        TAXFAREBASIS.put("TSA-TAO-C","COW2");
        TAXFAREBASIS.put("TSA-TAO-CRT","CRT2");
        TAXFAREBASIS.put("TSA-TAO-Y","YOW2");
        TAXFAREBASIS.put("TSA-TAO-YRT","YRT2");

        TAXFAREBASIS.put("TSA-TSN-C","COW2");
        TAXFAREBASIS.put("TSA-TSN-CRT","CRT2");
        TAXFAREBASIS.put("TSA-TSN-Y","YOW2");
        TAXFAREBASIS.put("TSA-TSN-YRT","YRT2");

        TAXFAREBASIS.put("TSA-WUH-C","COW2");
        TAXFAREBASIS.put("TSA-WUH-CRT","CRT2");
        TAXFAREBASIS.put("TSA-WUH-Y","YOW2");
        TAXFAREBASIS.put("TSA-WUH-YRT","YRT2");

        TAXFAREBASIS.put("TSN-TSA-C","COW2");
        TAXFAREBASIS.put("TSN-TSA-CRT","CRT2");
        TAXFAREBASIS.put("TSN-TSA-Y","YOW2");
        TAXFAREBASIS.put("TSN-TSA-YRT","YRT2");
 
        TAXFAREBASIS.put("WUH-TSA-C","COW2");
        TAXFAREBASIS.put("WUH-TSA-CRT","CRT2");
        TAXFAREBASIS.put("WUH-TSA-Y","YOW2");
        TAXFAREBASIS.put("WUH-TSA-YRT","YRT2");

        // Lookups must match case and hyphens exactly, so "xmn-rmq-y" or "XMN RMQ Y" gives null.
        TAXFAREBASIS.put("XMN-RMQ-C","COW2");
        TAXFAREBASIS.put("XMN-RMQ-CRT","CRT2");
        TAXFAREBASIS.put("XMN-RMQ-Y","YOW2");
        TAXFAREBASIS.put("XMN-RMQ-YRT","YRT2");
    }

    
}
