/*
 * Bottom-sheet dialog that shows a message, one confirm button with a caller-supplied label, and a
 * close icon. Subclasses implement onOkClicked. The OK button only calls that method and does not
 * dismiss, so the subclass decides whether to close, while the close icon dismisses directly.
 * Views are looked up and bound in onCreate, which runs when the dialog is first shown, so the
 * message and label must be given at construction.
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

public abstract class ActionDialog extends BottomSheetDialog {
  public ActionDialog(Context context, String message, String btnOk) {
    super(context, R.style.CustomBottomSheetDialog);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(message, "message");
    Intrinsics.checkNotNullParameter(btnOk, "btnOk");
    this.message = message;
    this.okText = btnOk;
  }

  /**
   * Runs on each OK tap; the sheet stays open unless this method dismisses it.
   */
  public abstract void onOkClicked();

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.dialog_action_dialog);
    ((ImageView) findViewById(R.id.btnDialogClosed)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActionDialog.this.dismiss();
      }
    });
    CustomTextView customTextView = (CustomTextView) findViewById(R.id.tvDialogMessage);
    Intrinsics.checkNotNullExpressionValue(customTextView, "tvDialogMessage");
    customTextView.setText(this.message);
    CustomButton customButton = (CustomButton) findViewById(R.id.btnDialogOk);
    Intrinsics.checkNotNullExpressionValue(customButton, "btnDialogOk");
    customButton.setText(this.okText);
    ((CustomButton) findViewById(R.id.btnDialogOk)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActionDialog.this.onOkClicked();
      }
    });
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      if (attributes != null) {
        // The sheet spans the window width. This is skipped when getWindow() returns null.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      }
    }
  }

  /**
   * Held from construction until onCreate copies them into the layout's text views.
   */
  private final String message;
  private final String okText;
}
