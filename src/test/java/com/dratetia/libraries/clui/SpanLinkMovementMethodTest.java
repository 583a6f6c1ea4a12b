package com.dratetia.libraries.clui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.text.link.SpanLinkMovementMethod;
import com.dratetia.libraries.clui.text.span.builder.SpanLinkBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpanLinkMovementMethodTest {

    @Test
    public void tapOnTheLinkLabelReportsItsUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new ViewGroup.LayoutParams(1000, ViewGroup.LayoutParams.WRAP_CONTENT));
        final List<String> links = new ArrayList<>();
        SpannableStringBuilder ssb = new SpannableStringBuilder("看这里");
        SpanLinkBuilder.insertWebLink(ssb, 0, 3, (widget, link) -> links.add(link), 40, "https://example.com/a");
        assertEquals("看这里网页链接", ssb.toString());
        textView.setText(ssb);
        textView.setMovementMethod(SpanLinkMovementMethod.getInstance());
        textView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        textView.layout(0, 0, 1000, textView.getMeasuredHeight());

        // A point inside the "网页链接" label, on the first line.
        float x = textView.getLayout().getPrimaryHorizontal(5) + 1;
        float y = textView.getLayout().getLineBottom(0) / 2f;
        long now = SystemClock.uptimeMillis();
        textView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        textView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(1, links.size());
        assertEquals("https://example.com/a", links.get(0));
    }
}
