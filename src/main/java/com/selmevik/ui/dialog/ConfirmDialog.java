/*
 * Bottom-sheet confirmation dialog showing a message with OK, Cancel and close controls. Each
 * control calls its own abstract method and none of them dismisses the sheet, so the subclass
 * handlers decide when to close it. onCreate binds the message and listeners, sets the full width,
 * and then makes the dialog non-cancelable.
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

public abstract class ConfirmDialog extends BottomSheetDialog {
  public ConfirmDialog(Context context, String message) {
    super(context, R.style.CustomBottomSheetDialog);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(message, "message");
    this.message = message;
  }

  public abstract void onOkClick();

  public abstract void onCancelClick();

  /**
   * Unlike the other dialogs, the close icon here does not dismiss; this method must do so if the
   * sheet should disappear.
   */
  public abstract void onCloseClick();

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.dialog_custom_alert);
    CustomTextView customTextView = (CustomTextView) findViewById(R.id.tvDialogMessage);
    Intrinsics.checkNotNullExpressionValue(customTextView, "tvDialogMessage");
    customTextView.setText(this.message);
    ((CustomButton) findViewById(R.id.btnDialogOk)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ConfirmDialog.this.onOkClick();
      }
    });
    ((CustomButton) findViewById(R.id.btnDialogCancel)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ConfirmDialog.this.onCancelClick();
      }
    });
    ((ImageView) findViewById(R.id.btnDialogClosed)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ConfirmDialog.this.onCloseClick();
      }
    });
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      if (attributes != null) {
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      }
    }
    // Back presses and outside taps no longer dismiss the sheet, so the three handlers, or a
    // dismiss() call elsewhere, are the only ways to close it.
    setCancelable(false);
  }

  private final String message;
}
