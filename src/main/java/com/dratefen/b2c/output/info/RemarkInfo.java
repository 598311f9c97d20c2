/*
 * Holds one numbered remark: serialNo starts at 0 and remarkContent starts as "", both stored
 * without checks.
 */
package com.dratefen.b2c.output.info;

public class RemarkInfo {
	private int serialNo=0;
	private String remarkContent="";
	public int getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
	public String getRemarkContent() {
		return remarkContent;
	}
	public void setRemarkContent(String remarkContent) {
		this.remarkContent = remarkContent;
	}
	
}
