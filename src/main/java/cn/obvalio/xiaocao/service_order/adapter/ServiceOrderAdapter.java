/*
 * Turns service orders into list rows, pairing each order in data with the entry at the same index
 * in mDataItem. Because only data's size sets the row count, mDataItem must be at least as long as
 * data. Each row shows the time, state and amount, and wraps its order item in a one-element
 * ServiceOrderItemAdapter for the nested list. It also shows at most one of btnOk and
 * btn_wuliaoshangchuan, depending on the order type and baoyang status. All three buttons share
 * one click listener, and the tags set here tell it which order or position was hit.
 */
package cn.obvalio.xiaocao.service_order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.obvalio.bean.ServiceOrder;
import cn.obvalio.bean.ServiceOrderItem;
import cn.obvalio.xiaocao.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServiceOrder> data;
    private List<ServiceOrderItem> mDataItem;
    private AdapterView.OnItemClickListener mitemclick;
    private View.OnClickListener mOnclick;

    public ServiceOrderAdapter(View.OnClickListener onclick, AdapterView.OnItemClickListener itemclick,
                               Context mContext, List<ServiceOrder> data,
                               List<ServiceOrderItem> dataItem) {
        this.mContext = mContext;
        this.data = data;
        this.mDataItem = dataItem;
        this.mitemclick = itemclick;
        this.mOnclick = onclick;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_service_order, null);
            vh = new ViewHolder();

            vh.orderTime = (TextView) convertView
                    .findViewById(R.id.tv_xiadanshijian);
            vh.orderState = (TextView) convertView
                    .findViewById(R.id.order_state);
            vh.orderItemListView = (OrderItemListView) convertView
                    .findViewById(R.id.order_item);
            vh.realMoney = (TextView) convertView
                    .findViewById(R.id.service_tv_money);
            vh.btnXiugai = (Button) convertView.findViewById(R.id.btn_xiugai);
            vh.btnOk = (Button) convertView.findViewById(R.id.btn_queren);
             vh.btn_wuliaoshangchuan=(Button) convertView.findViewById(R.id.btn_wuliaoshangchuan);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A fresh one-item adapter is built on every getView call, so the nested list shows the
        // item for the current position even when the row view is recycled.
        ServiceOrderItem serviceOrderItem = mDataItem.get(position);
        List<ServiceOrderItem> orderItemList = new ArrayList<ServiceOrderItem>();
        orderItemList.add(serviceOrderItem);
        ServiceOrderItemAdapter adapter = new ServiceOrderItemAdapter(
                mContext, orderItemList);

        vh.orderTime.setText(data.get(position).getOrderTime());
        vh.orderState.setText(data.get(position).getOrderState());
        vh.realMoney.setText(data.get(position).getRealMoney());
        //判断是否是保养订单
        String type_str=data.get(position).getType_str();
        // Both buttons are set explicitly in every branch because row views are reused, and
        // skipping one would leave a button visible from an earlier order. For 保养订单 with status 3
        // only btnOk shows, and with status 5 only btn_wuliaoshangchuan shows. Any other status,
        // or any other type, hides both.
        if("保养订单".equals(type_str)){

            if("3".equals(data.get(position).getBaoyang_status())){
                vh.btnOk.setVisibility(View.VISIBLE);
                vh.btn_wuliaoshangchuan.setVisibility(View.GONE);
            }else if("5".equals(data.get(position).getBaoyang_status())){

                vh.btn_wuliaoshangchuan.setVisibility(View.VISIBLE);
                vh.btnOk.setVisibility(View.GONE);
            }else{
                vh.btnOk.setVisibility(View.GONE);
                vh.btn_wuliaoshangchuan.setVisibility(View.GONE);
            }

        }else{
            vh.btnOk.setVisibility(View.GONE);
            vh.btn_wuliaoshangchuan.setVisibility(View.GONE);
        }

        vh.orderItemListView.setAdapter(adapter);
        vh.orderItemListView.setOnItemClickListener(mitemclick);
        vh.orderItemListView.setTag(position);
        vh.btnOk.setOnClickListener(mOnclick);
        // btnOk and btn_wuliaoshangchuan carry the order's baoyang id as their tag, while
        // btnXiugai and the nested list carry the Integer position. Listeners must therefore read
        // each tag as its own type.
        vh.btnOk.setTag(data.get(position).getBaoyang_id());

        // btnXiugai's visibility is never changed here, so it keeps whatever the layout declares.
        vh.btnXiugai.setOnClickListener(mOnclick);
        vh.btn_wuliaoshangchuan.setOnClickListener(mOnclick);
        vh.btn_wuliaoshangchuan.setTag(data.get(position).getBaoyang_id());
        vh.btnXiugai.setTag(position);
        return convertView;
    }

    class ViewHolder {
        TextView orderTime;
        TextView orderState;
        TextView realMoney;
        OrderItemListView orderItemListView;
        Button btnOk;
        Button btnXiugai;
        Button btn_wuliaoshangchuan;
    }
}
