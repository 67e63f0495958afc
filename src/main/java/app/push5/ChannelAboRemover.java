package app.push5;

import de.talnolor.data.JourneyMonitor;

import java.util.List;

/**
 * Removes channelId from every abo subscribed to it. The read and each update run in separate
 * c()/l()/g() brackets, so a failure midway leaves earlier abos already updated.
 */
public final class ChannelAboRemover extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final AboRepository repository;
    public final String channelId;

    @Override
    public Object invoke() {
        AboDao aboDao = repository.dao;
        String channelId = this.channelId;
        AboDaoImpl daoImpl = (AboDaoImpl) aboDao;
        daoImpl.database.c();
        List<JourneyMonitor> abos;
        try {
            abos = AboDao.AboDaoHelper.getAbosForChannel(daoImpl, channelId);
            daoImpl.database.l();
        } finally {
            daoImpl.database.g();
        }
        for (JourneyMonitor abo : abos) {
            // remove(Object) drops a single matching entry, not every copy.
            abo.getSubscribedChannelIds().remove(this.channelId);
            AboDaoImpl updateDao = (AboDaoImpl) repository.dao;
            updateDao.database.c();
            try {
                AboDao.AboDaoHelper.updateAbo(updateDao, abo);
                updateDao.database.l();
            } finally {
                updateDao.database.g();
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
