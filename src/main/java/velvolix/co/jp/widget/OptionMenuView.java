/*
 * Menu overlay that inflates option_menu into itself, keeps references to six item rows, hides
 * itself on a click on its own area, and on every layout arranges the children of optionMenuLayout
 * into a grid. Portrait uses three columns; landscape puts every child in one row. Each pass gives
 * the children ids 1 to n and new layout params, then adds BELOW, ALIGN_TOP and RIGHT_OF rules
 * that refer to those ids.
 */
package velvolix.co.jp.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.res.CommonResourceIds;
import app.res.IdRes;

public class OptionMenuView extends RelativeLayout {
    public LinearLayout exitButton;
    public LinearLayout functionKeyButton;
    public LinearLayout keyboardButton;
    public LinearLayout symbolKeyButton;
    public LinearLayout vmouseButton;
    public LinearLayout winKeyButton;

    public OptionMenuView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View.inflate(getContext(), CommonResourceIds.option_menu, this);
        // super is used so the click listener is set on the menu view itself.
        super.setOnClickListener(new OptionMenuClickListener(this));
        exitButton = (LinearLayout) findViewById(IdRes.menu_exit);
        winKeyButton = (LinearLayout) findViewById(IdRes.menu_win_key);
        symbolKeyButton = (LinearLayout) findViewById(IdRes.menu_symbol_key);
        keyboardButton = (LinearLayout) findViewById(IdRes.menu_keyboard);
        functionKeyButton = (LinearLayout) findViewById(IdRes.menu_function_key);
        vmouseButton = (LinearLayout) findViewById(IdRes.menu_vmouse);
    }

    public final void hide() {
        super.setVisibility(View.GONE);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int columnCount = 3;

        RelativeLayout menu = (RelativeLayout)findViewById(IdRes.optionMenuLayout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the column count equals the child count, so every item goes in a single
            // row.
            columnCount = menu.getChildCount();
        }
        // Each item gets an equal share of the view's width, e.g. 900 px over 3 columns gives 300
        // px.
        int itemWidth = getWidth() / columnCount;

        for (int i = 0; i < menu.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) menu.getChildAt(i);
            // Child i gets id i+1, so the rules below can refer to siblings by index.
            linearLayout.setId(i + 1);
            linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
        }
        // Starts at 1 because child 0 keeps no rule and stays at the top left.
        for (int i = 1; i < menu.getChildCount(); i++) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu.getChildAt(i).getLayoutParams();
            // With 3 columns, child 3 goes below id 1 (child 0), and child 4 sits right of and
            // top-aligned with id 4 (child 3).
            if (i % columnCount == 0) {
                layoutParams.addRule(RelativeLayout.BELOW, i / columnCount);
            } else {
                // Id i belongs to child i-1, the item just before this one.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, i);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, i);
            }
        }
    }
}
