package com.telrotia.hssdk.view;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Base of the login screens: a centred dialog whose window height is {@link #getHeight()}.
 */
public class BaseDialogFragment extends MyDiagFragment {

    /**
     * Shows the game's own icon as the head image of a login screen.
     */
    public static void setHeadImage(ImageView imageView) {
        imageView.setImageDrawable(imageView.getContext().getApplicationInfo().loadIcon(imageView.getContext().getPackageManager()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = getHeight();
        window.setAttributes(params);
    }

    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
