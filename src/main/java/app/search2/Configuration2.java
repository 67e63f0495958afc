/*
 * Plain holder for a result limit and two display flags. In the second constructor's mask, bit 1
 * resets limit to null and bits 2 and 4 reset showTime and showSearch to false. For example,
 * defaults 7 gives null, false and false whatever was passed.
 */
package app.search2;

public class Configuration2 {

    public Integer limit;

    public boolean showTime;

    public boolean showSearch;

    public Configuration2(Integer limit, boolean showTime, boolean showSearch) {
        this.limit = limit;
        this.showTime = showTime;
        this.showSearch = showSearch;
    }

    // each set bit in defaults replaces the matching argument by its default value
    public Configuration2(Integer limit, boolean showTime, boolean showSearch, int defaults) {
        Integer limitValue = (defaults & 1) != 0 ? null : limit;
        boolean showTimeValue = (defaults & 2) != 0 ? false : showTime;
        boolean showSearchValue = (defaults & 4) != 0 ? false : showSearch;
        this.limit = limitValue;
        this.showTime = showTimeValue;
        this.showSearch = showSearchValue;
    }
}
