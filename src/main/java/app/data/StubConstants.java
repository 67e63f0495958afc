/*
 * Holds one shared stub instance of each placeholder type, created when the class loads. The stub
 * classes return these fields, so, for example, every StubTrip stop is the same EmptyStop object.
 */
package app.data;

public class StubConstants 
{
	public static StubConnection connection = new StubConnection();
	public static StubRoute route = new StubRoute();
	public static StubJourneyPart journey = new StubJourneyPart();
		
	public static EmptyPropertyList attributes = new EmptyPropertyList();
	public static StubStopList messages = new StubStopList();
	public static StubJourneyStop stopPoint = new StubJourneyStop();
	public static EmptyStop stop = new EmptyStop();
	public static EmptyTariffInfo tariff = new EmptyTariffInfo();
	public static PrivacyNotice unknownStop = new PrivacyNotice();

}
