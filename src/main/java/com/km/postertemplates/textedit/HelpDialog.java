/*
 * Shows a bottom sheet dialog whose content is inflated from BottomSheetBinding and closed by its
 * close icon. onCreateDialog makes the sheet open fully expanded when shown. onStart sizes the
 * window to the full width and most of the screen height, pins it to the bottom, and makes it
 * cancelable with a transparent background.
 */
package com.km.postertemplates.textedit;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.km.textoverphoto.binding.BottomSheetBinding;

public class HelpDialog extends BottomSheetDialogFragment {
    BottomSheetBinding binding;

    public HelpDialog() {
    }

    public static HelpDialog newInstance() {
        return new HelpDialog();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BottomSheetBinding.inflate(inflater, container, false);
        // Tapping the close icon dismisses the whole dialog fragment, not just the sheet view.
        binding.ivHelpClose.setOnClickListener(view -> onCloseClicked(view));
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Point size = new Point();

        // Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow()
                    .setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), com.km.textoverphoto.R.color.transparent, null));
            getDialog().setCancelable(true);
        }
        // Full width, height at 96% of the screen height
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.y * 0.96));
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet's frame is looked up in the show listener, after the fragment's view has been
        // placed in the dialog.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = d.findViewById(com.km.textoverphoto.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // Expanded plus skipCollapsed opens the sheet at full height and lets a downward
                // drag hide it instead of stopping at the peek height.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
        return dialog;
    }
}
