package booking

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.format.Result

/**
 * Supplies the pager with a new paging source over the repository on each call. Pages count up
 * from 0; a page shorter than the load size is the last one.
 */
class PaymentPagingSourceFactory(
    private val repository: PaymentListRepository
) : () -> PagingSource<Int, PaymentOverviewItem> {

    override fun invoke(): PagingSource<Int, PaymentOverviewItem> =
        object : PagingSource<Int, PaymentOverviewItem>() {
            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PaymentOverviewItem> {
                val page = params.key ?: 0
                return when (val response = repository.loadPage(page, params.loadSize)) {
                    is Result.Success -> LoadResult.Page(
                        response.data,
                        if (page == 0) null else page - 1,
                        if (response.data.size < params.loadSize) null else page + 1
                    )
                    is Result.Failure -> LoadResult.Error(response.exception)
                }
            }

            override fun getRefreshKey(state: PagingState<Int, PaymentOverviewItem>): Int? = null
        }
}
