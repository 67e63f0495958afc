/*
 * Receives the first batch of search results and each later batch appended to it.
 */
package app.search;

import app.journey2.SectionList;
import app.request.RequestListener;

public interface SearchListener extends RequestListener
{

	void onResult(SectionList result);

	void onMoreResults(SectionList result);

}
