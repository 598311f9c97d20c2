/*
 * Joins the text of a previous page and a next page, dropping the overlap when the next page's
 * first line repeats one of the previous page's last 20 lines.
 */
package com.dratefen.b2c.tool;

public class CheckTheSame {
	public String checlTheSameLine(String pre, String next) {
		String[] p = pre.split("\n");
		String[] n = next.split("\n");
		StringBuffer combie = new StringBuffer();
		boolean has = false;
		int whichLine = 0, tempCount = 0;
		// The scan runs from the end and does not stop at a match, so the earliest matching index
		// among those 20 lines wins. For example, if n[0] equals both p[25] and p[28], whichLine
		// is 25.
		for(int j = p.length-1 ; j >= 0 ; j--) {
			tempCount++;
			if(tempCount > 20) {
				break;
			}
			if(n[0].trim().length() > 0) {
				if(n[0].equals(p[j])){
					has = true;
					whichLine = j;
				}				
			}
		}
		if(has) {
			// Lines from whichLine on are replaced by the next page, starting at its first line.
			for(int i = 0 ; i < whichLine ; i++) {
				combie.append(p[i]);
				combie.append("\n");
			}
			// The next page's last line is always dropped. On the final page NextPageTool appends
			// "end" so that only that placeholder is lost.
			for(int i = 0 ; i < n.length-1 ; i++) {
				combie.append(n[i]);
				combie.append("\n");
			}
		} else {
			for(int i = 0 ; i < p.length ; i++) {
				combie.append(p[i]);
				combie.append("\n");
			}
			for(int i = 0 ; i < n.length-1 ; i++) {
				combie.append(n[i]);
				combie.append("\n");
			}
		}
		return combie.toString();
	}
}
