package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.CodeShareInput;
import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.TicketSegmentInfo;
import com.dratefen.b2c.tool.AnalysisETPIR;
import com.dratefen.b2c.tool.NextPageTool;

import java.util.List;

public class CodeSahreCmd extends CommonCmd {
    AnalysisETPIR analysisETPIR = new AnalysisETPIR();
	private final String method="Book";
	/**
	 * Code-share flights matched against ticket segments by flight number; set once in the
	 * constructor and read by both methods.
	 */
	private List<CodeShareInput> codeShareInputLsit=null;

	public CodeSahreCmd(List<CodeShareInput> codeShareInputLsit){
		setMethod(method);
		this.codeShareInputLsit=codeShareInputLsit;
        // Each instance creates its own ALCSConnect, which the inherited sendCommand connects on
        // first use.
        proxyClient = new ALCSConnect();
	}

	public TicketOutput retrieveUAC(TicketOutput ticketOutout) throws AirlineException{
		String code="1307";
		String comman ="";
		String ret="";
		String desc="UAC錯誤。";
                System.out.println("將codeshare航班取回控制權");
                NextPageTool nextPageTool=new NextPageTool();
                nextPageTool.setConnObj(proxyClient);
		try{
			// If the ticket, its segment list or the code-share list is null, the input is
			// returned unchanged after the disconnect in finally.
			if(ticketOutout!=null
				&&ticketOutout.getTicketSegmentInfoList()!=null
							&&codeShareInputLsit!=null){
				
       				comman = "*TE/" + ticketOutout.getTicketNo();
				ret=sendCommand(comman);
				for(int i=0; i<ticketOutout.getTicketSegmentInfoList().size(); i++){
					TicketSegmentInfo ticketSegmentInfo =ticketOutout.getTicketSegmentInfoList().get(i);
					
					for(int j=0; j<codeShareInputLsit.size(); j++){
						// Both the flight number and a status of C/ plus two letters or digits,
						// such as C/AB, must match. Each match sends one command naming the
						// segment; for example, segment 2 gives "*TE/AC/<ticket>/C2".
						if(ticketSegmentInfo.getFlightNumber().equals(codeShareInputLsit.get(j).getFlightNumber())
							&&ticketSegmentInfo.getTktSegmentStatus().matches("C/[A-Z0-9]{2}")){
							comman = "*TE/AC/" + ticketOutout.getTicketNo() +"/C"+ticketSegmentInfo.getSegmentNo();
							ret=sendCommand(comman);
							// A reply without SUCCESSFULLY stops the loop. The exception thrown
							// here is caught below and rethrown with the same code.
							if (ret.indexOf("SUCCESSFULLY") != -1) {
								continue;
							} else {
								throw new AirlineException(code, desc, comman, ret, null);
							}
						}
					}
				}
				comman = "*TE/" + ticketOutout.getTicketNo();
				ret=sendCommand(comman);
                                 // The reply passes through NextPageTool.getTotal before parsing,
                                 // and the parsed TicketOutput replaces the one passed in.
                                 ret=nextPageTool.getTotal(ret);
				ticketOutout=analysisETPIR.getTicketOutput(ret);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new AirlineException(code, desc, comman, ret, null);
		}finally{
			// A failed disconnect throws 1201 from finally, which replaces any exception or return
			// value from the try block.
			try{
				disconnect();
			}catch(Exception e){
				throw new AirlineException("1201", "Socket Exception", comman,ret, null);
			}
		}
		return ticketOutout;
	}


	public void returnUAC(List<String> tknoList) throws AirlineException {
		String code="1307";
		String comman = "";
		String ret="";
		String desc="UAC錯誤。";
                System.out.println("將codeshare航班還回控制權");
                NextPageTool nextPageTool=new NextPageTool();
                    nextPageTool.setConnObj(proxyClient);
		
                try{
			if(tknoList!=null&&tknoList.size()>0
				&&codeShareInputLsit!=null){
				for(int i=0; i<tknoList.size(); i++){
					comman = "*TE/" + tknoList.get(i);
					ret=sendCommand(comman);
					ret=nextPageTool.getTotal(ret);
					
					TicketOutput ticketOutput =analysisETPIR.getTicketOutput(ret);
					
					for(int z=0; z<ticketOutput.getTicketSegmentInfoList().size(); z++){
						TicketSegmentInfo ticketSegmentInfo =ticketOutput.getTicketSegmentInfoList().get(z);
							
						for(int j=0; j<codeShareInputLsit.size(); j++){
							if(ticketSegmentInfo.getFlightNumber().equals(codeShareInputLsit.get(j).getFlightNumber())
								&&ticketSegmentInfo.getTktSegmentStatus().equals("AVBL")){
								comman = "*TE@"+ticketSegmentInfo.getSegmentNo()+"/VOPC/CS|"+codeShareInputLsit.get(j).getCodeShareAirline();
								ret=sendCommand(comman);
                                                                
								// The same command is sent a second time only when the host asks
								// for confirmation. If the first reply lacks that prompt, nothing
								// more is sent for this segment and no error is raised. After a
								// confirmed change the ticket is redisplayed.
								if (ret.indexOf("Reenter within 30 seconds to confirm") != -1) {
									comman = "*TE@"+ticketSegmentInfo.getSegmentNo()+"/VOPC/CS|"+codeShareInputLsit.get(j).getCodeShareAirline();
									ret=sendCommand(comman);
									if (ret.indexOf("OK - ELECTRONIC TICKET STATUS CHANGED") != -1) {
										comman = "*TE/" + tknoList.get(i);
										ret=sendCommand(comman);
                                                                            ret=nextPageTool.getTotal(ret);
									} else {
										throw new AirlineException(code, desc, comman, ret, null);
									}
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new AirlineException(code, desc, comman, ret, null);
		}finally{
			try{
				disconnect();
			}catch(Exception e){
				// Unlike retrieveUAC, the 1201 error here carries no command or reply.
				throw new AirlineException("1201", "Socket Exception", null, null, null);
			}
		}
	}
}
