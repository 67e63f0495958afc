/*
 * Removes one channel id from each subscription that getAbosForChannel returns. invoke reads the
 * matching JourneyMonitor list in one transaction, then strips the id from each entry's
 * subscribedChannelIds and writes the entry back in its own transaction.
 */
package app.push5;

import push.PushAboDao_Impl;
import push.PushAboDao;

import de.talnolor.data.JourneyMonitor;

import java.util.List;

public final class ChannelAboRemover extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final AboRepository repository;
    public final String channelId;

    @Override
    public Object invoke() {
        PushAboDao aboDao = repository.dao;
        String channelId = this.channelId;
        PushAboDao_Impl daoImpl = (PushAboDao_Impl) aboDao;
        daoImpl.database.beginTransaction();
        List<JourneyMonitor> abos;
        try {
            abos = PushAboDao.DefaultImpls.getAbosForChannel(daoImpl, channelId);
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }
        // Each update has its own transaction, so an exception midway leaves the earlier entries
        // already updated. List.remove(Object) drops only the first occurrence of the channel id.
        for (JourneyMonitor abo : abos) {
            abo.getSubscribedChannelIds().remove(this.channelId);
            PushAboDao_Impl updateDao = (PushAboDao_Impl) repository.dao;
            updateDao.database.beginTransaction();
            try {
                PushAboDao.DefaultImpls.updateAbo(updateDao, abo);
                updateDao.database.setTransactionSuccessful();
            } finally {
                updateDao.database.endTransaction();
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    public ChannelAboRemover(AboRepository repository, String channelId) {
        super(0);
        this.repository = repository;
        this.channelId = channelId;
    }
}
