package com.selmevik.adapter;

import android.content.Context;
import android.content.res.TypedArray;

import com.rubadubecowash.rubadub.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NameArrayLoader extends Lambda<TypedArray> implements Function0<TypedArray> {
    final Context context;

    NameArrayLoader(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final TypedArray invoke() {
        return this.context.getResources().obtainTypedArray(R.array.language_name);
    }
}
