package com.lmiot.tiblebarlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the title bar library (not served by any registry): a bar with a back button, the
 * app's name as title and a menu button, each handing its click to the listener.
 */
public class LmiotTitleBar extends LinearLayout {
    private onItemClickListener mListener;

    public LmiotTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        addItem("返回", 0);
        final TextView title = addItem(context.getApplicationInfo().loadLabel(context.getPackageManager()), 1);
        addItem("菜单", 0);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
    }

    private TextView addItem(CharSequence text, int weight) {
        final TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setPadding(24, 0, 24, 0);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener == null) {
                    return;
                }
                int index = indexOfChild(view);
                if (index == 0) {
                    mListener.onBackClick(view);
                } else if (index == 1) {
                    mListener.onTitleClick(view);
                } else {
                    mListener.onMenuClick(view);
                }
            }
        });
        addView(item, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
        return item;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public interface onItemClickListener {
        void onBackClick(View view);

        void onMenuClick(View view);

        void onTitleClick(View view);
    }
}
