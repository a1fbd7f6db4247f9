package com.telrotia.hssdk.view;

import android.app.DialogFragment;

/**
 * Base of the SDK's dialogs: the framework DialogFragment, shown over the game's activity.
 */
public class MyDiagFragment extends DialogFragment {
}
