/*
 * Base for the command classes. It holds the ALCSConnect connection, an error code and description
 * and a method name, and wraps sending, paging and disconnecting. sendCommand connects on demand,
 * so subclasses may call it without calling connect first. disconnect acts only when a connection
 * exists and reports itself connected.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.ALCSConnect.ConvertUnknowCharException;
import com.dratefen.b2c.tool.HideCreditCardNo;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

public class CommonCmd {
    protected int				        errCode;
    protected String			        errDesc;
    protected ALCSConnect               proxyClient;
    private String                      method         = "";

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    protected void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    protected void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }

    /**
     * True when a connection object is set; this says nothing about whether it is connected.
     */
    protected boolean checkConnObj() {
        if (proxyClient == null) {
            return false;
        } else
            return true;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setConnObj(ALCSConnect proxyClient) {
        this.proxyClient = proxyClient;
    }
    
    public ALCSConnect getConnObj(){
        return this.proxyClient;
    }

    /**
     * Commands are upper-cased before sending, so "rt abc" goes out as "RT ABC". Both command and
     * reply are printed through HideCreditCardNo.hide, and any failure is printed and rethrown
     * unchanged.
     */
    public String sendCommand(String comman) throws Exception {
        String ret="";
        try {
            if (!proxyClient.isConnect()){
                // Connects with blank office, user and password arguments when the connection
                // reports it is not connected.
                proxyClient.connect("", "", "");
            }
            comman = comman.toUpperCase();
            ret=proxyClient.send(comman);
            System.out.println("指令"+HideCreditCardNo.hide(comman));
            System.out.println(HideCreditCardNo.hide(ret));
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Sends the text as given, without upper-casing, connecting or printing. On any failure it
     * prints the error and returns an empty String, so a failure looks like an empty page to the
     * caller.
     */
    public String sendNextPage(String comman){
        String ret="";
         try {
            ret=proxyClient.send(comman);
        } catch (Exception e) {
            e.printStackTrace();
        }
         return ret;
    }

    /**
     * Each catch prints and rethrows the same exception, so callers see the original type. A null
     * or unconnected proxyClient makes this a no-op.
     */
    public void disconnect() throws Exception{
        try {
            if ((proxyClient != null) && proxyClient.isConnect()) {
                proxyClient.disconnect();
            }
        } catch (ConvertUnknowCharException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
     /**
      * Unlike sendCommand, failures here are only printed and not passed on, so callers learn of
      * one only through isConnect.
      */
     public void connect()  {
        try {
            proxyClient.connect("", "", "");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

}
