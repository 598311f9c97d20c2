/*
 * Holds the result of a ticket-issuing run: the booking as a PNROutput, one IssueTicketInfo per
 * issued ticket, an optional second PNROutput for a split booking, and error fields. It also pairs
 * "need" flags for follow-up steps (voiding tickets, cancelling the PNR, getting approval) with
 * flags for whether each step succeeded. There is no logic here beyond getters and setters, so
 * nothing keeps the flags consistent with each other or with the lists. The caller that fills the
 * object must do that.
 */
package com.dratefen.b2c.output;

import com.dratefen.b2c.output.info.IssueTicketInfo;

import java.util.ArrayList;

public class IssueTicketOutput {
	
	/**
	 * Starts as an empty PNROutput rather than null, so getPnrOutput returns a usable object
	 * unless a caller passes null to setPnrOutput.
	 */
	private PNROutput pnrOutput = new PNROutput();
	/**
	 * The getter hands out this same list, so a caller who adds to it changes this object
	 * directly.
	 */
	private ArrayList<IssueTicketInfo> issueTicketInfoList = new ArrayList<IssueTicketInfo>();
	
	/**
	 * These fields have no access modifier, so code in the same package can write them without
	 * going through the setters.
	 */
	String newPnr = "";
	/**
	 * Starts null, unlike pnrOutput, and nothing here ties it to hasDivide, so readers must
	 * null-check it before use.
	 */
	PNROutput dividePnrOutput = null;
	boolean hasDivide = false;//是否拆组
	
	String tktLimitTime = "";
	String tktLimitDate = "";
	
	/**
	 * Each "need" flag pairs with the success flag after it. All of them start false and are set
	 * separately, so a false success flag alone does not show whether the step was tried.
	 */
	boolean isNeedVoidTkt = false;//是否需要作废已出票
	boolean isVoidTktAllSucess = false;
	
	boolean isNeedCancelIfTktFail = false;
	boolean isCancelPnrSucess = false;
	
	boolean isNeedGetApprove = false;
	boolean isGetApproveAllSuccess = false;	
	
	private String errCode = "";//response code
	private String errDesc = "";//error description
	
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
	public String getNewPnr() {
		return newPnr;
	}
	public void setNewPnr(String newPnr) {
		this.newPnr = newPnr;
	}
	public PNROutput getDividePnrOutput() {
		return dividePnrOutput;
	}
	public void setDividePnrOutput(PNROutput dividePnrOutput) {
		this.dividePnrOutput = dividePnrOutput;
	}
	public boolean isHasDivide() {
		return hasDivide;
	}
	public void setHasDivide(boolean hasDivide) {
		this.hasDivide = hasDivide;
	}
	public String getTktLimitTime() {
		return tktLimitTime;
	}
	public void setTktLimitTime(String tktLimitTime) {
		this.tktLimitTime = tktLimitTime;
	}
	public String getTktLimitDate() {
		return tktLimitDate;
	}
	public void setTktLimitDate(String tktLimitDate) {
		this.tktLimitDate = tktLimitDate;
	}
	public boolean isNeedVoidTkt() {
		return isNeedVoidTkt;
	}
	public void setNeedVoidTkt(boolean isNeedVoidTkt) {
		this.isNeedVoidTkt = isNeedVoidTkt;
	}
	public boolean isVoidTktAllSucess() {
		return isVoidTktAllSucess;
	}
	public void setVoidTktAllSucess(boolean isVoidTktAllSucess) {
		this.isVoidTktAllSucess = isVoidTktAllSucess;
	}
	public boolean isNeedCancelIfTktFail() {
		return isNeedCancelIfTktFail;
	}
	public void setNeedCancelIfTktFail(boolean isNeedCancelIfTktFail) {
		this.isNeedCancelIfTktFail = isNeedCancelIfTktFail;
	}
	public boolean isCancelPnrSucess() {
		return isCancelPnrSucess;
	}
	public void setCancelPnrSucess(boolean isCancelPnrSucess) {
		this.isCancelPnrSucess = isCancelPnrSucess;
	}
	public boolean isNeedGetApprove() {
		return isNeedGetApprove;
	}
	public void setNeedGetApprove(boolean isNeedGetApprove) {
		this.isNeedGetApprove = isNeedGetApprove;
	}
	public boolean isGetApproveAllSuccess() {
		return isGetApproveAllSuccess;
	}
	public void setGetApproveAllSuccess(boolean isGetApproveAllSuccess) {
		this.isGetApproveAllSuccess = isGetApproveAllSuccess;
	}
	public PNROutput getPnrOutput() {
		return pnrOutput;
	}
	public void setPnrOutput(PNROutput pnrOutput) {
		this.pnrOutput = pnrOutput;
	}
	public ArrayList<IssueTicketInfo> getIssueTicketInfoList() {
		return issueTicketInfoList;
	}
	public void setIssueTicketInfoList(ArrayList<IssueTicketInfo> issueTicketInfoList) {
		this.issueTicketInfoList = issueTicketInfoList;
	}
	@Override
	public String toString() {
		// Embeds pnrOutput.toString(), which spans several lines, so this text is multi-line and
		// can be long.
		return "IssueTicketOutput [pnrOutput=" + pnrOutput + ", issueTicketInfoList=" + issueTicketInfoList
				+ ", newPnr=" + newPnr + ", dividePnrOutput=" + dividePnrOutput + ", hasDivide=" + hasDivide
				+ ", tktLimitTime=" + tktLimitTime + ", tktLimitDate=" + tktLimitDate + ", isNeedVoidTkt="
				+ isNeedVoidTkt + ", isVoidTktAllSucess=" + isVoidTktAllSucess + ", isNeedCancelIfTktFail="
				+ isNeedCancelIfTktFail + ", isCancelPnrSucess=" + isCancelPnrSucess + ", isNeedGetApprove="
				+ isNeedGetApprove + ", isGetApproveAllSuccess=" + isGetApproveAllSuccess + ", errCode=" + errCode
				+ ", errDesc=" + errDesc + "]";
	}
}
