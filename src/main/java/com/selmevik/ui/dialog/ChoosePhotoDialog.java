/*
 * Bottom-sheet dialog offering camera and gallery buttons plus a close icon. onCreate inflates the
 * layout and routes each button tap to the matching abstract method, which subclasses implement.
 * Neither choice dismisses the sheet, so a subclass must call dismiss() itself if the sheet should
 * close. Only the close icon dismisses it directly.
 */
package com.selmevik.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rubadubecowash.rubadub.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class ChoosePhotoDialog extends BottomSheetDialog {
  public ChoosePhotoDialog(Context context) {
    super(context, R.style.CustomBottomSheetDialog);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  /**
   * Called on every camera tap, including repeated taps while the sheet is still showing.
   */
  public abstract void onCameraClick();

  public abstract void onGalleryClick();

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.dialog_choose_photo);
    ((ImageView) findViewById(R.id.btnDialogClosed)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ChoosePhotoDialog.this.dismiss();
      }
    });
    ((ImageButton) findViewById(R.id.ivCamera)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ChoosePhotoDialog.this.onCameraClick();
      }
    });
    ((ImageButton) findViewById(R.id.ivGallery)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ChoosePhotoDialog.this.onGalleryClick();
      }
    });
    // The width is widened after the content is set so that the sheet fills the window.
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      if (attributes != null) {
        // The sheet spans the window width.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      }
    }
  }
}
