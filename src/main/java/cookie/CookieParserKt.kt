/*
 * Parses a header-like string into cookies: ',' separates cookies, the text before a cookie's
 * first ';' becomes its name, and each later ';' segment becomes a key/value CookieEntry.
 * parseCookies hands each attribute to parseCookiePair, which returns the index where it stopped
 * so the outer loop resumes there. Both lists are built lazily, and unwrapOrEmpty yields
 * emptyList() for a list that was never created.
 */
package cookie

/**
 * Example: "a=1; Path=/, b=2" gives a cookie named "a=1" with entry Path to "/" and a cookie named
 * "b=2" with no entries; the first segment is not split at '='. Empty input returns an empty list.
 */
fun parseCookies(cookieString: String): List<Cookie> {
    var cookieStartIndex = 0
    var deferredCookies = lazy(LazyThreadSafetyMode.NONE) { ArrayList<Cookie>() }

    while (cookieStartIndex <= cookieString.lastIndex) {
        var separatorIndex: Int? = null

        var deferredEntries = lazy(LazyThreadSafetyMode.NONE) { ArrayList<CookieEntry>() }

        var i = cookieStartIndex
        while (i <= cookieString.lastIndex) {
            when (cookieString[i]) {
                ';' -> {
                    // Only the first ';' ends the name; later ones come back here because
                    // parseCookiePair returns with the index still on the separator.
                    if (separatorIndex == null) {
                        separatorIndex = i
                    }
                    i = parseCookiePair(cookieString, i + 1, deferredEntries)
                }
                ',' -> break
                else -> i++
            }
        }
        // With no ';' the name runs to the ',' or the end, so ",," yields a cookie with an empty
        // name.
        deferredCookies.value += Cookie(
            name = cookieString.trimmedSubstring(cookieStartIndex, separatorIndex ?: i),
            values = deferredEntries.unwrapOrEmpty()
        )
        if (i <= cookieString.lastIndex) {
            // jump over ,
            i++
        }
        cookieStartIndex = i
    }
    return deferredCookies.unwrapOrEmpty()
}

/**
 * Parses one attribute and returns where to resume: on the ';' or ',' for bare and unquoted
 * values, just past the closing quote for quoted ones, or the string length at the end.
 */
fun parseCookiePair(cookieString: String, startIndex: Int, deferredEntries: Lazy<ArrayList<CookieEntry>>): Int {
    fun addEntry(text: String, entryStartIndex: Int, entryEndIndex: Int, value: String) {
        text.trimmedSubstring(entryStartIndex, entryEndIndex).apply {
            // Keys that trim to nothing, as in "a;;b", add no entry.
            if (isEmpty()) return
            else deferredEntries.value += CookieEntry(this, value)
        }
    }
    var i = startIndex
    while (i <= cookieString.lastIndex) {
        when (cookieString[i]) {
            '=' -> {
                var valString: String
                var valueStartIndex = i + 1
                // A '=' as the last character gives an empty value.
                if (cookieString.length == valueStartIndex) {
                    valString = ""
                }
                else if (cookieString[valueStartIndex] == '"') {
                    // quoted value, backslash escapes the following character
                    valueStartIndex++
                    val valueBuilder = StringBuilder()
                    // Example: k="a\"b" yields a"b, and k="a"b" also yields a"b because that first
                    // quote is followed by 'b'.
                    while (valueStartIndex <= cookieString.lastIndex) {
                        when (cookieString[valueStartIndex]) {
                            '"' -> {
                                val potentialEndIndex = valueStartIndex + 1
                                var j = potentialEndIndex
                                while (j < cookieString.length && cookieString[j] == ' ') {
                                    j++
                                }
                                if (j == cookieString.length || cookieString[j] == ';' || cookieString[j] == ',') {
                                    // closing quote followed only by spaces up to ';', ',' or the end
                                    addEntry(cookieString, startIndex, i, valueBuilder.toString())
                                    // The caller resumes after the quote and skips the spaces as
                                    // ordinary characters up to ';' or ','.
                                    return potentialEndIndex
                                } else {
                                    // quote inside the value
                                    valueBuilder.append(cookieString[valueStartIndex])
                                }
                            }

                            '\\' -> {
                                // A backslash escapes the character that follows it. At the very
                                // end it is kept literally.
                                if (valueStartIndex < cookieString.lastIndex) {
                                    // take the escaped character
                                    valueBuilder.append(cookieString[valueStartIndex + 1])
                                    // and jump over it
                                    valueStartIndex++
                                } else {
                                    // just add the backslash itself
                                    valueBuilder.append(cookieString[valueStartIndex])
                                }
                            }

                            else -> valueBuilder.append(cookieString[valueStartIndex])
                        }
                        valueStartIndex++
                    }
                    // end of cookie string while reading the quoted value: keep the opening quote
                    valString = "\"" + valueBuilder.toString()
                }
                else {
                    // Only a quote directly after '=' starts a quoted value; k= "x" keeps its
                    // quotes in the value.
                    valueStartIndex = i + 1
                    while (valueStartIndex <= cookieString.lastIndex) {
                        when (cookieString[valueStartIndex]) {
                            ';', ',' -> {
                                valString = cookieString.trimmedSubstring(
                                    startIndex = i + 1,
                                    endIndex = valueStartIndex
                                )
                                addEntry(cookieString, startIndex, i, valString)
                                return valueStartIndex
                            }
                            else -> valueStartIndex++
                        }
                    }

                    // did not find ";" nor "," before end of String
                    valString = cookieString.trimmedSubstring(
                        startIndex = i + 1,
                        endIndex = valueStartIndex
                    )
                }
                // Reached only when the value ran to the end of the string, so the returned index
                // equals its length.
                addEntry(cookieString, startIndex, i, valString)
                return valueStartIndex
            }
            ';', ',' -> {
                addEntry(cookieString, startIndex, i, "")
                // the separator is left to the caller
                return i
            }
            else -> i++
        }
    }
    // A key without '=' that runs to the end is stored with an empty value.
    addEntry(cookieString, startIndex, i, "")
    return i
}

/**
 * Trims after cutting, so both indices refer to the untrimmed string.
 */
fun String.trimmedSubstring(startIndex: Int, endIndex: Int) =
    substring(startIndex, endIndex).trim()

/**
 * Lets callers return a lazily built list without forcing its creation.
 */
fun <T> Lazy<List<T>>.unwrapOrEmpty() : List<T> {
    return if (isInitialized()) {
        this.value
    } else emptyList()
}
