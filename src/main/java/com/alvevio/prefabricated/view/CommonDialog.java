/*
 * A message dialog (layout dialog_common) with an optional image and two buttons, 确定 and 取消, or
 * only 确定 after setSingle(true). The buttons call the OnClickBottomListener; they do not close
 * the dialog themselves. The setters return the dialog so calls chain.
 */
package com.alvevio.prefabricated.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevio.prefabricated.R;

/**
 * 通用对话框
 */
public class CommonDialog extends Dialog {

    private final ImageView mImageView;
    private final TextView mMessageTextView;
    private final Button mNegativeButton;
    private final View mColumnLine;

    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mImageView = findViewById(R.id.iv_image);
        mMessageTextView = findViewById(R.id.tv_message);
        mNegativeButton = findViewById(R.id.btn_negative);
        mColumnLine = findViewById(R.id.column_line);
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        mNegativeButton.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
    }

    public CommonDialog setMessage(String message) {
        mMessageTextView.setText(message);
        return this;
    }

    /** Shows the image; without this call the dialog has none. */
    public CommonDialog setImageResId(int imageResId) {
        mImageView.setImageResource(imageResId);
        mImageView.setVisibility(View.VISIBLE);
        return this;
    }

    /** true: only the 确定 button. */
    public CommonDialog setSingle(boolean single) {
        mNegativeButton.setVisibility(single ? View.GONE : View.VISIBLE);
        mColumnLine.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        /** 确定 */
        void onPositiveClick();

        /** 取消 */
        void onNegtiveClick();
    }
}
