/*
 * Renders membership offer cards in a RecyclerView that reports Integer.MAX_VALUE rows, so the
 * list appears endless and cycles through the first three VipItem rows. Each bind maps its
 * position to one of three tiers and fills the price and a struck-through guidance price from that
 * tier's entry. It then applies the tier's fixed colors, background, button image and a horizontal
 * gradient on the price text. The gradient helpers read the text after it is set, so the bind
 * order matters.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.VipItem;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {
    private List<VipItem.DataBean.RowsBean> itemList;
    private ItemClickListener listener;
    private Context context;

    public MemberAdapter(List<VipItem.DataBean.RowsBean> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    public void setItemList(List<VipItem.DataBean.RowsBean> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberAdapter.ViewHolder holder, int position) {
        // An empty list leaves the row unfilled. Otherwise the list must hold at least three
        // entries, since tier can reach 2.
        if(itemList.size()<=0){
            return;
        }
        // Position 0 maps to tier 0, 1 to 1 and 2 to 2, then 3 goes back to 0, 7 maps to 1, and so
        // on.
        int tier = position % 3;
        holder.tv_num.setText(String.valueOf(itemList.get(tier).getPrice()));
        // Shows the guidance price with a yuan sign and a per-year suffix; for example, 199
        // becomes ￥199/年. The strike flag added after the switch crosses it out.
        holder.tv_xian.setText("￥"+itemList.get(tier).getGuidancePrice()+"/年");
        switch (tier) {
            case 0:
                holder.tv_color.setTextColor(Color.parseColor("#BFBFBF"));
                holder.ll_show.setBackground(context.getResources().getDrawable(R.mipmap.img_member_pt));
                setTextViewStylesPT(holder.tv_num);
                holder.tv_xian.setTextColor(Color.parseColor("#505050"));
                holder.tv_year.setTextColor(Color.parseColor("#505050"));
                holder.iv_open.setImageResource(R.mipmap.img_open_pt);
                break;
            case 1:
                holder.tv_color.setTextColor(Color.parseColor("#F7BB72"));
                holder.ll_show.setBackground(context.getResources().getDrawable(R.mipmap.img_member_hj));
                setTextViewStylesHJ(holder.tv_num);
                holder.tv_xian.setTextColor(Color.parseColor("#AA712D"));
                holder.tv_year.setTextColor(Color.parseColor("#C38840"));
                holder.iv_open.setImageResource(R.mipmap.img_open_hj);
                break;
            case 2:
                holder.tv_color.setTextColor(Color.parseColor("#F79D82"));
                holder.ll_show.setBackground(context.getResources().getDrawable(R.mipmap.img_member_cj));
                setTextViewStylesCJ(holder.tv_num);
                holder.tv_xian.setTextColor(Color.parseColor("#E16745"));
                holder.tv_year.setTextColor(Color.parseColor("#E16745"));
                holder.iv_open.setImageResource(R.mipmap.img_open_cj);
                break;
        }
        // ORs the strike flag into the existing paint flags, so other flags set by the layout stay
        // in place and repeated binds leave it set once.
        holder.tv_xian.setPaintFlags(holder.tv_xian.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }
    /**
     * The gradient spans text size times character count; for example, size 48 px and price 299
     * give 0 to 144 px, and CLAMP keeps the end color past that width. The text must already be
     * set, which is why the bind sets the price before calling these helpers.
     */
    private void setTextViewStylesCJ(TextView textView) {
        Shader shader = new LinearGradient(0f, 0f, textView.getPaint().getTextSize() *textView.getText().length(), 0f, Color.parseColor("#F79D82"), Color.parseColor("#E16745"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }
    /**
     * Same width rule with the tier 1 color pair. The new shader replaces any earlier one on this
     * TextView's paint, so a recycled row takes the new tier's colors.
     */
    private void setTextViewStylesHJ(TextView textView) {
        Shader shader = new LinearGradient(0f, 0f, textView.getPaint().getTextSize() *textView.getText().length(), 0f, Color.parseColor("#F7BB72"), Color.parseColor("#D99542"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }
    private void setTextViewStylesPT(TextView textView) {
        Shader shader = new LinearGradient(0f, 0f, textView.getPaint().getTextSize() *textView.getText().length(), 0f, Color.parseColor("#BFBFBF"), Color.parseColor("#7C7C7C"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }
    @Override
    public int getItemCount() {
        // Reports the largest int so the list never seems to end. onBindViewHolder folds every
        // position back into the first three entries.
        return Integer.MAX_VALUE;
    }

    public interface ItemClickListener {
        void onItemClick(int groupPosition, int childrenPosition);

        void onSelectClick(int groupPosition, boolean isSelect);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_open;
        TextView tv_year;
        TextView tv_num;
        TextView tv_color;
        RelativeLayout ll_show;
        TextView tv_xian;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_open = itemView.findViewById(R.id.iv_open);
            tv_year = itemView.findViewById(R.id.tv_year);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_color = itemView.findViewById(R.id.tv_color);
            ll_show = itemView.findViewById(R.id.ll_show);
            tv_xian = itemView.findViewById(R.id.tv_xian);
        }
    }
}
