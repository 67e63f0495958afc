/*
 * Immutable navigation position: whether navigation has started, the current section and the stop
 * within it. Equality and hashing cover all three fields, so two positions are equal only when
 * every field matches.
 */
package app.navigation.card;

public final class NavigationProgress {

    public final boolean started;
    public final int currentSection;
    public final int currentStop;

    public NavigationProgress(boolean started, int currentSection, int currentStop) {
        this.started = started;
        this.currentSection = currentSection;
        this.currentStop = currentStop;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NavigationProgress) {
                NavigationProgress progress = (NavigationProgress) other;
                return this.started == progress.started && this.currentSection == progress.currentSection && this.currentStop == progress.currentStop;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        int startedHash = this.started ? 1 : 0;
        // For example, started true, section 2 and stop 3 give (1 * 31 + 2) * 31 + 3 = 1026.
        return (startedHash * 31 + this.currentSection) * 31 + this.currentStop;
    }

    public String toString() {
        return "NavigationProgress(started=" + this.started + ", currentSection=" + this.currentSection + ", currentStop=" + this.currentStop + ")";
    }
}
