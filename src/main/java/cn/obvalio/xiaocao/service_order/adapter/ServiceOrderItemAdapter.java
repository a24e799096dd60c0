/*
 * Renders service order items as rows showing an icon, title, appointment time, amount and a fixed
 * quantity. The icon and the visibility of yuyuetxt depend only on the title.
 */
package cn.obvalio.xiaocao.service_order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalio.bean.ServiceOrderItem;
import cn.obvalio.widget.photo.RoundImageViewByXfermode;
import cn.obvalio.xiaocao.R;

import java.util.List;

public class ServiceOrderItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServiceOrderItem> data;

    public ServiceOrderItemAdapter(Context mContext,
                                   List<ServiceOrderItem> data) {
        this.mContext = mContext;
        this.data = data;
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
                    R.layout.adapter_order_item, null);
            vh = new ViewHolder();
            vh.img =
                    (RoundImageViewByXfermode) convertView.findViewById(R.id.picture);
            vh.orderTitle = (TextView) convertView
                    .findViewById(R.id.order_title);
            vh.yuyueTime = (TextView) convertView
                    .findViewById(R.id.yuyue_time);
            vh.totalMoney = (TextView) convertView
                    .findViewById(R.id.total_money);
            vh.num = (TextView) convertView
                    .findViewById(R.id.num);
            vh.yuyuetxt=(TextView) convertView
                    .findViewById(R.id.yuyuetxt);

            // The holder stored as a tag lets recycled rows skip the findViewById lookups. All six
            // of its views are reset below on every call, so no content from an earlier item
            // survives reuse.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.orderTitle.setText(data.get(position).getOrderTitle());

        // An empty title shows yuyuetxt with the yang drawable, and 洗车订单 gets xi. Any other title,
        // including null, gets xiu, since equals called on a literal returns false for null rather
        // than throwing.
        if("".equals(data.get(position).getOrderTitle())){
            vh.yuyuetxt.setVisibility(View.VISIBLE);
            vh.img.setImageResource(R.drawable.yang);
        }else{
            vh.yuyuetxt.setVisibility(View.GONE);
            if("洗车订单".equals(data.get(position).getOrderTitle())){
                vh.img.setImageResource(R.drawable.xi);
            }else{
                vh.img.setImageResource(R.drawable.xiu);
            }
        }

        vh.yuyueTime.setText(data.get(position).getYuyueTime());
        // The amount is prefixed with ￥ by concatenation, so a total of 25 shows as ￥25.
        vh.totalMoney.setText( "￥"+data.get(position).getTotalMoney());
        // The quantity always reads X 1, which matches ServiceOrderAdapter handing each instance
        // exactly one item.
        vh.num.setText("X 1");

        return convertView;
    }

    class ViewHolder {
        RoundImageViewByXfermode img;
        TextView orderTitle;
        TextView yuyueTime;
        TextView totalMoney;
        TextView num;
        TextView yuyuetxt;
    }
}
