/*
 * Shows a two-level region picker, with provinces and municipalities on the left and districts for
 * the chosen entry on the right. The left list's adapter gets the all array. Each time the left
 * selection changes, the right list gets a new SubAdapter built from the whole cities table plus
 * the selected index. On start the first entry is selected and taps in its right list only show a
 * Toast with the name. After a left-list tap, any right-list tap opens RegionalDetailActivity with
 * no extras.
 */
package com.app.shippingcity.forwarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.list.adapter.MyAdapter;
import com.app.shippingcity.list.adapter.SubAdapter;
import com.app.shippingcity.widget.MyListView;
import com.quavarel.R;

public class ByRegionalActivity extends BaseActivity {
    private MyListView mListView;
    private MyListView mSubList;
    private MyAdapter myAdapter;
    private SubAdapter subAdapter;
    /**
     * Both this table and all hold 11 entries, pairing row i with all[i] by index.
     */
    String[][] cities = {
            {"市/区", "地级市", "清远", "韶关", "河源", "梅州", "潮州", "汕头", "揭阳", "尾", "惠州", "东莞", "珠"},
            {"东城区", "西城区", "朝阳区", "丰台区", "西城区", "朝阳区", "丰台区", "西城区", "朝阳区", "丰台区", "丰台区"},
            {"浦东新区", "徐汇", "长宁", "普陀", "闸北", "虹口", "杨浦", "黄浦", "西城区", "朝阳区", "丰台区", "丰台区"},
            {"和平", "河西", "河东", "南开", "红桥", "河北", "西城区", "朝阳区", "丰台区", "西城区", "朝阳区", "丰台区"},
            {"万州区", "涪陵区", "渝中区", "大渡口区", "江北区", "沙坪坝区", "九龙坡区", "西城区", "朝阳区", "丰台区", "丰台区"},
            {"福州", "厦门", "泉州", "宁德", "三明", "漳州", "莆田", "龙岩", "西城区", "朝阳区", "丰台区"},
            {"杭州", "宁波", "温州", "嘉兴", "绍兴", "金华", "丽水", "舟山", "西城区", "朝阳区", "丰台区"},
            {"和平", "河西", "河东", "南开", "红桥", "河北", "西城区", "朝阳区", "丰台区", "西城区", "朝阳区", "丰台区", "丰台区"},
            {"万州区", "涪陵区", "渝中区", "大渡口区", "江北区", "沙坪坝区", "九龙坡区", "西城区", "朝阳区", "丰台区", "丰台区"},
            {"福州", "厦门", "泉州", "宁德", "三明", "漳州", "莆田", "龙岩", "西城区", "朝阳区", "丰台区"},
            {"杭州", "宁波", "温州", "嘉兴", "绍兴", "金华", "丽水", "舟山", "西城区", "朝阳区", "丰台区"},
    };
    String[] all = {"省/区/市", "北京", "上海", "天津",
            "重庆", "福建", "浙江",
            "天津",
            "重庆", "福建", "浙江"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_regional_layout);
        initView();
    }

    private void initView() {
        setTitlebar(R.drawable.btn_com_back_nor, "按地域", TITLEBAR_HIDE_VIEW);
        mListView = (MyListView) findViewById(R.id.listView);
        mSubList = (MyListView) findViewById(R.id.subListView);
        myAdapter = new MyAdapter(getApplicationContext(), all);
        mListView.setAdapter(myAdapter);
        selectDefult();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myAdapter.setSelectedPosition(position);
                myAdapter.notifyDataSetChanged();
                // A new adapter and listener are made on each tap, replacing the previous ones
                // rather than updating them; position is both the left-list index and the cities
                // row passed on.
                subAdapter = new SubAdapter(getApplicationContext(), cities, position);
                mSubList.setAdapter(subAdapter);
                mSubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped district is not passed on; the detail screen opens with a
                        // bare Intent.
                        Intent intent = new Intent(ByRegionalActivity.this, RegionalDetailActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Selects row 0 of the left list and builds the right list for index 0, so the screen opens
     * with a selection; its listener differs from the tap path and only shows a Toast.
     */
    private void selectDefult() {
        myAdapter.setSelectedPosition(0);
        myAdapter.notifyDataSetInvalidated();
        subAdapter = new SubAdapter(getApplicationContext(), cities, 0);
        mSubList.setAdapter(subAdapter);
        mSubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads cities[0], matching the index-0 adapter built just above.
                Toast.makeText(getApplicationContext(), cities[0][position], Toast.LENGTH_SHORT).show();
            }
        });
    }
}
