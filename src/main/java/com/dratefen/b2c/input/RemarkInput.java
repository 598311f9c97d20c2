/*
 * Holds one numbered remark text and doubles as a Comparator that orders remarks by serialNo from
 * highest to lowest, so any instance can be passed to a sort.
 */
package com.dratefen.b2c.input;

import java.util.Comparator;

public class RemarkInput implements Comparator<RemarkInput> {
	private int    serialNo		 = 0;
	private String remarkContent = "";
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
	// 按序号降序排列
	@Override
	public int compare(RemarkInput o1, RemarkInput o2) {
		if(o1.getSerialNo()<o2.getSerialNo()){
			return 1;
		}else if(o1.getSerialNo()>o2.getSerialNo()){
			return -1;
		}else{
			return 0;
		}
	}
}
