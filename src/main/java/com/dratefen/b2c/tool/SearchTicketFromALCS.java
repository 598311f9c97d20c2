/*
 * Sends a fixed sequence of text commands through an ALCSConnect client, collects every 13-digit
 * number in the final reply and writes them one per line to a file. The constructor sets the
 * inherited proxyClient. searchTkt hands that same client to a NextPageTool, sends each command
 * and passes each raw reply through getTotal. writeTktData writes the file and handles its own
 * errors.
 */
package com.dratefen.b2c.tool;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.cmd.CommonCmd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTicketFromALCS extends CommonCmd {
    private final String method = "Flight";
    NextPageTool nextPageTool = new NextPageTool();

    public SearchTicketFromALCS() {
        this.setMethod(this.method); // Set Method
        this.proxyClient = new ALCSConnect(); // Chose the ALCS Connect
    }
    String comman = "";
    /**
     * FileWriter is opened without the append flag, so any existing file is emptied first and each
     * call replaces the whole list. An I/O failure or a null list is printed, not rethrown, which
     * can leave a partial or empty file.
     */
    public void writeTktData(File textPath, List<String> dataList) {
        BufferedWriter file_writer = null;

        try {
            file_writer = new BufferedWriter(new FileWriter(textPath));
            for (int actual_data_record_index = 0; actual_data_record_index < dataList 
                    .size(); 
                    actual_data_record_index++) {

                        file_writer.write(dataList 
                        .get(actual_data_record_index));
                        file_writer.newLine();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (file_writer != null) {
                    // Closing flushes the buffer; without it the last lines may never reach the
                    // file.
                    file_writer.close();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
      }
    
    public void searchTkt() {
        String ret = "";
        // This must happen before the first getTotal call, so that NextPageTool uses the same
        // client that sends the commands.
        nextPageTool.setConnObj(this.proxyClient);
        List<String> tktList = new ArrayList<>();
        try {
            comman = "bso";System.out.println(comman);ret=sendCommand(comman);ret = nextPageTool.getTotal(ret);System.out.println(ret);
            comman = "bsia1234ag/su";System.out.println(comman);ret=sendCommand(comman);ret = nextPageTool.getTotal(ret);System.out.println(ret);
            comman = "W*QBMGE";System.out.println(comman);ret=sendCommand(comman);ret = nextPageTool.getTotal(ret);System.out.println(ret);
            comman = "FTAQBM96";System.out.println(comman);ret=sendCommand(comman);ret = nextPageTool.getTotal(ret);System.out.println(ret);
            comman = "FBN*";System.out.println(comman);ret=sendCommand(comman);ret = nextPageTool.getTotal(ret);System.out.println(ret);
            // Only the reply to the last command is scanned; earlier replies are just printed.
            String total = ret ;
            // collect every 13-digit ticket number from the last response
            String reg = "([0-9]{13})";
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(total);
            // find() takes non-overlapping matches from left to right. A 15-digit run yields one
            // number (its first 13 digits), a 26-digit run yields two, and repeats are kept.
            while (matcher.find()) {
                tktList.add(matcher.group());
            }
            System.out.println("總筆數:" + tktList.size());
            writeTktData(
                new File("QBMtktList.txt"), tktList);

        }catch (Exception e) {
            e.printStackTrace();
        }
        
    }

      public static void main (String[] arg)
      {
        SearchTicketFromALCS searchTicketFromALCS = new SearchTicketFromALCS();
        try {
          searchTicketFromALCS.searchTkt();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
}
