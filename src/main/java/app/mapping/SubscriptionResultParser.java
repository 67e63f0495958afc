/*
 * Turns subscription service responses into values callers can use: ids of created, updated or
 * deleted subscriptions and users, push channels, day flags, monitor flag strings and notification
 * settings on a journey monitor. Most parsers first call requireNonEmpty, then
 * checkNoServiceError, then read only frame 0. They check its concrete payload type and result
 * code, and map failures to a ResultException through throwOnError or a generic code of -2.
 * extractSubscrId and extractUserId catch what they throw and pass it on through sneakyThrow, so
 * they declare no checked exception even though they can fail with a ResultException.
 */
package app.mapping;

import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.PushChannel;
import de.talnolor.data.PushChannelImpl;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelDelete;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelUpdate;
import de.talnolor.hci.model.HCIServiceResult_SubscrCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrDelete;
import de.talnolor.hci.model.HCIServiceResult_SubscrUpdate;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserUpdate;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrChannelOption;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrError;
import de.talnolor.hci.model.HCISubscrHysteresisCon;
import de.talnolor.hci.model.HCISubscrMonitorFlags;
import de.talnolor.hci.model.HCISubscrResultCode;
import de.talnolor.hci.model.HCISubscrResultStatus;
import de.talnolor.hci.model.HCISubscrType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.config.ResultException;
import app.journey3.HciUtils;

/**
 * Parses HCI subscription results into domain objects.
 * Holds no state — everything is derived from the result itself.
 */
public class SubscriptionResultParser {
    /**
     * Throws if the result is null or has no service results.
     */
    public final void requireNonEmpty(HCIResult result) throws ResultException {
        // A null result and one with zero frames both fail here with code -2, before any caller
        // indexes frame 0.
        if (result == null || result.getSvcResL().size() == 0) {
            throw new ResultException(-2, "Empty result");
        }
    }

    /**
     * Iterates all service result frames and throws if any has an err != OK.
     */
    public final void checkNoServiceError(HCIResult result) throws ResultException {
        // Every frame is checked, not only the first, so an error in a later frame rejects the
        // result even though the parsers read frame 0 only.
        for (HCIServiceResultFrame svcRes : result.getSvcResL()) {
            if (svcRes.getErr() != HCIServiceError.OK)
                throw new ResultException(-2, "Service error");
        }
    }

    /**
     * Copies the channel's fields into a PushChannelImpl. The channel type and each option type go
     * through EnumInts by enum name. Each subscription type is looked up by name in
     * PushChannel.ChannelType, so a name missing there makes valueOf throw
     * IllegalArgumentException.
     */
    public final PushChannel toPushChannel(HCISubscrChannel channel) {
        String id = channel.getChannelId();
        String name = channel.getName();
        String address = channel.getAddress();
        boolean active = channel.getActive();
        // Channel and option types are held as numeric values
        int type = androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$data$PushChannel$Type$s$valueOf(channel.getType()
                .name());

        List<HCISubscrType> svcTypes = channel.getSubscrTypes();
        ArrayList<PushChannel.ChannelType> types = new ArrayList<>();
        for (HCISubscrType svcType : svcTypes)
            types.add(PushChannel.ChannelType.valueOf(svcType.name()));

        String language = channel.getLanguage();

        List<HCISubscrChannelOption> svcOptions = channel.getOptions();
        ArrayList<PushChannel.ChannelOption> options = new ArrayList<>();
        for (HCISubscrChannelOption recipientOption : svcOptions) {
            int optionType = androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$data$PushChannel$ChannelOption$Type$s$valueOf(recipientOption.getType()
                    .name());
            String value = recipientOption.getValue();
            options.add(new PushChannel.ChannelOption(optionType, value));
        }

        return new PushChannelImpl(id, name, address, active, type, types, language, options);
    }

    /**
     * Needs exactly one frame with err OK and a SubscrCreate or SubscrUpdate payload. Any other
     * shape ends in a ResultException with code -2.
     */
    public String extractSubscrId(HCIResult result) {
        try {
            if (result != null && result.getSvcResL().size() == 1) {
                HCIServiceResult svcResult = result.getSvcResL().get(0).getRes();
                if ((svcResult instanceof HCIServiceResult_SubscrCreate || svcResult instanceof HCIServiceResult_SubscrUpdate)
                        && result.getSvcResL().get(0).getErr() == HCIServiceError.OK) {
                    if (svcResult instanceof HCIServiceResult_SubscrUpdate) {
                        HCIServiceResult_SubscrUpdate hciServiceResultSubscrUpdate = (HCIServiceResult_SubscrUpdate) svcResult;
                        // throwOnError always throws, so the id below is returned only for result
                        // code OK. The status's internal error text becomes the message unless the
                        // external error is a missing channel or user.
                        if (hciServiceResultSubscrUpdate.getResult().getResultCode() != HCISubscrResultCode.OK)
                            throwOnError(hciServiceResultSubscrUpdate.getResult(), hciServiceResultSubscrUpdate
                                    .getResult().getInternalError());

                        return String.valueOf(hciServiceResultSubscrUpdate.getSubscrId());
                    } else {
                        HCIServiceResult_SubscrCreate hciServiceResultSubscrCreate = (HCIServiceResult_SubscrCreate) svcResult;
                        if (hciServiceResultSubscrCreate.getResult().getResultCode() != HCISubscrResultCode.OK)
                            throwOnError(hciServiceResultSubscrCreate.getResult(), hciServiceResultSubscrCreate.getResult().getInternalError());

                        return String.valueOf(hciServiceResultSubscrCreate.getSubscrId());
                    }
                }
            }
            throw new ResultException(-2, "missing result");
        } catch (Throwable thrown) {
            // The ResultException, and any runtime error from the calls above, leave unchanged but
            // unchecked.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Any other payload type, a result code other than OK, or an OK response whose channel is null
     * ends in a ResultException with code -2.
     */
    public PushChannel parseChannelResult(HCIResult result) throws ResultException {
        requireNonEmpty(result);
        checkNoServiceError(result);

        // Only channel create and update responses carry a channel.
        HCIServiceResult svcResult = result.getSvcResL().get(0).getRes();
        HCISubscrChannel channel = null;
        if (svcResult instanceof HCIServiceResult_SubscrChannelCreate) {
            HCIServiceResult_SubscrChannelCreate svcRes = (HCIServiceResult_SubscrChannelCreate) svcResult;
            if (svcRes.getResult().getResultCode() != HCISubscrResultCode.OK)
                throw new ResultException(-2, "Result error");

            channel = svcRes.getChannel();
        } else if (svcResult instanceof HCIServiceResult_SubscrChannelUpdate) {
            HCIServiceResult_SubscrChannelUpdate svcRes = (HCIServiceResult_SubscrChannelUpdate) svcResult;
            if (svcRes.getResult().getResultCode() != HCISubscrResultCode.OK)
                throw new ResultException(-2, "Result error");

            channel = svcRes.getChannel();
        }
        if (channel == null)
            throw new ResultException(-2, "Invalid result");

        return toPushChannel(channel);
    }

    /**
     * Unlike the other parsers, a result code other than OK is not an exception here; it returns
     * false. A missing, erroneous or wrongly typed result still throws.
     */
    public boolean isChannelDeleted(HCIResult result) throws ResultException {
        requireNonEmpty(result);
        checkNoServiceError(result);

        HCIServiceResult svcResult = result.getSvcResL().get(0).getRes();
        if (!(svcResult instanceof HCIServiceResult_SubscrChannelDelete))
            throw new ResultException(-2, "Invalid result");

        return ((HCIServiceResult_SubscrChannelDelete) svcResult).getResult().getResultCode() == HCISubscrResultCode.OK;
    }

    /**
     * con must not be null. Each null field gets a default: a missing notification start gives a
     * lead time of 20, and a missing departure-without-RT value gives -1.
     */
    public final void applyHysteresisConfig(JourneyMonitor journeyMonitor,
                                            HCISubscrHysteresisCon con) {
        // Defaults apply when the response omits a value.
        journeyMonitor.setNotifyLeadTime(
                con.getNotificationStart() != null ? con.getNotificationStart() : 20);
        journeyMonitor.setNotifyInitialDelay(
                con.getMinDeviationInterval() != null ? con.getMinDeviationInterval() : 5);
        journeyMonitor.setNotifyDepartureWithoutRTMin(
                con.getNotifyDepartureWithoutRT() != null ? con.getNotifyDepartureWithoutRT() : -1);
    }

    /**
     * Joins enum names with commas and no spaces, so an empty list gives "" and flags X and Y give
     * "X,Y". The length test is enough because no enum name is empty.
     */
    public final String joinMonitorFlags(List<HCISubscrMonitorFlags> flags) {
        StringBuilder out = new StringBuilder();
        for (HCISubscrMonitorFlags svcFlag : flags) {
            if (out.length() == 0)
                out.append(svcFlag.name());
            else {
                out.append(",");
                out.append(svcFlag.name());
            }
        }

        return out.toString();
    }

    /**
     * Unlike extractSubscrId, this returns null instead of throwing when the shape is wrong, and
     * it never checks the subscription result code.
     */
    public String extractDeletedSubscrId(HCIResult result) {
        if (result != null && result.getSvcResL().size() == 1) {
            HCIServiceResult svcResult = result.getSvcResL().get(0).getRes();
            if (svcResult instanceof HCIServiceResult_SubscrDelete &&
                    result.getSvcResL().get(0).getErr() == HCIServiceError.OK) {
                HCIServiceResult_SubscrDelete hciServiceResultSubscrDelete = (HCIServiceResult_SubscrDelete) svcResult;
                return String.valueOf(hciServiceResultSubscrDelete.getSubscrId());
            }
        }

        return null;
    }

    /**
     * Slot s is the day-of-week field of the begin date modulo 7, and character i of the selected
     * days counts toward slot (i + s) mod 7. A slot is true only if counted more than once. With s
     * = 3, a 14-character string with '1' at 0 and 7 marks slot 3, while a single '1' marks
     * nothing. A null selection gives all false.
     */
    public final boolean[] getRepeatedDays(HCISubscrDays hciSubscrDays) {
        int[] repeat = new int[7];

        int targetDow = HciUtils.parseDate(hciSubscrDays.getBeginDate())
                .field(Calendar.DAY_OF_WEEK) % 7;
        String selDays = hciSubscrDays.getSelectedDays();
        int len = selDays != null ? selDays.length() : 0;
        for (int i = 0; i < len; i++) {
            int id = (i + targetDow) % 7;
            if (selDays.charAt(i) == '1')
                repeat[id]++;
        }

        boolean[] result = new boolean[]{
                false, false, false, false, false, false, false};
        for (int i = 0; i < 7; i++) {
            if (repeat[i] > 1)
                result[i] = true;
        }

        return result;
    }

    /**
     * Character i maps straight to slot i, with '1' as true and any other character false. A null
     * mask gives all false.
     */
    public final boolean[] parseDayMask(String mask) {
        boolean[] result = new boolean[7];
        if (mask == null)
            return result;

        for (int i = 0; i < mask.length(); i++)
            result[i] = mask.charAt(i) == '1';

        return result;
    }

    /**
     * Runs the same checks in the same order as parseChannelResult, but non-OK result codes go
     * through throwOnError, so a missing channel or user gets its own code.
     */
    public String extractUserId(HCIResult result) {
        try {
            requireNonEmpty(result);
            checkNoServiceError(result);

            HCIServiceResult svcResult = result.getSvcResL().get(0).getRes();
            if (svcResult instanceof HCIServiceResult_SubscrUserCreate) {
                HCIServiceResult_SubscrUserCreate svcRes = (HCIServiceResult_SubscrUserCreate) svcResult;
                HCISubscrResultStatus status = svcRes.getResult();
                if (status.getResultCode() != HCISubscrResultCode.OK)
                    throwOnError(status, "Result error");

                return svcRes.getUserId();
            } else if (svcResult instanceof HCIServiceResult_SubscrUserUpdate) {
                HCIServiceResult_SubscrUserUpdate svcRes = (HCIServiceResult_SubscrUserUpdate) svcResult;
                HCISubscrResultStatus status = svcRes.getResult();
                if (status.getResultCode() != HCISubscrResultCode.OK)
                    throwOnError(status, "Result error");

                return svcRes.getUserId();
            }

            throw new ResultException(-2, "Invalid result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Never returns: gives code -10 for a missing channel, -9 for a missing user, and otherwise -2
     * with the caller's fallback message.
     */
    public final void throwOnError(HCISubscrResultStatus status, String fallbackMessage) throws ResultException {
        int code = -2;
        String message = fallbackMessage;
        if (status.getExternalError() == HCISubscrError.NO_SUCH_CHANNEL) {
            code = -10;
            message = "No such channel";
        } else if (status.getExternalError() == HCISubscrError.NO_SUCH_USER) {
            code = -9;
            message = "No such user";
        }
        throw new ResultException(code, message);
    }

    /**
     * Rethrows any throwable, including checked ones, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable pass as is. At throw sneakyThrow(...) sites
        // T is inferred as RuntimeException, so those callers need no throws clause and the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
