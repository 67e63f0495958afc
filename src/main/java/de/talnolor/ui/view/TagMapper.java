/*
 * Maps a LocationTarget to its label; buildTabKey uses this one shared instance to join the
 * labels.
 */
package de.talnolor.ui.view;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.ui.picker.LocationTarget;

public final class TagMapper extends Lambda implements Function1 {
    public static final TagMapper INSTANCE = new TagMapper();

    @Override
    public Object invoke(Object receiver) {
        LocationTarget tab = (LocationTarget) receiver;
        return tab.label;
    }

    public TagMapper() {
        super(1);
    }
}
