/*
 * Shows a finished pallet passed in through the launching intent, loads its quotes and whether it
 * was already rated, and lets the user rate the winning quote's company through a popup. onCreate
 * reads the PalletData, fills the static fields in initView, shows a progress dialog and starts
 * two requests. winForwardAcess fills sourceData, the winner header and mobile. praiseAcess
 * enables or disables the rating button and is the only place the dialog is dismissed. The popup's
 * radio group and rating bar write mType and ratingNum, which priaseRequest turns into a level and
 * sends. Clicks lead to the quote list, a phone call or the popup.
 */
package com.app.shippingcity.pallet.list;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.pallet.data.PalleListtDetailsResponse;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.data.QuotateData;
import com.app.shippingcity.pallet.data.QuotateResponse;
import com.app.shippingcity.request.HRequestCallback;
import com.app.shippingcity.request.PersonalAccess;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.request.Respond;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.JSONParse;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.widget.CircleImageView;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.base.BaseResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi") public class HistoryPalletDetailActivity extends
        BaseActivity {
    /**
     * Pallet from the "palletdetials" extra; its id keys both requests and the rating call, so it
     * must be non-null before initView runs.
     */
    private PalletData detailData;
    /**
     * Every quote returned by winForwardAcess, in server order, handed to HistoryQuotateActivity;
     * it stays empty until that response arrives.
     */
    private ArrayList<QuotateData> sourceData = new ArrayList<QuotateData>();
    /**
     * Phone of the quote whose win flag is 1; null until the quote response arrives, and if
     * several quotes have win 1 the last one is kept.
     */
    private String mobile;
    /**
     * Rating popup, built once in initPriasePop and reused on each button press.
     */
    private PopupWindow pop_MyQuote;
    private Button btn_parise;
    /**
     * Label of the checked radio button; the default equals the first label priaseRequest checks,
     * so an untouched group sends level 3.
     */
    private String mType = "好评";
    private TextView tv_my_quote_pop_touch;
    /**
     * Rating bar value truncated to int; it stays 0 until the user rates, which blocks submission.
     */
    private int ratingNum;
    private CustomProgressDialog dialog;

    @Override protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_history_pallet_layout);
        detailData = (PalletData) getIntent().getSerializableExtra(
                "palletdetials");
        // initView must run before the requests because it assigns btn_parise, which praiseAcess's
        // callback enables or disables.
        initView();
        dialog = new CustomProgressDialog(this, "努力加载中...");
        dialog.show();
        winForwardAcess();
        praiseAcess();
    }

    /**
     * Re-fetches this pallet's details only to read its commented flag, so a pallet already rated
     * cannot be rated again from this screen.
     */
    private void praiseAcess() {
        MyRequest request = new MyRequest() {

            @Override public String getUrl() {
                return "https://www.cargo-portal.example/mobile/index.php?route=my";
            }

            @Override public Class<? extends BaseResponse> getResponseClass() {
                return PalleListtDetailsResponse.class;
            }

            @Override public void onRespond(MyResponse response) {
                PalleListtDetailsResponse r = (PalleListtDetailsResponse) response;
                if (r.isSuccess()) {
                    dialog.stopAndDismiss();
                    PalletData datas = r.datas;
                    // Only the exact string "1" disables the button; any other value leaves rating
                    // allowed.
                    if (datas.commented.equals("1")) {
                        btn_parise.setEnabled(false);
                    } else {
                        btn_parise.setEnabled(true);
                    }
                } else {
                    // On failure the dialog is still dismissed before the server message is shown,
                    // so the screen is never left blocked by it.
                    dialog.stopAndDismiss();
                    MyToast.showShort(HistoryPalletDetailActivity.this,
                            r.message.toString());
                    return;
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        // getPalletDetails fills params with the session id and pallet id before execute sends
        // them.
        RequestParameters.getInstance().getPalletDetails(params,
                DataManager.getUser().userssid, detailData.id);
        request.execute(params, this);
    }

    private void initView() {
        setTitlebar(R.drawable.btn_com_back_nor, "货盘详情", TITLEBAR_HIDE_VIEW);
        findViewById(R.id.pal_compay_liner).setOnClickListener(this);
        btn_parise = (Button) findViewById(R.id.btn_parise);
        btn_parise.setOnClickListener(this);
        findViewById(R.id.btn_call).setOnClickListener(this);
        // Builds the popup up front so showPopup only has to display it.
        initPriasePop();

        TextView txt_trans_type = (TextView) findViewById(R.id.txt_trans_type);
        ImageView img_pallet_type = (ImageView) findViewById(R.id.img_pallet_type);
        TextView txt_start = (TextView) findViewById(R.id.txt_start);
        TextView txt_destin = (TextView) findViewById(R.id.txt_destin);
        TextView txt_start_date = (TextView) findViewById(R.id.txt_start_date);
        TextView txt_end_date = (TextView) findViewById(R.id.txt_end_date);
        TextView txt_quotate_deline = (TextView) findViewById(R.id.txt_quotate_deline);
        TextView my_pallet_info = (TextView) findViewById(R.id.my_pallet_info);
        TextView txt_remarks = (TextView) findViewById(R.id.txt_remarks);

        txt_start.setText(detailData.initiation);
        txt_destin.setText(detailData.destination);
        txt_start_date.setText(detailData.startime);
        txt_end_date.setText(detailData.endtime);
        txt_quotate_deline.setText(detailData.deadlinetime);
        txt_remarks.setText(detailData.remarks);

        // shipping_type "1" and "3" pick the two labelled branches; any other value falls to the
        // last branch, which ignores shipment_type.
        if (detailData.shipping_type.equals("1")) {
            txt_trans_type.setText("海运");
            // shipment_type "1" describes containers as type*count pairs; other types describe
            // packages, weight, volume and size.
            if (detailData.shipment_type.toString().equals("1")) {
                StringBuffer Describe = new StringBuffer();
                // The pairs are built only when both lists have the same length; otherwise the
                // description stays empty.
                if (detailData.boxtype.size() == detailData.number.size()) {
                    for (int i = 0; i < detailData.boxtype.size(); i++) {
                        // An empty box type is skipped, but its separator is still added: boxtype
                        // ["", "40HQ"] with number ["3", "1"] gives "、40HQ*1".
                        if (!detailData.boxtype.get(i).equals("")) {
                            Describe.append(detailData.boxtype.get(i) + "*"
                                    + detailData.number.get(i));
                        }
                        // A separator follows every entry except the last: boxtype ["20GP",
                        // "40HQ"], number ["2", "1"] gives "20GP*2、40HQ*1".
                        if (detailData.number.size() - i >= 2) {
                            Describe.append("、");
                        }
                    }
                }
                img_pallet_type
                        .setImageResource(R.drawable.pallet_details_zhengxiang);
                my_pallet_info.setText(Describe.toString());
            } else if (detailData.shipment_type.equals("3")) {
                StringBuffer Describe = new StringBuffer();
                Describe.append("件数:" + detailData.packages + ";毛重:"
                        + detailData.weight + "kg;体积:" + detailData.volume
                        + "cbm\n");
                // The size line appears only when exactly three dimensions are present; otherwise
                // the text ends with the newline added above.
                if (detailData.size.size() == 3) {
                    Describe.append("单件尺寸:" + detailData.size.get(0) + "x"
                            + detailData.size.get(1) + "x"
                            + detailData.size.get(2));
                }
                img_pallet_type
                        .setImageResource(R.drawable.pallet_details_of_pinxiang);
                my_pallet_info.setText(Describe.toString());
            } else {
                StringBuffer Describe = new StringBuffer();
                Describe.append("件数:" + detailData.packages + ";毛重:"
                        + detailData.weight + "kg;体积:" + detailData.volume
                        + "cbm\n");
                if (detailData.size.size() == 3) {
                    Describe.append("单件尺寸:" + detailData.size.get(0) + "x"
                            + detailData.size.get(1) + "x"
                            + detailData.size.get(2));
                }
                img_pallet_type
                        .setImageResource(R.drawable.pallet_details_san_groceries);
                my_pallet_info.setText(Describe.toString());
            }
        } else if (detailData.shipping_type.equals("3")) {
            txt_trans_type.setText("陆运");
            // Same container description as in the first branch, with the same icon.
            if (detailData.shipment_type.toString().equals("1")) {
                StringBuffer Describe = new StringBuffer();
                if (detailData.boxtype.size() == detailData.number.size()) {
                    for (int i = 0; i < detailData.boxtype.size(); i++) {
                        if (!detailData.boxtype.get(i).equals("")) {
                            Describe.append(detailData.boxtype.get(i) + "*"
                                    + detailData.number.get(i));
                        }
                        if (detailData.number.size() - i >= 2) {
                            Describe.append("、");
                        }
                    }
                }
                img_pallet_type
                        .setImageResource(R.drawable.pallet_details_zhengxiang);
                my_pallet_info.setText(Describe.toString());

            } else {
                // Any land type other than "1" gets the package description and the small icon.
                StringBuffer Describe = new StringBuffer();
                Describe.append("件数:" + detailData.packages + ";毛重:"
                        + detailData.weight + "kg;体积:" + detailData.volume
                        + "cbm\n");
                if (detailData.size.size() == 3) {
                    Describe.append("单件尺寸:" + detailData.size.get(0) + "x"
                            + detailData.size.get(1) + "x"
                            + detailData.size.get(2));
                }
                img_pallet_type
                        .setImageResource(R.drawable.pallet_details_san_groceries_small_icon1);
                my_pallet_info.setText(Describe.toString());

            }
        } else {
            // This branch builds the package description for every shipment type.
            txt_trans_type.setText("空运");
            StringBuffer Describe = new StringBuffer();
            Describe.append("件数:" + detailData.packages + ";毛重:"
                    + detailData.weight + "kg;体积:" + detailData.volume
                    + "cbm\n");
            if (detailData.size.size() == 3) {
                Describe.append("单件尺寸:" + detailData.size.get(0) + "x"
                        + detailData.size.get(1) + "x" + detailData.size.get(2));
            }
            my_pallet_info.setText(Describe.toString());
            img_pallet_type
                    .setImageResource(R.drawable.pallet_details_air_transport);
        }
    }

    /**
     * Inflates the popup once and wires its controls so they write mType and ratingNum, which the
     * submit click later checks.
     */
    private void initPriasePop() {
        final View inflate = getLayoutInflater().inflate(
                R.layout.pop_my_quote_1, null);
        tv_my_quote_pop_touch = (TextView) inflate
                .findViewById(R.id.tv_my_quote_pop_touch);
        final RadioGroup radioGroup = (RadioGroup) inflate
                .findViewById(R.id.rid_prise_button);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Looks up the checked button in the inflated view and takes its label as
                        // mType, which priaseRequest maps to a level.
                        final int radioButtonId = group
                                .getCheckedRadioButtonId();
                        final RadioButton rb = (RadioButton) inflate
                                .findViewById(radioButtonId);
                        mType = rb.getText().toString();
                    }
                });
        RatingBar rt_bar = (RatingBar) inflate.findViewById(R.id.rt_bar);
        rt_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                    boolean fromUser) {
                // Fractions are dropped: 3.5 stars sends 3, and 0.5 becomes 0, which the submit
                // check rejects.
                ratingNum = (int) rating;
            }
        });
        // Clicking this view validates the selection and, if it passes, sends the rating.
        inflate.findViewById(R.id.iv_close_myquote).setOnClickListener(
                new View.OnClickListener() {

                    @Override public void onClick(View v) {
                        // mType can only be empty if a radio button has an empty label, since it
                        // starts with a value.
                        if (mType.equals("")) {
                            MyToast.showShort(HistoryPalletDetailActivity.this,
                                    "服务评价不能为空!");
                        } else if (ratingNum < 1) {
                            MyToast.showShort(HistoryPalletDetailActivity.this,
                                    "请先进行综合评价！");
                        } else {
                            priaseRequest();
                        }
                    }
                });

        // Tapping this layer closes the popup without sending anything.
        tv_my_quote_pop_touch.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                dismissPopup();
            }
        });
        // The popup is not focusable, so key events still reach the activity, where onKeyDown
        // closes it on Back.
        pop_MyQuote = new PopupWindow(inflate, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, false);
    }

    /**
     * Maps the chosen label to level "3", "2" or "1" and sends it with ratingNum for this pallet;
     * on success it closes the popup and disables the button so the pallet is not rated twice.
     */
    private void priaseRequest() {
        String level;
        if (mType.equals("好评")) {
            level = "3";
        } else if (mType.equals("中评")) {
            level = "2";
        } else {
            // Any label other than the first two, including the default's alternatives, maps to
            // "1".
            level = "1";
        }
        HRequestCallback<Respond<String>> requestCallback = new HRequestCallback<Respond<String>>() {

            // Failure is left entirely to the base callback; the popup stays open.
            @Override public void onFail(Context c, String errorMsg) {
                super.onFail(c, errorMsg);
            }

            @Override public Respond<String> parseJson(String jsonStr) {
                // The anonymous TypeToken subclass keeps the generic Respond<String> type for
                // Gson-style parsing.
                Type type = new TypeToken<Respond<String>>() {
                }.getType();
                return (Respond<String>) JSONParse.jsonToObject(jsonStr, type);
            }

            @Override public void onSuccess(Respond<String> result) {
                if (result.isSuccess()) {
                    pop_MyQuote.dismiss();
                    MyToast.showShort(HistoryPalletDetailActivity.this, "评价成功！");
                    // Disabling here matches the state praiseAcess would set on the next load.
                    btn_parise.setEnabled(false);
                } else {
                    MyToast.showShort(HistoryPalletDetailActivity.this,
                            result.getMessage());
                }
            }
        };
        PersonalAccess<String> access = new PersonalAccess<String>(this,
                requestCallback);
        access.pariseAccess(DataManager.getUser().userssid, detailData.id,
                level, ratingNum);
    }

    /**
     * Shows the prepared popup centred over this window and fades its touch layer from alpha 0.1
     * to 0.5 over 500 ms.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressLint("NewApi")
    private void showPopup(Activity mContext, int layoutId) {
        final View parent = mContext.getWindow().getDecorView(); // 弹窗要依附在本窗口上，不能用新填充的布局
        if (pop_MyQuote != null) {
            pop_MyQuote.showAtLocation(parent, Gravity.CENTER, 0, 0);
            if (tv_my_quote_pop_touch != null) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(tv_my_quote_pop_touch,
                        "alpha", 0.1f, 0.5f);
                oa.setDuration(500);
                oa.start();
            }
        }
    }

    /**
     * Does nothing when the popup is missing or already hidden, so repeated taps are harmless.
     */
    private void dismissPopup() {
        if (pop_MyQuote != null && pop_MyQuote.isShowing()) {
            pop_MyQuote.dismiss();
        }
    }

    @Override public void onClick(View v) {
        // The base class sees the click first, then the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.pal_compay_liner:
            Intent intent = new Intent();
            // Passes the quotes loaded so far, so an early tap before winForwardAcess answers
            // sends an empty list.
            intent.putExtra("quotaData", sourceData);
            intent.putExtra("palletsData", detailData);
            intent.setClass(this, HistoryQuotateActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_call:
            // mobile comes from the winning quote set in winForwardAcess.
            PhoneUitls.getInstance().takecall(mobile, this);
            break;
        case R.id.btn_parise:
            showPopup(this, R.layout.activity_history_pallet_layout);
            break;
        default:
            break;
        }
    }

    /**
     * Loads every quote for this pallet into sourceData and fills the header from the quote whose
     * win flag is 1.
     */
    private void winForwardAcess() {
        MyRequest request = new MyRequest() {

            @Override public String getUrl() {
                return "https://www.cargo-portal.example/mobile/index.php?route=my";
            }

            @Override public Class<? extends BaseResponse> getResponseClass() {
                return QuotateResponse.class;
            }

            @Override public void onRespond(MyResponse response) {
                QuotateResponse r = (QuotateResponse) response;
                if (r.isSuccess()) {
                    // Clearing first keeps a repeated response from duplicating quotes.
                    sourceData.clear();
                    ArrayList<QuotateData> datas = r.datas;
                    for (int i = 0; i < datas.size(); i++) {
                        QuotateData data = datas.get(i);
                        // The header views and mobile are set only for a winning quote; with none,
                        // they keep their layout defaults and mobile stays null.
                        if (data.win == 1) {
                            CircleImageView img_avator_icon = (CircleImageView) findViewById(R.id.img_avator_icon);
                            TextView txt_comp_name = (TextView) findViewById(R.id.txt_comp_name);
                            TextView txt_truename = (TextView) findViewById(R.id.txt_truename);
                            txt_comp_name.setText(data.company);
                            txt_truename.setText(data.truename);
                            mobile = data.mobile;
                            ImageLoader.getInstance().displayImage(data.thumb,
                                    img_avator_icon);
                        }
                        // Every quote is kept, winning or not, so the next screen can split them.
                        sourceData.add(data);
                    }
                } else {
                    // A failed response changes nothing on screen.
                    return;
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        RequestParameters.getInstance().QuotateList(params,
                DataManager.getUser().userssid, String.valueOf(detailData.id));
        request.execute(params, this);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The initial true is overwritten on every path.
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open popup instead of leaving the screen; otherwise the base handles
            // the key.
            if (pop_MyQuote != null && pop_MyQuote.isShowing()) {
                pop_MyQuote.dismiss();
                returnValue = false;
            } else {
                returnValue = super.onKeyDown(keyCode, event);
            }
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }
}
