package com.selmevik.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selmevik.ViewIds;
import com.selmevik.adapter.LanguageAdapter;
import com.rubadubecowash.rubadub.R;

import f.b.p.Consumer;
import g.Pair;
import g.w.d.Intrinsics;

public abstract class LanguageDialog extends BottomSheetDialog {
  public LanguageDialog(Context context) {
    super(context, R.style.CustomBottomSheetDialog);
    Intrinsics.b(context, "context");
  }

  /**
   * Called for each language picked in the list. The sheet stays open unless the implementation
   * dismisses it.
   */
  public abstract void onLanguageSelected(String languageCode, String languageName);

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView((int) R.layout.dialog_language_dialog);
    ((ImageView) findViewById(ViewIds.btnDialogClosed)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        LanguageDialog.this.dismiss();
      }
    });
    Context context = getContext();
    Intrinsics.a(context, "context");
    LanguageAdapter languageAdapter = new LanguageAdapter(context);
    // Each language pair the Consumer receives is passed on to onLanguageSelected.
    languageAdapter.getSelectionSubject().a(new Consumer<Pair<String, String>>() {
      @Override
      public void accept(Pair<String, String> language) {
        LanguageDialog.this.onLanguageSelected(language.c(), language.d());
      }
    });
    RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.rcvLanguages);
    Intrinsics.a(recyclerView, "rcvLanguages");
    recyclerView.setAdapter(languageAdapter);
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      if (attributes != null) {
        // -1 is MATCH_PARENT, so the sheet fills the window width; skipped when there is no
        // window.
        attributes.width = -1;
      }
    }
  }
}
