/*
 * Collects the outcome of one undeliver run. It holds a PNROutput, two need/success flag pairs,
 * and an all-success flag with a list of succeeded ticket numbers for both the undeliver and
 * revoke steps. It also carries an error code and description. All flags start false, while
 * pnrOutput, both lists and both error strings start null, so readers must null-check them until
 * set.
 */
package com.dratefen.b2c.output;

import java.util.ArrayList;

public class UndeliverOutput {

	private PNROutput pnrOutput;
	
	/**
	 * The field names start with "is" but the accessors drop it
	 * (isNeedCancelTkt/setNeedCancelTkt), so bean tools see properties such as needCancelTkt.
	 */
	private boolean isNeedCancelTkt = false;
	private boolean isCancelPnrSuccess = false;
	
	private boolean isNeedAddTktLimit = false;
	private boolean isAddTktLimitSuccess = false;
	
	private boolean isUndeliverTktAllSuccess = false;
	/**
	 * Null until set; unlike the lists in TicketOutput, no empty list is created here, and nothing
	 * ties this list to isUndeliverTktAllSuccess.
	 */
	private ArrayList<String> undeliverSuccessTktList;
	
	private boolean isRevokeTktAllSuccess = false;
	/**
	 * Also null until set and independent of isRevokeTktAllSuccess; a caller may set the flag
	 * without filling the list.
	 */
	private ArrayList<String> revokeSuccessTktList;
	
	/**
	 * Both error fields stay null until a caller sets them, and nothing here clears them when a
	 * success flag is set.
	 */
	private String errCode;
    private String errDesc;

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

	public void setUndeliverSuccessTktList(ArrayList<String> undeliverSuccessTktList) {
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
