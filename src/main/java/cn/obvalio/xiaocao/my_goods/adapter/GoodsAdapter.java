/*
 * Binds GoodsModel entries to rows of adapter_goods_item: the name, the price after a yuan sign,
 * and a shelf label whose colour follows its state. Rows are recycled, and every bind rewrites all
 * three texts, so nothing from an earlier item carries over.
 */
package cn.obvalio.xiaocao.my_goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalio.bean.GoodsModel;
import cn.obvalio.xiaocao.R;

import java.util.List;

/**
 * The rows of the goods list: name, price, and whether the good is on or off the shelf.
 */
public class GoodsAdapter extends BaseAdapter {

    private List<GoodsModel> data;
    private Context mContext;

    public GoodsAdapter(List<GoodsModel> data, Context context) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A passed-in view is reused as is; only a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_goods_item, parent, false);
        }
        GoodsModel goods = data.get(position);
        ((TextView) convertView.findViewById(R.id.goods_name)).setText(goods.getTextName());
        ((TextView) convertView.findViewById(R.id.goods_price)).setText("￥" + goods.getTxtPrice());
        TextView state = (TextView) convertView.findViewById(R.id.goods_state);
        state.setText(goods.isshelves() ? "上架" : "下架");
        // The colour is set on every bind, for both states, or a recycled row would keep the
        // colour of the item it showed before.
        state.setTextColor(mContext.getResources().getColor(goods.isshelves() ? R.color.title_bg : R.color.goods_off_shelf));
        return convertView;
    }
}
