package cn.obvalio.xiaocao.person_info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.obvalio.bean.ServiceProject;
import cn.obvalio.util.T;
import cn.obvalio.xiaocao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cells of the service grids (Beautiful/Repair/FunFragment): the service's icon as a checkbox,
 * its name, and the checked look (green ground, green text, dot). Each cell's {@link ViewHolder} is
 * its tag; the fragments toggle it on a tap.
 */
public class ServiceProjectAdapter extends BaseAdapter {

    /** Checked state by grid position, filled from each item as its cell is shown. */
    private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private ArrayList<ServiceProject> list;
    private Context context;

    public ServiceProjectAdapter(ArrayList<ServiceProject> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * The map is static, so every instance of this adapter shares it. The map itself is returned,
     * so callers can change it.
     */
    public static Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Reads the reply to a tap's add or remove: a refusal shows the server's message and puts the
     * service's cell back.
     */
    public void undoIfRefused(String data_json, ServiceProject item) {
        // A reply that is not JSON, or has no "status" or "message", is only logged. The cell then
        // keeps the state the tap gave it.
        try {
            JSONObject reply = new JSONObject(data_json);
            // Any status other than "1" counts as a refusal.
            if (!reply.getString("status").equals("1")) {
                T.showLong(context, reply.getString("message"));
                // This flips the item back to undo the tap's toggle, then redraws so the cell
                // matches the item again.
                item.setIschecked(!item.isIschecked());
                notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each inflated cell looks up its views once and keeps them in its tag. Recycled cells
        // reuse the tag, and the fragments read the same tag when a cell is tapped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.service_project_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (CheckBox) convertView.findViewById(R.id.icon);
            holder.mV = convertView.findViewById(R.id.mV);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.yuan = convertView.findViewById(R.id.yuan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceProject item = list.get(position);
        boolean checked = item.isIschecked();
        // The map is refreshed from the item on every bind, so it only ever holds positions that
        // have been shown.
        isSelected.put(position, checked);
        holder.icon.setBackgroundResource(item.getServiceDrawable());
        holder.icon.setChecked(checked);
        holder.tv.setText(item.getServiceName());
        // Both branches set the ground, the text colour and the dot, because a recycled cell may
        // arrive in the other state.
        if (checked) {
            holder.mV.setBackgroundResource(R.drawable.service_comom_bg);
            holder.tv.setTextColor(context.getResources().getColor(R.color.camera_text_pressed_color));
            holder.yuan.setVisibility(View.VISIBLE);
        } else {
            holder.mV.setBackgroundResource(R.color.text_color_white);
            holder.tv.setTextColor(context.getResources().getColor(R.color.text_black_color));
            holder.yuan.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox icon;
        public View mV;
        public TextView tv;
        public View yuan;
    }
}
