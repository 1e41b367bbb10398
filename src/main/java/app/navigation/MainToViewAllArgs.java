/*
 * Describes the main-to-view-all navigation action with three int arguments: a string resource for
 * the title, a type code, and a layout resource for each item. The constructor fills the map with
 * fixed defaults, and getArguments writes those same defaults for any key missing from the public
 * map, so the Bundle always holds all three ints. The getters, equals, hashCode and toString all
 * read the map.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class MainToViewAllArgs implements NavDirections {
    public final HashMap arguments;

    public MainToViewAllArgs() {
        arguments = new HashMap();
        // These three defaults must match the fallbacks in getArguments, or a rebuilt Bundle would
        // differ from one made by this constructor.
        arguments.put("title", R.string.my_projects);
        arguments.put("type", 1);
        arguments.put("viewRes", R.layout.view_item_project_local);
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        // Each argument uses a presence check plus a default. A key removed from the map yields
        // the default in the Bundle, not a missing entry.
        if (arguments.containsKey("title")) {
            __result.putInt("title", (Integer) arguments.get("title"));
        } else {
            __result.putInt("title", R.string.my_projects);
        }
        if (arguments.containsKey("type")) {
            __result.putInt("type", (Integer) arguments.get("type"));
        } else {
            __result.putInt("type", 1);
        }
        if (arguments.containsKey("viewRes")) {
            __result.putInt("viewRes", (Integer) arguments.get("viewRes"));
        } else {
            __result.putInt("viewRes", R.layout.view_item_project_local);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getTitle() {
        return (Integer) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    public int getType() {
        return (Integer) arguments.get("type");
    }

    @SuppressWarnings("unchecked")
    public int getViewRes() {
        return (Integer) arguments.get("viewRes");
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        MainToViewAllArgs that = (MainToViewAllArgs) object;

        // Each argument is compared in two steps: whether the key is present in both maps, then
        // the unboxed int values.
        if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
            return false;
        }
        if (getTitle() != that.getTitle()) {
            return false;
        }
        if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
            return false;
        }
        if (getType() != that.getType()) {
            return false;
        }
        if (arguments.containsKey("viewRes") != that.arguments.containsKey("viewRes")) {
            return false;
        }
        if (getViewRes() != that.getViewRes()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Standard 31-multiplier fold. With the constructor's defaults it becomes
        // 31*(31*(31*(31+title)+1)+viewRes)+actionId.
        result = 31 * result + getTitle();
        result = 31 * result + getType();
        result = 31 * result + getViewRes();
        result = 31 * result + R.id.action_main_to_view_all;
        return result;
    }

    @Override
    public String toString() {
        return "ActionMainToViewAll(actionId=" + R.id.action_main_to_view_all + "){"
                + "title=" + getTitle()
                + ", type=" + getType()
                + ", viewRes=" + getViewRes()
                + "}";
    }

    @Override
    public int getActionId() {
        return R.id.action_main_to_view_all;
    }
}
