package com.shippingcity.universal;

/** 列表行的通用ViewHolder，存放在convertView的tag中，标记该行已初始化 */
public class UniversalViewHolder {
}
