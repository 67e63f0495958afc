package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * EditText which can be limited to a maximum number of lines
 */
public class LimitLinesEditText extends AppCompatEditText {

    /**
     * Zero or negative means no line limit; the filter then returns null.
     */
    public int maxInputLines;

    public LimitLinesEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The filter is appended to the existing filters so that filters already set on the view
        // stay active.
        ArrayList<InputFilter> existingFilters = new ArrayList<>(Arrays.asList(getFilters()));
        existingFilters.add(new MaxLinesFilter());
        setFilters(existingFilters.toArray(new InputFilter[existingFilters.size()]));
        /* Load attributes */
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.LimitLinesEditText,
                    0,
                    0
            );
            if (a != null) {
                // The filter reads this field on every edit, so assigning it after the filter is
                // installed still takes effect.
                maxInputLines = a.getInteger(R.styleable.LimitLinesEditText_maxInputLines, 0);
                a.recycle();
            }
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
    }

    /**
     * Filter for limiting the number of input lines
     */
    public class MaxLinesFilter implements InputFilter {

        public final int countNewlines(String source) {
            int count = 0;
            if (source != null) {
                for (int i = 0; i < source.length(); i++) {
                    if (source.charAt(i) == '\n') {
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Truncates the source so that the text has at most maxInputLines lines
         *
         * @param source Source character sequence
         * @param start  Start
         * @param end    End
         * @param dest   Destination
         * @param dstart Start dest
         * @param dend   End dest
         * @return null if unchanged or the resulting changed character sequence
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (maxInputLines <= 0) {
                // unlimited lines
                return null;
            }

            // number of newlines in source and destination
            int numLinesSource = countNewlines(source.toString());
            // The destination is counted without the range dstart..dend that the edit replaces.
            int numLinesDest = countNewlines(dest.toString())
                    - countNewlines(dest.subSequence(dstart, dend).toString());

            /* update the source */
            if (numLinesSource + numLinesDest > maxInputLines - 1) {
                int maxNewlines = maxInputLines - 1;
                // Example: maxInputLines 3 and a destination with 1 newline give resultNl 1.
                // Source "a\nb\nc" is cut at index 3, the second newline, leaving "a\nb". If the
                // destination already holds the maximum, resultNl starts below zero and the cut is
                // at index 0.
                int resultNl = maxNewlines - numLinesDest;
                String s = source.toString();
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == '\n') {
                        resultNl--;
                    }
                    if (resultNl < 0) {
                        end = i;
                        break;
                    }
                }
                return source.subSequence(start, end);
            } else {
                // no change necessary, so return null
                return null;
            }
        }
    }
}
