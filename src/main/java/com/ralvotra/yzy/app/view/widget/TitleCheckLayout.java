/*
 * Two-option title switch built in code from two TextViews, laid out side by side and centred. A
 * tap on either one recolours both: the chosen one takes the theme colour and the other gray. It
 * then calls the listener twice, for the choice and for the check mode. The listener's methods are
 * empty defaults, so an implementation overrides only what it needs.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotra.yzy.R;

/**
 * Two-part title switch. Choosing the first part reports onFirstSelected (and leaves check mode),
 * choosing the second reports onSecondSelected (and enters check mode).
 */
public class TitleCheckLayout extends LinearLayout {
    private final TextView firstView;
    private final TextView secondView;
    private OnTitleCheckListener listener;

    public TitleCheckLayout(Context context) {
        this(context, null);
    }

    public TitleCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Views are added in creation order, so the first title sits to the left of the second.
        firstView = createTitle(context);
        secondView = createTitle(context);
        firstView.setOnClickListener(v -> select(true));
        secondView.setOnClickListener(v -> select(false));
        // Starts with the first title shown as chosen; no listener is called, because showSelected
        // never notifies.
        showSelected(true);
    }

    private TextView createTitle(Context context) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 12 dp of side padding, cut to whole pixels: a density of 2.75 gives 33.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        addView(view);
        return view;
    }

    public void setTitles(String first, String second) {
        firstView.setText(first);
        secondView.setText(second);
    }

    public void setOnTitleCheckListener(OnTitleCheckListener listener) {
        this.listener = listener;
    }

    private void select(boolean first) {
        // Colours change even with no listener. Tapping the already chosen title runs both
        // callbacks again, since nothing checks for a change.
        showSelected(first);
        if (listener == null) {
            return;
        }
        // The selection callback always runs before the matching check-mode callback.
        if (first) {
            listener.onFirstSelected();
            listener.onExitCheckMode();
        } else {
            listener.onSecondSelected();
            listener.onEnterCheckMode();
        }
    }

    private void showSelected(boolean first) {
        firstView.setTextColor(getResources().getColor(first ? R.color.main_theme_color : R.color.tv_666666));
        secondView.setTextColor(getResources().getColor(first ? R.color.tv_666666 : R.color.main_theme_color));
    }

    public interface OnTitleCheckListener {
        default void onFirstSelected() {
        }

        default void onSecondSelected() {
        }

        default void onEnterCheckMode() {
        }

        default void onExitCheckMode() {
        }
    }
}
