/*
 * Handles the outcome of matching a journey online for the owning connection request service. A
 * SUCCESS status with non-null data stores the matched journey in the owner's state and restarts
 * the search. Any other status, or a SUCCESS without data, falls through to the error path.
 */
package app.connection.request;

import app.journey2.Resource;
import app.jalvitor.JourneyMatchResolver;
import app.request.RequestListener;

import de.talnolor.data.Journey;
import de.talnolor.data.ResourceStatus;
import de.talnolor.data.request.RequestError;

public final class OnlineMatchCallback implements JourneyMatchResolver.ResultCallback
{
   public final HciConnectionRequestService owner;
   public final boolean reload;

   public OnlineMatchCallback(HciConnectionRequestService owner, boolean reload)
   {
      this.owner = owner;
      this.reload = reload;
   }

   @Override
   public final void onResult(Resource result)
   {
      if (result.status == ResourceStatus.SUCCESS)
      {
         Object data = result.data;
         if (data != null)
         {
            // The journey has to be in the owner's state before startSearch runs, and the early
            // return keeps a successful match off the error path.
            this.owner.state.journey = (Journey) data;
            this.owner.startSearch(this.reload, false);
            return;
         }
      }
      // Matching failed: report the error to all listeners
      CharSequence message = result.message;
      String text = message != null ? message.toString() : null;
      RequestError error = new RequestError(RequestError.ErrorCode.ONLINE_MATCH_FAILED, text);
      // Holds the owner's monitor while notifying, so this runs in turn with any other block
      // synchronized on the same owner.
      synchronized (this.owner)
      {
         for (RequestListener listener : this.owner.listeners)
         {
            listener.onResult(error);
         }
      }
   }
}
