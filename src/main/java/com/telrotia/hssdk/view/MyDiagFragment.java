package com.telrotia.hssdk.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotia.hssdk.blankj.ConvertUtils;

/**
 * Base of the SDK's dialogs: the framework DialogFragment, shown over the game's activity.
 */
public class MyDiagFragment extends DialogFragment {

    /**
     * Content for a dialog built in code: no title, a white vertical panel with the padding in px.
     * Call it from onCreateView, before the dialog's content is set.
     */
    protected LinearLayout newPanel(int padding) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        return root;
    }

    /** A plain button: white text on the colour. */
    protected TextView newButton(String text, int color) {
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setGravity(Gravity.CENTER);
        int pad = ConvertUtils.dp2px(8);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
