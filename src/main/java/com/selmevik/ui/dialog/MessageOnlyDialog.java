/*
 * Bottom sheet that only shows a message, reusing the action dialog layout with its close icon and
 * OK button hidden. It is non-cancelable and has no visible controls, so the user cannot close it,
 * and the code that shows it must call dismiss(). It is final, so it is used directly rather than
 * subclassed.
 */
package com.selmevik.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selmevik.component.view.CustomButton;
import com.selmevik.component.view.CustomTextView;
import com.rubadubecowash.rubadub.R;

import kotlin.jvm.internal.Intrinsics;

public final class MessageOnlyDialog extends BottomSheetDialog {
  public MessageOnlyDialog(Context context, String message) {
    super(context, R.style.CustomBottomSheetDialog);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(message, "message");
    this.message = message;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.dialog_action_dialog);
    CustomTextView customTextView = (CustomTextView) findViewById(R.id.tvDialogMessage);
    Intrinsics.checkNotNullExpressionValue(customTextView, "tvDialogMessage");
    customTextView.setText(this.message);
    ImageView imageView = (ImageView) findViewById(R.id.btnDialogClosed);
    Intrinsics.checkNotNullExpressionValue(imageView, "btnDialogClosed");
    // GONE, so the icon takes no space.
    imageView.setVisibility(View.GONE);
    CustomButton customButton = (CustomButton) findViewById(R.id.btnDialogOk);
    Intrinsics.checkNotNullExpressionValue(customButton, "btnDialogOk");
    // Hidden as well, so no control on the sheet responds to the user.
    customButton.setVisibility(View.GONE);
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      if (attributes != null) {
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      }
    }
    // Blocks back presses and outside taps, which would otherwise be the only way for the user to
    // close it.
    setCancelable(false);
  }

  private final String message;
}
