package app.homescreen;

public class ModuleItem {

    public enum ModuleState{
        VISIBLE,
        INVISIBLE
    }

    public final int moduleId;
    public final String name;
    public final String moduleKey;

    public ModuleItem(int moduleId, String name, String moduleKey, boolean showInSettings) {
        this.moduleId = moduleId;
        this.name = name;
        this.moduleKey = moduleKey;
    }

    /**
     * Two items are equal when name and moduleId (compared via EnumInts.areEqual) match; moduleKey is not
     * compared. HomeScreenSettings relies on this in indexOf, removeAll and list equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ModuleItem))
            return false;

        ModuleItem other = (ModuleItem) obj;
        return name.equals(other.name) && androidx.constraintlayout.motion.widget.EnumInts.areEqual(moduleId, other.moduleId);
    }

    public interface ModuleMarker {

    }
}
