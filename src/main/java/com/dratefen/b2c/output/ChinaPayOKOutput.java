/*
 * Reports the outcome of work done after a payment succeeds: whether all tickets were issued,
 * which ticket numbers succeeded, whether segments first needed a change to available status and
 * whether that succeeded, and whether entering ticket numbers before issuing succeeded. It also
 * returns the PNR data and an error code and description.
 */
package com.dratefen.b2c.output;

import java.util.ArrayList;

public class ChinaPayOKOutput {
	private PNROutput pnrOutput;              // PNR信息
	private boolean isDeliverTktAllSuccess = false;     // 客户已付款但出票提票是否全部成功
	/**
	 * Null until set; no empty list is created, so readers must check for null first.
	 */
	private ArrayList<String> deliverSuccessTktList;

	
	private boolean isNeedChangeToAVBL = false;        // 是否需要先ChangeToAVBL
	/**
	 * Has no initializer but still starts false, as every boolean field does in Java.
	 */
	private boolean isChangeToAVBLAllSuccess;          // ChangeToAVBL是否全部成功
	
	private boolean isInputTktAllSuccess = false;      // Host无票 先输入BT票号再出票是否全部成功
	
	private String errCode;
	private String errDesc;

	public PNROutput getPnrOutput() {
		return pnrOutput;
	}

	public void setPnrOutput(PNROutput pnrOutput) {
		this.pnrOutput = pnrOutput;
	}

	public boolean isDeliverTktAllSuccess() {
		return isDeliverTktAllSuccess;
	}

	public void setDeliverTktAllSuccess(boolean isDeliverTktAllSuccess) {
		this.isDeliverTktAllSuccess = isDeliverTktAllSuccess;
	}

	public ArrayList<String> getDeliverSuccessTktList() {
		return deliverSuccessTktList;
	}

	public void setDeliverSuccessTktList(ArrayList<String> deliverSuccessTktList) {
		this.deliverSuccessTktList = deliverSuccessTktList;
	}

	public boolean isNeedChangeToAVBL() {
		return isNeedChangeToAVBL;
	}

	public void setNeedChangeToAVBL(boolean isNeedChangeToAVBL) {
		this.isNeedChangeToAVBL = isNeedChangeToAVBL;
	}

	public boolean isChangeToAVBLAllSuccess() {
		return isChangeToAVBLAllSuccess;
	}

	public void setChangeToAVBLAllSuccess(boolean isChangeToAVBLAllSuccess) {
		this.isChangeToAVBLAllSuccess = isChangeToAVBLAllSuccess;
	}

	public boolean isInputTktAllSuccess() {
		return isInputTktAllSuccess;
	}

	public void setInputTktAllSuccess(boolean isInputTktAllSuccess) {
		this.isInputTktAllSuccess = isInputTktAllSuccess;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}
}
