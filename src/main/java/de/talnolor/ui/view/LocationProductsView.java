/*
 * Draws a location's products as a row of icons, each followed by its line labels, clipped to the
 * view's width. LocationProductList removes duplicate products and decides which entries show
 * their name. setLocation groups those entries into ProductColumns and computes iconWidth,
 * iconHeight and contentHeight. onMeasure and onDraw read that shared state, so nothing is drawn
 * until setLocation has run. In RTL the drawing cursor starts at the right edge and moves left.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.format.ProductIconProvider;
import app.journey2.LineInfo;
import signet.SignetRenderer;

/**
 * View to display product icons from a Location object
 */
public class LocationProductsView extends View {

    // dimensions
    public RectF bounds = new RectF();
    public Rect clipRect = new Rect();

    // content
    public int textSize;
    /**
     * Keeps entries in product order after duplicates are removed. lineNames holds each non-empty
     * product name once, in first-seen order; LocationView reads it for its content description.
     */
    public static class LocationProductList {
        public final Location location;
        public final List<ProductEntry> entries = new ArrayList<>();
        public final Set<String> lineNames = new LinkedHashSet<>();

        public LocationProductList(Location location) {
            this.location = location;
            // A null location leaves both entries and lineNames empty.
            if (location != null) {
                Set<String> iconKeys = new HashSet<>();
                String lastIconKey = null;

                for (Product p : location.getProducts()) {
                    ProductEntry entry = new ProductEntry(p);

                    // The key is the long name (or ""), short name, width, order, height and
                    // operator, separated by "|".
                    StringBuilder stringBuilder = new StringBuilder()
                            .append(p.getIcon().getLongName() != null ? p.getIcon().getLongName() : "");
                    LineInfo icon = p.getIcon();
                    // The key joins text, icon key, foreground, background and border colour and shape with "|".
                    // A product equal in all of these is skipped entirely, including for
                    // lineNames.
                    String duplicateCheckKey = stringBuilder.append("|").append(icon.getShortName())
                            .append("|").append(icon.getWidth()).append("|")
                            .append(icon.getOrder()).append("|").append(icon.getHeight())
                            .append("|").append(icon.getOperator()).toString();
                    // Only the first product with a given key is kept. A later match is dropped
                    // before its name can reach lineNames.
                    if (iconKeys.contains(duplicateCheckKey)) {
                        continue;
                    }
                    iconKeys.add(duplicateCheckKey);

                    // Null or empty names are skipped. Because lineNames is a LinkedHashSet, a
                    // repeated name keeps its first position.
                    if (p.getName() != null && !p.getName().isEmpty()) {
                        lineNames.add(p.getName());
                    }

                    // An entry without an icon key is kept only if its long name is non-empty. Its
                    // showName is false, so setLocation adds it to the current column.
                    if (entry.getIconKey() == null) {
                        if (!entry.getDisplayName().isEmpty()) {
                            entries.add(entry);
                        }
                        continue;
                    }

                    String key = entry.getIconKey();

                    // find out if an entry with equal iconKey already shows its name
                    boolean alreadyExists = false;
                    for (ProductEntry productEntry : entries) {
                        // getIconKey is non-null whenever showName is true, so this equals call
                        // cannot hit a null key.
                        if (productEntry.showName && productEntry.getIconKey().equals(key)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                    // Example: A(key S, "1") then B(key S, "2"). B directly follows an entry with
                    // key S, so it gets showName false and joins A's column. With A, C(key T), B,
                    // the last key is T, so B keeps its name and starts a new S column.
                    if (alreadyExists) {
                        if (!entry.getDisplayName().isEmpty()) {
                            if (entry.getIconKey().equals(lastIconKey)) {
                                // Line icon & name already exists
                                entry.showName = false;
                            }
                            else {
                                // Line icon already exists
                                lastIconKey = entry.getIconKey();
                            }
                            entries.add(entry);
                        }
                    } else {
                        // The first entry with a new icon key is added even when its long name is
                        // empty.
                        lastIconKey = entry.getIconKey();
                        entries.add(entry);
                    }
                }
            }
        }

        // entry for the list of products in this location
        public class ProductEntry {
            public final Product product;
            // flag if name is to be shown
            public boolean showName;

            public ProductEntry(Product product) {
                this.product = product;
                // showName starts as true whenever the icon has a short name.
                showName = product.getIcon().getShortName() != null;
            }

            public String getIconKey() {
                return product.getIcon().getShortName();
            }

            public String getDisplayName() {
                return product.getIcon().getLongName() != null ? product.getIcon().getLongName() : "";
            }
        }

    }
    public int maxIconHeight;
    public int iconMargin;
    public int iconWidth;
    public int iconHeight;

    public int contentHeight = 0;
    public boolean rtl;
    /**
     * A single horizontal ellipsis character, drawn in place of a label that does not fit.
     */
    public final String ellipsis = String.valueOf(Character.toChars(0x2026));

    public LocationProductList productLines;
    /**
     * Index i across texts, rawColors, backgroundColors, borderColors and lineNumbers describes
     * one label. setLocation appends to all five lists together, and onDraw reads them with the
     * same index.
     */
    public class ProductColumn {
        public final Bitmap icon;
        public final String label;
        public List<String> texts = new ArrayList<>();
        public List<Integer> rawColors = new ArrayList<>();
        public List<Integer> backgroundColors = new ArrayList<>();
        public List<Integer> borderColors = new ArrayList<>();
        public List<String> lineNumbers = new ArrayList<>();

        public ProductColumn(Drawable icon, String label) {
            Bitmap iconBitmap = GraphicUtils.toBitmapOrNull(icon);
            // Icons taller than maxIconHeight are scaled down keeping their aspect ratio; for
            // example, 96x64 with a maximum of 32 gives ratio 0.5 and a 48x32 bitmap. Smaller
            // icons are not enlarged, and a null bitmap gives a null icon.
            if (iconBitmap != null && iconBitmap.getHeight() > maxIconHeight) {
                float ratio = ((float) maxIconHeight / iconBitmap.getHeight());
                iconBitmap = Bitmap.createScaledBitmap(iconBitmap, Math.round(ratio * iconBitmap.getWidth()), Math.round(ratio * iconBitmap.getHeight()), true);
            }
            this.icon = iconBitmap;
            this.label = label;
        }
    }
    public final List<ProductColumn> columns = new ArrayList<>();

    public final SignetRenderer textRenderer;

    public LocationProductsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.LocationProductsView, 0, 0);
        try {
            // Falls back to the haf_t4 dimension when the lineNameSize attribute is absent.
            textSize = a.getDimensionPixelSize(R.styleable.LocationProductsView_lineNameSize, getResources().getDimensionPixelSize(R.dimen.haf_t4));
        } finally {
            a.recycle();
        }

        Resources res = context.getResources();
        // This margin is not stored; it becomes padding on the trailing side of every label, on
        // the right in LTR and on the left in RTL.
        int lineNameMargin = res.getDimensionPixelSize(R.dimen.haf_product_margin_line_names);
        maxIconHeight = res.getDimensionPixelSize(R.dimen.haf_product_icon_maxheight);
        iconMargin = res.getDimensionPixelSize(R.dimen.haf_product_margin_icons);
        rtl = AppUtils.isRtl(context);
        // init text paint
        textRenderer = new SignetRenderer(context, new SignetRenderer.Builder(context));
        textRenderer.setTextSize(textSize);
        textRenderer.setPadding(rtl ? lineNameMargin : 0, 0, rtl ? 0 : lineNameMargin, 0);
    }

    /**
     * Render the location products to the canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both edges exclude padding; the cursor x starts at right in RTL and at left otherwise.
        int right = canvas.getWidth() - getPaddingRight();
        int left = getPaddingLeft();

        int x = rtl ? right : left;
        int y = getPaddingTop();

        canvas.getClipBounds(clipRect);
        // The ellipsis width is measured once, before any per-line label is set on the renderer.
        float ellipsisWidth = textRenderer.measureWidth(ellipsis, 0, ellipsis.length());

        boolean truncated = false;
        for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++) {
            ProductColumn column = columns.get(columnIndex);
            int iconOffset = 0;
            Bitmap icon = column.icon;
            if (icon != null) {
                iconOffset = icon.getWidth();
                // In RTL the bitmap is drawn at x minus its width so that its right edge sits on
                // the cursor.
                canvas.drawBitmap(column.icon, rtl ? x - iconOffset : x, y, null);
            }
            x = rtl ? x - iconOffset - iconMargin : x + iconOffset + iconMargin;
            // The check comes after the icon is drawn, so the last icon can appear without any
            // labels.
            if (x >= right || x <= 0) {
                // just draw as many column entries as can be displayed in the view
                break;
            }
            int renderedLines = 0;
            // Once truncated is set, no label in this or any later column is drawn, but later
            // columns still draw their icons.
            for (int i = 0; i < column.texts.size() && !truncated; i++) {
                String text = column.texts.get(i);
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                renderedLines++;
                textRenderer.setLabel(getContext(), column.lineNumbers.get(i));
                float width = textRenderer.measureWidth(text, 0, text.length());
                // The projected end is the label's end plus one iconWidth + iconMargin for every
                // column still to come. For example, in LTR with x=100, width=40, iconWidth=24,
                // iconMargin=8 and two later columns, it is 100+40+64=204.
                float totalWidth = rtl ? x - width - (iconWidth + iconMargin) * (columns.size() - 1 - columnIndex) : x + width + (iconWidth + iconMargin) * (columns.size() - 1 - columnIndex);
                // Every label except a column's last also reserves room for a possible ellipsis
                // after it.
                if (i != column.texts.size() - 1) {
                    totalWidth = rtl ? totalWidth - ellipsisWidth : totalWidth + ellipsisWidth;
                }
                if (totalWidth >= right || totalWidth <= 0) {
                    // If a column's first non-empty label does not fit, nothing is drawn for it. A
                    // later label that does not fit is replaced by the ellipsis.
                    if (renderedLines == 1) {
                        truncated = true;
                        break;
                    } else {
                        text = ellipsis;
                        truncated = true;
                        width = ellipsisWidth;
                    }
                }

                // The bounds span the full canvas height; y is used only for icons.
                bounds.set(rtl ? x - width : x, 0, rtl ? x : x + width, canvas.getHeight());
                textRenderer.setColors(column.rawColors.get(i), column.backgroundColors.get(i), column.borderColors.get(i));
                textRenderer.draw(canvas, text, bounds);
                // Casting to int drops fractions of label widths at each step.
                x = (int) (rtl ? x - width : x + width);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // The height ignores heightMeasureSpec: it is the padding plus contentHeight, which
        // setLocation and setTextSize compute.
        int height = getPaddingTop() + contentHeight + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    /**
     * Set the Location whose products are shown
     */
    public void setLocation(Location location) {
        // Columns are rebuilt from scratch; a null location leaves them empty.
        productLines = new LocationProductList(location);
        columns.clear();
        if (productLines != null) {
            ProductColumn productColumn = null;
            for (LocationProductList.ProductEntry entry : productLines.entries) {
                ProductIconProvider productIconProvider = new ProductIconProvider(getContext(), entry.product);
                // A new column starts when there is none yet, or when the entry shows its name
                // under a different key than the current column's label. Entries with showName
                // false always join the current column.
                if (productColumn == null || (entry.showName && !entry.getIconKey().equals(productColumn.label))) {
                    Drawable iconDrawable = productIconProvider.getDrawable();
                    String iconKey = entry.getIconKey();
                    productColumn = new ProductColumn(iconDrawable, iconKey);
                    columns.add(productColumn);
                }

                // All five lists are appended in the same step, so they stay the same length.
                String displayName = entry.getDisplayName();
                productColumn.texts.add(displayName);
                productColumn.rawColors.add(productIconProvider.getColor());
                productColumn.backgroundColors.add(productIconProvider.getStyle());
                productColumn.borderColors.add(productIconProvider.getIconResourceId());
                productColumn.lineNumbers.add(productIconProvider.getLabel());
            }
        }
        // iconWidth and iconHeight come from the first column that has an icon, or 0 if none does.
        // onDraw uses iconWidth as the reserved width for every remaining column.
        iconWidth = 0;
        iconHeight = 0;
        for (ProductColumn productColumn : columns) {
            if (productColumn.icon != null) {
                iconWidth = productColumn.icon.getWidth();
                iconHeight = productColumn.icon.getHeight();
                break;
            }
        }

        // The content height is the larger of the icon height and the text renderer's line height.
        contentHeight = Math.max(iconHeight, (int) textRenderer.getHeight());
        invalidate();
        // forceLayout together with requestLayout makes onMeasure run again with the new
        // contentHeight.
        forceLayout();
        requestLayout();
    }

    /**
     * Set the text size
     */
    public void setTextSize(int size) {
        this.textSize = size;
        textRenderer.setTextSize(size);
        // Uses the stored iconHeight; columns are not rebuilt, only re-measured and redrawn at the
        // new size.
        contentHeight = Math.max(iconHeight, (int) textRenderer.getHeight());
        invalidate();
        requestLayout();
    }

}
