/*
 * Drives the tariff overview screen from a single LiveData pair holding the selected tariff result
 * and its category list, which resetState replaces as a whole. Every other exposed value is a map
 * over that pair, either directly or through selectedTariff, the pair's first half. Each private
 * mapper class computes one UI value and mostly turns a missing tariff or link into null, false or
 * an empty string. The footer values choose their source once, at construction, by comparing
 * AppUtils.versionNumber with 1.5. stickyExternalButton is read once from AppConfig and is shared
 * by all instances.
 */
package tariff.overview

import android.app.Application
import androidx.arch.core.util.Function as MapFunction
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.liveData
import app.config.AppConfig
import app.journey3.CommonUtils
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.ExternalLink
import de.talnolor.tariff.TariffUtil.TariffCategory
import de.talnolor.tariff.TariffUtil.TariffResult
import de.talnolor.utils.AppUtils
import de.talnolor.tariff.TariffUtil

class TariffOverviewViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * First is the selected tariff, second the category list; either may be null.
     */
    val tariffState =
        MutableLiveData<Pair<TariffResult?, List<TariffCategory?>?>>()

    val selectedTariff = tariffState.map(
        SelectedTariffMapper()::apply
    )
    val tariffs = tariffState.map(
        SelectedTariffListMapper()::apply
    )
    val showOverview = tariffState.map(
        FooterButtonVisibilityMapper()::apply
    )

    val primaryLink = selectedTariff.map(
        PrimaryLinkMapper()::apply
    )
    val tertiaryLink = selectedTariff.map(
        TertiaryLinkMapper()::apply
    )
    @JvmField
    val secondaryLink = selectedTariff.map(
        SecondaryLinkMapper()::apply
    )
    /**
     * The resolved values all go through CommonUtils.getTariffExternalLink, and a null tariff
     * yields null, false or an empty string without calling it.
     */
    val resolvedLink = selectedTariff.map(
        ResolvedLinkMapper()::apply
    )
    val resolvedLinkAvailable = selectedTariff.map(
        ResolvedLinkAvailableMapper()::apply
    )
    val resolvedLinkText = selectedTariff.map(
        ResolvedLinkTextMapper()::apply
    )

    /**
     * Chosen once per ViewModel instance: at 1.5 or above it depends on the tertiary link, below
     * that on the whole state through TariffListVisibilityMapper.
     */
    val showFooterButton: LiveData<Boolean?> =
        if (AppUtils.versionNumber >= 1.5) {
            selectedTariff.map(
                StickyLinkEnabledMapper()::apply
            )
        } else {
            tariffState.map(
                TariffListVisibilityMapper()::apply
            )
        }
    /**
     * Below 1.5 the liveData builder emits the fixed overview string resource once it is observed,
     * ignoring any later state.
     */
    val footerButtonText: LiveData<String?> =
        if (AppUtils.versionNumber >= 1.5) {
            selectedTariff.map(
                ExternalButtonTextMapper()::apply
            )
        } else {
            liveData {
                emit(
                    getApplication<Application>().getString(R.string.haf_tariff_show_overview)
                )
            }
        }
    val primaryLinkEnabled = selectedTariff.map(
        PrimaryLinkEnabledMapper()::apply
    )
    val primaryLinkText = selectedTariff.map(
        PrimaryLinkTextMapper()::apply
    )
    val secondaryLinkEnabled = selectedTariff.map(
        SecondaryLinkEnabledMapper()::apply
    )

    val showEmptyState = tariffState.map(
        EmptyTariffListMapper()::apply
    )

    /**
     * True only when the tariff's showNoTariffNote is true; false when no tariff is set.
     */
    val isTariffLoading = selectedTariff.map(TariffLoadingMapper()::apply)

    /**
     * Setting value requires the main thread; both halves change together, so derived values never
     * see a new tariff paired with an old list.
     */
    fun resetState(tariff: TariffResult?, tariffs: List<TariffCategory?>?) {
        tariffState.value = Pair(tariff, tariffs)
    }

    /**
     * Derived LiveData only track their source while observed, so this returns null or a stale
     * link unless selectedTariff has an active observer.
     */
    fun getSelectedLink(): ExternalLink? {
        val tariff = selectedTariff.value
        return tariff?.secondaryLink
    }

    private class TariffListVisibilityMapper : MapFunction<Pair<TariffResult?, List<TariffCategory?>?>, Boolean?> {
        override fun apply(state: Pair<TariffResult?, List<TariffCategory?>?>): Boolean {
            val tariff = state.first
            val tariffs = state.second
            // A null list counts as empty here. For example, an empty list and a tariff with
            // unflagged tickets gives true, but the same state with listMode OFF gives false.
            return (tariffs == null || tariffs.isEmpty()) && tariff != null && tariff.hasUnflaggedTickets && MainConfig.TariffListMode.OFF !== tariff.listMode

        }
    }

    /**
     * Tertiary link text, or an empty string when the tariff, the link or its text is missing.
     */
    private class ExternalButtonTextMapper : MapFunction<TariffResult?, String?> {
        override fun apply(tariff: TariffResult?): String {
            val link = if (tariff != null) tariff.tertiaryLink else null
            return (if (link != null) link.text else null)?: ""
        }
    }

    private class PrimaryLinkEnabledMapper : MapFunction<TariffResult?, Boolean?> {
        override fun apply(tariff: TariffResult?): Boolean? {
            return if (tariff != null) {
                // When stickyExternalButton is set, the primary link is treated as absent, so the
                // result is null rather than false; it is also null when there is no tariff or no
                // primary link.
                val link = if (stickyExternalButton) null else tariff.primaryLink
                if (link != null) CommonUtils.isTariffLink(link) else null
            } else {
                null
            }
        }
    }

    private class PrimaryLinkTextMapper : MapFunction<TariffResult?, String?> {
        override fun apply(tariff: TariffResult?): String {
            val link = tariff?.primaryLink
            return (link?.text as String?) ?: ""
        }
    }

    private class SecondaryLinkEnabledMapper : MapFunction<TariffResult?, Boolean?> {
        /**
         * True exactly when a tariff is present and carries a secondary link.
         */
        override fun apply(tariff: TariffResult?): Boolean {
            return null != tariff?.secondaryLink
        }
    }

    internal class EmptyTariffListMapper : MapFunction<Pair<TariffResult?, List<TariffCategory?>?>, Boolean?> {
        override fun apply(state: Pair<TariffResult?, List<TariffCategory?>?>): Boolean {

            val tariff = state.first
            val tariffs = state.second
            // Unlike TariffListVisibilityMapper, a null list gives false here; the list must exist
            // and be empty, and the tariff must have flagged tickets and a listMode other than
            // OFF.
            return (tariff != null &&
                    tariff.hasFlaggedTickets &&
                    MainConfig.TariffListMode.OFF !== tariff.listMode &&
                    (tariffs != null && tariffs.isEmpty()))

        }
    }

    internal class TariffLoadingMapper : MapFunction<TariffResult?, Boolean?> {
        override fun apply(tariff: TariffResult?): Boolean {
            return tariff?.showNoTariffNote ?: false
        }
    }

    private class SelectedTariffMapper :
        MapFunction<Pair<TariffResult?, List<TariffCategory?>?>, TariffResult?> {
        override fun apply(tariffState: Pair<TariffResult?, List<TariffCategory?>?>): TariffResult? {
            return tariffState.first
        }
    }

    private class SelectedTariffListMapper :
        MapFunction<Pair<TariffResult?, List<TariffCategory?>?>, List<TariffCategory?>?> {
        override fun apply(booking: Pair<TariffResult?, List<TariffCategory?>?>): List<TariffCategory?>? {
            return booking.second
        }

    }

    private class FooterButtonVisibilityMapper :
        MapFunction<Pair<TariffResult?, List<TariffCategory?>?>, Boolean?> {
        override fun apply(state:
                           Pair<TariffResult?, List<TariffCategory?>?>):
                Boolean {
            val tariff = state.first
            val tariffs = state.second
            // Needs at least one category. At 1.5 or above nothing else is checked; below it,
            // isTariffLink on the primary link must be false, with null passed when no tariff is
            // set.
            return (tariffs != null && tariffs.isNotEmpty()) && (AppUtils.versionNumber >= 1.5 || !CommonUtils.isTariffLink(tariff?.primaryLink))
        }
    }

    private class PrimaryLinkMapper : MapFunction<TariffResult?, ExternalLink?> {
        override fun apply(tariff: TariffResult?): ExternalLink? {
            return tariff?.primaryLink
        }
    }

    private class SecondaryLinkMapper : MapFunction<TariffResult?, ExternalLink?> {
        override fun apply(tariff: TariffResult?): ExternalLink? {
            return tariff?.secondaryLink
        }
    }

    private class TertiaryLinkMapper : MapFunction<TariffResult?, ExternalLink?> {
        override fun apply(tariff: TariffResult?): ExternalLink? {
            return tariff?.tertiaryLink
        }
    }

    private class ResolvedLinkMapper : MapFunction<TariffResult?, ExternalLink?> {
        override fun apply(tariff: TariffResult?): ExternalLink? {
            return if (tariff != null) CommonUtils.getTariffExternalLink(tariff) else null
        }
    }

    private class ResolvedLinkAvailableMapper : MapFunction<TariffResult?, Boolean?> {
        override fun apply(tariff: TariffResult?): Boolean {
            return CommonUtils.isTariffLink(if (tariff != null) CommonUtils.getTariffExternalLink(tariff) else null)
        }
    }

    private class ResolvedLinkTextMapper : MapFunction<TariffResult?, String?> {
        override fun apply(tariff: TariffResult?): String {
            val link: ExternalLink? = if (tariff != null) CommonUtils.getTariffExternalLink(tariff) else null
            return (if (link != null) link.text else null)?: ""
        }
    }

    private class StickyLinkEnabledMapper : MapFunction<TariffResult?, Boolean?> {
        override fun apply(tariff: TariffResult?): Boolean {
            // A null tariff passes a null link to isTariffLink.
            return CommonUtils.isTariffLink(tariff?.tertiaryLink)
        }
    }

    companion object {
        /**
         * Read once when the companion is initialized, with false given as the fallback, so a
         * later config change does not reach existing mappers.
         */
        val stickyExternalButton = AppConfig.instance.getBoolean(
            "TARIFF_EXTERNAL_CONTENT_BUTTON_STICKY", false
        )
    }
}
