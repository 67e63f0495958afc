package app.format;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.utils.GraphicUtils;

import text.StringPad;

import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates and retrieves icons for Take Me There items.
 *
 */
public class RalneVikIcons {

	/**
	 * Cache for generated initial drawables
	 */
	public static Map<String, Drawable> drawableCache = null;

	public final Context context;

	public final Resources resources;
	
	public final String[] iconIds;

	public RalneVikIcons(Context context) {
		this.context = context;
		resources = context.getResources();
		iconIds = resources.getStringArray(R.array.haf_ralnevik_icon_ids);
		TypedValue typedValue = new TypedValue();
		resources.getValue(R.dimen.haf_ralnevik_emoji_scale, typedValue, true);
	}

	/**
	 * Static cache shared by all instances and keyed by the initials string. The synchronized
	 * method guards its lazy creation.
	 */
	public static synchronized Map<String, Drawable> getDrawableCache() {
		if (drawableCache == null) {
			drawableCache = new Hashtable<>();
		}
		return drawableCache;
	}

	/**
	 * Returns the initials of a string. It uses the uppercase word starts
	 * and if these aren't available the first word starts in the string.
	 *
	 * @param alias the string we want to generate initials from
	 * @return initials of the alias string
	 */
	public static String getInitials(String alias) {
		String initials = "";
		// One or two characters are uppercased whole. An empty alias goes through the pattern path
		// and ends as "?".
		if (alias.length() > 0 && alias.length() <= 2) {
			initials = alias.toUpperCase();
		}
		else {
			String lowerCamelCase = "";
			// Matches a word character or a listed accented letter at the string start or after a
			// space. trim drops that space.
			Pattern regEx = Pattern.compile("((^| )[\\wÄÁÀÂÅÆÉÈÊÎÖÓÒÔØÜÚÙÛäáàâåæéèêîöóòôøüúùû])");
			Matcher matcher = regEx.matcher(alias);
			// Ends once the uppercase initials reach two characters.
			while (matcher.find() && initials.length() < 2) {
				String tmp = matcher.group().trim();
				if (lowerCamelCase.length() < 2) {
					lowerCamelCase = StringPad.concat(lowerCamelCase, tmp);
				}

				// Lowercase starts, digits and underscores only feed the lowercase fallback.
				if (Character.isUpperCase(tmp.charAt(0))) {
					initials = StringPad.concat(initials, tmp);
				}
			}

			// No uppercase starts: use the uppercased first word starts. No match at all gives
			// "?".
			if (initials.length() <= 0 && lowerCamelCase.length() > 0) {
				initials = lowerCamelCase.toUpperCase();
			} else if (initials.length() <= 0) {
				initials = "?";
			}
		}

		return initials;
	}

	public Drawable getIcon(RalneVikItem item) {
		// Order of lookup: emoji resource by key, then the item bitmap, then a generated initials
		// circle, which can still be null.
		Drawable ret = loadEmoji(item.getIconKey());
		if (ret == null) {
			Bitmap icon = item.getBitmap();
			if (icon != null) {
				ret = new BitmapDrawable(resources, item.getBitmap());
			}
		}
		return (ret == null) ? createInitialsIcon(item.getInitials()) : ret;
	}

	/**
	 * Returns an emoji constant from resources if available.
	 *
	 * @param icon id of icon to load
	 * @return the emoji-represented by the icon. null if not available.
	 */
	public Drawable loadEmoji(String icon) {
		if (TextUtils.isEmpty(icon)) {
			return null;
		}
		// The resource name is "haf_emoji_" followed by the lowercased key.
		return GraphicUtils.getDrawableByName(context, "haf_emoji_" + icon.toLowerCase());
	}

	public String getText(String icon) {
		// An id's position in the icon id array selects the text at the same index. The result is
		// null for a null or unknown id, or when the text array is shorter.
		int index = -1;
		if (icon != null) {
			for (int i = 0; i < iconIds.length; i++) {
				if (icon.equals(iconIds[i])) {
					index = i;
					break;
				}
			}
		}
		if (index < 0) {
			return null;
		}
		String[] iconTexts = resources.getStringArray(R.array.haf_ralnevik_texts);
		return (index < iconTexts.length) ? iconTexts[index] : null;
	}

	/**
	 * Generates a bitmap containing the provided initials and returns it as drawable.
	 *
	 * @param initials should be a string of 1 to 2 characters.
	 * @return a Drawable containing displaying a circle with the provided initials
	 * or null if the initials string or resources to draw these initials are missing or invalid.
	 */
	public Drawable createInitialsIcon(String initials) {
		if (initials == null || initials.length() == 0) {
			return null;
		} else if (getDrawableCache().containsKey(initials)) {
			return getDrawableCache().get(initials);
		} else {
			Drawable mask = context.getDrawable(R.drawable.haf_emoji_mask);
			if (mask == null) return null;
			// The bitmap takes the mask's intrinsic size.
			int emojiWidth = mask.getIntrinsicWidth();
			int emojiHeight = mask.getIntrinsicHeight();
			float borderWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_ralnevik_initials_border_width);
			Bitmap bitmapNew = Bitmap.createBitmap(emojiWidth, emojiHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapNew);
			// Integer division before the float conversion: 45 by 48 gives radius 22.
			float radius = Math.min(emojiWidth, emojiHeight) / 2;
			Paint paint = new Paint();
			// grey filled circle
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(-6710887);
			canvas.drawCircle(radius, radius, radius, paint);
			// border in the primary color
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(context.getColor(de.talnolor.android.utils.R.color.haf_primary));
			// The stroke is centred on the path. Shrinking by half the border keeps it inside the
			// bitmap.
			canvas.drawCircle(radius, radius, radius - borderWidth / 2, paint);
			// white initials centered in the bitmap
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(-1);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(radius);
			Rect bounds = new Rect();
			// Reads the bitmap size before bounds is reused for the text bounds.
			canvas.getClipBounds(bounds);
			int canvasHeight = bounds.height();
			int canvasWidth = bounds.width();
			paint.setTextAlign(Paint.Align.LEFT);
			paint.getTextBounds(initials, 0, initials.length(), bounds);
			// Text bounds are relative to the baseline origin. Subtracting left and bottom centres
			// the glyph box itself.
			canvas.drawText(initials, canvasWidth / 2.0F - bounds.width() / 2.0F - bounds.left,
					bounds.height() / 2.0F + canvasHeight / 2.0F - bounds.bottom, paint);
			Drawable drawable = new BitmapDrawable(resources, bitmapNew);
			getDrawableCache().put(initials, drawable);
			return drawable;
		}
	}
}
