/*
 * Checked exception that carries the details of a failed host exchange: an error code and
 * description, the last command sent, the response received, and a list of extra messages. The
 * constructor fills every field and passes nothing to Exception, so callers read the details
 * through the getters rather than getMessage(), and a handler can use the setters to amend them
 * after construction.
 */
package com.dratefen.b2c.exception;

import java.util.ArrayList;

public class AirlineException extends Exception {

    private String errorCode = "";

    private String errorDesc = "";

    private String lastHostCmd = "";

    private String lastHostResponse = "";

    private ArrayList<String> otherMessageList = new ArrayList();

    /**
     * Arguments replace the empty-string defaults exactly as given, so a null argument leaves that
     * field null; the list is kept by reference, not copied.
     */
    public AirlineException(String e_ErrorCode, String e_ErrorDesc, String e_LastHostCmd, String e_LastHostResponse, ArrayList<String> e_OtherMessageList) {
        super();
        errorCode = e_ErrorCode;
        errorDesc = e_ErrorDesc;
        lastHostCmd = e_LastHostCmd;
        lastHostResponse = e_LastHostResponse;
        otherMessageList = e_OtherMessageList;
    }

    /**
     * Returns the same fixed literal for every instance and ignores all fields.
     */
    public String showException() {
        return "我專屬的例外";
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getLastHostCmd() {
        return lastHostCmd;
    }

    public void setLastHostCmd(String lastHostCmd) {
        this.lastHostCmd = lastHostCmd;
    }

    public String getLastHostResponse() {
        return lastHostResponse;
    }

    public void setLastHostResponse(String lastHostResponse) {
        this.lastHostResponse = lastHostResponse;
    }

    public ArrayList<String> getOtherMessageList() {
        return otherMessageList;
    }

    public void setOtherMessageList(ArrayList<String> otherMessageList) {
        this.otherMessageList = otherMessageList;
    }

}
