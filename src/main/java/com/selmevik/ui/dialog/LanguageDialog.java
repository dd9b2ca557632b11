/*
 * Bottom-sheet dialog that lists languages in a RecyclerView and reports the one the user picks.
 * onCreate builds a LanguageAdapter, subscribes to its selection subject, and forwards each
 * emitted pair to onLanguageSelected, which subclasses implement. A selection does not dismiss the
 * sheet; only the close icon does.
 */
package com.selmevik.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selmevik.adapter.LanguageAdapter;
import com.rubadubecowash.rubadub.R;

import io.reactivex.functions.Consumer;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public abstract class LanguageDialog extends BottomSheetDialog {
  public LanguageDialog(Context context) {
    super(context, R.style.CustomBottomSheetDialog);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  /**
   * Receives the pair's first element as the name and its second as the code, once for each
   * selection emitted.
   */
  public abstract void onLanguageSelected(String languageName, String languageCode);

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.dialog_language_dialog);
    ((ImageView) findViewById(R.id.btnDialogClosed)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        LanguageDialog.this.dismiss();
      }
    });
    Context context = getContext();
    Intrinsics.checkNotNullExpressionValue(context, "context");
    // A new adapter and subscription are made each time onCreate runs, bound to this dialog's
    // context.
    LanguageAdapter languageAdapter = new LanguageAdapter(context);
    languageAdapter.getSelectionSubject().subscribe(new Consumer<Pair<String, String>>() {
      @Override
      public void accept(Pair<String, String> language) {
        LanguageDialog.this.onLanguageSelected(language.getFirst(), language.getSecond());
      }
    });
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcvLanguages);
    Intrinsics.checkNotNullExpressionValue(recyclerView, "rcvLanguages");
    recyclerView.setAdapter(languageAdapter);
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      if (attributes != null) {
        // The sheet fills the window width; skipped when there is no window.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      }
    }
  }
}
