/*
 * Callback for item clicks, reporting position, optionally with the clicked brand.
 */
package com.ss.kuxiao.application.inter;

import com.ss.kuxiao.application.item.CarListItem;

public interface ItemClickListener {
    void onItemClick(int position);

    void onItemClick(int position, CarListItem.DataBean.BrandsBean brand);
}
