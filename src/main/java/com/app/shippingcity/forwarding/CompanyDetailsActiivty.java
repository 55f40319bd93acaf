/*
 * Shows a freight forwarder's profile and lets the user follow or unfollow it. The
 * DefaultForwardData passed in the launching Intent under "quotaInfo" fills the header views at
 * once. A network request then adds the company introduction and the follow state. Follow taps
 * send a collect request whose success flips the button label, and that label decides the next
 * action. On leaving, a counter of successful toggles decides whether an "attentionchange"
 * broadcast goes out.
 */
package com.app.shippingcity.forwarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.MyRequest;
import com.app.shippingcity.base.MyResponse;
import com.app.shippingcity.forwarding.data.DefaultForwardData;
import com.app.shippingcity.forwarding.data.ForwardDetailsResponse;
import com.app.shippingcity.request.RequestParameters;
import com.app.shippingcity.utils.DataManager;
import com.app.shippingcity.utils.PhoneUitls;
import com.app.shippingcity.widget.CircleImageView;
import com.app.shippingcity.widget.CustomProgressDialog;
import com.app.shippingcity.widget.MyToast;
import com.quavarel.R;
import com.jalmebex.base.BaseResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class CompanyDetailsActiivty extends BaseActivity {


    private DefaultForwardData forwardData;
    private CustomProgressDialog dialog;
    private TextView tv_content;
    private Button btn_attention;
    /**
     * Counts successful follow or unfollow responses; an odd count means the state differs from
     * when the screen opened.
     */
    private int mIndext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarding_details_layout);
        // Must run before initView and getData, which both read fields of it.
        forwardData = (DefaultForwardData) getIntent().getSerializableExtra("quotaInfo");
        initView();
        // The dialog is created after initView and shown before the request, so it covers the
        // load; both branches of onRespond dismiss it.
        dialog = new CustomProgressDialog(CompanyDetailsActiivty.this, "努力加载中...");
        dialog.show();
        getData();
    }

    private void getData() {
        MyRequest request = new MyRequest() {

            @Override
            public String getUrl() {
                return "https://www.freight-portal.example/mobile/index.php?route=company_search";
            }

            @Override
            public Class<? extends BaseResponse> getResponseClass() {
                return ForwardDetailsResponse.class;
            }

            @Override
            public void onRespond(MyResponse response) {
                ForwardDetailsResponse r = (ForwardDetailsResponse) response;
                if (r.isSuccess()) {
                    dialog.stopAndDismiss();
                    DefaultForwardData datas = r.datas;
                    if (datas.content.equals("")) {
                        tv_content.setText("暂无公司介绍");
                    } else {
                        tv_content.setText(datas.content);
                    }
                    // collected equal to 1 means already followed; any other value shows the
                    // follow label, and this label later drives btn_attention().
                    if (datas.collected == 1) {
                        btn_attention.setText("取消关注");
                    } else {
                        btn_attention.setText("关注");
                    }
                } else {
                    dialog.stopAndDismiss();
                    MyToast.showShort(CompanyDetailsActiivty.this, r.message.toString());
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // Request body: the access token, the value of getCompanyname() under the key homepage,
        // and the logged-in user's session id from DataManager.
        params.put("mobile_access_token", "YOUR_MOBILE_ACCESS_TOKEN");
        params.put("homepage", forwardData.getCompanyname());
        params.put("userssid", DataManager.getUser().userssid);
        request.execute(params, this);
    }

    private void initView() {
        // The back, call and follow buttons all route to this activity's onClick.
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_call).setOnClickListener(this);

        btn_attention = (Button) findViewById(R.id.btn_attention);
        btn_attention.setOnClickListener(this);

        CircleImageView img_avator = (CircleImageView) findViewById(R.id.img_avator);
        ImageView img_auth_name = (ImageView) findViewById(R.id.img_auth_name);
        ImageView img_auth_company = (ImageView) findViewById(R.id.img_auth_company);
        TextView txt_truename = (TextView) findViewById(R.id.txt_truename);
        TextView txt_haopl = (TextView) findViewById(R.id.txt_haopl);
        TextView txt_company = (TextView) findViewById(R.id.txt_company);
        TextView txt_adderss = (TextView) findViewById(R.id.txt_adderss);
        TextView txt_phone = (TextView) findViewById(R.id.txt_phone);
        tv_content = (TextView) findViewById(R.id.tv_content);

        txt_truename.setText(forwardData.getTruename());
        txt_haopl.setText(forwardData.getHaopl());
        txt_company.setText(forwardData.getCompany());
        // An empty address or telephone, or a verification flag equal to "0", switches to
        // placeholder text or the not-verified icon.
        if (forwardData.getAddress().equals("")) {
            txt_adderss.setText("未填写");
        } else {
            txt_adderss.setText(forwardData.getAddress());
        }
        if (forwardData.telephone.equals("")) {
            txt_phone.setText("暂无");
        } else {
            txt_phone.setText(forwardData.getTelephone());
        }
        if (forwardData.getVcompany2().equals("0")) {
            img_auth_company.setImageResource(R.drawable.authenticate_02not);
        } else {
            img_auth_company.setImageResource(R.drawable.authenticate_02);
        }
        if (forwardData.getVtruename().equals("0")) {
            img_auth_name.setImageResource(R.drawable.authenticatenot);
        } else {
            img_auth_name.setImageResource(R.drawable.authenticate);
        }



        // Loads the avatar through Universal Image Loader's shared instance, which fetches it
        // asynchronously.
        ImageLoader.getInstance().displayImage(forwardData.getThumb(), img_avator);
    }

    /**
     * Sends a collect request with action add or delete for the given user id; attentiontype is
     * final so the response callback can read it to pick the toast and the new label.
     */
    private void attentionAcess(final String attentiontype, String id) {
        dialog.show();
        MyRequest request = new MyRequest() {

            @Override
            public String getUrl() {
                return "https://www.freight-portal.example/mobile/index.php?route=collect";
            }

            @Override
            public Class<? extends BaseResponse> getResponseClass() {
                return MyResponse.class;
            }

            @Override
            public void onRespond(MyResponse response) {
                if (response.isSuccess()) {
                    dialog.stopAndDismiss();
                    // Only successful toggles count; e.g. follow then unfollow gives 2, even, so
                    // no broadcast on exit, while a single follow gives 1 and one is sent.
                    mIndext++;
                    if (attentiontype.equals("add")) {
                        MyToast.showShort(CompanyDetailsActiivty.this, "关注成功！");
                        btn_attention.setText("取消关注");
                    } else {
                        MyToast.showShort(CompanyDetailsActiivty.this, "取消关注成功!");
                        btn_attention.setText("关注");
                    }
                } else {
                    dialog.stopAndDismiss();
                    MyToast.showShort(CompanyDetailsActiivty.this, response.message.toString());
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // params is passed in empty and filled by RequestParameters from the session id, action
        // and target id.
        RequestParameters.getInstance().Attention(params, DataManager.getUser().userssid, attentiontype, id);
        request.execute(params, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                // An odd mIndext means the follow state changed overall, so receivers of the
                // attentionchange action are told before the screen closes.
                if (mIndext % 2 == 1) {
                    Intent intent = new Intent();
                    intent.setAction("attentionchange");
                    sendBroadcast(intent);
                }
                finish();
                break;
            case R.id.btn_call:
                // Dials forwardData.telephone directly, not the text shown in txt_phone.
                PhoneUitls.getInstance().takecall(forwardData.telephone, CompanyDetailsActiivty.this);
                break;
            case R.id.btn_attention:
                btn_attention();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same parity check as the back button, so leaving by either path sends the broadcast
        // under identical conditions.
        if (mIndext % 2 == 1) {
            Intent intent = new Intent();
            intent.setAction("attentionchange");
            sendBroadcast(intent);
        }
        finish();
    }

    private void btn_attention() {
        // The button text is the only record of the current state: the unfollow label sends
        // delete, any other text sends add, both with the forwarder's userid.
        if (btn_attention.getText().toString().equals("取消关注")) {
            attentionAcess("delete", forwardData.userid);
        } else {
            attentionAcess("add", forwardData.userid);
        }
    }
}
