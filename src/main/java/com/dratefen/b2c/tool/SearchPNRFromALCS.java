/*
 * For one flight, sends a listing command for each date, collects all pages, pulls out the
 * six-character codes that follow "CICOS  ", and writes the distinct codes one per line to
 * "<flightNum>.txt". readTkt merges the lines of every file in a folder into "total.txt". Both use
 * a HashMap as a set, so duplicates collapse and the output order is unspecified.
 */
package com.dratefen.b2c.tool;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.cmd.CommonCmd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchPNRFromALCS extends CommonCmd {
	private final String method = "Flight";
	NextPageTool nextPageTool = new NextPageTool();
	String comman = "";

	public SearchPNRFromALCS() {
		this.setMethod(method);
		// proxyClient is inherited. search hands this same client to nextPageTool so later pages
		// go over the same connection.
		proxyClient = new ALCSConnect();
	}

	/**
	 * Collects the PNRs of a flight over the given dates and writes them to "flightNum.txt".
	 * 
	 * @param dateList
	 * @param depCity
	 * @param flightNum
	 */
	public void search(List<String> dateList, String depCity, String flightNum) {
		String ret = "";
		nextPageTool.setConnObj(proxyClient);
		Map<String, String> pnrMap = new HashMap<String, String>();
		try {
			for (int i = 0;i< dateList.size();i++) {
	            // For example, flight "123", date "10OCT" and city "TPE" give
	            // "ldge123*M10OCTTPE-d".
	            comman = "ldge" + flightNum + "*M" + dateList.get(i) + depCity + "-d";
				System.out.println(comman);
	            ret = sendCommand(comman);		
	            ret = nextPageTool.getTotal(ret);
		
	            // The pattern needs exactly two spaces and six capitals or digits.
	            String reg = "CICOS  ([A-Z0-9]{6})";
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(ret);
				while (matcher.find()) {
					// A code seen on several dates is stored once.
					pnrMap.put(matcher.group(1), "");
				}
			}
			System.out.println("總筆數:" + pnrMap.size());
			// The file path is relative to the working directory and is overwritten.
			writePnrData(new File(flightNum + ".txt"), pnrMap);			
			
		} catch (Exception e) {
			// A failure on any date skips the remaining dates and writes no file.
			e.printStackTrace();
		}
	}

	/**
	 * Writes only the keys, one per line, replacing the file's contents. Errors are printed, and
	 * the writer is closed in finally.
	 */
	public void writePnrData(File f, Map<String, String> pnrMap) {
		BufferedWriter bufWriter = null;
		try {
			bufWriter = new BufferedWriter(new FileWriter(f));
			Iterator it = pnrMap.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				bufWriter.write(key);
				bufWriter.newLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufWriter != null) {
					bufWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void readTkt(String path) throws Exception {
		BufferedReader bf = null;
		Map<String, String> pnrMap = new HashMap<String, String>();
		File f = new File(path);
		// The path must be a directory, because listFiles returns null otherwise.
		File[] fList = f.listFiles();
		for (int i = 0; i < fList.length; i++) {

			try {
				System.out.println("讀取:" + fList[i].getName());
				bf = new BufferedReader(new FileReader(fList[i].getAbsolutePath()));
				String str = null;
				while ((str = bf.readLine()) != null) {
					// Each trimmed line becomes a key, so codes repeated across files merge.
					pnrMap.put(str.trim(), "Y");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A read error stops the remaining files, and finally still closes the current
				// reader.
				throw e;
			} finally {
				if (bf != null) {
					bf.close();
				}
			}
		}
		System.out.println("總筆數:" + pnrMap.size());		
		writePnrData(new File("total.txt"), pnrMap);
	}

	/**
	 * Runs readTkt on a fixed local folder.
	 */
	public static void main(String[] arg) {
		SearchPNRFromALCS searchPNRFromALCS = new SearchPNRFromALCS();
		try {
			searchPNRFromALCS.readTkt("C:\\Users\\sample\\Desktop\\PNR\\total3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
