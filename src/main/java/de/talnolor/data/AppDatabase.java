package de.talnolor.data;

import app.shortcuts.ShortcutCandidateDao;
import v0.k_2;

abstract public class AppDatabase extends k_2 {

    /**
     * Starts null; nothing in this class assigns it.
     */
    public static AppDatabase instance = null;

    public abstract ShortcutCandidateDao shortcutCandidateDao();

}
