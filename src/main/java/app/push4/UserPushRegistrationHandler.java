/*
 * Registers a push user and its channel with the server through HCI requests. registerOnServer
 * routes to createOrUpdateUser, which creates a user when the given id is empty and updates it
 * otherwise; any exception becomes false. Both paths check the same three preconditions and send a
 * one-frame request. They store the user id and channel, then replace the locally kept channel
 * list. The update path also works out which server channel belongs to this device and marks only
 * that one as selected in the subscription database.
 */
package app.push4;

import android.content.Context;
import android.text.TextUtils;

import app.alerts2.PushChannelStorage;
import app.config.ResultException;
import app.dataloader.HttpConnection;
import app.dataloader.PushSubscriptions;
import hci.HciCommunicator;
import hci.HciRequests;
import app.journey4.JsonPushChannel;
import push.PushAboDao;
import app.push5.AboRepository;
import push.PushAboDao_Impl;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.PushChannel;
import de.talnolor.data.PushChannelImpl;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserUpdate;
import de.talnolor.notification.registration.PushRegistrationHandler;

import app.config3.SubscriptionRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserPushRegistrationHandler extends PushRegistrationHandler {

    @Override
    public boolean registerOnServer(Context context, String firebaseToken, String address, boolean isConfigChangeRequested) {
        try {
            // Exceptions from the precondition checks, the network request or storage are
            // swallowed here, so callers only see false.
            return createOrUpdateUser(context, firebaseToken, address, isConfigChangeRequested);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String fetchServerUserId(Context context) {
        // Reads the stored id only; this handler never asks the server for a user here.
        return PushPrefs.getUserId(context);
    }

    public final boolean createOrUpdateUser(Context context, String userId, String tokenName, boolean isConfigChangeRequested)
            throws Exception {

        // A non-empty second argument is taken as an existing user id and sent as an update; an
        // empty one starts a new user.
        if (!TextUtils.isEmpty(userId)) {
            return updateUser(context, userId, tokenName, isConfigChangeRequested);
        } else {
            return createUser(context, tokenName, isConfigChangeRequested);
        }
    }

    private boolean createUser(Context context, String firebaseToken, boolean isConfigChangeRequested)
            throws Exception {

        // The three checks run in order, and each throws a ResultException with its own code. The
        // codes are -4 when MainConfig lacks the push flag, -7 when PushSubscriptions says
        // agreement is required, and -3 when registration is not allowed. A config change request
        // skips only the last check.
        if (!MainConfig.instance.hasPushFlag(Integer.MAX_VALUE)) {
            throw new ResultException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushSubscriptions.isUserAgreementRequired(context)) {
            throw new ResultException(-7, "createUser called without user agreement.");
        }

        if (!PushSubscriptions.isRegistrationAllowed(context) && !isConfigChangeRequested) {
            throw new ResultException(-3, context.getString(R.string.haf_error_push_reg_postponed));
        }

        SubscriptionRequest option = HciRequests.createOptionCommunicator(context);

        LinkedList<HCIServiceRequestFrame> serviceRequestFrames = new LinkedList<>();

        HCIServiceRequestFrame frameToBeUpdated = new HCIServiceRequestFrame();
        frameToBeUpdated.setCfg(option.createConfig());
        frameToBeUpdated.setMeth(HCIServiceMethod.SUBSCR_USER_CREATE);
        frameToBeUpdated.setReq(new HCIServiceRequest_SubscrUserCreate());
        // The request carries exactly one service frame, tagged with id "0".
        frameToBeUpdated.setId("0");
        serviceRequestFrames.add(frameToBeUpdated);

        HCIRequest hciRequest = option.createBaseRequest();

        hciRequest.setSvcReqL(serviceRequestFrames);

        HciCommunicator defaultHciCommunicator = new HciCommunicator(context);
        String userId = option.helper.extractUserId(defaultHciCommunicator.executeRequest(new HttpConnection(context), hciRequest));

        // The id is stored before the channel is created, so it is kept even if channel creation
        // throws.
        PushPrefs.setUserId(context, userId);

        PushChannel channel = PushSubscriptions.createChannel(context, userId, firebaseToken, isConfigChangeRequested);
        List<PushChannel> channels = new ArrayList<>();
        channels.add(channel);

        PushChannelStorage.saveChannel(userId, channel);
        // The new channel becomes the only entry in the stored channel list.
        PushChannelStorage.replaceChannels(context, channels);

        return true;
    }

    private boolean updateUser(Context context, String userId, String firebaseToken, boolean isConfigChangeRequested)
            throws Exception {

        if (!MainConfig.instance.hasPushFlag(Integer.MAX_VALUE)) {
            throw new ResultException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushSubscriptions.isUserAgreementRequired(context)) {
            throw new ResultException(-7, "updateUser called without user agreement.");
        }

        if (!PushSubscriptions.isRegistrationAllowed(context) && !isConfigChangeRequested) {
            throw new ResultException(-3, context.getString(R.string.haf_error_push_reg_postponed));
        }

        SubscriptionRequest option = HciRequests.createOptionCommunicator(context);

        LinkedList<HCIServiceRequestFrame> serviceRequestFrames = new LinkedList<>();

        HCIServiceRequestFrame frameToBeUpdated = new HCIServiceRequestFrame();
        frameToBeUpdated.setCfg(option.createConfig());
        frameToBeUpdated.setMeth(HCIServiceMethod.SUBSCR_USER_UPDATE);
        HCIServiceRequest_SubscrUserUpdate req = new HCIServiceRequest_SubscrUserUpdate();
        req.setUserId(userId);
        frameToBeUpdated.setReq(req);
        frameToBeUpdated.setId("0");
        serviceRequestFrames.add(frameToBeUpdated);

        HCIRequest hciRequest = option.createBaseRequest();

        hciRequest.setSvcReqL(serviceRequestFrames);

        HciCommunicator defaultHciCommunicator = new HciCommunicator(context);
        String returnedUserId = option.helper.extractUserId(defaultHciCommunicator.executeRequest(new HttpConnection(context), hciRequest));

        // When the server returns a different id, nothing is stored and false is returned.
        if (returnedUserId.equals(userId)) {

            List<PushChannel> channels = PushSubscriptions.getChannels(context);
            PushChannel oldChannel = PushChannelStorage.loadChannel(userId);

            PushChannel updateMe = null;
            // First choice: the server channel whose id matches the channel last stored for this
            // user.
            if (oldChannel != null && oldChannel.getId() != null) {
                for (PushChannel channel : channels) {
                    if (oldChannel.getId().equals(channel.getId())) {
                        updateMe = channel;
                        break;
                    }
                }
            }

            // a single channel with priority 3 is taken, several are ambiguous
            if (updateMe == null) {
                // Example: priorities 3, 1, 3 give two candidates, so the loop clears the pick and
                // falls through to the summary match below.
                for (PushChannel channel : channels) {
                    if (channel.getPriority() == 3) {
                        if (updateMe == null) {
                            updateMe = channel;
                        } else {
                            updateMe = null;
                            break;
                        }
                    }
                }
            }

            // Last resort: the first priority 3 channel whose summary equals the old channel's
            // summary.
            if (updateMe == null && oldChannel != null && oldChannel.getSummary() != null) {
                for (PushChannel channel : channels) {
                    if (channel.getPriority() == 3
                            && oldChannel.getSummary().equals(channel.getSummary())) {

                        updateMe = channel;
                        break;
                    }
                }
            }

            PushChannel newChannel;
            if (updateMe == null) {
                newChannel = PushSubscriptions.createChannel(context, userId, firebaseToken, isConfigChangeRequested);
                channels.add(newChannel);
            } else {
                // The matched channel is taken out and its server result is added back, so the
                // list holds it once. Its summary becomes the token, and its enabled flag is
                // copied from the stored channel.
                channels.remove(updateMe);
                updateMe.setSummary(firebaseToken);
                if (oldChannel != null) {
                    updateMe.setEnabled(((JsonPushChannel) oldChannel).isEnabled());
                }

                newChannel = PushSubscriptions.updateChannel(context, userId, updateMe, isConfigChangeRequested);
                channels.add(newChannel);
            }

            // The new channel must be a PushChannelImpl; its channelId becomes the only selected
            // id.
            final String firebaseTokenName = ((PushChannelImpl) newChannel).channelId;
            final List<String> enabledIds = new ArrayList<>();
            enabledIds.add(firebaseTokenName);

            final PushAboDao_Impl dao = (PushAboDao_Impl) AboRepository.getInstance().dao;
            // The selection is written in one transaction: setTransactionSuccessful marks it for
            // commit, and endTransaction in finally rolls it back if setSelected threw.
            dao.database.beginTransaction();
            try {
                PushAboDao.DefaultImpls.setSelected(dao, enabledIds);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }

            // This runs after the database update, so a failed selection leaves the previously
            // stored channel in place.
            PushChannelStorage.saveChannel(userId, newChannel);
            PushChannelStorage.replaceChannels(context, channels);

            return true;
        }

        return false;
    }

}
