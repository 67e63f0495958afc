/*
 * Builds the search controller for the configured search method: a HciConnectionRequestService
 * unless the method is 2 and an OnlineConnectionService unless it is 1, both from the same context
 * and initial request. A switch on the method's ordinal then returns one of them or wraps both in
 * a SwitchableConnectionRequestService; when no case matches, null is returned.
 */
package app.connection.request;

import android.content.Context;

import de.talnolor.app.MainConfig;

public class RequestControllerFactory {

	public static RequestController create(
		Context context, TripRequest initialParams) {
		HciConnectionRequestService olineRequestController = null;
		OnlineConnectionService onlineRequestController = null;

		if (MainConfig.instance.getSearchMethod() != 2) {
			olineRequestController = new HciConnectionRequestService(context, initialParams);
		}
		if (MainConfig.instance.getSearchMethod() != 1) {
			MainConfig.instance.isUseOfflineData();
			onlineRequestController = new OnlineConnectionService(context, initialParams);
		}
		RequestController connectionService = null;
		switch (androidx.constraintlayout.motion.widget.EnumInts.ordinal(MainConfig.instance.getSearchMethod())) {
			case 0:
				connectionService = olineRequestController;
				break;
			case 1:
				connectionService = onlineRequestController;
				break;
			case 2:
				connectionService = new SwitchableConnectionRequestService(olineRequestController, onlineRequestController);
				break;
		}
		return  connectionService;
	}

}
