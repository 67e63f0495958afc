package app.ui.picker;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.map.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Traverses the children of a root view recursively, down to a limited depth, looking for
 * children with a matching tag.
 *
 * If you want to tag a view you have to do this like following example:
 * <pre>{@code
 *  <LinearLayout
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content"
 *     android:orientation="horizontal"
 *     android:tag="M|left|right">
 *  </LinearLayout>
 *}</pre>
 *
 *
 * There are 3 types of tags:
 *   <ul>
 *      <li>translation: 'T'</li>
 *      <li>padding: 'P'</li>
 *      <li>margin: 'M'</li>
 *   </ul>
 * For each type the boundaries can be adjusted. Therefore the right type of update followed by
 * the boundaries which will be changed.
 *
 * Example:
 *   <ul>
 *      <li>The left and bottom margin of a title text can be adjusted: '<code>M|left|bottom</code>'</li>
 *   </ul>*/
public class ViewOffsetApplier {
	/**
	 * The whole tag must match: a type letter, then at least one side, each after a '|'.
	 * "M|left|bottom" matches, while "M", "M|" and "M|left|" do not and are skipped.
	 */
	public static final Pattern tagPattern = Pattern.compile("(T|M|P)(\\|(left|top|right|bottom))+");

	public ViewGroup root;
	// Offsets added to the original values of the tagged views
	public int offsetLeft, offsetTop, offsetRight, offsetBottom;

	public ViewOffsetApplier(ViewGroup root) {
		this.root = root;
	}

	/**
	 * Applies the offsets to every view with a valid tag. The original values are stored with
	 * {@link View#setTag(int, Object)} under {@code R.id.tag_original_translation} for translation tags,
	 * {@code R.id.tag_original_padding} for padding tags and {@code R.id.tag_original_margins} for margin tags.
	 */
	public final void applyTagOffsets(ViewGroup parent, int depth) {
		// Called with 0 for the root, this updates views up to four levels below it. Deeper views
		// are left as they are.
		if (depth > 3) return;

		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);

			Object tag = child.getTag();
			if (tag instanceof String && tagPattern.matcher((String) tag).matches()) {
				TagSpec tagSpec = new TagSpec((String) tag);

				switch (tagSpec.type) {
					case Translation:
						int id = R.id.tag_original_translation;

						// The original is stored only once, so repeated calls add the offset to
						// the first value seen and offsets do not stack. Example: original 8,
						// offset 4, applied twice gives 12 both times, not 16.
						if (child.getTag(id) == null) {
							// Store original translation
							child.setTag(id, new Insets((int) child.getTranslationX(),
									(int) child.getTranslationY(), 0, 0));
						}

						Object tag_original_translation = child.getTag(id);
						// If the slot holds something other than Insets, zero is used as the base.
						Insets translation = tag_original_translation != null && tag_original_translation instanceof Insets ? (Insets) tag_original_translation : new Insets(0, 0, 0, 0);

						// Translation has only X and Y, so right and bottom in a T tag have no
						// effect. Fractional translations were truncated to int when stored.
						child.setTranslationX(tagSpec.updateLeft ? translation.left + offsetLeft : child.getTranslationX());
						child.setTranslationY(tagSpec.updateTop ? translation.top + offsetTop : child.getTranslationY());
						break;
					case Padding:
						id = R.id.tag_original_padding;

						if (child.getTag(id) == null) {
							// Store original padding
							child.setTag(id, new Insets(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), child.getPaddingBottom()));
						}

						Object tag_original_padding = child.getTag(id);
						Insets padding = tag_original_padding != null && tag_original_padding instanceof Insets ? (Insets) tag_original_padding : new Insets(0, 0, 0, 0);

						child.setPadding(
								tagSpec.updateLeft ? padding.left + offsetLeft : child.getPaddingLeft(),
								tagSpec.updateTop ? padding.top + offsetTop : child.getPaddingTop(),
								tagSpec.updateRight ? padding.right + offsetRight : child.getPaddingRight(),
								tagSpec.updateBottom ? padding.bottom + offsetBottom : child.getPaddingBottom());
						break;
					case Margin:
						id = R.id.tag_original_margins;

						// Margins are handled only with MarginLayoutParams. For any other layout
						// params nothing is stored or changed.
						if (child.getTag(id) == null && child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
							ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
							// Store original margins
							child.setTag(id, new Insets(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin));
						}

						if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
							ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
							Object tag_original_margin = child.getTag(id);
							Insets margin = tag_original_margin != null && tag_original_margin instanceof Insets ? (Insets) tag_original_margin : new Insets(0, 0, 0, 0);

							// Sides not named in the tag keep their current value, not the stored
							// original.
							lp.setMargins(
									tagSpec.updateLeft ? margin.left + offsetLeft : lp.leftMargin,
									tagSpec.updateTop ? margin.top + offsetTop : lp.topMargin,
									tagSpec.updateRight ? margin.right + offsetRight : lp.rightMargin,
									tagSpec.updateBottom ? margin.bottom + offsetBottom : lp.bottomMargin);
						}
						break;
					// Reached only if a new UpdateType is added without a case here.
					default:
						throw new IllegalArgumentException("UpdateType not supported: " + tagSpec.type);

				}
			}
			// Recursion goes into every child group, tagged or not.
			if (child instanceof ViewGroup) applyTagOffsets((ViewGroup) child, depth + 1);
		}
	}

	public enum UpdateType {
		Margin("M"),
		Padding("P"),
		Translation("T");

		/**
		 * Filled in the static block from each constant's code: "M", "P" and "T". A new type also
		 * needs its letter in tagPattern, or its tags never match.
		 */
		public static Map<String, UpdateType> BY_CODE;

		static {
			BY_CODE = new HashMap<>();
			for (UpdateType updateType : UpdateType.values()) {
				BY_CODE.put(updateType.code, updateType);
			}
		}

		public final String code;

		UpdateType(String code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return this.code;
		}
	}

	public static class TagSpec {
		public UpdateType type;
		public boolean updateLeft, updateTop, updateRight, updateBottom;

		public TagSpec(String tag) {
			// The code is the text before the first '|'. An unknown code throws
			// IllegalArgumentException.
			String code = tag.split("\\|")[0];
			UpdateType updateType = UpdateType.BY_CODE.get(code);
			if (updateType == null) throw new IllegalArgumentException(code);

			this.type = updateType;
			// Sides are found by substring search over the whole tag, so their order and any
			// repeats do not matter.
			this.updateLeft = tag.contains("left");
			this.updateTop = tag.contains("top");
			this.updateRight = tag.contains("right");
			this.updateBottom = tag.contains("bottom");
		}

		@Override
		public String toString() {
			return TagSpec.class.getSimpleName() + ": " +
					"updateType " + type + "; " +
					"updateLeft " + updateLeft + "; " +
					"updateTop " + updateTop + "; " +
					"updateRight " + updateRight + "; " +
					"updateBottom " + updateBottom + "; ";
		}
	}

	/**
	 * Stores the original values of the four sides.
	 */
	public static class Insets {
		/**
		 * Pixel values per side. Translation uses only left for X and top for Y.
		 */
		public int left, top, right, bottom;

		public Insets(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}
}
