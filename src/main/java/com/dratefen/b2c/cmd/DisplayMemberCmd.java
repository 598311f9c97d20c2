/*
 * Looks up a member by card number: one command is sent over the inherited connection, and the
 * card type, English name and email are pulled from the text reply with regular expressions into a
 * MemberOutput. The connection is closed in the finally block whether the lookup succeeds or not.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.output.MemberOutput;
import com.dratefen.b2c.tool.NextPageTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayMemberCmd extends CommonCmd {
	
	private final String method= "Book";	
    
	public DisplayMemberCmd(){
		setMethod(method);
	}	
 public MemberOutput inquiryMember(String membercard) throws AirlineException {

		MemberOutput output = new MemberOutput();		
		NextPageTool nextPageTool = new NextPageTool(); 
	    nextPageTool.setConnObj(proxyClient);
	    
		String comman = "";
		String ret = "";	
				
		 try
		 {	
			//以會員卡號查詢
			 comman = "R*"+membercard.trim();
			 // A null card number fails at trim, which the catch turns into code 1601 carrying the
			 // sent command and reply.
			 ret = sendCommand(comman);
			 
			 //取卡別
			 String reg = "MBRSHIP : (\\w{4})";		
			 Pattern pattern = Pattern.compile(reg);
		     Matcher matcher = pattern.matcher(ret);
				 
		     // If the pattern occurs more than once, the last match wins; with no match the field
		     // stays unset.
		     while (matcher.find()) {			  
		    	output.setCardType(matcher.group(1));	
		     }
		     
		     //取英文姓名
			 String reg2 = "PNR  NAME: (\\w+/\\w+)";		
			 pattern = Pattern.compile(reg2);
		     matcher = pattern.matcher(ret);
				 
		     while (matcher.find()) {			  
		    	output.setEnglishName(matcher.group(1));		    	 
		     }
		     
		     //取電子信箱
			 String reg3 = "EMAIL    :(.+)";		
			 pattern = Pattern.compile(reg3);
		     matcher = pattern.matcher(ret);
				 
		     while (matcher.find()) {			  
		    	output.setEmail(matcher.group(1));
		     }
				 
		 }		  
		 catch(Exception e)
		 {			 
			 e.printStackTrace();
			 throw new AirlineException("1601", "取會員卡號錯誤。",comman,ret,null);
		 }	
		 finally
		 {
			 try {
				 disconnect();
			 } catch (Exception e) {
				 // Thrown from finally, this replaces any 1601 error from the try block, so the
				 // caller then sees 1201.
				 throw new AirlineException("1201", "Socket Exception", null, null, null);
			 }
		 }
		 return output;
	}
}
