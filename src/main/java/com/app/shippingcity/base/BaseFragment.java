/*
 * Base fragment whose two setTitlebar overloads fill a title bar found in the fragment's own view.
 * Each side holds either an ImageButton or a Button, and each overload hides the kind it does not
 * use. Both overloads log a message and change nothing when getView() is null, that is, before the
 * fragment's view exists. Only the image variant registers this fragment as click listener, and
 * the default onClick does nothing, so subclasses override it.
 */
package com.app.shippingcity.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavarel.R;
import com.jalmebex.base.BaseRequestFragment;
import com.jalmebex.utils.Mylog;

/**
 * 功能：通用的fragment
 */
public class BaseFragment extends BaseRequestFragment implements View.OnClickListener {

    /**
     * Resource id 0 never names a drawable, so it serves as the "hide button" marker.
     */
    public static final int TITLEBAR_HIDE_VIEW = 0;

    @Override
    public void onClick(View v) {
        // No ids are handled here, so clicks on the image buttons do nothing unless a subclass
        // overrides this.
        switch (v.getId()) {
            default:
                break;
        }
    }
    /**
     * 设置标题栏 需要显示左右按钮时 leftButtonImageResourceID,rightButtonImageResourceID
     * 注意 为 TITLEBAR_HIDE_VIEW 代表将该按钮隐藏
     *
     * @param leftButtonImageResourceID
     * @param title
     * @param rightButtonImageResourceID
     */
    public void setTitlebar(int leftButtonImageResourceID, String title,
                            int rightButtonImageResourceID) {
        // getView() is null until the fragment's view has been created, so calling this from
        // onCreate only logs the message.
        View layout = getView();
        if (layout == null) {
            Mylog.show("FRAGMENT 还未加载页面,设置标题栏失败！");
            return;
        }
        ImageButton ibTitlebarLeft = (ImageButton) layout
                .findViewById(R.id.ibTitlebarLeft);
        ImageButton ibTitlebarRight = (ImageButton) layout
                .findViewById(R.id.ibTitlebarRight);
        Button btnTitlebarLeft = (Button) layout
                .findViewById(R.id.btnTitlebarLeft);
        Button btnTitlebarRight = (Button) layout
                .findViewById(R.id.btnTitlebarRight);
        TextView tvTitlebarTitle = (TextView) layout
                .findViewById(R.id.tvTitlebarTitle);
        // Text buttons are always hidden in the image variant.
        btnTitlebarLeft.setVisibility(View.GONE);
        btnTitlebarRight.setVisibility(View.GONE);
        if (leftButtonImageResourceID == TITLEBAR_HIDE_VIEW) {
            ibTitlebarLeft.setVisibility(View.GONE);
        } else {
            ibTitlebarLeft.setImageResource(leftButtonImageResourceID);
            // Clicks reach onClick only for buttons that get an image. Hidden buttons get no
            // listener.
            ibTitlebarLeft.setOnClickListener(this);
        }
        if (rightButtonImageResourceID == TITLEBAR_HIDE_VIEW) {
            ibTitlebarRight.setVisibility(View.GONE);
        } else {
            ibTitlebarRight.setImageResource(rightButtonImageResourceID);
            ibTitlebarRight.setOnClickListener(this);
        }
        // Null or empty keeps the title text already shown.
        if (!TextUtils.isEmpty(title))
            tvTitlebarTitle.setText(title);
    }

    /**
     * 设置标题栏 左右按钮显示为文字时调用
     *
     * @param leftButtonText
     * @param title
     * @param rightButtonText
     */
    public void setTitlebar(String leftButtonText, String title,
                            String rightButtonText) {
        View layout = getView();
        if (layout == null) {
            Mylog.show("FRAGMENT 还未加载页面,设置标题栏失败！");
            return;
        }
        ImageButton ibTitlebarLeft = (ImageButton) layout
                .findViewById(R.id.ibTitlebarLeft);
        ImageButton ibTitlebarRight = (ImageButton) layout
                .findViewById(R.id.ibTitlebarRight);
        Button btnTitlebarLeft = (Button) layout
                .findViewById(R.id.btnTitlebarLeft);
        Button btnTitlebarRight = (Button) layout
                .findViewById(R.id.btnTitlebarRight);
        TextView tvTitlebarTitle = (TextView) layout
                .findViewById(R.id.tvTitlebarTitle);

        // Image buttons are always hidden in the text variant, and no click listeners are set on
        // the text buttons.
        ibTitlebarLeft.setVisibility(View.GONE);
        ibTitlebarRight.setVisibility(View.GONE);
        // Only null hides the button. An empty string shows an empty button.
        if (leftButtonText == null) {
            btnTitlebarLeft.setVisibility(View.GONE);
        } else {
            btnTitlebarLeft.setText(leftButtonText);
        }
        if (rightButtonText == null) {
            btnTitlebarRight.setVisibility(View.GONE);
        } else {
            btnTitlebarRight.setText(rightButtonText);
        }
        if (!TextUtils.isEmpty(title))
            tvTitlebarTitle.setText(title);
    }
}
