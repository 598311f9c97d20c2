/*
 * Sends one cryptic command as an XML CommandCryptic request through the web-service stub held by
 * the connection, in place of the plain send used by CommonCmd.sendCommand(String). The request
 * carries message function "M" and the command text. The call passes the session, link and hosted
 * user taken from proxyClient, and the reply's text is returned. log4j is configured once, from a
 * properties file on the classpath, when the class loads.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dalrotia.xml.hsfreq_07_3_1a.CommandCrypticDocument;
import com.dalrotia.xml.hsfres_07_3_1a.CommandCrypticReplyDocument;

import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CommandCmd extends CommonCmd {

    final static String LOG_PROPERTIES_FILE = "WebServiceLog4j.properties";
    static Logger logger;

    static {
        Properties logp = new Properties();
        try {
            // An IOException while reading is printed, and log4j is still configured from whatever
            // properties were loaded.
            logp.load(CommandCmd.class.getClassLoader().getResourceAsStream(LOG_PROPERTIES_FILE));
        } catch (IOException e) {
            e.printStackTrace();
        }
        PropertyConfigurator.configure(logp);
        logger = Logger.getLogger(CommandCmd.class);
    }

    public String sendCommand(String command, int statuscode, int linkaction) throws AirlineException {
        CommandCrypticDocument doc = null;
        CommandCrypticReplyDocument reply = null;
        try {
            proxyClient.setTransactionStatus(statuscode, linkaction);
            doc = CommandCrypticDocument.Factory.newInstance();
            doc.addNewCommandCryptic().addNewMessageAction().
                    addNewMessageFunctionDetails().setMessageFunction("M");
            doc.getCommandCryptic().addNewLongTextString().setTextStringDetails(command);
            reply = proxyClient.getAWSStub().command_Cryptic(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
            return reply.getCommandCrypticReply().getLongTextString().getTextStringDetails();
        } catch (Exception e) {
            e.printStackTrace();
            throw new AirlineException("1101", "查詢PNR錯誤。", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
        }
    }

    /**
     * Sample run: connects, attaches the connection with setConnObj, sends one command with status
     * and link action 0 and prints the reply.
     */
    public static void main(String args[]){
        try {
            ALCSConnect conn = new ALCSConnect();
            conn.connect("OFFICE_ID", "USER_ID", "PASSWORD");
            CommandCmd cmd = new CommandCmd();
            cmd.setConnObj(conn);
            String result = cmd.sendCommand("rt YMS3PX", 0, 0);
            System.out.println(result);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
