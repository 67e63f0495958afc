/*
 * Splits configured base URLs into host and path entries in a shared table, and rewrites one
 * segment of a URL. On first access, the init block loads four settings: two are split by
 * setEndpoint, two are stored whole.
 */
package app.dataloader

import de.talnolor.app.MainConfig
import java.util.Hashtable

object HostConfig {
    val hosts = Hashtable<String, String>()

    fun setEndpoint(prefix: String, url: String) {
        // Searching from index 10 skips the slashes of the scheme
        val idx = url.indexOf('/', 10)
        var thost = if (idx == -1) {
            url
        } else {
            url.substring(0, idx)
        }
        var tpath = if (idx == -1) {
            ""
        } else {
            url.substring(idx)
        }
        hosts[prefix + "-HOST"] = thost
        hosts[prefix + "-PATH"] = tpath
    }

    /**
     * Only the first occurrence is replaced; the URL is returned unchanged if oldPart is absent.
     */
    fun replacePathPart(url: String, oldPart: String, newPart: String): String {
        val idx = url.indexOf(oldPart)
        if (idx < 0) {
            return url
        }

        var actualNewPath = newPart
        // Drops slashes doubled at either joint, e.g. "v1" in "/v1/x" replaced with "/v2/" yields
        // "/v2/x".
        if (actualNewPath.isNotEmpty() && actualNewPath[0] == '/' && url.getOrNull(idx - 1) == '/') {
            actualNewPath = actualNewPath.substring(1)
        }

        if (actualNewPath.endsWith('/') && url.getOrNull(idx + oldPart.length) == '/') {
            actualNewPath = actualNewPath.substring(0, actualNewPath.length - 1)
        }

        val before  = url.substring(0, idx)
        val after   = url.substring(idx + oldPart.length)
        return before + actualNewPath + after
    }

    init {
        MainConfig.instance.apply {
            settings.getString("BASE_QUERY", null)?.also {
                setEndpoint("QUERY", it)
            }
            settings.getString("BASE_QUERYP2W", null)?.also {
                setEndpoint("QUERYP2W", it)
            }
            settings.getString("BASE_GISHOST", null)?.also {
                hosts["GISHOST"] = it
            }
            settings.getString("BASE_HAITI", null)?.also {
                hosts["HAITI"] = it
            }
        }
    }
}
