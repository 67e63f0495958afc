/*
 * Paging source keyed by a zero-based page number. Each load fetches one page through fetchPage,
 * then builds the page and its neighbouring keys with extractItems and extractPageInfo; a failed
 * fetch becomes LoadResult.Error.
 */
package app.booking.coroutines

import androidx.paging.PagingSource
import androidx.paging.PagingState
import de.talnolor.booking.service.PageResponseDto

/**
 * A [PagingSource] that loads numbered pages of a fixed size.
 */
abstract class SimplePagingSource<ItemType : Any, ResponseType> (
    val pageSize: Int
) : PagingSource<Int, ItemType>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ItemType> {
        // A null key means the initial load, which starts at page 0.
        val page = params.key ?: 0
        return when (val response = fetchPage(page, pageSize)) {
            is app.format.Result.Success -> {
                val items = extractItems(response.data) // data objects from result
                // Page 0 has no previous page; page 3 gives prevKey 2.
                val prevKey = if (page == 0) null else page - 1
                // Only an explicit true ends paging; a null or false last flag keeps requesting,
                // so page 3 gives nextKey 4.
                val nextKey = if (extractPageInfo(response.data).last == true) null else (page + 1)

                LoadResult.Page(data = items, prevKey = prevKey, nextKey = nextKey)
            }
            is app.format.Result.Failure -> LoadResult.Error(response.exception)
        }
    }

    /**
     * With a null key, a refresh starts again from page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, ItemType>): Int? = null

    abstract suspend fun fetchPage(page: Int, size: Int): app.format.Result<ResponseType>
    abstract fun extractItems(response: ResponseType): List<ItemType>
    abstract fun extractPageInfo(response: ResponseType): PageResponseDto
}
