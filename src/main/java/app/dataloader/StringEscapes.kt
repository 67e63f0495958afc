package app.dataloader

/**
 * Resolves the escapes of a Java string literal: \b \t \n \f \r \" \' \\, octal escapes up to \377
 * and \uXXXX. A backslash that starts no known escape is kept as it is.
 */
fun unescapeJavaString(text: String): String {
    val out = StringBuilder(text.length)
    var i = 0
    while (i < text.length) {
        val c = text[i]
        if (c != '\\' || i + 1 >= text.length) {
            out.append(c)
            i++
            continue
        }
        val next = text[i + 1]
        when (next) {
            'b' -> out.append('\b')
            't' -> out.append('\t')
            'n' -> out.append('\n')
            'f' -> out.append('\u000C')
            'r' -> out.append('\r')
            '"' -> out.append('"')
            '\'' -> out.append('\'')
            '\\' -> out.append('\\')
            'u' -> {
                val hex = text.substring(i + 2, minOf(i + 6, text.length))
                val code = if (hex.length == 4) hex.toIntOrNull(16) else null
                if (code == null) {
                    out.append(c).append(next)
                } else {
                    out.append(code.toChar())
                    i += 4
                }
            }
            in '0'..'7' -> {
                // Up to three octal digits, and only up to \377 when the first digit is 0 to 3.
                val maxDigits = if (next <= '3') 3 else 2
                var end = i + 1
                while (end < text.length && end - (i + 1) < maxDigits && text[end] in '0'..'7') {
                    end++
                }
                out.append(text.substring(i + 1, end).toInt(8).toChar())
                i = end
                continue
            }
            else -> out.append(c).append(next)
        }
        i += 2
    }
    return out.toString()
}
