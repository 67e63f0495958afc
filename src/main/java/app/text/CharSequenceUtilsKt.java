package app.text;

import app.strings.FormatHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class CharSequenceUtilsKt
{
    /**
     * Splits this char sequence into a list of strings,
     * each not exceeding the given {@code size}.
     *
     * <p>The last string in the resulting list may have fewer elements
     * than the given {@code size}.
     *
     * @param size the number of elements to take in each string, must be positive and can be greater than the number of elements in this char sequence.
     * @return A list of strings, each not exceeding the given {@code size}.
     */
    public final static List<String> chunked(CharSequence receiver, int size)
    {
        int valid = 0;
        // Zero or negative sizes leave valid at 0, so they throw before length / size could divide
        // by zero.
        if (size > 0 && size > 0)
        {
            valid = 1;
        }

        if (valid == 0)
        {
            String message = FormatHelper.concat("size ", size, " must be greater than zero.");
            throw new IllegalArgumentException(message.toString());
        }
        int length = receiver.length();
        int fullChunks = length / size;
        // Length 10 and size 3 give 3 full chunks plus 1 partial, so the capacity is 4 and the
        // chunks hold 3, 3, 3 and 1 chars. An empty sequence gives an empty list.
        int partialChunk = length % size == 0 ? 0 : 1;
        List<String> result = new ArrayList<>(fullChunks + partialChunk);
        int end;
        // an overflowing end index turns negative and stops the loop after the last chunk
        for (int start = 0; start >= 0 && length > start; start = end)
        {
            end = start + size;
            // The last chunk's end is clamped to length, and a negative end from overflow also
            // falls back to length.
            CharSequence chunk = receiver.subSequence(start, end >= 0 && end <= length ? end : length);
            result.add(chunk.toString());
        }

        return result;
    }


    /**
     * Returns the character at the given index or `null` if the [index] is out of bounds of this char sequence.
     */
    public final static Character getOrNull(CharSequence receiver, int index)
    {
        // A negative index returns null without reaching charAt.
        return index >= 0 && index <= kotlin.text.StringsKt.getLastIndex(receiver) ? Character.valueOf(receiver.charAt(index)) : null;
    }

    /**
     * Returns the single character from this char sequence.
     *
     * @throws [NoSuchElementException] if this char sequence is empty.
     * @throws [IllegalArgumentException] if this char sequence has more than one character.
     */
    public final static char single(CharSequence receiver) {
        String message = null;
        // Only a length of exactly one returns a value. Empty throws NoSuchElementException and
        // longer throws IllegalArgumentException.
        switch (receiver.length()) {
            case 0:
                message = "Char sequence is empty.";
                throw new NoSuchElementException(message.toString());
            case 1:
                return receiver.charAt(0);
            default:
                message = "Char sequence has more than one element.";
                throw new IllegalArgumentException(message.toString());
        }
    }
}
