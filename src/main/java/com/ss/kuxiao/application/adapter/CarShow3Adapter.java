/*
 * Shows vehicle rows in a RecyclerView. Each row has a brand logo, formatted code, update time,
 * price, struck-through guide price, model and color, plus labels for certificates, discharge
 * standard, retrofitting, warranty and distance. The caller sets the type field, which picks the
 * action mode for every row at bind time: an iv_collect button in mode 1, a whole-row tap with a
 * SOLD overlay in modes 2 and 4, an iv_collect delete icon in mode 3, and no action otherwise.
 * Every action reports the row's position to the OnItemClicker.
 */
package com.ss.kuxiao.application.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.VehicleItem;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;

import java.util.List;

public class CarShow3Adapter extends RecyclerView.Adapter<CarShow3Adapter.MyViewHolder>{
    private Context context;
    private List<VehicleItem.RowsBean> list;
    private OnItemClicker onItemClicker;
    /**
     * Action mode applied to every row. It is 0 by default, which takes the default branch.
     * setType does not redraw, so a new mode shows only on later binds.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public CarShow3Adapter(Context context, List<VehicleItem.RowsBean> list) {
        this.context=context;
        this.list=list;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setList(List<VehicleItem.RowsBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_rv_car,parent,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The brand logo path is appended to a fixed base URL, and unlike the brand list no token
        // header is added.
        Glide.with(context).load("https://backend.autostore.example/api"+list.get(position).getBrandLogo()).into(holder.iv_img);
        // Each of these labels is made by filling its string resource template with the row's
        // value through getString's format arguments.
        holder.tv_code.setText(String.format(context.getResources().getString(R.string.bm,list.get(position).getVehicleNo())));
        holder.tv_color.setText(list.get(position).getExteriorDecorationDesc());
        holder.tv_updateTime.setText(String.format(context.getResources().getString(R.string.gxsj,list.get(position).getUpdateTime())));
        holder.tv_price.setText(String.format(context.getResources().getString(R.string.jg,list.get(position).getPrice())));
        holder.tv_guidancePrice.setText(String.format(context.getResources().getString(R.string.zdj,list.get(position).getGuidancePrice())));
        // OR-ing the strike-through flag into the current flags keeps the other paint flags.
        // Because it is set on every bind, no row shows the guide price without the strike.
        holder.tv_guidancePrice.setPaintFlags(holder.tv_guidancePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_type.setText(list.get(position).getModelDesc());
        // The zj label shows only for a row with certificates.
        if (list.get(position).getCertificates()!=0){
            holder.tv_zj.setVisibility(View.VISIBLE);
        }else {
            holder.tv_zj.setVisibility(View.GONE);
        }

        // An empty discharge standard hides the label and both v_1 and v_2 views; a non-empty
        // value shows them again.
        if (StringUtil.isEmpty(list.get(position).getDischargeStandardDesc())){
            holder.tv_bz.setVisibility(View.GONE);
            holder.v_1.setVisibility(View.GONE);
            holder.v_2.setVisibility(View.GONE);
        }else {
            holder.tv_bz.setVisibility(View.VISIBLE);
            holder.v_1.setVisibility(View.VISIBLE);
            holder.v_2.setVisibility(View.VISIBLE);
            holder.tv_bz.setText(list.get(position).getDischargeStandardDesc());
        }
        // A zero value picks the first fixed label and any other value picks the second; the
        // warranty line below follows the same rule.
        holder.tv_1.setText(list.get(position).getRetrofitting()==0?"无加装":"厂家加装");
        holder.tv_2.setText(list.get(position).getIfWarranty()==0?"无质保":"厂家质保");

        // The null check must come first, because comparing a null boxed value with 0 would unbox
        // it and throw. A null or zero distance hides the label; otherwise the value is logged and
        // shown between a fixed prefix and unit, so a distance of 12 shows 12 between them.
        if (list.get(position).getDistance()==null||list.get(position).getDistance()==0){
            holder.tv_distance.setVisibility(View.GONE);
        }else {
            holder.tv_distance.setVisibility(View.VISIBLE);
            LogUtil.showLog("距离您"+list.get(position).getDistance()+"公里");
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText("距离您"+list.get(position).getDistance()+"公里");
        }

        // Every branch sets the visibility of both tv_tj and iv_collect, so a recycled holder does
        // not keep another mode's action view.
        switch (type) {
            case 1:
                holder.tv_tj.setVisibility(View.GONE);
                holder.iv_collect.setVisibility(View.VISIBLE);
                holder.iv_collect.setImageResource(R.mipmap.img_hear3);
                holder.iv_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When Utils.isFastClick returns true for this view's id the tap is
                        // ignored; otherwise the icon is swapped to img_heart2 before the position
                        // is reported.
                        if (Utils.isFastClick(v.getId())){
                            return;
                        }
                        holder.iv_collect.setImageResource(R.mipmap.img_heart2);
                        onItemClicker.onItemClick(position);
                    }
                });
                break;
            // Case 2 has no break and runs into the case 4 code, so modes 2 and 4 bind the same
            // way.
            case 2:

            case 4:
                holder.iv_collect.setVisibility(View.GONE);

            // getStatus must not be null here. Only SOLD shows the overlay and iv_px and hides
            // tv_tj; other statuses hide both and show tv_tj again.
            if(list.get(position).getStatus().equals("SOLD")){
                holder.iv_px.setVisibility(View.VISIBLE);
                holder.tv_tj.setVisibility(View.GONE);
                holder.v_bg.setVisibility(View.VISIBLE);
           }else {
                holder.v_bg.setVisibility(View.GONE);
                holder.iv_px.setVisibility(View.GONE);
                holder.tv_tj.setVisibility(View.VISIBLE);
            }




                // In these modes the whole row, not iv_collect, reports the position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicker.onItemClick(position);
                    }
                });
                break;
            // Works like mode 1 but with the img_delete icon, no fast-click check and no icon swap
            // on tap.
            case 3:
                holder.tv_tj.setVisibility(View.GONE);
                holder.iv_collect.setVisibility(View.VISIBLE);
                holder.iv_collect.setImageResource(R.mipmap.img_delete);
                holder.iv_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicker.onItemClick(position);
                    }
                });
                break;
            // Any other mode, including the default 0, shows neither action view, and this bind
            // adds no click listener.
            default:
                holder.tv_tj.setVisibility(View.GONE);
                holder.iv_collect.setVisibility(View.GONE);
                break;
        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClicker(OnItemClicker onItemClicker){
        this.onItemClicker=onItemClicker;
    }

    /**
     * Looks up the child views once per holder, so each bind only sets text, visibility and
     * listeners.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_guidancePrice,tv_code,tv_type,tv_updateTime,tv_price,tv_color,tv_zj,tv_1,tv_2,tv_bz,tv_distance,tv_tj;
        ImageView iv_img,iv_collect,iv_px;
        LinearLayout ll_all;
        View v_1,v_2,v_bg;
        RecyclerView gv_item;
        RelativeLayout rl_show;
        public MyViewHolder(View view){
            super(view);
             v_bg=view.findViewById(R.id.v_bg);
             rl_show=view.findViewById(R.id.rl_show);
             tv_bz=view.findViewById(R.id.tv_bz);
             iv_px=view.findViewById(R.id.iv_px);
             v_1=view.findViewById(R.id.v_1);
             v_2=view.findViewById(R.id.v_2);
             tv_2=view.findViewById(R.id.tv_2);
             tv_distance=view.findViewById(R.id.tv_distance);
             tv_1=view.findViewById(R.id.tv_1);
             tv_zj=view.findViewById(R.id.tv_zj);
             iv_img=view.findViewById(R.id.iv_img);
             tv_color=view.findViewById(R.id.tv_color);
             tv_guidancePrice=view.findViewById(R.id.tv_guidancePrice);
             tv_price=view.findViewById(R.id.tv_price);
             tv_updateTime=view.findViewById(R.id.tv_updateTime);
             tv_tj=view.findViewById(R.id.tv_tj);
             tv_type=view.findViewById(R.id.tv_type);
             tv_code=view.findViewById(R.id.tv_code);
             iv_collect=view.findViewById(R.id.iv_collect);
        }
    }

    public interface OnItemClicker {
        void onItemClick(int pos);
    }
}
