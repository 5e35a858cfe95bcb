/*
 * Test base that works whichever fragment sits in MainActivity's container: every view lookup goes
 * through current(), so after a click that changes screens, later lookups read the new screen.
 * Clicks and menu picks each end with a waitFor call. Lists are measured and laid out at a fixed
 * size before their rows are read.
 */
package com.alvevio.prefabricated.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevio.prefabricated.AppTestCase;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.activity.MainActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import org.robolectric.shadows.ShadowDialog;

/** Base of the tests that walk the screens of one MainActivity: finds and works their views. */
public abstract class ScreenTestCase extends AppTestCase {

    /**
     * Set by subclasses before any instance helper runs, since each one dereferences it.
     */
    protected MainActivity main;

    protected Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    protected <T extends View> T find(int id) {
        return current().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    protected void click(int id) {
        find(id).performClick();
        waitFor(() -> true);
    }

    protected void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** The list, laid out so that its rows exist. */
    protected RecyclerView laidOut(int id) {
        RecyclerView rv = find(id);
        // A fixed 480x800 size lets layout create holders for the rows that fit, which
        // findViewHolderForAdapterPosition needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    protected View item(int listId, int position, int id) {
        // Positions below the first 800 pixels of rows have no holder, so this throws.
        return laidOut(listId).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Lets answers that may be under way arrive. */
    protected static void settle() {
        // A 500 ms wall-clock wait.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Taps the item with this label in the menu dialog shown last. */
    protected static void pick(String label) {
        View item = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        // Climbs from the matched text to its enclosing menu item. The label must exist, or item
        // is null and getParent throws.
        while (!(item instanceof QMUIDialogMenuItemView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        waitFor(() -> true);
    }

    protected static View findText(View v, String text) {
        // Depth-first, exact whole-text match; the first match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
