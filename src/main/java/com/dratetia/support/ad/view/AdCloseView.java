package com.dratetia.support.ad.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratetia.support.ad.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The close mark on an ad; a click runs the action set with setResultClose. */
public class AdCloseView extends AppCompatImageView {
    private Function0<Unit> resultClose;

    public AdCloseView(Context context) {
        super(context);
        setImageResource(R.drawable.clad_close);
        setOnClickListener(v -> {
            if (resultClose != null) {
                resultClose.invoke();
            }
        });
    }

    public void setResultClose(Function0<Unit> resultClose) {
        this.resultClose = resultClose;
    }
}
