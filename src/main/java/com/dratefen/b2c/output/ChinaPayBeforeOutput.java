/*
 * Reports the outcome of the steps run before a payment completes: whether tickets had to be
 * cancelled, whether a ticketing time limit had to be added, and whether unissued or superseded
 * tickets were all processed. It pairs each "need" flag with a "success" flag and returns a
 * success-ticket list for the two bulk operations, alongside the PNR data and an error code and
 * description. All flags start false.
 */
package com.dratefen.b2c.output;

import java.util.ArrayList;

public class ChinaPayBeforeOutput {
	private PNROutput pnrOutput;                               // PNR信息
	private boolean isNeedCancelTkt = false;                   // 是否需要取消已申请的票
	private boolean isCancelPnrSuccess = false;                // 取消PNR中申请的票是否成功
	
	/**
	 * Read and written only through isCancelTktSuccess and setCancelTktSuccess, which map to this
	 * field despite its capital I.
	 */
	private boolean IsCancelTktSuccess = false;    
	private boolean isNeedAddTktLimit = false;                  // 是否需要添加打票时限
	private boolean isAddTktLimitSuccess = false;               // 添加失败打票时是否成功
	private boolean isUndeliverTktAllSuccess = false;           // 未出票是否全部退票成功
	/**
	 * Stays null until set, since no empty list is created here, so readers must check for null
	 * before iterating.
	 */
	private ArrayList<String> undeliverSuccessTktList;
	
	private boolean isRevokeTktAllSuccess = false;              // 提交新价格时原票是否全部废票成功
	/**
	 * Like undeliverSuccessTktList, this list is null until a caller supplies one.
	 */
	private ArrayList<String> revokeSuccessTktList;
	/**
	 * The error code and description default to null here, whereas IssueTicketOpenOnlyOutput
	 * starts them as empty strings.
	 */
	private String errCode;
	private String errDesc;

	
	public boolean isCancelTktSuccess() {
		return IsCancelTktSuccess;
	}
	public void setCancelTktSuccess(boolean isCancelTktSuccess) {
		this.IsCancelTktSuccess = isCancelTktSuccess;
	}
	public PNROutput getPnrOutput() {
		return pnrOutput;
	}
	public void setPnrOutput(PNROutput pnrOutput) {
		this.pnrOutput = pnrOutput;
	}
	public boolean isNeedCancelTkt() {
		return isNeedCancelTkt;
	}
	public void setNeedCancelTkt(boolean isNeedCancelTkt) {
		this.isNeedCancelTkt = isNeedCancelTkt;
	}
	public boolean isCancelPnrSuccess() {
		return isCancelPnrSuccess;
	}
	public void setCancelPnrSuccess(boolean isCancelPnrSuccess) {
		this.isCancelPnrSuccess = isCancelPnrSuccess;
	}
	public boolean isNeedAddTktLimit() {
		return isNeedAddTktLimit;
	}
	public void setNeedAddTktLimit(boolean isNeedAddTktLimit) {
		this.isNeedAddTktLimit = isNeedAddTktLimit;
	}
	public boolean isAddTktLimitSuccess() {
		return isAddTktLimitSuccess;
	}
	public void setAddTktLimitSuccess(boolean isAddTktLimitSuccess) {
		this.isAddTktLimitSuccess = isAddTktLimitSuccess;
	}
	public boolean isUndeliverTktAllSuccess() {
		return isUndeliverTktAllSuccess;
	}
	public void setUndeliverTktAllSuccess(boolean isUndeliverTktAllSuccess) {
		this.isUndeliverTktAllSuccess = isUndeliverTktAllSuccess;
	}
	public ArrayList<String> getUndeliverSuccessTktList() {
		return undeliverSuccessTktList;
	}
	public void setUndeliverSuccessTktList(
			ArrayList<String> undeliverSuccessTktList) {
		this.undeliverSuccessTktList = undeliverSuccessTktList;
	}
	public boolean isRevokeTktAllSuccess() {
		return isRevokeTktAllSuccess;
	}
	public void setRevokeTktAllSuccess(boolean isRevokeTktAllSuccess) {
		this.isRevokeTktAllSuccess = isRevokeTktAllSuccess;
	}
	public ArrayList<String> getRevokeSuccessTktList() {
		return revokeSuccessTktList;
	}
	public void setRevokeSuccessTktList(ArrayList<String> revokeSuccessTktList) {
		this.revokeSuccessTktList = revokeSuccessTktList;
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
