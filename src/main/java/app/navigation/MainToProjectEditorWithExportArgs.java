/*
 * Describes the main-to-project-editor navigation action with one boolean argument, doExport. The
 * constructor stores true, and getArguments writes true even if the key has been removed from the
 * public map. equals, hashCode and toString read the same map through getDoExport.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.briribex.android.velderex.R;

import java.util.HashMap;

public class MainToProjectEditorWithExportArgs implements NavDirections {
    public final HashMap arguments;

    public MainToProjectEditorWithExportArgs() {
        arguments = new HashMap();
        arguments.put("doExport", true);
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("doExport")) {
            __result.putBoolean("doExport", (Boolean) arguments.get("doExport"));
        } else {
            // Falls back to true, the same value the constructor stores, so the Bundle always
            // carries doExport.
            __result.putBoolean("doExport", true);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getDoExport() {
        return (Boolean) arguments.get("doExport");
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

        MainToProjectEditorWithExportArgs that = (MainToProjectEditorWithExportArgs) object;

        // Presence is checked before the value so that maps with different keys never compare
        // equal.
        if (arguments.containsKey("doExport") != that.arguments.containsKey("doExport")) {
            return false;
        }
        if (getDoExport() != that.getDoExport()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With doExport true this gives 31*1+1 = 32, then 31*32 = 992 plus the action id.
        result = 31 * result + (getDoExport() ? 1 : 0);
        result = 31 * result + R.id.action_main_to_project_editor_with_export;
        return result;
    }

    @Override
    public String toString() {
        return "ActionMainToProjectEditorWithExport(actionId=" + R.id.action_main_to_project_editor_with_export + "){"
                + "doExport=" + getDoExport()
                + "}";
    }

    @Override
    public int getActionId() {
        return R.id.action_main_to_project_editor_with_export;
    }
}
