package de.talnolor.ui.view;

import cg.l_2;

import dg.k_2;

import model.TabDefinition;

/**
 * Maps a tab to its tag. One stateless instance is shared for building tab keys.
 */
public final class TagMapper extends k_2 implements l_2 {
    public static final TagMapper INSTANCE = new TagMapper();

    @Override
    public Object o(Object receiver) {
        TabDefinition tab = (TabDefinition) receiver;
        String string = tab.tag;
        return string;
    }

    public TagMapper() {
        super(1);
    }
}
