/*
 * Strategy that reads the event database to decide on prompting. The nested variant refuses every
 * time; the manager picks it when the feature is disabled.
 */
package ellalix;

import android.database.sqlite.SQLiteDatabase;

/**
 * Decides whether the review prompt may be shown.
 */
public abstract class PromptRuleset {

    public abstract boolean shouldPrompt(SQLiteDatabase database, EllaLixManager manager);

    public static class NeverPromptRuleset extends PromptRuleset {

        @Override
        public boolean shouldPrompt(SQLiteDatabase database, EllaLixManager manager) {
            return false;
        }
    }
}
