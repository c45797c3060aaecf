/*
 * Feeds a ListView-style widget with menu rows built from MeMenuItem entries, and one type code
 * shared by every row sets their look. The type picks both the layout inflated for new rows and
 * which fields are filled, so setType must be called before the first row is built. Rows recycled
 * through convertView keep the layout of the type in force when they were inflated.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.MeMenuItem;

import java.util.List;

public class MeMenuAdapter extends BaseAdapter {
    private Context context;
    private List<MeMenuItem> list;
    /**
     * Layout code read by getView. The switches there handle 1, 2, 3 and 9, and the field starts
     * at 0 until setType runs.
     */
    private int type;
    public void setList(List<MeMenuItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public MeMenuAdapter(Context context, List<MeMenuItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setType(int type) {
        this.type = type;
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
        ViewHolder holder = null;
        // A new row gets its layout from type and caches its views in a ViewHolder stored as the
        // view's tag. A recycled row just reads that tag back.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_me_type3, null);
                    holder.iv_img = convertView.findViewById(R.id.iv_img);
                    break;
                case 9:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_me_type4, null);
                    holder.iv_img = convertView.findViewById(R.id.iv_img);
                    break;
                // Type 2's layout has no image, so iv_img stays null, and the binding switch below
                // never touches it for that type.
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_me_type2, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_me_type1, null);
                    holder.iv_img = convertView.findViewById(R.id.iv_img);
                    break;
            }
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.v_show = convertView.findViewById(R.id.v_show);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.iv_read = convertView.findViewById(R.id.iv_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Types 1 and 3 fill the icon, divider and count. Type 2 shows the count with the divider
        // always hidden. Type 9 sets only the icon.
        switch (type) {
            case 3:
            case 1:
                holder.iv_img.setImageResource(list.get(position).getIv_img());
                // The last row hides its divider; the other rows show it.
                if(position==list.size()-1){
                    holder.v_show.setVisibility(View.GONE);
                    holder.tv_num.setText(list.get(position).getTv_num());
                }else{
                    holder.v_show.setVisibility(View.VISIBLE);
                }
                holder.tv_num.setText(list.get(position).getTv_num());
                break;
            case 2:
                holder.v_show.setVisibility(View.GONE);
                holder.tv_num.setText(list.get(position).getTv_num());
                break;
            case 9:
                holder.iv_img.setImageResource(list.get(position).getIv_img());
                break;
        }
        holder.tv_name.setText(list.get(position).getTv_name());
        // Type 9 rows keep the text color from their layout. For the other types, name and count
        // are recolored on every bind from the entry's isClick flag: false gives the hui color and
        // true gives hei. This way a recycled row never keeps the previous entry's color.
        if(type!=9){
            if (!list.get(position).isClick()) {
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.hui));
                holder.tv_num.setTextColor(context.getResources().getColor(R.color.hui));
            } else {
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.hei));
                holder.tv_num.setTextColor(context.getResources().getColor(R.color.hei));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_img;
        private TextView tv_name;
        private View v_show;
        private TextView tv_num;
        private ImageView iv_read;
    }
}
