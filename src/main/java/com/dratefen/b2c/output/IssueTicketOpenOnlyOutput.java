/*
 * Reports the outcome of issuing open tickets: the list of issued open-ticket details, whether
 * already issued open tickets had to be voided and whether all voids succeeded, whether an
 * approval step was needed and whether it fully succeeded, plus an error code and description that
 * default to empty strings.
 */
package com.dratefen.b2c.output;

import com.dratefen.b2c.output.info.IssueTicketOpenOnlyInfo;

import java.util.ArrayList;

public class IssueTicketOpenOnlyOutput {
	/**
	 * Starts as an empty list, so the getter never returns null unless the setter is given null.
	 */
	private ArrayList<IssueTicketOpenOnlyInfo> issueTicketOpenOnlyInfoList = new ArrayList<IssueTicketOpenOnlyInfo>(); // 出Open票票号信息列表

	/**
	 * These four flags have no private modifier, so other classes in this package can read and
	 * write them directly, bypassing the accessors.
	 */
	boolean isNeedVoidTkt = false ;      //提交客户信息后是否需要废掉已打的Open票
	boolean isVoidTktAllSucess = false ;    //提交客户信息后已打的Open票废票是否全部成功

	boolean isNeedGetApprove = false ;  // open票再次查询是否需要换开改
	/**
	 * Paired with isNeedGetApprove and meaningful only when that flag is true; both start false.
	 */
	boolean isGetApproveAllSuccess = false;
	private String errCode = "";
	private String errDesc = "";
	
	public ArrayList<IssueTicketOpenOnlyInfo> getIssueTicketOpenOnlyInfoList() {
		return issueTicketOpenOnlyInfoList;
	}
	public void setIssueTicketOpenOnlyInfoList(
			ArrayList<IssueTicketOpenOnlyInfo> issueTicketOpenOnlyInfoList) {
		this.issueTicketOpenOnlyInfoList = issueTicketOpenOnlyInfoList;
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
