/*
 * Masks card-like digit runs of 16 or more: the greedy group takes all but the last three digits.
 * "4111111111111111" becomes "...111". replace also masks every other copy of that leading part in
 * the string.
 */
package com.dratefen.b2c.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HideCreditCardNo {

	public static String hide(String str){
		String newStr = str;

		Pattern pattern = Pattern.compile("(\\d{13,})\\d{3}");
		Matcher matcher = pattern.matcher(str);
		while(matcher.find()){
			newStr = newStr.replace(matcher.group(1),"...");
		}
		return newStr;
	}
}
