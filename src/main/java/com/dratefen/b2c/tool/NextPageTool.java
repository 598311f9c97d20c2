/*
 * Gathers a multi-page host response. It reads the paging marker on the last line, sends the
 * matching scroll command through the inherited sendCommand, and merges each page with
 * CheckTheSame. The connection must be set first, as SearchPNRFromALCS does with setConnObj.
 */
package com.dratefen.b2c.tool;

import com.dratefen.b2c.cmd.CommonCmd;

public class NextPageTool extends CommonCmd {
	
	/**
	 * Only a short last line (under 5 characters) that ends with a marker counts. ")" means MD,
	 * "%AD" means AD and "%A/7" means A/7. Otherwise the result is "", meaning this is the last
	 * page.
	 */
	public String checkHasNextPage(String ret) {
		// Trimming keeps a trailing newline from leaving an empty last line.
		ret = ret.trim();
		String[] temp = ret.split("\\n");
		String retCmd = "";
		//判斷是否有下頁
		if(temp[temp.length-1].endsWith(")") && temp[temp.length-1].length() < 5) {
			retCmd = "MD";
		} else if(temp[temp.length-1].endsWith("%AD") && temp[temp.length-1].length() < 5) {
			retCmd = "AD";
		} else if(temp[temp.length-1].endsWith("%A/7") && temp[temp.length-1].length() < 5) {
			retCmd = "A/7";
		}
		return retCmd;
	}

	public String getTotal(String ret) throws Exception {
		// The paging marker is read before '%' in a response is treated as a line break, since the
		// %AD and %A/7 markers hold one.
		String nextCmd = checkHasNextPage(ret);
		ret = ret.replaceAll("%", "\n");
		String totalInfo = "";
		String[] temp = ret.split("\n");
		String firstLine = temp[0];
		//依狀況組字串
		if(nextCmd.equals("")) {
			for(int i = 0 ; i < temp.length ; i++) {
				// Each line is prefixed with "\n", so the result starts with an empty line.
				totalInfo = totalInfo + "\n" + temp[i];
			}					
		} else {
			// When more pages follow, the marker line is left out.
			for(int i = 0 ; i < temp.length-1 ; i++) {
				totalInfo = totalInfo + "\n" +temp[i];
			}
		}
		
		CheckTheSame checkTheSame = new CheckTheSame();
		
		while(!nextCmd.equals("")) {
			String pre = totalInfo;
			try {
				ret = sendCommand(nextCmd);
				nextCmd = checkHasNextPage(ret);
				ret = ret.replaceAll("%", "\n");
			} catch(Exception e) {
				e.printStackTrace();
				// Errors are printed and rethrown, which stops collection.
				throw e;
			}
			if(!nextCmd.equals("")) {
				totalInfo = checkTheSame.checlTheSameLine(pre, ret);
			} else {
				// On the last page, "end" is appended so that checlTheSameLine's last-line drop
				// removes it instead of the page's real last line.
				totalInfo = checkTheSame.checlTheSameLine(pre, ret + "\nend");
			}
		}
		return totalInfo;
	}
}
