/*
 * Builds a fixed XMLBeans rebook request for one origin-destination pair holding two itinerary
 * entries, prints the document to standard output and returns it. All values are literals, so each
 * call yields an identical new document. The two entries share board point, off point, marketing
 * company, booking class and quantity, and differ only in departure date, flight number and status
 * code.
 */
package com.dalrotia.java;

import com.dalrotia.xml.arbkuq_03_2_1a.AirRebookAirSegmentDocument;

import java.math.BigDecimal;

public class MessageFactory2 
{
	/**
	 * AirReBook segment request
	 */
	public static AirRebookAirSegmentDocument buildAirRebookSegmentRequest()
	{
		// Factory.newInstance creates an empty document, and addNewAirRebookAirSegment adds its
		// root element, under which every later element hangs.
		AirRebookAirSegmentDocument doc = AirRebookAirSegmentDocument.Factory.newInstance();
		AirRebookAirSegmentDocument.AirRebookAirSegment request = doc.addNewAirRebookAirSegment();
		
		// OriginDestinationDetails
		AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails oridestdetails = request.addNewOriginDestinationDetails();
		
		AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.OriginDestination typeI = oridestdetails.addNewOriginDestination();
		typeI.setOrigin("TSA");
		typeI.setDestination("KNH");
		
		// ItineraryInfo
		AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo itininfo = oridestdetails.addNewItineraryInfo();
		AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.FlightDetails travelinfotype = itininfo.addNewFlightDetails();
		AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.FlightDetails.FlightDate proddatetime= travelinfotype.addNewFlightDate();
		proddatetime.setDepartureDate("211015");
		travelinfotype.addNewBoardPointDetails().setTrueLocationId("TSA");
		travelinfotype.addNewOffpointDetails().setTrueLocationId("KNH");	
		travelinfotype.addNewCompanyDetails().setMarketingCompany("AE");
		AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.FlightDetails.FlightIdentification prodtype = travelinfotype.addNewFlightIdentification();
		prodtype.setFlightNumber("1261");
		prodtype.setBookingClass("Y");
			
		// The related-flight block sits beside FlightDetails inside the same ItineraryInfo, so it
		// belongs to this first entry only.
		AirRebookAirSegmentDocument.AirRebookAirSegment.OriginDestinationDetails.ItineraryInfo.RelatedFlightInfo realtype= itininfo.addNewRelatedFlightInfo();
		realtype.setQuantity(new BigDecimal(2));
		// setStatusCodeArray replaces all status codes of the element with the given array, so the
		// one-element array leaves exactly one code.
		String[] statusCodes = new String[1];
		statusCodes[0]="OX";
		realtype.setStatusCodeArray(statusCodes);
		
		// Reusing the local variables leaves the first entry intact: addNewItineraryInfo appends a
		// second sibling element, and the earlier one stays in the document with its values.
		itininfo = oridestdetails.addNewItineraryInfo();
		travelinfotype = itininfo.addNewFlightDetails();
		proddatetime = travelinfotype.addNewFlightDate();
		proddatetime.setDepartureDate("221015");
		travelinfotype.addNewBoardPointDetails().setTrueLocationId("TSA");
		travelinfotype.addNewOffpointDetails().setTrueLocationId("KNH");
		travelinfotype.addNewCompanyDetails().setMarketingCompany("AE");
		prodtype = travelinfotype.addNewFlightIdentification();
		prodtype.setFlightNumber("1263");
		prodtype.setBookingClass("Y");
		
		realtype = itininfo.addNewRelatedFlightInfo();
		realtype.setQuantity(new BigDecimal(2));
		statusCodes = new String[1];
		statusCodes[0]="NN";
		realtype.setStatusCodeArray(statusCodes);
		
		System.out.println(doc);
		
		return doc;
	}
}
