/*
 * Static helpers that observe a LiveData for the given LifecycleOwner and push each new value into
 * a View property such as text, enabled, selected, visibility or a tag. Most Boolean bindings skip
 * null, so the view keeps its last state, while the visibility bindings treat null as hidden.
 * bindEditText and bindChecked are two-way: they also write user changes back into the
 * MutableLiveData. Both directions compare values before writing, so an update does not echo back
 * and forth.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.Pair;

import java.util.Arrays;
import java.util.Objects;

/**
 * Hilfsfunktionen zum Binden von LiveData-Werten an Views.
 */
public final class ViewBindings {

    /**
     * Setzt die barrierefreie Beschreibung aus einer Text-Ressource mit optionalen Argumenten.
     */
    public static void bindContentDescription(final View target, LifecycleOwner owner, LiveData<HeaderText> liveData) {
        liveData.observe(owner, new Observer<HeaderText>() {

            @Override
            public void onChanged(HeaderText value) {
                // Null clears the description. With args the resource is formatted with a copy of
                // them; otherwise it is loaded as a plain string.
                target.setContentDescription(value == null ? null : value.args == null ? target.getContext().getString(value.resId) : target.getContext().getString(value.resId, Arrays.copyOf(value.args, value.args.length)));
            }
        });
    }

    /**
     * Deaktiviert den View, solange der Wert true ist.
     */
    public static void bindDisabled(final View view, LifecycleOwner owner, LiveData<Boolean> liveData) {
        liveData.observe(owner, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean disabled) {
                if (disabled != null) {
                    // Inverted: true disables the view and false enables it, while null leaves it
                    // unchanged.
                    view.setEnabled(!disabled);
                }
            }
        });
    }

    /** Überwacht die Anzeige des Bildes. */
    public static void bindDrawable(final ImageView view, LifecycleOwner owner, LiveData<Drawable> liveData) {
        liveData.observe(owner, new Observer<Drawable>() {

            @Override
            public void onChanged(Drawable drawable) {
                view.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Two-way binding between an EditText and a String MutableLiveData. Each call adds another
     * TextWatcher, so it should run once per view.
     */
    public static void bindEditText(final EditText editText, LifecycleOwner owner, final MutableLiveData<String> liveData) {
        liveData.observe(owner, new Observer<String>() {

            @Override
            public void onChanged(String text) {
                // The text is set only when it differs, which keeps the cursor in place and avoids
                // firing the TextWatcher for a value the LiveData already holds.
                if (!Objects.equals(editText.getEditableText().toString(), text)) {
                    editText.setText(text);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits are written back only while the field is the input method target and only
                // if they differ from the current value. Text set by the observer above already
                // equals the LiveData value, so it is not written again.
                if (editText.isInputMethodTarget() && !Objects.equals(s.toString(), liveData.getValue())) {
                    liveData.setValue(s.toString());
                }
            }


            @Override
            public void afterTextChanged(Editable s2) {
            }
        });
    }

    /**
     * Aktiviert oder deaktiviert den View abhängig vom Wert.
     */
    public static void bindEnabled(final View view, LifecycleOwner owner, LiveData<Boolean> liveData) {
        liveData.observe(owner, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean enabled) {
                if (enabled != null) {
                    view.setEnabled(enabled);
                }
            }
        });
    }

    /**
     * Feuert beim Auftreten eines boolean-Wertes "true" ein Accessibility-Event ab.
     */
    public static void bindAccessibilityEvent(final View view, LifecycleOwner owner, LiveData<Boolean> liveData) {
        liveData.observe(owner, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean hasFocus) {
                // Only an explicit true fires the event. False and null do nothing, and a repeated
                // true fires it again.
                if (Objects.equals(hasFocus, Boolean.TRUE)) {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        });
    }

    /**
     * Überwacht einen boolean-Wert um ein Item als Selected zu markieren.
     */
    public static void bindSelected(final View view, LifecycleOwner owner, LiveData<Boolean> liveData) {
        liveData.observe(owner, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean enabled) {
                if (enabled != null) {
                    view.setSelected(enabled);
                }
            }
        });
    }

    /** Setzt einen Tag mit Schlüssel und Wert am View. */
    public static void bindTag(final View view, LifecycleOwner owner, LiveData<Pair<Integer, Object>> liveData) {
        liveData.observe(owner, new Observer<Pair<Integer, Object>>() {

            @Override
            public void onChanged(Pair<Integer, Object> tag) {
                // The Pair's first element is the tag key for View.setTag(int, Object), and the
                // second is the value stored under that key.
                view.setTag(tag.getFirst().intValue(), tag.getSecond());
            }
        });
    }

    /**
     * Bindet den Text einer TextView an Texte und andere CharSequence-Typen.
     */
    public static <T extends CharSequence> void bindText(final TextView textView, LifecycleOwner owner, LiveData<T> liveData) {
        // The text is set as given, so null leaves the TextView empty.
        liveData.observe(owner, new Observer<T>() {

            @Override
            public void onChanged(T text) {
                textView.setText(text);
            }
        });
    }

    /** Steuert die Anzeige des "checked"-Attribut für Auswahl-Buttons. */
    public static void bindChecked(final CompoundButton button, LifecycleOwner owner, final MutableLiveData<Boolean> liveData) {
        liveData.observe(owner, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean checked) {
                // Skips null and any value equal to the current state, so setChecked does not
                // trigger the listener below for a state that is already set.
                if (checked != null && !Objects.equals(button.isChecked(), checked)) {
                    button.setChecked(checked);
                }
            }
        });
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Writes the user's new state when the LiveData is empty or differs from it. The
                // equality check stops the echo of a setChecked call made by the observer above.
                if (liveData.getValue() == null || !Objects.equals(liveData.getValue(), checked)) {
                    liveData.setValue(checked);
                }
            }
        });
    }

    /**
     * Koppelt die Sichtbarkeit einer View-Instanz an einen boolean-Wert.
     */
    public static void bindVisibleOrGone(final View view, LifecycleOwner owner, LiveData<Boolean> liveData) {
        liveData.observe(owner, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean value) {
                // Null and false both hide the view and remove its layout space.
                view.setVisibility(Objects.equals(value, Boolean.TRUE) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Koppelt die Sichtbarkeit einer View-Instanz an einen boolean-Wert. Anders als
     * bindVisibleOrGone behält ein verborgener View seinen Platz (View.INVISIBLE).
     */
    public static void bindVisibility(final View view, LifecycleOwner owner, LiveData<Boolean> liveData) {
        // Null and false become View.INVISIBLE, and true becomes View.VISIBLE.
        liveData.observe(owner, new VisibilityObserver<>(view));
    }
}
