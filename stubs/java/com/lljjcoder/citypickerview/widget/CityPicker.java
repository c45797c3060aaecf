// Stand-in for the citypickerview library (com.lljjcoder.citypickerview), which no registry here
// serves: a dialog with three NumberPickers (province, city, district) over a small built-in table.
// Only the title, the preset place, the wrap-around flags and onlyShowProvinceAndCity take effect;
// the look options are accepted and ignored.
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {

    /** One row per city: province, city, then its districts. */
    private static final String[][] TABLE = {
            {"北京市", "北京市", "东城区", "西城区", "朝阳区", "海淀区"},
            {"上海市", "上海市", "黄浦区", "徐汇区", "浦东新区"},
            {"江苏省", "南京市", "玄武区", "鼓楼区", "江宁区"},
            {"江苏省", "苏州市", "姑苏区", "吴中区", "昆山市", "常熟市"},
            {"江苏省", "无锡市", "梁溪区", "滨湖区", "江阴市"},
            {"浙江省", "杭州市", "上城区", "西湖区", "余杭区"},
            {"浙江省", "宁波市", "海曙区", "鄞州区", "慈溪市"},
            {"广东省", "广州市", "越秀区", "天河区", "番禺区"},
            {"广东省", "深圳市", "福田区", "南山区", "宝安区"},
    };

    private final Builder builder;
    private OnCityItemClickListener listener;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;

    private CityPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context context = builder.context;
        provincePicker = picker(context, builder.provinceCyclic);
        cityPicker = picker(context, builder.cityCyclic);
        districtPicker = picker(context, builder.districtCyclic);
        if (builder.onlyShowProvinceAndCity) {
            districtPicker.setVisibility(View.GONE);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.addView(provincePicker, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(cityPicker, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(districtPicker, new LinearLayout.LayoutParams(0, -2, 1));

        fill(provincePicker, provinces(), builder.province);
        fill(cityPicker, cities(selected(provincePicker)), builder.city);
        fill(districtPicker, districts(selected(provincePicker), selected(cityPicker)), builder.district);
        provincePicker.setOnValueChangedListener((p, oldVal, newVal) -> {
            fill(cityPicker, cities(selected(provincePicker)), null);
            fill(districtPicker, districts(selected(provincePicker), selected(cityPicker)), null);
        });
        cityPicker.setOnValueChangedListener((p, oldVal, newVal) ->
                fill(districtPicker, districts(selected(provincePicker), selected(cityPicker)), null));

        // The real library shows its wheels in a popup at the bottom of the screen; here a plain
        // AlertDialog with its own confirm and cancel buttons holds them, and a back press also
        // ends in onCancel.
        new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        String district = builder.onlyShowProvinceAndCity ? "" : selected(districtPicker);
                        // The fourth value is the place code, which this table does not hold.
                        listener.onSelected(selected(provincePicker), selected(cityPicker), district, "");
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private static NumberPicker picker(Context context, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setTag(cyclic);
        return picker;
    }

    /** Shows values in the picker and selects the wanted one, or the first. */
    private static void fill(NumberPicker picker, List<String> values, String wanted) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        // A preset province, city or district missing from the small table falls back to the first
        // entry of its wheel, where the real library's full region list would usually find it.
        picker.setValue(Math.max(0, values.indexOf(wanted)));
        picker.setWrapSelectorWheel((Boolean) picker.getTag());
    }

    private static String selected(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private static List<String> provinces() {
        List<String> list = new ArrayList<>();
        for (String[] row : TABLE) {
            if (!list.contains(row[0])) {
                list.add(row[0]);
            }
        }
        return list;
    }

    private static List<String> cities(String province) {
        List<String> list = new ArrayList<>();
        for (String[] row : TABLE) {
            if (row[0].equals(province)) {
                list.add(row[1]);
            }
        }
        return list;
    }

    private static List<String> districts(String province, String city) {
        List<String> list = new ArrayList<>();
        for (String[] row : TABLE) {
            if (row[0].equals(province) && row[1].equals(city)) {
                for (int i = 2; i < row.length; i++) {
                    list.add(row[i]);
                }
            }
        }
        return list;
    }

    public interface OnCityItemClickListener {
        /** Province, city, district and place code. */
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private String title = "";
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            onlyShowProvinceAndCity = only;
            return this;
        }

        public Builder textSize(int size) {
            return this;
        }

        public Builder backgroundPop(int color) {
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
