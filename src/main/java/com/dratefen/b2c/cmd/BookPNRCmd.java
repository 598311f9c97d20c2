/*
 * Sells flight segments and creates passenger name records by building PNR add-multi-elements XML
 * requests and sending them through the proxyClient stub and session inherited from CommonCmd.
 * Most booking methods make two calls on the same session. First, createSegmentData (via
 * reserveSegment) or createWaitlistSegmentData sends the segment-only request from
 * buildPnrMultiElementsRequestFlight. Then a request from one of the other builders adds names,
 * identity SSRs, contacts, ticketing and remarks. bookGroup instead sends segments and a group
 * name in one request. Once a reply yields a record locator, DisplayPNRCmd reloads the record and
 * returns it. checkRbd and createPassengerData use plain text commands through sendCommand.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.CreateInfoInput;
import com.dratefen.b2c.input.InfantInput;
import com.dratefen.b2c.input.PassengerInput;
import com.dratefen.b2c.input.SSRNeedInput;
import com.dratefen.b2c.input.SegmentInput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.tool.AnalysisPNR;
import com.dratefen.b2c.tool.ApiConvertor;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dratefen.b2c.tool.EnMonth;
import com.dratefen.b2c.value.ConstantValue;
import com.dalrotia.xml.cltreq_04_1_ia.PNRIgnoreDocument;
import com.dalrotia.xml.cltres_04_1_ia.PNRIgnoreReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.ElementManagementSegmentType;
import com.dalrotia.xml.pnradd_14_1_1a.EnhancedTravellerInformationType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.MiscellaneousRemarkType210664C;
import com.dalrotia.xml.pnradd_14_1_1a.OriginAndDestinationDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnradd_14_1_1a.ProductIdentificationDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType;
import com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType;
import com.dalrotia.xml.pnradd_14_1_1a.RelatedProductInformationTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.SpecialRequirementsDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.SpecialRequirementsTypeDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.TicketInformationType;
import com.dalrotia.xml.pnradd_14_1_1a.TravelProductInformationType;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerNameDetailsType;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerNameInfoType;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerSurnameInformationTypeI;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axiom.soap.SOAPHeader;

public class BookPNRCmd extends CommonCmd{
	/**
	 * Holds the last text command sent and its reply. createPassengerData overwrites both at each
	 * sendCommand step, so a failure can report the exact pair in its AirlineException. checkRbd
	 * declares locals with the same names, so its commands never touch these fields. Both start as
	 * empty strings.
	 */
	private String comman = "";
	private String ret = "";

	/**
	 * Builds the request that sells segments only, with option code "0" and no names, for
	 * createSegmentData and createWaitlistSegmentData. Each input segment becomes one
	 * ItineraryInfo in list order. The single OriginDestination block takes its origin and
	 * destination from the first segment alone, and an empty list fails at get(0) with
	 * IndexOutOfBoundsException. Example: TSA-KNH then KNH-TSA gives SR 1 and SR 2, both under
	 * origin TSA and destination KNH.
	 */
	private PNRAddMultiElementsDocument buildPnrMultiElementsRequestFlight(ArrayList<SegmentInput> segmentInputList,int psgCount)throws Exception{
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		request.addNewPnrActions().addNewOptionCode().setStringValue("0");
		
		PNRAddMultiElementsDocument.PNRAddMultiElements.OriginDestinationDetails orgdestdetails = request.addNewOriginDestinationDetails();
		OriginAndDestinationDetailsTypeI origindest = orgdestdetails.addNewOriginDestination();
		// Only the first segment feeds the OriginDestination pair. Later segments appear solely as
		// itinerary entries under it, whatever their cities.
		origindest.setOrigin(segmentInputList.get(0).getDepartureCity());
		origindest.setDestination(segmentInputList.get(0).getArrivalCity());	
		// Segment reference numbers start at 1 and follow list order. The post-increment hands out
		// 1, 2, 3 as each segment is added, and the group builder's GRPF loop relies on the same
		// numbering.
		int segIdx= 1;
		for(SegmentInput seg : segmentInputList){
			PNRAddMultiElementsDocument.PNRAddMultiElements.OriginDestinationDetails.ItineraryInfo itininfo = orgdestdetails.addNewItineraryInfo();
			ElementManagementSegmentType elemanitin = itininfo.addNewElementManagementItinerary();
			elemanitin.setSegmentName("AIR");
			ReferencingDetailsType segreference = elemanitin.addNewReference();
			segreference.setQualifier("SR");
			segreference.setNumber(String.valueOf(segIdx++));
			
			PNRAddMultiElementsDocument.PNRAddMultiElements.OriginDestinationDetails.ItineraryInfo.AirAuxItinerary airauxitin = itininfo.addNewAirAuxItinerary();
			TravelProductInformationType travelproduct = airauxitin.addNewTravelProduct();
			// ApiConvertor forms the departure date string from three separate integer parts. The
			// board point, off point, airline code, flight number and cabin that follow are copied
			// unchanged from the segment.
			travelproduct.addNewProduct().setDepDate(ApiConvertor.toAmadeusDateStr(seg.getDepartureYear(),seg.getDepartureMonth(),seg.getDepartureDay()));
			travelproduct.addNewBoardpointDetail().setCityCode(seg.getDepartureCity());
			travelproduct.addNewOffpointDetail().setCityCode(seg.getArrivalCity());
			travelproduct.addNewCompany().setIdentification(seg.getAirlineCode());
			ProductIdentificationDetailsTypeI prodDetails = travelproduct.addNewProductDetails();
			prodDetails.setIdentification(seg.getFlightNumber());
			prodDetails.setClassOfService(seg.getCabin());
			
			airauxitin.addNewMessageAction().addNewBusiness().setFunction("1");
			RelatedProductInformationTypeI relatedproduct = airauxitin.addNewRelatedProduct();
			// Every segment asks for psgCount seats, so the count should match the number of names
			// the later request adds on the same session. The value goes through String.valueOf
			// into BigInteger, so any int is accepted at this point.
			relatedproduct.setQuantity(new BigInteger(String.valueOf(psgCount)));
			
			// The status defaults to "NN" when the segment carries none (null or empty); otherwise
			// it is sent exactly as given. createSegmentData then accepts the reply only if every
			// returned itinerary's first status is "HK".
			String bookStatus = "NN";
			if(seg.getBookStatus() != null && seg.getBookStatus().length() > 0 ){
				bookStatus = seg.getBookStatus();
			}
			
			relatedproduct.setStatus(bookStatus);
			// Every segment gets the same fixed selection option string. The business function "1"
			// above is likewise the same for all segments.
			airauxitin.addNewSelectionDetailsAir().addNewSelection().setOption("P10");
		}		
		return doc;
	}
	
	/**
	 * Builds the names-and-data request that bookDomestic and bookDomesticWaitlist send after
	 * selling segments, with option code "10". Passengers get NM references PR 1..n in list order,
	 * and every SSR or OS element for a passenger reuses that number. After the passenger loop it
	 * appends, in order: unreferenced AP contacts, the RF receiver, TK ticketing, remarks, and
	 * finally AP mobile and email texts tied to PR 1. The ticket limit date, the remark list and
	 * each passenger birthday must be non-null, because length or size is called on them directly.
	 */
	public PNRAddMultiElementsDocument buildPnrMultiElementsRequestAddOtherEOT(
			ArrayList<SegmentInput> segmentInputList,
			ArrayList<PassengerInput> passengerInputList,
			CreateInfoInput createInfoInput,
			ArrayList<SSRNeedInput> ssrNeedInputList,String source)throws Exception{
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// Option code "10" is shared by every names-and-data builder here and by the group
		// builder. The segment-only request uses "0".
		request.addNewPnrActions().addNewOptionCode().setStringValue(
				"10");
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request
				.addNewDataElementsMaster();
		// The empty marker is the first child of the data elements block in every builder here.
		// All later DataElementsIndiv entries are appended after it in call order, and that order
		// is the order they appear in the request.
		dataMaster.addNewMarker1();
		// Pre-incremented inside the loop, so the first passenger is 1. The same value later ties
		// each SSR and OS element of that passenger to the right name through qualifier "PR".
		int psgIdx = 0;
		for(PassengerInput psg : passengerInputList){
			psgIdx++;
			PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo travellerinfo = request.addNewTravellerInfo();
			ElementManagementSegmentType elementMpsg = travellerinfo.addNewElementManagementPassenger();
			elementMpsg.setSegmentName("NM");
			ReferencingDetailsType reference = elementMpsg.addNewReference();
			reference.setNumber(String.valueOf(psgIdx));
			reference.setQualifier("PR");
			
			PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo.EnhancedPassengerData enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
			EnhancedTravellerInformationType enhancedtravelinfotype = enhancedpsgdata.addNewEnhancedTravellerInformation();
			TravellerNameInfoType travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
			// Each NM entry names exactly one traveller. An infant gets its own
			// EnhancedPassengerData under the same TravellerInfo rather than a separate NM number.
			travellernameinfo.setQuantity(new BigInteger("1"));
			// Infant indicator "2" is sent here. The four-argument overload below sends "3" for
			// the same case, so the two paths produce different XML for a passenger with an
			// infant.
			if(psg.isHaveInfant())
				travellernameinfo.setInfantIndicator("2");
			TravellerNameDetailsType namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
			namedetailtype.setSurname(psg.getLastName());
			namedetailtype.setGivenName(psg.getFirstName());	
			
			// When isHaveInfant is true, getInfantInput must be non-null, or a
			// NullPointerException ends the build. The infant entry is typed "INF" with quantity
			// 1. It carries a birth date converted by ApiConvertor.toBirthDate from the infant's
			// birthday string, while the adult entry has no date-of-birth element.
			if(psg.isHaveInfant()){
				enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
				enhancedtravelinfotype = enhancedpsgdata.addNewEnhancedTravellerInformation();
				travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
				travellernameinfo.setQuantity(new BigInteger("1"));
				travellernameinfo.setType("INF");
				namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
				namedetailtype.setSurname(psg.getInfantInput().getiLastName());
				namedetailtype.setGivenName(psg.getInfantInput().getiFirstName());	
				enhancedpsgdata.addNewDateOfBirthInEnhancedPaxData().addNewDateAndTimeDetails().setDate(ApiConvertor.toBirthDate(psg.getInfantInput().getBirthday()));
			}
			
			// Any non-empty birthday adds a FOID SSR carrying the date of birth. This applies to
			// every passenger, not only children or seniors, and the SSR has status "HK", quantity
			// 1 and company "AE" like the ID and passport FOIDs below.
			if (psg.getBirthday().length()>0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));
				// The birthday must be year-month-day joined by hyphens. Example: "1980-03-05"
				// splits into "1980", "03", "05", and parseInt("03") is 3, so the text becomes
				// "NITW" + "DOB " + "05" + EnMonth.conversion(3) + "1980". A slash-separated date
				// gives a one-element array, and tmpStr[2] throws ArrayIndexOutOfBoundsException.
				String[] tmpStr = psg.getBirthday().split("-");
				String birthday = tmpStr[2]+EnMonth.conversion(Integer.parseInt(tmpStr[1]))+tmpStr[0];
				
				ssr.addNewFreetext().setStringValue("NITW"+"DOB "+birthday);
			}
			// ID and passport each produce their own FOID SSR. A passenger with a birthday, an ID
			// and a passport therefore ends up with three FOID elements under the same PR number.
			if (psg.getId() != null && psg.getId().length()>0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));
				
				ssr.addNewFreetext().setStringValue("NITW"+psg.getId());
			}
			
			if (psg.getPassport() != null && psg.getPassport().length()>0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));
			
				ssr.addNewFreetext().setStringValue("NITW"+ psg.getPassport());
			}
						
			// Passenger type is compared by value against four ConstantValue codes, each in its
			// own if; a type equal to none of them adds no OS element. The CHD and AGD texts carry
			// the birthday exactly as given, not reformatted like the FOID text above.
			if (psg.getPassengerType() == ConstantValue.CHILD){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				freetextdata.setLongFreetext("CHD DOB "+psg.getBirthday());
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
			if (psg.getPassengerType() == ConstantValue.SENIOR){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				freetextdata.setLongFreetext("AGD DOB "+psg.getBirthday());
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
			// The ID is preferred, and the passport is the fallback when the ID is null or empty.
			// If both are missing, string concatenation produces "AT ID/null" or "AT ID/".
			if (psg.getPassengerType() == ConstantValue.ACCOMPANY){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				String id = psg.getId();
				if (id == null || id.length()==0) {
					id = psg.getPassport();
				}
				freetextdata.setLongFreetext("AT ID/"+ id);
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
			// Unlike the accompany case, only the ID is used here, with no passport fallback. A
			// null ID is concatenated as the text "null".
			if (psg.getPassengerType() == ConstantValue.DISABILITY){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				freetextdata.setLongFreetext("SB ID/"+ psg.getId());
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
		}
		
		// Mobile, agent, home and email contacts each become an AP element only when non-null and
		// non-empty, and each has its own fixed free-text type code. These elements carry no
		// passenger reference, unlike the AP texts appended at the end.
		if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getMobilPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("7");
		}
		
		if(createInfoInput.getAgentPhone()!=null&&createInfoInput.getAgentPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getAgentPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("6");
		}
		
		if(createInfoInput.getHomePhone()!=null&&createInfoInput.getHomePhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getHomePhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("4");
		}
		
		if(createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv emaildiv=dataMaster.addNewDataElementsIndiv();
			emaildiv.addNewElementManagementData().setSegmentName("AP");
			LongFreeTextType freetextdata2 = emaildiv.addNewFreetextData();
			freetextdata2.setLongFreetext(createInfoInput.getEmail());
			FreeTextQualificationType refftextdetail2 = freetextdata2.addNewFreetextDetail();
			refftextdetail2.setSubjectQualifier("3");
			refftextdetail2.setType("P02");
		}
		
		// The RF element is added on every call, whatever the other fields hold, and carries the
		// receiver string from CreateInfoInput.
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF");
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext(createInfoInput.getReceiver());
		FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3");
		refftextdetail3.setType("P22");
		
	
		// getTktLimitDate must be non-null. An empty date gives indicator "OK" with no date or
		// time. Otherwise the indicator is "XL", the ddMMM date is converted by ApiConvertor and
		// the time is passed as given, for example "20FEB" and "1600".
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv tkokdiv = dataMaster.addNewDataElementsIndiv();
		tkokdiv.addNewElementManagementData().setSegmentName("TK");
		if(createInfoInput.getTktLimitDate().length()!=0){
			TicketInformationType ticket = tkokdiv.addNewTicketElement().addNewTicket();
			ticket.setIndicator("XL");
			ticket.setDate(ApiConvertor.ddMMMtoAmadeusDatStr(createInfoInput.getTktLimitDate()));
			ticket.setTime(createInfoInput.getTktLimitTime());
		}else{
			tkokdiv.addNewTicketElement().addNewTicket().setIndicator("OK");
		}
		
		// The mobile number is also written as a remark, with the contact name after one space. A
		// null contact is concatenated as the text "null".
		if(createInfoInput.getMobilPhone()!=null && createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2=dataMaster.addNewDataElementsIndiv();
			remarkdiv2.addNewElementManagementData().setSegmentName("RM");
			MiscellaneousRemarkType210664C extremark2=remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
			extremark2.setType("RM");
			extremark2.setFreetext("CEL*"+createInfoInput.getMobilPhone()+" "+createInfoInput.getMobilContact());
		}	
		
		
		// The source string always gets a remark of its own, for example "B2C". It comes before
		// the free remarks from CreateInfoInput.
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv = dataMaster.addNewDataElementsIndiv();
		remarkdiv.addNewElementManagementData().setSegmentName("RM");
		MiscellaneousRemarkType210664C extremark = remarkdiv.addNewExtendedRemark().addNewStructuredRemark();
		extremark.setType("RM");
		extremark.setFreetext(source);
		
		
		// getRemarkList must be non-null. Each entry becomes a separate RM element in list order,
		// and an empty list adds none.
		ArrayList<String> remarklist=createInfoInput.getRemarkList();
		if(remarklist.size()>0) {
			for (int i1=0;i1<remarklist.size();i1++){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv3=dataMaster.addNewDataElementsIndiv();
				remarkdiv3.addNewElementManagementData().setSegmentName("RM");
				MiscellaneousRemarkType210664C extremark3 = remarkdiv3.addNewExtendedRemark().addNewStructuredRemark();
				extremark3.setType("RM");
				extremark3.setFreetext(remarklist.get(i1));
			}		
		}
		
		// The mobile number is normalised, then written as "AE/M+<number>/ZH" referenced to PR 1
		// only, whatever the passenger count. Example "886-0999999999": "886-09" becomes "8869",
		// giving "886999999999". Example "0912-345678": it starts with "09", so it becomes "886" +
		// "912-345678", and removing hyphens gives "886912345678". Example "13800001111": it
		// starts with "1", so "86" is prefixed to the whole string, giving "8613800001111".
		if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnmobilediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= apnmobilediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = apnmobilediv.addNewFreetextData();
			String mobilephone = createInfoInput.getMobilPhone().replaceAll("886-09", "8869");
			if(mobilephone.startsWith("09"))
				mobilephone = "886"+ mobilephone.substring(1);		
			if(mobilephone.startsWith("1"))
				mobilephone = "86"+ mobilephone.substring(0);	
			mobilephone =mobilephone.replaceAll("-", "");	
			freetextdata.setLongFreetext("AE/M+" + mobilephone+"/ZH" );
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("N");
			ReferencingDetailsType osiRef = apnmobilediv.addNewReferenceForDataElement().addNewReference();
			osiRef.setQualifier("PR");
			osiRef.setNumber(String.valueOf(1));

		}	
		
		// The email is sent a second time, as "AE/E+<email>/ZH" with type "N" and a reference to
		// PR 1. The earlier email AP element carries no reference.
		if (createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()!=0) {
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnemaildiv=dataMaster.addNewDataElementsIndiv();
			apnemaildiv.addNewElementManagementData().setSegmentName("AP");
			LongFreeTextType freetextdata = apnemaildiv.addNewFreetextData();
			freetextdata.setLongFreetext("AE/E+"+createInfoInput.getEmail()+"/ZH");
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("N");
			ReferencingDetailsType ref= apnemaildiv.addNewReferenceForDataElement().addNewReference();
			ref.setQualifier("PR");
			ref.setNumber(String.valueOf(1));
		}
		
		return doc;
	}
	
	/**
	 * Builds the names-and-data request for bookFromReserve, whose segments were sold earlier in
	 * the session, so it takes no segment list. It follows the five-argument overload, with these
	 * differences: infant indicator "3", no birthday FOID, an infant FOID placed before each adult
	 * ID or passport FOID, a TK element that is always "XL", and remarks looped without the size
	 * check. Passenger birthdays are read only for the CHD and AGD texts.
	 */
	public PNRAddMultiElementsDocument buildPnrMultiElementsRequestAddOtherEOT(
			ArrayList<PassengerInput> passengerInputList,
			CreateInfoInput createInfoInput,
			ArrayList<SSRNeedInput> ssrNeedInputList,String source)throws Exception{
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		request.addNewPnrActions().addNewOptionCode().setStringValue(
				"10");
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request
				.addNewDataElementsMaster();
		dataMaster.addNewMarker1();
		int psgIdx = 0;
		for(PassengerInput psg : passengerInputList){
			psgIdx++;
			PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo travellerinfo = request.addNewTravellerInfo();
			ElementManagementSegmentType elementMpsg = travellerinfo.addNewElementManagementPassenger();
			elementMpsg.setSegmentName("NM");
			ReferencingDetailsType reference = elementMpsg.addNewReference();
			reference.setNumber(String.valueOf(psgIdx));
			reference.setQualifier("PR");
			
			PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo.EnhancedPassengerData enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
			EnhancedTravellerInformationType enhancedtravelinfotype = enhancedpsgdata.addNewEnhancedTravellerInformation();
			TravellerNameInfoType travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
			travellernameinfo.setQuantity(new BigInteger("1"));
			// The infant indicator here is "3", where the five-argument overload sends "2".
			if(psg.isHaveInfant())
				travellernameinfo.setInfantIndicator("3");
			TravellerNameDetailsType namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
			namedetailtype.setSurname(psg.getLastName());
			namedetailtype.setGivenName(psg.getFirstName());
			
			if(psg.isHaveInfant()){
				enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
				enhancedtravelinfotype = enhancedpsgdata.addNewEnhancedTravellerInformation();
				travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
				travellernameinfo.setQuantity(new BigInteger("1"));
				travellernameinfo.setType("INF");
				namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
				namedetailtype.setSurname(psg.getInfantInput().getiLastName());
				namedetailtype.setGivenName(psg.getInfantInput().getiFirstName());	
				enhancedpsgdata.addNewDateOfBirthInEnhancedPaxData().addNewDateAndTimeDetails().setDate(ApiConvertor.toBirthDate(psg.getInfantInput().getBirthday()));
			}
					
			if (psg.getId() != null && psg.getId().length()>0) {
				
				// For an adult with an infant, the infant's FOID comes first and references the
				// adult's PR number, since the infant has no NM number of its own. The infant ID
				// wins over the infant passport; with neither, the passport value is concatenated
				// as it is. The passport branch repeats this block, so an adult with both an ID
				// and a passport produces two identical infant FOIDs.
				if(psg.isHaveInfant()){
					PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
					ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
					ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
					ReferencingDetailsType ssrreference = refdata.addNewReference();
					ssrreference.setQualifier("PR");
					ssrreference.setNumber(String.valueOf(psgIdx));
					SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
					SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
					ssr.setType("FOID");
					ssr.setCompanyId("AE");
					ssr.setStatus("HK");
					ssr.setQuantity(new BigInteger("1"));
					if (psg.getInfantInput().getId() != null && psg.getInfantInput().getId().length()>0) {
						ssr.addNewFreetext().setStringValue("NITW"+ psg.getInfantInput().getId());
					} else {
						ssr.addNewFreetext().setStringValue("NITW"+ psg.getInfantInput().getPassport());
					}
				}
				
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));				
				ssr.addNewFreetext().setStringValue("NITW"+psg.getId());
			}
			
			if (psg.getPassport() != null && psg.getPassport().length()>0) {
				
				// This adds the same infant FOID as the ID branch. It is added whenever the adult
				// has a passport, whether or not the ID branch already added one.
				if(psg.isHaveInfant()){
					PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
					ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
					ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
					ReferencingDetailsType ssrreference = refdata.addNewReference();
					ssrreference.setQualifier("PR");
					ssrreference.setNumber(String.valueOf(psgIdx));
					SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
					SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
					ssr.setType("FOID");
					ssr.setCompanyId("AE");
					ssr.setStatus("HK");
					ssr.setQuantity(new BigInteger("1"));				
					if (psg.getInfantInput().getId() != null && psg.getInfantInput().getId().length()>0) {
						ssr.addNewFreetext().setStringValue("NITW"+ psg.getInfantInput().getId());
					} else {
						ssr.addNewFreetext().setStringValue("NITW"+ psg.getInfantInput().getPassport());
					}
				}
				
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));				
				ssr.addNewFreetext().setStringValue("NITW"+psg.getPassport());
			}
						
			if (psg.getPassengerType() == ConstantValue.CHILD){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				freetextdata.setLongFreetext("CHD DOB "+psg.getBirthday());
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
			if (psg.getPassengerType() == ConstantValue.SENIOR){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				freetextdata.setLongFreetext("AGD DOB "+psg.getBirthday());
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
			if (psg.getPassengerType() == ConstantValue.ACCOMPANY){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				String id = psg.getId();
				if (id == null || id.length()==0) {
					id = psg.getPassport();
				}
				freetextdata.setLongFreetext("AT ID/"+ id);
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
				
			}
			
			if (psg.getPassengerType() == ConstantValue.DISABILITY){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				freetextdata.setLongFreetext("SB ID/"+ psg.getId());
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
		}
		
		if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getMobilPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("7");
		}
		
		if(createInfoInput.getAgentPhone()!=null&&createInfoInput.getAgentPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getAgentPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("6");
		}
		
		if(createInfoInput.getHomePhone()!=null&&createInfoInput.getHomePhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getHomePhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("4");
		}
		
		if(createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv emaildiv=dataMaster.addNewDataElementsIndiv();
			emaildiv.addNewElementManagementData().setSegmentName("AP");
			LongFreeTextType freetextdata2 = emaildiv.addNewFreetextData();
			freetextdata2.setLongFreetext(createInfoInput.getEmail());
			FreeTextQualificationType refftextdetail2 = freetextdata2.addNewFreetextDetail();
			refftextdetail2.setSubjectQualifier("3");
			refftextdetail2.setType("P02");
		}
		
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF");
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext(createInfoInput.getReceiver());
		FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3");
		refftextdetail3.setType("P22");
		
	
		// Unlike the five-argument overload, there is no "OK" branch. The ticket limit date is
		// always converted, so an empty date is passed to ApiConvertor.ddMMMtoAmadeusDatStr
		// unchanged.
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv tkokdiv = dataMaster.addNewDataElementsIndiv();
		tkokdiv.addNewElementManagementData().setSegmentName("TK");
		TicketInformationType ticket = tkokdiv.addNewTicketElement().addNewTicket();
		ticket.setIndicator("XL");
		ticket.setDate(ApiConvertor.ddMMMtoAmadeusDatStr(createInfoInput.getTktLimitDate()));
		ticket.setTime(createInfoInput.getTktLimitTime());
		
		if(createInfoInput.getMobilPhone()!=null && createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2=dataMaster.addNewDataElementsIndiv();
			remarkdiv2.addNewElementManagementData().setSegmentName("RM");
			MiscellaneousRemarkType210664C extremark2=remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
			extremark2.setType("RM");
			extremark2.setFreetext("CEL*"+createInfoInput.getMobilPhone()+" "+createInfoInput.getMobilContact());
		}	
		
		
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv = dataMaster.addNewDataElementsIndiv();
		remarkdiv.addNewElementManagementData().setSegmentName("RM");
		MiscellaneousRemarkType210664C extremark = remarkdiv.addNewExtendedRemark().addNewStructuredRemark();
		extremark.setType("RM");
		extremark.setFreetext(source);
		
		
		// The remark loop has no size guard here. The list must still be non-null, and an empty
		// list simply adds no elements.
		ArrayList<String> remarklist=createInfoInput.getRemarkList();
		for (int i1=0;i1<remarklist.size();i1++){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv3=dataMaster.addNewDataElementsIndiv();
			remarkdiv3.addNewElementManagementData().setSegmentName("RM");
			MiscellaneousRemarkType210664C extremark3 = remarkdiv3.addNewExtendedRemark().addNewStructuredRemark();
			extremark3.setType("RM");
			extremark3.setFreetext(remarklist.get(i1));
		}
		
		// The mobile number gets the same normalisation as in the five-argument overload. For
		// example, "886-0999999999" becomes "AE/M+886999999999/ZH", referenced to PR 1.
		if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnmobilediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= apnmobilediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = apnmobilediv.addNewFreetextData();
			String mobilephone = createInfoInput.getMobilPhone().replaceAll("886-09", "8869");
			if(mobilephone.startsWith("09"))
				mobilephone = "886"+ mobilephone.substring(1);		
			if(mobilephone.startsWith("1"))
				mobilephone = "86"+ mobilephone.substring(0);	
			mobilephone =mobilephone.replaceAll("-", "");	
			freetextdata.setLongFreetext("AE/M+" + mobilephone+"/ZH" );
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("N");
			ReferencingDetailsType osiRef = apnmobilediv.addNewReferenceForDataElement().addNewReference();
			osiRef.setQualifier("PR");
			osiRef.setNumber(String.valueOf(1));
		}	
		
		if (createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()!=0) {
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnemaildiv=dataMaster.addNewDataElementsIndiv();
			apnemaildiv.addNewElementManagementData().setSegmentName("AP");
			LongFreeTextType freetextdata = apnemaildiv.addNewFreetextData();
			freetextdata.setLongFreetext("AE/E+"+createInfoInput.getEmail()+"/ZH");
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("N");
			ReferencingDetailsType ref= apnemaildiv.addNewReferenceForDataElement().addNewReference();
			ref.setQualifier("PR");
			ref.setNumber(String.valueOf(1));
		}
		
		return doc;
	}
	
	
	/**
	 * Demonstrates the two-step flow on one connection. reserveSegment sells both segments for
	 * psgs.size() seats, then bookFromReserve adds the single passenger with an infant, plus the
	 * contact data. The order matters because bookFromReserve sends no segments of its own. Any
	 * exception is printed, not rethrown.
	 */
	public static void main(String[] args) {
		try{
			ArrayList<PassengerInput> psgs = new ArrayList<PassengerInput>();
			PassengerInput psg = new PassengerInput();
			psg.setFirstName("JOHN");
			psg.setLastName("DOE");
			psg.setId("A123456789");
			psg.setPassengerNo(1);
			InfantInput inf = new InfantInput();
			inf.setNoPassenger(1);
			inf.setBirthday("2016/01/01");
			inf.setiFirstName("BABY");
			inf.setiLastName("DOE");
			inf.setPassport("TEA12345");
			psg.setHaveInfant(true);
			psg.setInfantInput(inf);
			psgs.add(psg);
			
			ArrayList<SegmentInput> segs = new ArrayList<SegmentInput>();
			SegmentInput seg = new SegmentInput();
			seg.setDepartureCity("TSA");
			seg.setArrivalCity("KNH");
			seg.setAirlineCode("AE");
			seg.setCabin("Y");
			seg.setFlightNumber("1261");
			seg.setDepartureYear(2018);
			seg.setDepartureMonth(2);
			seg.setDepartureDay(14);
			seg.setBookStatus("NN");
			segs.add(seg);
			
			seg = new SegmentInput();
			seg.setDepartureCity("KNH");
			seg.setArrivalCity("TSA");
			seg.setAirlineCode("AE");
			seg.setCabin("Y");
			seg.setFlightNumber("1262");
			seg.setDepartureYear(2018);
			seg.setDepartureMonth(2);
			seg.setDepartureDay(18);
			seg.setBookStatus("NN");			
			segs.add(seg);
			
			// The ticket limit "20FEB" with time "1600" leads the four-argument builder to an "XL"
			// ticketing element. The mobile number passes through the "886-09" rewrite shown in
			// the builders.
			CreateInfoInput crt = new CreateInfoInput();
			crt.setMobilPhone("886-0999999999");
			crt.setMobilContact("李先生");
			crt.setTktLimitDate("20FEB");
			crt.setTktLimitTime("1600");
			crt.setReceiver("Hey");
			
			ArrayList<String> remarkList = new ArrayList<String>();
			remarkList.add("nn psgr nms b4 2015/09/15");
			remarkList.add("nn tkt nms b4 2015/09/20");
			
			// The connection must be established and handed to the command before any call,
			// because every step reads its stub, session, link and security data from proxyClient.
			ALCSConnect conn = new ALCSConnect();
			conn.connect("OFFICE_ID", "USER_ID", "PASSWORD");
			BookPNRCmd cmd = new BookPNRCmd();
			cmd.setConnObj(conn);
			// The seat count comes from the passenger list size, so it matches the single NM entry
			// that bookFromReserve adds next. The infant is held inside that passenger and is not
			// counted as a seat.
			cmd.reserveSegment(segs, psgs.size());
			
			PNROutput out = cmd.bookFromReserve(psgs, segs, crt, null, "B2C");
			System.out.println(out.toString());
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	
	/**
	 * 此為建立團體預約紀錄用
	 */
	public PNROutput bookGroup(int passengerCount,String agentname,ArrayList<SegmentInput> segmentInputList,CreateInfoInput createInfoInput)throws AirlineException{
		// Sends segments, the group name and contact data in one request from
		// buildPNRAddMultiElementsDoc, so reserveSegment is not used. A reply without a record
		// locator, or any exception from building, sending, parsing or displaying, ends as
		// AirlineException "1208". That error carries the request and reply XML text when they
		// exist.
		PNROutput pnrOutput = null;
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;
		try{
			// The transaction status here is 0,0, while segment selling uses 1,1 and the later
			// names requests use 3,0. The values are passed to proxyClient unchanged.
			proxyClient.setTransactionStatus(0, 0);
			doc = buildPNRAddMultiElementsDoc(segmentInputList,passengerCount,agentname,createInfoInput);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc,proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			// The outgoing envelope is read back from the stub's last operation context after the
			// call, under the "Out" label, and the reply header comes from the "In" context. Both
			// are logged with the session's random ID, so these reads must stay directly after the
			// call they describe.
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"建立團體訂位記錄request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"建立團體訂位記錄reply:"+"\n"+responseHeader.toString()+"\n"+reply);	
			pnrOutput = new AnalysisPNR().parseToPNROutput(reply);			
			// A parsed reply without a locator means no record was stored. Throwing here sends
			// control to the catch, which converts it to code "1208".
			if(pnrOutput.getPnr() == null || pnrOutput.getPnr().length() == 0){
				throw new Exception("訂位失敗");
			}
			else{
				// The method returns the record reloaded by locator through a new DisplayPNRCmd on
				// the same proxyClient, not the reply parsed above.
				DisplayPNRCmd pnrCmd=new DisplayPNRCmd();
				pnrCmd.setConnObj(proxyClient);
				pnrOutput=pnrCmd.displayPNR(pnrOutput.getPnr());
			}
		}catch(Exception ex){
			// Logging the envelope can itself fail. That nested failure is caught and the request
			// document is logged instead, so the AirlineException thrown next is the one that
			// leaves the method.
			try{
				ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"建立團體訂位記錄request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("BookPNRCmd", "API Exception且寫Envelope異常:" + doc);
			}
			throw new AirlineException("1208","建立團體訂位記錄錯誤。", doc!= null ? doc.toString():"", reply!= null ? reply.toString() : "", null);
		}
		
		return pnrOutput;
	}	
	
	
	/**
	 * Builds the group request. It has one NM entry with segment name "NG", agentname as surname,
	 * qualifier "G" and passengerCount as quantity. Every segment follows with fixed status "SG"
	 * for passengerCount seats. The data elements that follow are contacts, RF, TK "OK", one GRPF
	 * SSR per segment, contact remarks, free remarks and an FV element with carrier "AE". An empty
	 * segment list fails at get(0).
	 */
	private PNRAddMultiElementsDocument buildPNRAddMultiElementsDoc(ArrayList<SegmentInput> segmentInputList, int passengerCount,String agentname,CreateInfoInput createInfoInput){
		PNRAddMultiElementsDocument doc=PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements request=doc.addNewPNRAddMultiElements();
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");
		
		PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo travellerInfo = request.addNewTravellerInfo();
		travellerInfo.addNewElementManagementPassenger().setSegmentName("NG");
		TravellerSurnameInformationTypeI traveller= travellerInfo.addNewPassengerData().addNewTravellerInformation().addNewTraveller();
		// A single surname entry stands for the whole group. For example, passengerCount 20
		// becomes quantity "20", and no individual names are sent.
		traveller.setSurname(agentname);
		traveller.setQualifier("G");
		traveller.setQuantity(new BigInteger(String.valueOf(passengerCount)));
		
		PNRAddMultiElementsDocument.PNRAddMultiElements.OriginDestinationDetails originDestination = request.addNewOriginDestinationDetails();
		OriginAndDestinationDetailsTypeI orgdestdetails = originDestination.addNewOriginDestination();
		orgdestdetails.setOrigin(segmentInputList.get(0).getDepartureCity());
		orgdestdetails.setDestination(segmentInputList.get(0).getArrivalCity());
		
		int segIdx= 1;
		for(SegmentInput seg : segmentInputList){
			PNRAddMultiElementsDocument.PNRAddMultiElements.OriginDestinationDetails.ItineraryInfo iteInfo = originDestination.addNewItineraryInfo();
			ElementManagementSegmentType itinerary = iteInfo.addNewElementManagementItinerary();
			ReferencingDetailsType segReference = itinerary.addNewReference();
			segReference.setQualifier("SR");
			segReference.setNumber(String.valueOf(segIdx++));
			itinerary.setSegmentName("AIR");
			
			PNRAddMultiElementsDocument.PNRAddMultiElements.OriginDestinationDetails.ItineraryInfo.AirAuxItinerary airItinerary = iteInfo.addNewAirAuxItinerary();
			TravelProductInformationType travelProductInformation = airItinerary.addNewTravelProduct();
			travelProductInformation.addNewProduct().setDepDate(ApiConvertor.toAmadeusDateStr(seg.getDepartureYear(),seg.getDepartureMonth(),seg.getDepartureDay()));
			travelProductInformation.addNewBoardpointDetail().setCityCode(seg.getDepartureCity());
			travelProductInformation.addNewOffpointDetail().setCityCode(seg.getArrivalCity());
			travelProductInformation.addNewCompany().setIdentification(seg.getAirlineCode());
			ProductIdentificationDetailsTypeI prodDetails = travelProductInformation.addNewProductDetails();
			prodDetails.setIdentification(seg.getFlightNumber());
			prodDetails.setClassOfService(seg.getCabin());
			
			airItinerary.addNewMessageAction().addNewBusiness().setFunction("1");
			RelatedProductInformationTypeI relatedProduct = airItinerary.addNewRelatedProduct();
			// The same passengerCount is used as the seat quantity on every segment, matching the
			// group quantity above.
			relatedProduct.setQuantity(new BigInteger(String.valueOf(passengerCount)));
			// Status "SG" is fixed here; the segment's own bookStatus is not read by this builder.
			relatedProduct.setStatus("SG");	
			airItinerary.addNewSelectionDetailsAir().addNewSelection().setOption("P10");
		}		
		
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();
		// Phone fields are trimmed before the emptiness test, so whitespace-only values are
		// skipped.
		if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().trim().length()>0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getMobilPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("7");
		}		
		
		if(createInfoInput.getAgentPhone()!=null&&createInfoInput.getAgentPhone().trim().length()>0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getAgentPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("6");
		}
		
		if(createInfoInput.getHomePhone()!=null&&createInfoInput.getHomePhone().trim().length()>0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getHomePhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("4");
		}
		
		// The email test has no trim, so an email made only of spaces still produces an AP
		// element.
		if(createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()>0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv emaildiv=dataMaster.addNewDataElementsIndiv();
			emaildiv.addNewElementManagementData().setSegmentName("AP");
			LongFreeTextType freetextdata2 = emaildiv.addNewFreetextData();
			freetextdata2.setLongFreetext(createInfoInput.getEmail());
			FreeTextQualificationType refftextdetail2 = freetextdata2.addNewFreetextDetail();
			refftextdetail2.setSubjectQualifier("3");
			refftextdetail2.setType("P02");
		}
		
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF");
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext(createInfoInput.getReceiver());
		FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3");
		refftextdetail3.setType("P22");
		
		
		// Group records always get ticketing indicator "OK". This builder does not read the ticket
		// limit date or time from CreateInfoInput.
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv tkokdiv = dataMaster.addNewDataElementsIndiv();
		tkokdiv.addNewElementManagementData().setSegmentName("TK");					
		tkokdiv.addNewTicketElement().addNewTicket().setIndicator("OK");
		
		// Counts 1..size, so GRPF number k lines up with segment reference SR k assigned above.
		// With two segments the loop adds references "ST" 1 and "ST" 2. The free text is set as a
		// one-element array.
		for(int i1=1;i1<=segmentInputList.size();i1++){	
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv  ssrDiv = dataMaster.addNewDataElementsIndiv();
			ssrDiv.addNewElementManagementData().setSegmentName("SSR");
			SpecialRequirementsTypeDetailsTypeI ssr = ssrDiv.addNewServiceRequest().addNewSsr();				
			ssr.setType("GRPF");
			ssr.setCompanyId("AE");			
			ssr.setFreetextArray(new String[]{"GROUP FARE"});
			ReferencingDetailsType reference = ssrDiv.addNewReferenceForDataElement().addNewReference();
			reference.setQualifier("ST");
			reference.setNumber(String.valueOf(i1));
		}

		// The mobile number is written as a remark with the contact after one space. A null
		// contact becomes the text "null".
		if(createInfoInput.getMobilPhone()!=null && createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2=dataMaster.addNewDataElementsIndiv();
			remarkdiv2.addNewElementManagementData().setSegmentName("RM");
			MiscellaneousRemarkType210664C extremark2=remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
			extremark2.setType("RM");
			extremark2.setFreetext("CEL*"+createInfoInput.getMobilPhone()+" "+createInfoInput.getMobilContact());
		}	
		
		// The agent phone is written as a remark followed by one space and the agent contact. A
		// null contact becomes the text "null".
		if(createInfoInput.getAgentPhone()!=null && createInfoInput.getAgentPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2=dataMaster.addNewDataElementsIndiv();
			remarkdiv2.addNewElementManagementData().setSegmentName("RM");
			MiscellaneousRemarkType210664C extremark2=remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
			extremark2.setType("RM");
			extremark2.setFreetext(createInfoInput.getAgentPhone()+" "+createInfoInput.getAgentContact());
		}
		
		// An enhanced for over getRemarkList, so a null list throws NullPointerException, while an
		// empty one adds nothing.
		for(String remark : createInfoInput.getRemarkList()){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkDiv = dataMaster.addNewDataElementsIndiv();
			remarkDiv.addNewElementManagementData().setSegmentName("RM");
			MiscellaneousRemarkType210664C structuredRemark = remarkDiv.addNewExtendedRemark().addNewStructuredRemark();
			structuredRemark.setType("RM");
			structuredRemark.setFreetext(remark);
		}
		
		// Closes the request with an FV element for passenger type "PAX" and carrier code "AE".
		// getTicketingCarrier returns the element just added by addNewTicketingCarrier.
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv fvdiv = dataMaster.addNewDataElementsIndiv();
		fvdiv.addNewElementManagementData().setSegmentName("FV");					
		fvdiv.addNewTicketingCarrier().setPassengerType("PAX");
		fvdiv.getTicketingCarrier().addNewCarrier().setAirlineCode("AE");
		
		return doc;
	}
	
	/**
	 * Builds the names-and-data request for bookB2B. Compared with the five-argument EOT builder,
	 * it has no infant handling or birthday FOID and always uses "XL" ticketing. It also adds an
	 * agent phone remark and sends mobile and email as CTCM and CTCE SSRs referenced to PR 1
	 * instead of "AE/..." AP texts. It ends with an FV element for carrier "AE".
	 */
	public PNRAddMultiElementsDocument buildPnrMultiElementsRequestForB2B(ArrayList<SegmentInput> segmentInputList,ArrayList<PassengerInput> passengerInputList,
																   CreateInfoInput createInfoInput,ArrayList<SSRNeedInput> ssrNeedInputList,String source)throws Exception{
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");
		
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();
		int psgIdx = 0;
		for(PassengerInput psg : passengerInputList){
			psgIdx++;
			PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo travellerinfo = request.addNewTravellerInfo();
			ElementManagementSegmentType elementMpsg = travellerinfo.addNewElementManagementPassenger();
			elementMpsg.setSegmentName("NM");
			ReferencingDetailsType reference = elementMpsg.addNewReference();
			reference.setNumber(String.valueOf(psgIdx));
			reference.setQualifier("PR");
			
			PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo.EnhancedPassengerData enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
			EnhancedTravellerInformationType enhancedtravelinfotype = enhancedpsgdata.addNewEnhancedTravellerInformation();
			TravellerNameInfoType travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
			travellernameinfo.setQuantity(new BigInteger("1"));
			
			TravellerNameDetailsType namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
			namedetailtype.setSurname(psg.getLastName());
			namedetailtype.setGivenName(psg.getFirstName());				
			
			// Only ID and passport FOIDs are added per passenger. isHaveInfant and the birthday
			// are not read in this loop, except inside the CHD and AGD texts.
			if (psg.getId() != null && psg.getId().length()>0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));				
				ssr.addNewFreetext().setStringValue("NITW"+psg.getId());
			}
			
			if (psg.getPassport() != null && psg.getPassport().length()>0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));				
				ssr.addNewFreetext().setStringValue("NITW"+psg.getPassport());
			}
						
			// The CHD, AGD, AT and SB texts are added here for every source, whereas the XMN
			// builder adds them only when source contains "B2B".
			if (psg.getPassengerType() == ConstantValue.CHILD){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				freetextdata.setLongFreetext("CHD DOB "+psg.getBirthday());
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
			if (psg.getPassengerType() == ConstantValue.SENIOR){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				freetextdata.setLongFreetext("AGD DOB "+psg.getBirthday());
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
			if (psg.getPassengerType() == ConstantValue.ACCOMPANY){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				String id = psg.getId();
				if (id == null || id.length()==0) {
					id = psg.getPassport();
				}
				freetextdata.setLongFreetext("AT ID/"+ id);
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
				
			}
			
			if (psg.getPassengerType() == ConstantValue.DISABILITY){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
				elemandata.setSegmentName("OS");
				LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
				freetextdata.setLongFreetext("SB ID/"+ psg.getId());
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setStatus("A");
				refftextdetail.setCompanyId("AE");
				refftextdetail.setType("28");
				ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(psgIdx));
			}
			
		}
		
		// These contacts are unreferenced AP elements, built exactly as in the EOT builders.
		if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getMobilPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("7");
		}
		
		if(createInfoInput.getAgentPhone()!=null&&createInfoInput.getAgentPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getAgentPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("6");
		}
		
		if(createInfoInput.getHomePhone()!=null&&createInfoInput.getHomePhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getHomePhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("4");
		}
		
		if(createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv emaildiv=dataMaster.addNewDataElementsIndiv();
			emaildiv.addNewElementManagementData().setSegmentName("AP");
			LongFreeTextType freetextdata2 = emaildiv.addNewFreetextData();
			freetextdata2.setLongFreetext(createInfoInput.getEmail());
			FreeTextQualificationType refftextdetail2 = freetextdata2.addNewFreetextDetail();
			refftextdetail2.setSubjectQualifier("3");
			refftextdetail2.setType("P02");
		}
		
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF");
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext(createInfoInput.getReceiver());
		FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3");
		refftextdetail3.setType("P22");
		
	
		// The date is always converted, and there is no "OK" branch, so an empty ticket limit date
		// reaches ApiConvertor unchanged.
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv tkokdiv = dataMaster.addNewDataElementsIndiv();
		tkokdiv.addNewElementManagementData().setSegmentName("TK");
		TicketInformationType ticket = tkokdiv.addNewTicketElement().addNewTicket();
		ticket.setIndicator("XL");
		ticket.setDate(ApiConvertor.ddMMMtoAmadeusDatStr(createInfoInput.getTktLimitDate()));
		ticket.setTime(createInfoInput.getTktLimitTime());
		
		if(createInfoInput.getMobilPhone()!=null && createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2=dataMaster.addNewDataElementsIndiv();
			remarkdiv2.addNewElementManagementData().setSegmentName("RM");
			MiscellaneousRemarkType210664C extremark2=remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
			extremark2.setType("RM");
			extremark2.setFreetext("CEL*"+createInfoInput.getMobilPhone()+" "+createInfoInput.getMobilContact());
		}	
		
		// The agent phone remark is added only in this builder, the group builder and the XMN
		// "B2B" path. The EOT builders never write it.
		if(createInfoInput.getAgentPhone()!=null && createInfoInput.getAgentPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2=dataMaster.addNewDataElementsIndiv();
			remarkdiv2.addNewElementManagementData().setSegmentName("RM");
			MiscellaneousRemarkType210664C extremark2=remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
			extremark2.setType("RM");
			extremark2.setFreetext(createInfoInput.getAgentPhone()+" "+createInfoInput.getAgentContact());
		}
		
		// The source remark and free remarks come before the CTCM and CTCE SSRs and the FV
		// element.
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv = dataMaster.addNewDataElementsIndiv();
		remarkdiv.addNewElementManagementData().setSegmentName("RM");
		MiscellaneousRemarkType210664C extremark = remarkdiv.addNewExtendedRemark().addNewStructuredRemark();
		extremark.setType("RM");
		extremark.setFreetext(source);
		
		
		ArrayList<String> remarklist=createInfoInput.getRemarkList();
		if(remarklist.size()>0) {
			for (int i1=0;i1<remarklist.size();i1++){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv3=dataMaster.addNewDataElementsIndiv();
				remarkdiv3.addNewElementManagementData().setSegmentName("RM");
				MiscellaneousRemarkType210664C extremark3 = remarkdiv3.addNewExtendedRemark().addNewStructuredRemark();
				extremark3.setType("RM");
				extremark3.setFreetext(remarklist.get(i1));
			}		
		}
		
		// The mobile number becomes a CTCM SSR referenced to PR 1 with status "HK", quantity 1 and
		// company "AE", instead of an "AE/M+" AP text.
		if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnmobilediv=dataMaster.addNewDataElementsIndiv();			
			apnmobilediv.addNewElementManagementData().setSegmentName("SSR");
			ReferenceInfoType refdata = apnmobilediv.addNewReferenceForDataElement();
			ReferencingDetailsType ssrreference = refdata.addNewReference();
			ssrreference.setQualifier("PR");
			ssrreference.setNumber(String.valueOf(1));
			SpecialRequirementsDetailsTypeI servicerequest = apnmobilediv.addNewServiceRequest();
			SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
			ssr.setType("CTCM");
			ssr.setCompanyId("AE");
			ssr.setStatus("HK");
			ssr.setQuantity(new BigInteger("1"));				
			// The prefix rules match the AP path, but hyphens are not removed here. Example:
			// "0912-345678" becomes "886912-345678" and is sent as "886912-345678/ZH".
			// "886-0999999999" becomes "886999999999/ZH".
			String mobilephone = createInfoInput.getMobilPhone().replaceAll("886-09", "8869");
			if(mobilephone.startsWith("09"))
				mobilephone = "886"+ mobilephone.substring(1);		
			if(mobilephone.startsWith("1"))
				mobilephone = "86"+ mobilephone.substring(0);				
			ssr.addNewFreetext().setStringValue(mobilephone+"/ZH");
		}	
		
		if (createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()!=0) {
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnmobilediv=dataMaster.addNewDataElementsIndiv();
			apnmobilediv.addNewElementManagementData().setSegmentName("SSR");
			ReferenceInfoType refdata = apnmobilediv.addNewReferenceForDataElement();
			ReferencingDetailsType ssrreference = refdata.addNewReference();
			ssrreference.setQualifier("PR");
			ssrreference.setNumber(String.valueOf(1));
			SpecialRequirementsDetailsTypeI servicerequest = apnmobilediv.addNewServiceRequest();
			SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
			ssr.setType("CTCE");
			ssr.setCompanyId("AE");
			ssr.setStatus("HK");
			ssr.setQuantity(new BigInteger("1"));			
			String email =createInfoInput.getEmail().replaceAll("@", "//").replaceAll("_", "..");
			ssr.addNewFreetext().setStringValue(email+"/ZH");
		}
		// The FV element is added unconditionally as the last element, after the CTCM and CTCE
		// SSRs.
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv fvdiv = dataMaster.addNewDataElementsIndiv();
		fvdiv.addNewElementManagementData().setSegmentName("FV");					
		fvdiv.addNewTicketingCarrier().setPassengerType("PAX");
		fvdiv.getTicketingCarrier().addNewCarrier().setAirlineCode("AE");
		return doc;
	}
	
	/**
	 * Builds the names-and-data request for bookXMN, with behaviour split by whether source
	 * contains "B2B". Any passenger may get a "PP" FOID when gender and nationality are set, NITW
	 * FOIDs for ID and passport, and an OTHS date-of-birth SSR. OS type texts, CTCM/CTCE SSRs, FV
	 * and the agent remark come only on the "B2B" path; other sources get the "AE/M+" and "AE/E+"
	 * AP texts. Ticketing is "OK" for an empty limit date and "XL" otherwise.
	 */
	public PNRAddMultiElementsDocument buildPnrMultiElementsRequestForXMN(ArrayList<SegmentInput> segmentInputList,ArrayList<PassengerInput> passengerInputList,
			   CreateInfoInput createInfoInput,ArrayList<SSRNeedInput> ssrNeedInputList,String source)throws Exception{
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");

		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();
		int psgIdx = 0;
		for(PassengerInput psg : passengerInputList){
			psgIdx++;
			PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo travellerinfo = request.addNewTravellerInfo();
			ElementManagementSegmentType elementMpsg = travellerinfo.addNewElementManagementPassenger();
			elementMpsg.setSegmentName("NM");
			ReferencingDetailsType reference = elementMpsg.addNewReference();
			reference.setNumber(String.valueOf(psgIdx));
			reference.setQualifier("PR");

			PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo.EnhancedPassengerData enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
			EnhancedTravellerInformationType enhancedtravelinfotype = enhancedpsgdata.addNewEnhancedTravellerInformation();
			TravellerNameInfoType travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
			travellernameinfo.setQuantity(new BigInteger("1"));

			TravellerNameDetailsType namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
			namedetailtype.setSurname(psg.getLastName());
			namedetailtype.setGivenName(psg.getFirstName());				
			// The PP FOID needs gender and nationality to be non-null and non-empty. It then uses
			// the passport, or else the value from getMtps, followed by whatever getTimes returns.
			// Example: gender "M", nationality "TW" and passport "X1" give "PPMTWX1" followed by
			// that value. With neither passport nor the other field, an SSR with empty free text
			// is still added.
			if (psg.getGender()!=null && !psg.getGender().equals("")
					&& psg.getNationalityCode()!=null && !psg.getNationalityCode().equals("")) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));				
				String foidText = "";
				if (psg.getPassport() != null && psg.getPassport().length()>0) {
					foidText = "PP"+ psg.getGender() +psg.getNationalityCode()+psg.getPassport()+ psg.getTimes();
				} else if(psg.getMtps() != null && psg.getMtps().length()>0) {
					foidText = "PP"+ psg.getGender() +psg.getNationalityCode()+psg.getMtps()+ psg.getTimes();
				}			
				ssr.addNewFreetext().setStringValue(foidText);
			}
			// A passenger with a passport therefore gets both the PP FOID above and the NITW
			// passport FOID below, all under the same PR number.
			if (psg.getId() != null && psg.getId().length()>0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));				
				ssr.addNewFreetext().setStringValue("NITW"+psg.getId());
			}

			if (psg.getPassport() != null && psg.getPassport().length()>0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("FOID");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));				
				ssr.addNewFreetext().setStringValue("NITW"+psg.getPassport());
			}
			// getBirthday must be non-null. A hyphen anywhere selects "-" as the separator;
			// otherwise "/" is used. Example: "1990/12/01" gives parts "1990", "12", "01", so the
			// text is "DOB" + "01" + EnMonth.conversion(12) + "1990", with no space after "DOB",
			// unlike the EOT FOID text.
			if (psg.getBirthday().length()>0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();			
				ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = ssrfoiddiv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(psgIdx));
				SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("OTHS");
				ssr.setCompanyId("AE");
				String[] tmpStr = null;
				if(psg.getBirthday().indexOf("-")!=-1)
					tmpStr = psg.getBirthday().split("-");
				else
					tmpStr = psg.getBirthday().split("/");
				String birthday = tmpStr[2]+EnMonth.conversion(Integer.parseInt(tmpStr[1]))+tmpStr[0];
				ssr.addNewFreetext().setStringValue("DOB"+birthday);
			}
			// source must be non-null. "B2B" anywhere in it counts, so "XMN-B2B" takes this path
			// as well as "B2B". Other sources get no OS type elements at all.
			if(source.indexOf("B2B")!=-1){
				if (psg.getPassengerType() == ConstantValue.CHILD){
					PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
					ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
					elemandata.setSegmentName("OS");
					LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
					freetextdata.setLongFreetext("CHD DOB "+psg.getBirthday());
					FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
					refftextdetail.setSubjectQualifier("3");
					refftextdetail.setStatus("A");
					refftextdetail.setCompanyId("AE");
					refftextdetail.setType("28");
					ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
					osiRef.setQualifier("PR");
					osiRef.setNumber(String.valueOf(psgIdx));
				}
				
				if (psg.getPassengerType() == ConstantValue.SENIOR){
					PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
					ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
					elemandata.setSegmentName("OS");
					LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
					freetextdata.setLongFreetext("AGD DOB "+psg.getBirthday());
					FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
					refftextdetail.setSubjectQualifier("3");
					refftextdetail.setStatus("A");
					refftextdetail.setCompanyId("AE");
					refftextdetail.setType("28");
					ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
					osiRef.setQualifier("PR");
					osiRef.setNumber(String.valueOf(psgIdx));
				}
				
				if (psg.getPassengerType() == ConstantValue.ACCOMPANY){
					PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
					ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
					elemandata.setSegmentName("OS");
					LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
					String id = psg.getId();
					if (id == null || id.length()==0) {
						id = psg.getPassport();
					}
					freetextdata.setLongFreetext("AT ID/"+ id);
					FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
					refftextdetail.setSubjectQualifier("3");
					refftextdetail.setStatus("A");
					refftextdetail.setCompanyId("AE");
					refftextdetail.setType("28");
					ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
					osiRef.setQualifier("PR");
					osiRef.setNumber(String.valueOf(psgIdx));
					
				}
				
				if (psg.getPassengerType() == ConstantValue.DISABILITY){
					PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv osiDiv = dataMaster.addNewDataElementsIndiv();
					ElementManagementSegmentType elemandata = osiDiv.addNewElementManagementData();
					elemandata.setSegmentName("OS");
					LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
					freetextdata.setLongFreetext("SB ID/"+ psg.getId());
					FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
					refftextdetail.setSubjectQualifier("3");
					refftextdetail.setStatus("A");
					refftextdetail.setCompanyId("AE");
					refftextdetail.setType("28");
					ReferencingDetailsType osiRef=osiDiv.addNewReferenceForDataElement().addNewReference();
					osiRef.setQualifier("PR");
					osiRef.setNumber(String.valueOf(psgIdx));
				}
			}
		}

		// The unreferenced AP contacts, RF, TK and mobile remark are added for every source. Only
		// the blocks after them depend on "B2B".
		if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getMobilPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("7");
		}

		if(createInfoInput.getAgentPhone()!=null&&createInfoInput.getAgentPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getAgentPhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("6");
		}

		if(createInfoInput.getHomePhone()!=null&&createInfoInput.getHomePhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv phonediv=dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType elemandata= phonediv.addNewElementManagementData();
			elemandata.setSegmentName("AP");
			LongFreeTextType freetextdata = phonediv.addNewFreetextData();
			freetextdata.setLongFreetext(createInfoInput.getHomePhone());
			FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
			refftextdetail.setSubjectQualifier("3");
			refftextdetail.setType("4");
		}

		if(createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv emaildiv=dataMaster.addNewDataElementsIndiv();
			emaildiv.addNewElementManagementData().setSegmentName("AP");
			LongFreeTextType freetextdata2 = emaildiv.addNewFreetextData();
			freetextdata2.setLongFreetext(createInfoInput.getEmail());
			FreeTextQualificationType refftextdetail2 = freetextdata2.addNewFreetextDetail();
			refftextdetail2.setSubjectQualifier("3");
			refftextdetail2.setType("P02");
		}

		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF");
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext(createInfoInput.getReceiver());
		FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3");
		refftextdetail3.setType("P22");


		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv tkokdiv = dataMaster.addNewDataElementsIndiv();
		tkokdiv.addNewElementManagementData().setSegmentName("TK");
		// An empty ticket limit date gives "OK"; otherwise the indicator is "XL" with the
		// converted date and the time as given. A null date throws NullPointerException.
		if(createInfoInput.getTktLimitDate().length()==0) {
			tkokdiv.addNewTicketElement().addNewTicket().setIndicator("OK");
		} else {
			TicketInformationType ticket = tkokdiv.addNewTicketElement().addNewTicket();
			ticket.setIndicator("XL");
			ticket.setDate(ApiConvertor.ddMMMtoAmadeusDatStr(createInfoInput.getTktLimitDate()));
			ticket.setTime(createInfoInput.getTktLimitTime());
		}

		if(createInfoInput.getMobilPhone()!=null && createInfoInput.getMobilPhone().length()!=0){
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2=dataMaster.addNewDataElementsIndiv();
			remarkdiv2.addNewElementManagementData().setSegmentName("RM");
			MiscellaneousRemarkType210664C extremark2=remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
			extremark2.setType("RM");
			extremark2.setFreetext("CEL*"+createInfoInput.getMobilPhone()+" "+createInfoInput.getMobilContact());
		}	

		// "B2B" sources get CTCM and CTCE SSRs referenced to PR 1, then the FV element and the
		// agent remark. Other sources get the "AE/M+" and "AE/E+" AP texts instead, and only there
		// are hyphens removed from the mobile number.
		if(source.indexOf("B2B")!=-1){
			if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().length()!=0){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnmobilediv=dataMaster.addNewDataElementsIndiv();
				apnmobilediv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = apnmobilediv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(1));
				SpecialRequirementsDetailsTypeI servicerequest = apnmobilediv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("CTCM");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));				
				String mobilephone = createInfoInput.getMobilPhone().replaceAll("886-09", "8869");
				if(mobilephone.startsWith("09"))
					mobilephone = "886"+ mobilephone.substring(1);		
				if(mobilephone.startsWith("1"))
					mobilephone = "86"+ mobilephone.substring(0);				
				ssr.addNewFreetext().setStringValue(mobilephone+"/ZH");
			}	
			
			if (createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()!=0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnmobilediv=dataMaster.addNewDataElementsIndiv();
				apnmobilediv.addNewElementManagementData().setSegmentName("SSR");
				ReferenceInfoType refdata = apnmobilediv.addNewReferenceForDataElement();
				ReferencingDetailsType ssrreference = refdata.addNewReference();
				ssrreference.setQualifier("PR");
				ssrreference.setNumber(String.valueOf(1));
				SpecialRequirementsDetailsTypeI servicerequest = apnmobilediv.addNewServiceRequest();
				SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
				ssr.setType("CTCE");
				ssr.setCompanyId("AE");
				ssr.setStatus("HK");
				ssr.setQuantity(new BigInteger("1"));			
				String email =createInfoInput.getEmail().replaceAll("@", "//").replaceAll("_", "..");
				ssr.addNewFreetext().setStringValue(email+"/ZH");
			}
			
			// In this builder the FV element exists only on the "B2B" path, so other sources send
			// no ticketing carrier.
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv fvdiv = dataMaster.addNewDataElementsIndiv();
			fvdiv.addNewElementManagementData().setSegmentName("FV");					
			fvdiv.addNewTicketingCarrier().setPassengerType("PAX");
			fvdiv.getTicketingCarrier().addNewCarrier().setAirlineCode("AE");
			
			if(createInfoInput.getAgentPhone()!=null && createInfoInput.getAgentPhone().length()!=0){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv2=dataMaster.addNewDataElementsIndiv();
				remarkdiv2.addNewElementManagementData().setSegmentName("RM");
				MiscellaneousRemarkType210664C extremark2=remarkdiv2.addNewExtendedRemark().addNewStructuredRemark();
				extremark2.setType("RM");
				extremark2.setFreetext(createInfoInput.getAgentPhone()+" "+createInfoInput.getAgentContact());
			}
		}else{
			// This is the same AP mobile text as in the EOT builders. For example, "0912-345678"
			// becomes "AE/M+886912345678/ZH", referenced to PR 1.
			if(createInfoInput.getMobilPhone()!=null&&createInfoInput.getMobilPhone().length()!=0){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnmobilediv=dataMaster.addNewDataElementsIndiv();
				ElementManagementSegmentType elemandata= apnmobilediv.addNewElementManagementData();
				elemandata.setSegmentName("AP");
				LongFreeTextType freetextdata = apnmobilediv.addNewFreetextData();
				String mobilephone = createInfoInput.getMobilPhone().replaceAll("886-09", "8869");
				if(mobilephone.startsWith("09"))
					mobilephone = "886"+ mobilephone.substring(1);		
				if(mobilephone.startsWith("1"))
					mobilephone = "86"+ mobilephone.substring(0);	
				mobilephone =mobilephone.replaceAll("-", "");	
				freetextdata.setLongFreetext("AE/M+" + mobilephone+"/ZH" );
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setType("N");
				ReferencingDetailsType osiRef = apnmobilediv.addNewReferenceForDataElement().addNewReference();
				osiRef.setQualifier("PR");
				osiRef.setNumber(String.valueOf(1));

			}	
			
			if (createInfoInput.getEmail()!=null&&createInfoInput.getEmail().length()!=0) {
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv apnemaildiv=dataMaster.addNewDataElementsIndiv();
				apnemaildiv.addNewElementManagementData().setSegmentName("AP");
				LongFreeTextType freetextdata = apnemaildiv.addNewFreetextData();
				freetextdata.setLongFreetext("AE/E+"+createInfoInput.getEmail()+"/ZH");
				FreeTextQualificationType refftextdetail = freetextdata.addNewFreetextDetail();
				refftextdetail.setSubjectQualifier("3");
				refftextdetail.setType("N");
				ReferencingDetailsType ref= apnemaildiv.addNewReferenceForDataElement().addNewReference();
				ref.setQualifier("PR");
				ref.setNumber(String.valueOf(1));
			}		
		}
		
		// Here the source remark and free remarks come last, after the contact blocks. The EOT and
		// B2B builders place them before their final mobile and email entries.
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv = dataMaster.addNewDataElementsIndiv();
		remarkdiv.addNewElementManagementData().setSegmentName("RM");
		MiscellaneousRemarkType210664C extremark = remarkdiv.addNewExtendedRemark().addNewStructuredRemark();
		extremark.setType("RM");
		extremark.setFreetext(source);
		
		ArrayList<String> remarklist=createInfoInput.getRemarkList();
		if(remarklist.size()>0) {
			for (int i1=0;i1<remarklist.size();i1++){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv remarkdiv3=dataMaster.addNewDataElementsIndiv();
				remarkdiv3.addNewElementManagementData().setSegmentName("RM");
				MiscellaneousRemarkType210664C extremark3 = remarkdiv3.addNewExtendedRemark().addNewStructuredRemark();
				extremark3.setType("RM");
				extremark3.setFreetext(remarklist.get(i1));
			}		
		}
		
		return doc;
	}
	
	
	/**
	 * The steps are: build the XMN request, sell the segments with reserveSegment, send the names
	 * request with status 3,0, parse it, then reload the record through DisplayPNRCmd. Any
	 * AirlineException is logged with the last outgoing envelope and rethrown unchanged. Every
	 * other exception, including a missing locator or a non-HK segment reported by
	 * createSegmentData, becomes AirlineException "0000" carrying only its message.
	 */
	public PNROutput bookXMN(ArrayList<PassengerInput> passengerInputList,ArrayList<SegmentInput> segmentInputList,CreateInfoInput createInfoInput,
									ArrayList<SSRNeedInput> ssrNeedInputList,String source)throws AirlineException{
		PNROutput pnrOutput = null;
		PNRReplyDocument reply = null;	
		PNRAddMultiElementsDocument doc = null;
		
		try{	
			doc = buildPnrMultiElementsRequestForXMN(segmentInputList,passengerInputList,createInfoInput,ssrNeedInputList,source);
			
			// If any returned segment is not "HK", createSegmentData sends PNR_Ignore and throws,
			// so control skips the names request and reaches the generic catch.
			reserveSegment(segmentInputList, passengerInputList.size());
			
			// Names requests use status 3,0, after createSegmentData set 1,1 for the selling call.
			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc,proxyClient.getmSession().getSession(),proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			// These logs read the stub's last operation context, so they must run right after the
			// call they describe. If another stub call were placed in between, the log would show
			// that call's envelopes instead.
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位reply:"+"\n"+responseHeader.toString()+"\n"+reply);	
			
			pnrOutput = new AnalysisPNR().parseToPNROutput(reply);
			
			// A missing locator throws a plain Exception, which the second catch converts to code
			// "0000" with the message "訂位失敗".
			if(pnrOutput.getPnr() == null || pnrOutput.getPnr().length() == 0){
				throw new Exception("訂位失敗");
			}
			else{
				DisplayPNRCmd pnrCmd=new DisplayPNRCmd();
				pnrCmd.setConnObj(proxyClient);
				pnrOutput=pnrCmd.displayPNR(pnrOutput.getPnr());
			}

		}catch(AirlineException ex){
			try{
				ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("BookPNRCmd", "API Exception且寫Envelope異常:" + doc);
			}
			throw ex;
		}catch(Exception ex){
			// This AirlineException carries only a code and a message. The request and reply texts
			// are not attached, unlike bookGroup's "1208" error.
			throw new AirlineException("0000",ex.getMessage(),null,null,null);
		}		
		return pnrOutput;
	}
	
	/**
	 * Follows the same sequence and error handling as bookXMN, using
	 * buildPnrMultiElementsRequestForB2B.
	 */
	public PNROutput bookB2B(ArrayList<PassengerInput> passengerInputList,ArrayList<SegmentInput> segmentInputList,CreateInfoInput createInfoInput,
			                 ArrayList<SSRNeedInput> ssrNeedInputList,String source)throws AirlineException{
		PNROutput pnrOutput = null;
		PNRReplyDocument reply = null;	
		PNRAddMultiElementsDocument doc = null;
		
		try{	
			// As in bookXMN, the request is built before the segments are sold, so a bad passenger
			// field fails without touching the session.
			doc = buildPnrMultiElementsRequestForB2B(segmentInputList, passengerInputList, createInfoInput, ssrNeedInputList, source);
			
			// The seat count for each segment is the passenger list size, matching the number of
			// NM entries the B2B request adds.
			reserveSegment(segmentInputList, passengerInputList.size());
			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc,proxyClient.getmSession().getSession(),proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位reply:"+"\n"+responseHeader.toString()+"\n"+reply);	
			
			pnrOutput = new AnalysisPNR().parseToPNROutput(reply);
			
			if(pnrOutput.getPnr() == null || pnrOutput.getPnr().length() == 0){
				throw new Exception("訂位失敗");
			}
			else{
				DisplayPNRCmd pnrCmd=new DisplayPNRCmd();
				pnrCmd.setConnObj(proxyClient);
				pnrOutput=pnrCmd.displayPNR(pnrOutput.getPnr());
			}
		}catch(AirlineException ex){
			try{
				ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("BookPNRCmd", "API Exception且寫Envelope異常:" + doc);
			}
			throw ex;
		}catch(Exception ex){
			throw new AirlineException("0000",ex.getMessage(),null,null,null);
		}		
		return pnrOutput;
	}
	
	/**
	 * Follows the same sequence and error handling as bookB2B. The request comes from the
	 * five-argument EOT builder, which adds birthday FOIDs and infant names with indicator "2".
	 */
	public PNROutput bookDomestic(ArrayList<PassengerInput> passengerInputList,ArrayList<SegmentInput> segmentInputList,CreateInfoInput createInfoInput,
            ArrayList<SSRNeedInput> ssrNeedInputList,String source)throws AirlineException{
		PNROutput pnrOutput = null;
		PNRReplyDocument reply = null;	
		PNRAddMultiElementsDocument doc = null;
		
		try{	
			// Same order as bookB2B: build first, then sell.
			doc = buildPnrMultiElementsRequestAddOtherEOT(segmentInputList, passengerInputList, createInfoInput, ssrNeedInputList, source);
			// A non-HK segment here makes createSegmentData send PNR_Ignore before throwing, so
			// the prebuilt names request is never sent.
			reserveSegment(segmentInputList, passengerInputList.size());
			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc,proxyClient.getmSession().getSession(),proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位reply:"+"\n"+responseHeader.toString()+"\n"+reply);	
			
			pnrOutput = new AnalysisPNR().parseToPNROutput(reply);
			
			if(pnrOutput.getPnr() == null || pnrOutput.getPnr().length() == 0){
				throw new Exception("訂位失敗");
			}
			else{
				DisplayPNRCmd pnrCmd=new DisplayPNRCmd();
				pnrCmd.setConnObj(proxyClient);
				pnrOutput=pnrCmd.displayPNR(pnrOutput.getPnr());
			}
		}catch(AirlineException ex){
			try{
				ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("BookPNRCmd", "API Exception且寫Envelope異常:" + doc);
			}
			throw ex;
		}catch(Exception ex){
			throw new AirlineException("0000",ex.getMessage(),null,null,null);
		}		
		return pnrOutput;
	}
	
	/**
	 * Sells the segments in the current session through createSegmentData. It must run before
	 * bookFromReserve on the same proxyClient. It throws a plain Exception, after sending
	 * PNR_Ignore, when any segment is not "HK".
	 */
	public void reserveSegment(ArrayList<SegmentInput> segmentInputList,int paxSize)throws Exception{		
		createSegmentData(segmentInputList, paxSize);						
	}
	
	/**
	 * 以 reserveSegment 已建立之航段完成訂位
	 */
	public PNROutput bookFromReserve(ArrayList<PassengerInput> passengerInputList,ArrayList<SegmentInput> segmentInputList,CreateInfoInput createInfoInput,
			                         ArrayList<SSRNeedInput> ssrNeedInputList,String source)throws AirlineException{
		// Completes a booking whose segments were already sold on this session by reserveSegment.
		// Only names and data are sent, and this method makes no segment status check of its own.
		PNROutput pnrOutput = null;
		PNRReplyDocument reply = null;	
		PNRAddMultiElementsDocument doc = null;
			
		try{			
			// The four-argument builder is used because the segments already exist in the session;
			// sending them again is not part of this path.
			doc = buildPnrMultiElementsRequestAddOtherEOT(passengerInputList, createInfoInput, ssrNeedInputList, source);
			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc,proxyClient.getmSession().getSession(),proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位reply:"+"\n"+responseHeader.toString()+"\n"+reply);	
			
			pnrOutput = new AnalysisPNR().parseToPNROutput(reply);
			
			if(pnrOutput.getPnr() == null || pnrOutput.getPnr().length() == 0){
				throw new Exception("訂位失敗");
			}
			else{
				DisplayPNRCmd pnrCmd=new DisplayPNRCmd();
				pnrCmd.setConnObj(proxyClient);
				pnrOutput=pnrCmd.displayPNR(pnrOutput.getPnr());
			}
		}catch(AirlineException ex){
			try{
				ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("BookPNRCmd", "API Exception且寫Envelope異常:" + doc);
			}
			throw ex;
		}catch(Exception ex){
			throw new AirlineException("0000",ex.getMessage(),null,null,null);
		}
				
		return pnrOutput;
	}
	
	/**
	 * For each segment, sends a text sell command, records whether the reply matches a pattern,
	 * then sends "I" before the next segment. The list holds one Boolean per segment in input
	 * order. Example: AE 1261 class Y on day 14, month 2, TSA to KNH, status NN, one passenger
	 * gives "0AE1261Y14" + EnMonth.conversion(2) + "TSAKNHNN1". The connection is disconnected in
	 * every case.
	 */
	public ArrayList<Boolean> checkRbd( ArrayList<SegmentInput> segmentInputList,int passengerAmount)throws AirlineException{		
		ArrayList<Boolean> bookStatus = new ArrayList<Boolean>();	
		String comman = "";
		String ret = "";
		
		try{
		
			for(int i = 0;i<segmentInputList.size();i++){				
				SegmentInput segmentInput = segmentInputList.get(i);
				String airlineCode = segmentInput.getAirlineCode();
				String flightNumber = segmentInput.getFlightNumber();
				String cabin = segmentInput.getCabin();
				
				int departureDay = segmentInput.getDepartureDay();
				// The day is an int appended as is, so day 5 gives "5", not "05". The month is the
				// text returned by EnMonth.conversion.
				String departureMonth = EnMonth.conversion(segmentInput.getDepartureMonth());
				
				String departureCity = segmentInput.getDepartureCity();
				String arrivalCity = segmentInput.getArrivalCity();
				String status = segmentInput.getBookStatus();
				
				int paxSize = passengerAmount;			
				comman = "0"+airlineCode+flightNumber+cabin+departureDay+departureMonth+departureCity+arrivalCity+status+paxSize;	
				
				ret = sendCommand(comman);
				
				// Matches anywhere in the reply: at least one character, then four digits, one
				// whitespace character and four more digits, as in "X 0730 0840". The loop only
				// sets ok, so one match or many give the same result.
				String reg = ".+\\d{4}\\s\\d{4}";			
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(ret);
				boolean ok = false;
				while (matcher.find()) {
					ok = true;
				}
				
				if (ok == false) {
					bookStatus.add(false);
				} else {
					bookStatus.add(true);
				}		
				
				// Sent after every segment, matched or not. Its reply overwrites ret, so an
				// exception on the next segment reports that segment's command with the latest
				// reply.
				comman = "I";			
				ret = sendCommand(comman);		
			}			
		}catch(Exception e){
			// The error carries the last command and reply held in the local variables, with the
			// exception message appended to the reply.
			throw new AirlineException("1201","國際線無OPEN航段訂位錯誤。",comman,ret+"\n"+e.getMessage(),null);
		}finally{
			// A failing disconnect throws from finally. Its "Socket Exception" error then replaces
			// both the normal result and any "1201" error from the try block.
			try{
				disconnect();
			}catch(Exception ex){
				throw new AirlineException("1201","Socket Exception",null,null,null);
			}
		}		
		return bookStatus;
	}	
	
	/**
	 * For each passenger, sends one text name command, then per-segment service commands for the
	 * disability, accompany and wheelchair flags, then one OTHS SSR with type, name, birthday and
	 * ID. A reply without "*" to the name command or the OTHS command stops everything with
	 * AirlineException "1201", carrying that command and reply from the comman and ret fields.
	 */
	private void createPassengerData(ArrayList<PassengerInput> passengerInputList,ArrayList<SegmentInput> segmentInputList)throws Exception{
		String tempArrivalCity = "";
        
		for(int i = 0;i<passengerInputList.size();i++){
			
			PassengerInput passengerInput = passengerInputList.get(i);
			String PassengerName = "";
			String lastName = passengerInput.getLastName();
			String firstName = passengerInput.getFirstName();
			
			// The slash form is used when either name part is ASCII letters only; otherwise the
			// parts are joined directly. Example: "DOE" and "JOHN" give "-DOE/JOHN", while two
			// non-Latin parts are concatenated with no slash.
			if(lastName.matches("[A-Za-z]+") || firstName.matches("[A-Za-z]+")){
				PassengerName = lastName+"/"+firstName;
			}else{
				PassengerName = lastName + firstName;
			}
			
			comman = "-"+PassengerName;
			ret = sendCommand(comman);			
			
			// A missing "*" in the reply to the name command is the only failure test here. The
			// service commands that follow are sent without checking their replies.
			if(ret.indexOf("*") == -1){
				throw new AirlineException("1201","國際線無OPEN航段訂位錯誤。",comman,ret,null);
			}
			
			// index counts segments from 1 and skips one extra number whenever a segment's
			// departure differs from the previous arrival. Example: TSA-KNH then KNH-TSA gives 1
			// and 2, while TSA-KNH then MZG-TSA gives 1 and 3. tempArrivalCity is declared outside
			// the passenger loop, so it carries over between passengers and between both loops. A
			// later loop's first segment therefore gets 2 if its departure differs from the last
			// arrival seen.
			if(passengerInput.isDisability()){
				
				int index = 0;
				
				for(int j=0;j<segmentInputList.size();j++){
					index++;
					SegmentInput segmentInput = segmentInputList.get(j);
					String departureCity = segmentInput.getDepartureCity();
					String arrivalCity = segmentInput.getArrivalCity();
					
					if(tempArrivalCity.length() > 0 && !tempArrivalCity.equalsIgnoreCase(departureCity)){
						index++;
					}
					
					tempArrivalCity = arrivalCity;
					
					// The command is "3S", the computed segment number, "N", the one-based
					// passenger position, then fixed text. For example, segment 1 and the first
					// passenger give "3S1N1" followed by that text.
					comman = "3S"+index+"N"+(i+1)+" CKIN 愛心";
					ret = sendCommand(comman);
				}
			}
			
			if(passengerInput.isAccompany()){
				
				int index = 0;
				
				for(int j=0;j<segmentInputList.size();j++){
					index++;
					SegmentInput segmentInput = segmentInputList.get(j);
					String departureCity = segmentInput.getDepartureCity();
					String arrivalCity = segmentInput.getArrivalCity();
					
					if(tempArrivalCity.length() > 0 && !tempArrivalCity.equalsIgnoreCase(departureCity)){
						index++;
					}
					
					tempArrivalCity = arrivalCity;
					
					comman = "3S"+index+"N"+(i+1)+" CKIN 愛陪";
					ret = sendCommand(comman);
				}
			}
			
			// Wheelchair commands number segments plainly as j+1, without the gap counting used
			// above, and use i+1 as the passenger number.
			if(passengerInput.isWCHC()){
				
				for(int j=0;j<segmentInputList.size();j++){

					comman = "3S"+(j+1)+"N"+(i+1)+" WCHC WCHC";
					ret = sendCommand(comman);
				}
			}
			
			// birthday and type are filled only for CHILD or SENIOR. getPassport and getId must be
			// non-null, because equals is called on them. When both are non-empty the ID wins,
			// because it is assigned last.
			String birthday = "";
			String type = "";
			String idno = "";
			if(passengerInput.getPassengerType() == ConstantValue.CHILD || passengerInput.getPassengerType() == ConstantValue.SENIOR){
				birthday = "DOB "+passengerInput.getBirthday()+" ";
				if(passengerInput.getPassengerType() == ConstantValue.CHILD){
					type = "CHD ";
				}
				if(passengerInput.getPassengerType() == ConstantValue.SENIOR){
					type = "AGD ";
				}
			}
	
			if(!passengerInput.getPassport().equals("")){
				idno = "PP/"+passengerInput.getPassport();
			}
			
			if(!passengerInput.getId().equals("")){
				idno = "ID/"+passengerInput.getId();
			}
						
			// Example: a CHILD named "DOE/JOHN" with birthday "2015-01-01" and ID "X1" gives "3SSR
			// OTHSAE CHD DOE/JOHN DOB 2015-01-01 ID/X1". An adult with neither ID nor passport
			// gives "3SSR OTHSAE " plus the name and one trailing space.
			comman = "3SSR OTHSAE "+type+PassengerName+" "+birthday+idno;
			ret = sendCommand(comman);
			
			if(ret.indexOf("*") == -1){
				throw new AirlineException("1201","國際線無OPEN航段訂位錯誤。",comman,ret,null);
			}
		}
	}
	
	/**
	 * Sells segments with status 1,1 using the segment-only request and logs it, then checks the
	 * first status of every returned itinerary. Any status other than "HK" triggers Ignore, then a
	 * plain Exception. A reply with no origin-destination details passes the check, and an
	 * itinerary with an empty status array throws ArrayIndexOutOfBoundsException.
	 */
	private void createSegmentData(ArrayList<SegmentInput> segmentInputList,int paxSize)throws Exception{
		proxyClient.setTransactionStatus(1, 1);
		PNRReplyDocument reply = proxyClient.getAWSStub().pNR_AddMultiElements(buildPnrMultiElementsRequestFlight(segmentInputList, paxSize), proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
		ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
		SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
		ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位reply:"+"\n"+responseHeader.toString()+"\n"+reply);
		
		//檢查狀態是否為HK
		PNRReplyDocument.PNRReply.OriginDestinationDetails [] odDetails = reply.getPNRReply().getOriginDestinationDetailsArray();
		// Every origin-destination block and every itinerary inside it is checked, so a single
		// non-HK segment among several rejects the whole sale.
		for(PNRReplyDocument.PNRReply.OriginDestinationDetails odDetail : odDetails) 
		{
			PNRReplyDocument.PNRReply.OriginDestinationDetails.ItineraryInfo[] itineraryInfos = odDetail.getItineraryInfoArray();
			
			for(PNRReplyDocument.PNRReply.OriginDestinationDetails.ItineraryInfo itineraryInfo : itineraryInfos)
			{
				String status = itineraryInfo.getRelatedProduct().getStatusArray()[0];
				if (status == null || !status.equals("HK")) {
					// Ignore runs before the throw, so PNR_Ignore is sent before control leaves.
					// If Ignore itself throws, that exception propagates instead of the status
					// message.
					Ignore();
					throw new Exception("訂位失敗:航段狀態不是HK");
				}
			}
		}
	}
	
	/**
	 * Sends PNR_Ignore with clear-information action "A" under status 3,1. The request and reply
	 * are logged under the "PNRIgnoreCmd" name, and the reply is not inspected.
	 */
	private void Ignore()throws Exception{
		proxyClient.setTransactionStatus(3, 1);
		// Ignore
		PNRIgnoreDocument doc = PNRIgnoreDocument.Factory.newInstance();
		PNRIgnoreDocument.PNRIgnore request = doc.addNewPNRIgnore();
		request.addNewClearInformation().setActionRequest("A");		
	    PNRIgnoreReplyDocument reply = proxyClient.getAWSStub().pNR_Ignore(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
		ApiLogUtil.DoLog("PNRIgnoreCmd", proxyClient.getRandomID()+" "+"訂位 Ignore request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());		
		SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
		ApiLogUtil.DoLog("PNRIgnoreCmd", proxyClient.getRandomID()+" "+"訂位 Ignore reply:"+"\n"+responseHeader.toString()+"\n"+reply);		
	}
	
	/**
	 * Sends the same segment-only request as createSegmentData but never inspects the reply. No
	 * segment status causes Ignore or an exception here; only a failing call or logging step
	 * throws.
	 */
	private void createWaitlistSegmentData(ArrayList<SegmentInput> segmentInputList,int paxSize)throws Exception{
		proxyClient.setTransactionStatus(1, 1);
		
		PNRReplyDocument reply = proxyClient.getAWSStub().pNR_AddMultiElements(buildPnrMultiElementsRequestFlight(segmentInputList, paxSize), proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
		ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂候補位建立航班request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
		SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
		ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂候補位建立航班reply:"+"\n"+responseHeader.toString()+"\n"+reply);		
	}
	
	
	/**
	 * Waitlist variant of bookDomestic: it uses the same builder, status values and error
	 * handling, but sells segments through createWaitlistSegmentData.
	 */
	public PNROutput bookDomesticWaitlist(ArrayList<PassengerInput> passengerInputList,ArrayList<SegmentInput> segmentInputList,CreateInfoInput createInfoInput,
														    ArrayList<SSRNeedInput> ssrNeedInputList,String source)throws AirlineException{
		PNROutput pnrOutput = null;
		PNRReplyDocument reply = null;	
		PNRAddMultiElementsDocument doc = null;
		
		try{	
			// The reply's segment status is not checked, so non-HK statuses go on to the name
			// request, which is built first.
			doc = buildPnrMultiElementsRequestAddOtherEOT(segmentInputList, passengerInputList, createInfoInput, ssrNeedInputList, source);
			// A failure of the selling call or its logging still throws here. It reaches the
			// generic catch and becomes code "0000" before any names request is sent.
			createWaitlistSegmentData(segmentInputList, passengerInputList.size());
			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc,proxyClient.getmSession().getSession(),proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位reply:"+"\n"+responseHeader.toString()+"\n"+reply);	
			
			pnrOutput = new AnalysisPNR().parseToPNROutput(reply);
			
			if(pnrOutput.getPnr() == null || pnrOutput.getPnr().length() == 0){
				throw new Exception("訂位失敗");
			}else{
				DisplayPNRCmd pnrCmd=new DisplayPNRCmd();
				pnrCmd.setConnObj(proxyClient);
				pnrOutput=pnrCmd.displayPNR(pnrOutput.getPnr());
			}
			
		}catch(AirlineException ex){
			try{
				ApiLogUtil.DoLog("BookPNRCmd", proxyClient.getRandomID()+" "+"訂位request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("BookPNRCmd", "API Exception且寫Envelope異常:" + doc);
			}
			throw ex;
		}catch(Exception ex){
			throw new AirlineException("0000",ex.getMessage(),null,null,null);
		}		
		return pnrOutput;
	}
	

}
