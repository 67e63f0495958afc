package de.talnolor.maps.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop;
import de.talnolor.mapcore.R;
import de.talnolor.utils.GraphicUtils;

import app.journey2.ConnectionUtils;
import app.journey2.ZIndexed;

import app.format.StopTimeFormatter;

/**
 * Implements a marker icon for live map markers with live departure info
 */

public class LiveMapMarkerInfoBelowDrawer {
    /**
     * Draws the box shown below a live map marker: the line name on a product-colored background
     * and, beside it, the countdown text or the mode 3 bitmap. Text and bounds are only remeasured
     * when the text changes.
     */
    public final Context context;
    public final MapMarker marker;
    public final int displayMode;

    public int displayFlags;

    public final int boxPadding;
    public final Paint fillPaint;
    public final float borderRadius;
    public final double markerDiagonal;
    public final float markerRadius;
    public final int markerInfoDistance;
    public final int minHeight;
    public final int realtimeMinWidth;
    public final int lineMinWidth;

    public final Paint textPaint;
    public final Paint borderPaint;
    public final Rect lineBounds;
    public final Rect timeBounds;
    public final int borderWidth;

    public final int innerPadding;

    // used to center the text in the box separately from the line and realtime col
    public int lineOffset;
    public int textOffset;

    public int productColor = 0;
    public String timeText;
    public int timeColor = Color.BLACK;
    public int lastRtArrivalTime;
    public int lastArrivalTime;
    public int lastDelayColor;
    public String lineText;
    public int textColor = 0;

    /**
     * Shared by every instance. It is loaded on first need in display mode 3 and then kept.
     */
    public static Bitmap rtStboardBitmap = null;

    public LiveMapMarkerInfoBelowDrawer(MapMarker marker, Context context) {
        this.context = context;
        this.marker = marker;

        displayMode = MainConfig.instance.getDelayedTimeFormat();

        lineBounds = new Rect();
        timeBounds = new Rect();

        borderWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_border_width);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(context.getColor(R.color.haf_livemap_signet_border));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_textsize));
        textPaint.setColor(Color.BLACK);

        boxPadding = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_box_padding);
        innerPadding = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_box_padding_inner);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        borderRadius = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_border_radius);
        lineMinWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_linename_minwidth);
        realtimeMinWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_realtime_minwidth);
        minHeight = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_minheight);
        markerInfoDistance = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_marker_info_distance);
        markerRadius = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livemap_diameter) / 2f;
        // Distance from the center to the corner of the marker's bounding square. For a 40 px
        // diameter: radius 20, diagonal about 28.28.
        markerDiagonal = Math.sqrt(2) * markerRadius;
    }

    /**
     * Returns a drawer for the given marker, reusing an old instance if one is given.
     *
     * @param marker            the marker to get an instance drawer for
     * @param displayFlags      bit flags: 1 shows the line name, 2 the realtime info
     * @param context           context used to load resources
     * @param oldInstance       drawer to reuse, or null
     * @return                  the drawer, or null if no flags are set
     */
    public static LiveMapMarkerInfoBelowDrawer getInstance(MapMarker marker,
                                                           int displayFlags,
                                                           Context context,
                                                           LiveMapMarkerInfoBelowDrawer oldInstance) {
        // Zero flags return null even when an old instance is passed, so the caller loses the
        // reused drawer.
        if (displayFlags == 0) {
            return null;
        }

        // A reused instance keeps the marker and context it was created with; the marker argument
        // only matters for a new instance.
        if (oldInstance == null) {
            oldInstance = new LiveMapMarkerInfoBelowDrawer(marker, context);
        }

        oldInstance.displayFlags = displayFlags;
        return oldInstance;
    }

    /**
     * determine height of the time box
     *
     * @return determined height
     */
    public final int getTimeBoxHeight() {
        int h = 0;
        if (!TextUtils.isEmpty(timeText)) {
            h += timeBounds.height();
            // In mode 3 the bitmap is the whole time box, so no inner padding is added.
            if (displayMode != 3)
                h += innerPadding * 2;
        }
        return h;
    }

    /**
     * determine height of the line name box
     *
     * @return determined height
     */
    public final int getLineBoxHeight() {
        int h = 0;
        if (!TextUtils.isEmpty(lineText)) {
            h += lineBounds.height() + (innerPadding * 2);
        }
        return h;
    }

    /**
     * determine total height of the displayed box
     *
     * @return determined height
     */
    public final int getTotalHeight() {
        // The two boxes sit side by side, so only the taller one counts. For a line box of 28,
        // border 1 and boxPadding 2: 28 + 2 + 4 = 34, then at least minHeight.
        int h = Math.max(getLineBoxHeight(), getTimeBoxHeight());
        if (h != 0) {
            h += (borderWidth * 2) + (boxPadding * 2);
        }
        h = Math.max(h, minHeight);
        // add a extra pixel because we want the middle to be in the center
        return h + 1;
    }

    /**
     * determine total width of the displayed box
     *
     * @return determined width
     */
    public final int getTotalWidth() {
        int w = 0;
        if (!isEmpty()) {
            // Width is line column, outer padding and border, plus the time column when present.
            w += lineBounds.width() + (innerPadding * 2);
            w += (boxPadding * 2);
            w += (borderWidth * 2);

            if (!TextUtils.isEmpty(timeText)) {
                w += timeBounds.width();
                if (!TextUtils.isEmpty(lineText)) w += boxPadding;
                if (displayMode != 3)
                    w += innerPadding * 2;
            }
            // add a extra pixel because we want the middle to be in the center
            w += 1;
        }
        return w;
    }

    /**
     * draw a marker info to a given canvas object at given coordinates
     * @param c         canvas to draw to
     * @param position  position to draw to
     */
    public void draw(Canvas c, Point position) {
        // Refreshes the texts first so the sizes measured below match what is drawn.
        updateJourneyData();

        if (!TextUtils.isEmpty(lineText) || !TextUtils.isEmpty(timeText)) {
            // calculate total height of box and height of each part individually
            int width = getTotalWidth();
            int height = getTotalHeight();
            int lineBoxHeight = getLineBoxHeight();
            int timeBoxHeight = getTimeBoxHeight();
            int lineCenter = lineBoxHeight / 2;
            int timeCenter = timeBoxHeight / 2;
            // Positive means the line box is taller, so the time text is shifted down. Otherwise
            // the line text is shifted. Line box 28 and time box 20 give centers 14 and 10, so
            // lineOffset is 4.
            int offsetByCenterDifference = lineCenter - timeCenter;

            // reset offset from last draw
            lineOffset = 0;
            // center the deciding text box at the baseline of the center and the other box is adjusted
            if (offsetByCenterDifference > 0) {
                lineOffset = offsetByCenterDifference;
                textOffset = 0;
            } else {
                textOffset = Math.abs(offsetByCenterDifference);
            }

            // draw area
            RectF area = new RectF(
                    position.x - width / 2f,
                    position.y,
                    position.x + (width / 2f) - 1,
                    position.y + (height - 1));

            // draw background
            fillPaint.setColor(Color.WHITE);
            c.drawRoundRect(area, borderRadius, borderRadius, fillPaint);

            // draw border
            float halfBorderWidth = borderWidth / 2f;
            // A stroke is drawn centered on its path, so insetting by half the border width keeps
            // the whole stroke inside the filled area.
            area = new RectF(
                    area.left + halfBorderWidth,
                    area.top + halfBorderWidth,
                    area.right - halfBorderWidth,
                    area.bottom - halfBorderWidth);

            c.drawRoundRect(area, borderRadius, borderRadius, borderPaint);

            // pre-define areas for the text parts
            RectF lineBox = new RectF();

            // draw the line
            if (lineText != null) {
                // set area for the line box
                lineBox.set(
                        area.left + halfBorderWidth + boxPadding,
                        area.top + halfBorderWidth + boxPadding,
                        area.left + halfBorderWidth + boxPadding + lineBounds.width() + (innerPadding * 2),
                        area.bottom - halfBorderWidth - boxPadding);

                // draw background
                fillPaint.setColor(productColor);
                c.drawRoundRect(lineBox, borderRadius, borderRadius, fillPaint);

                // draw linename
                textPaint.setColor(textColor == 0 ? context.getColor(R.color.haf_product_signet_text) : textColor);
                // textPaint is center-aligned, so x is the middle of the text. y is the baseline,
                // one text height below the inner padding.
                c.drawText(
                        lineText,
                        lineBox.left + innerPadding + lineBounds.width() / 2f,
                        lineBox.top + innerPadding + lineBounds.height() + textOffset,
                        textPaint);
            }

            // draw the countdown
            if (!TextUtils.isEmpty(timeText)) {
                // Mode 3 draws the bitmap at the top-left of the time column instead of text.
                if (displayMode == 3) {
                    // bitmap
                    c.drawBitmap(rtStboardBitmap,
                            area.left + halfBorderWidth + (boxPadding * 2) + lineBox.width(),
                            area.top + halfBorderWidth + boxPadding + lineOffset,
                            null);
                } else {
                    // normal
                    textPaint.setColor(timeColor);
                    c.drawText(timeText,
                            area.left + halfBorderWidth +
                                    (boxPadding * 2) +
                                    lineBox.width() + innerPadding + (timeBounds.width() / 2f),
                            area.top + halfBorderWidth + boxPadding +
                                    innerPadding + timeBounds.height() + lineOffset,
                            textPaint);
                }
            }
        }
    }

    /**
     *  update the internal journey data with the latest provided data.
     *
     *  @return true if the line or time text changed
     */
    public final boolean updateJourneyData() {
        boolean changed = false;
        // With no marker, journey params or journey, all cached state is left as it is and false
        // is returned.
        if (marker != null &&
                marker.getJourneyParams() != null &&
                marker.getJourneyParams().getJourney() != null) {
            // get line name text
            MatchingJourney rj = marker.getJourneyParams().getJourney();
            // Bit 1 shows the line name. Bit 2 shows realtime info, and only when a next stop
            // exists.
            boolean showLn = (displayFlags & 1) == 1;
            boolean showRt = (displayFlags & 2) == 2 &&
                    rj.getNextStop() != null;

            String newLineText = showLn ? rj.getIcon().getDirection() : null;
            // Starts from the current text, so the time box keeps its last value unless a new one
            // is computed below. Without realtime info the time box is cleared.
            String newTimeText = showRt ? timeText : null;
            // get countdown text
            if (showRt) {
                Stop stop = rj.getNextStop();
                int rtArrTime = stop.getRtArrivalTime();
                int arrTime = stop.getArrivalTime();
                // An rtArrTime of -1 or a negative arrTime produces no new countdown.
                if (rtArrTime != -1 && arrTime >= 0) {
                    if (displayMode == 3) {
                        newTimeText = "1";
                    } else {
                        int newRtArrivalTime = stop.getRtArrivalTime();
                        int newArrivalTime = stop.getArrivalTime();
                        int newDelayColor = stop.getArrivalDelayColor();
                        // The formatter only runs when the realtime time, the planned time or the
                        // delay color changed since the last computation.
                        if (lastRtArrivalTime != newRtArrivalTime ||
                                lastArrivalTime != newArrivalTime ||
                                lastDelayColor != newDelayColor) {
                            // cache results
                            lastRtArrivalTime = newRtArrivalTime;
                            lastArrivalTime = newArrivalTime;
                            lastDelayColor = newDelayColor;

                            // get the countdown text
                            StopTimeFormatter stopTimeFormatter = new StopTimeFormatter(context);
                            newTimeText = stopTimeFormatter.delayText(newRtArrivalTime, newArrivalTime, false);
                            int minutesBetween = ConnectionUtils.minutesBetween(newRtArrivalTime, newArrivalTime);
                            // The color depends on both the delay color and the minutes between
                            // the realtime and planned arrival.
                            timeColor = stopTimeFormatter.delayColor(newDelayColor, minutesBetween, "livemap");
                        }
                    }
                }
            } else {
                // makes the countdown be formatted again once realtime info is shown again
                lastRtArrivalTime = -1;
            }

            // check if anything changed
            if (!TextUtils.equals(newLineText, lineText)) {
                changed = true;

                // set new item and calculate size of the line name box
                lineText = newLineText;
                if (lineText != null) {
                    textPaint.getTextBounds(lineText, 0, lineText.length(), lineBounds);
                    // Widens the bounds on the right so short names still get the minimum box.
                    // Text 12 wide with a 24 minimum gives right += 12.
                    if (lineBounds.width() < lineMinWidth) {
                        lineBounds.right = lineBounds.right + lineMinWidth - lineBounds.width();
                    }
                } else {
                    // Zeroed bounds make isEmpty and the width and height getters treat the line
                    // part as absent.
                    lineBounds.set(0, 0, 0, 0);
                }
            }
            if (!TextUtils.equals(newTimeText, timeText)) {
                changed = true;

                // set new item and calculate size of the countdown box
                timeText = newTimeText;
                if (timeText != null) {
                    if (displayMode == 3) {
                        // bitmap
                        if (rtStboardBitmap == null) {
                            rtStboardBitmap = GraphicUtils.getBitmapOrNull(context,
                                    R.drawable.haf_rt_stboard);
                        }
                        if (rtStboardBitmap != null)
                            timeBounds.set(0, 0, rtStboardBitmap.getWidth(), rtStboardBitmap.getHeight());
                    } else {
                        // normal
                        textPaint.getTextBounds(timeText, 0, timeText.length(), timeBounds);
                    }
                    // Applies the same minimum-width padding as for the line name, for both text
                    // and bitmap bounds.
                    if (timeBounds.width() < realtimeMinWidth) {
                        timeBounds.right = timeBounds.right + realtimeMinWidth - timeBounds.width();
                    }
                } else {
                    timeBounds.set(0, 0, 0, 0);
                }
            }

            // always update colors
            ZIndexed iconImage = rj.getIcon();
            textColor = iconImage.getWidth();
            productColor = iconImage.getOrder();
            // 0 means the icon has no product color, so the fallback resource color is used.
            if (productColor == 0) {
                productColor = context.getResources().getColor(R.color.haf_livemap_signet_product_fallback);
            }
        }
        return changed;
    }

    /**
     * render the current item setup to a bitmap
     * @param force   render even if the journey data did not change
     * @return the current item as bitmap, or null if nothing was rendered
     */
    public Bitmap generateBitmap(boolean force) {
        // render only if the journey data changed or rendering is forced
        boolean journeyChanged = updateJourneyData();

        Bitmap bitmap = null;
        // Returns null when nothing changed and rendering is not forced, and also when there is
        // nothing to show.
        if (force || journeyChanged) {
            if (!isEmpty()) {
                int width = getTotalWidth();
                int height = getTotalHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // draw centers on position.x, so half the width places the box exactly inside the
                // bitmap.
                draw(canvas, new Point(width / 2, 0));
            }
        }
        return bitmap;
    }

    /**
     * calculate the anchor offset required to make the current bitmap way from the
     * marker diagonal
     *
     * @param angle             angle to calculate for
     * @return                  anchor offset
     */
    public float getAnchorYBelowMarker(float angle) {
        // Negative fraction of the box height. An offset of 30 px with a height of 61 gives about
        // -0.49.
        return -((float) getOffsetBelowMarker(angle) / getTotalHeight());
    }

    /**
     * calculate the required offset in pixel to make the current bitmap way from the
     * marker diagonal
     *
     * @param angle             angle to calculate for
     * @return                  offset in pixel
     */
    public int getOffsetBelowMarker(float angle) {
        // Brings the angle into 0..360 before the sine is taken.
        while (angle < 0) {
            angle += 360;
        }
        while (angle > 360) {
            angle -= 360;
        }
        float check = 90;
        // sin(angle - 90) is 0 at 90, +1 at 180 and -1 at 0 and 360. With radius 20, diagonal
        // 28.28 and distance 8, angle 180 gives 36 and angle 90 gives max(20, 0) + 8 = 28.
        double offset = Math.sin(Math.toRadians(angle - check)) * markerDiagonal;
        return (int) (Math.max(markerRadius, offset) + markerInfoDistance);
    }

    /**
     *  check if there is actually anything to display
     *
     * @return              true if empty
     */
    public boolean isEmpty() {
        // Rect.isEmpty is true when width or height is zero or less, so both columns must be
        // empty.
        return (timeBounds == null || timeBounds.isEmpty()) &&
                (lineBounds == null || lineBounds.isEmpty());
    }
}
