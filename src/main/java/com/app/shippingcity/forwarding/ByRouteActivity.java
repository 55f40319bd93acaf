/*
 * Shows a fixed route list and opens RouteDetailsActivity on any tap. The inner adapter reports
 * nine rows and inflates the same row layout for each without binding data. Every row therefore
 * looks alike, and the click handler ignores which one was tapped.
 */
package com.app.shippingcity.forwarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.shippingcity.base.BaseActivity;
import com.quavarel.R;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.shippingcity.universal.UniversalViewHolder;

public class ByRouteActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_route_layout);
        initView();
    }

    private void initView() {
        setTitlebar(R.drawable.btn_com_back_nor, "按航线", TITLEBAR_HIDE_VIEW);
        mListView = (ListView) findViewById(R.id.list_route);
        // Zero divider height joins rows with no separator line.
        mListView.setDividerHeight(0);
        mListView.setAdapter(new MyAdapter());
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ByRouteActivity.this, RouteDetailsActivity.class);
        startActivity(intent);
    }

    class MyAdapter extends MyBaseAdapter {

        @Override
        public int getCount() {
            return 9;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new row gets a holder stored as its tag, a recycled row
            // gets its holder back; the holder is not used further here.
            UniversalViewHolder holder;
            if (convertView == null) {
                holder = new UniversalViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_byroute_item_layout, null);
                convertView.setTag(holder);
            } else {
                holder = (UniversalViewHolder) convertView.getTag();
            }
            return convertView;
        }
    }
}
