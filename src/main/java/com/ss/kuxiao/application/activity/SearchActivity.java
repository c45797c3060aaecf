/*
 * Searches car brands in the local database and keeps a history of at most 20 recently opened
 * brands. Typing is debounced: each edit cancels the pending search and schedules a new one 500 ms
 * later, which reaches showResult through the Handler. Picking a result, a fixed brand chip or a
 * history tag opens WebViewActivity with the brand list URL. The first two move the brand to the
 * front of historyList and save it under "function_history" with SpUtil. onResume reloads that
 * saved list and shows it in the LineBreakLayout, so historyList is shared by all the click
 * handlers.
 */
package com.ss.kuxiao.application.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.SearchViewAdapter;
import com.ss.kuxiao.application.db.DatabaseHelper;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.CarListItem;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.Utils;
import com.ss.kuxiao.application.view.CommomDialog;
import com.ss.kuxiao.application.view.EditTextWithDel;
import com.ss.kuxiao.application.view.FlowLayout;
import com.ss.kuxiao.application.view.LineBreakLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditTextWithDel searchEt;
    private LinearLayout resultRela;

    private ListView listView;
    private List<CarListItem.DataBean.BrandsBean> list = new ArrayList<>();
    private SearchViewAdapter adapter;
    //输入停止后延时触发搜索
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            if (msg.what == 100) {
                LogUtil.showLog( "输入完成" );
                String str = String.valueOf( msg.obj );
                showResult( str );
            }
        }
    };
    /**
     * Holds the last delayed search, so the next edit can remove it before it runs.
     */
    private Runnable runnable;
    private LinearLayout historyRela;
    private LineBreakLayout gv_item1;
    private LinearLayout resultNoLl;
    private FlowLayout flowlayout2;
    private TextView tv_Select;

    private List<CarListItem.DataBean.BrandsBean> historyList = new ArrayList<>();
    private ImageView delete_iv;
    /**
     * Upper limit on the number of history entries, used both when entries are added and when the
     * list is saved.
     */
    private final int count = 20;
    private int type = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        setTitleImg( R.mipmap.back_black );
        setTitle( "搜索" );
        setWindowTranslucentFlags();
        searchEt = findViewById( R.id.search_et );
        resultRela = findViewById( R.id.result_rela );
        listView = findViewById( R.id.listView );
        resultNoLl = findViewById( R.id.result_no_ll );//无搜索相关结果
        historyRela = findViewById( R.id.history_rela );//历史记录
        gv_item1 = findViewById( R.id.gv_item1 );
        flowlayout2 = findViewById( R.id.flowlayout2 );
        tv_Select = findViewById( R.id.tv_Select );
        delete_iv = findViewById( R.id.delete_iv );
        tv_Select.setOnClickListener( this );
        delete_iv.setOnClickListener( this );

        List<String> datus = new ArrayList<>();
        datus.add( "宝马" );
        datus.add( "奥迪" );
        datus.add( "大众" );
        datus.add( "东风" );

        // The four fixed brand names become chips; each is looked up in the database only when it
        // is tapped.
        initBrandChips( datus );


        searchEt.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling first means only the text from after a 500 ms pause is searched. If
                // "宝" and "宝马" are typed within 500 ms, only "宝马" reaches showResult.
                handler.removeCallbacks( runnable );
                final String str = searchEt.getText().toString().trim();
                // Empty or whitespace-only input hides the results and empties the list. The
                // adapter already exists by then, because this callback runs only on later edits.
                if (TextUtils.isEmpty( str )) {
                    resultRela.setVisibility( View.GONE );
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // The runnable captures str, so it searches the text as it was when it was
                    // scheduled.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.obj = str;
                            msg.what = 100;
                            handler.sendMessage( msg );
                        }
                    };
                    handler.postDelayed( runnable, 500 );
                }
            }
        } );

        // The adapter wraps the list field itself, so showResult refreshes it by clearing,
        // refilling and notifying; the field must not be reassigned.
        adapter = new SearchViewAdapter( this, list );
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This setText runs afterTextChanged and schedules a search. The setText("")
                // further down cancels that search again and hides the results.
                searchEt.setText( list.get( position ).getBrandName() );
                resultRela.setVisibility( View.GONE );

                //历史列表添加------------------------------------
                LogUtil.showLog( "历史列表1：" + historyList.size() );

                //有相同添加。。
                boolean flag = false;
                // An entry with the same brand name is removed and the clicked item is put at
                // index 0. Otherwise, at the last index with no match found, the item is
                // prepended, and the tail entry is dropped first if there are already 20. For
                // example, with [A,B,C], tapping B gives [B,A,C] and tapping D gives [D,A,B,C].
                for (int i = 0; i < historyList.size(); i++) {
                    //搜索list结果下标：position 的和历史记录的元素比较。
                    if (list.get( position ).getBrandName().equals( historyList.get( i ).getBrandName() )) {
                        //找到和list元素相同的item, 将其移到历史列表的最上面。第i个放在第一位
                        CarListItem.DataBean.BrandsBean item = list.get( position );
                        historyList.remove( i );//先移除历史list的item
                        //将和list相同的放在历史列表的最上面，移到最上面
                        historyList.add( 0, item );
                        flag = true;

                    } else {
                        //不同元素添加到历史列表的最上面
                        if (!flag && i == historyList.size() - 1) {

                            if (historyList.size() == count) {
                                historyList.remove( historyList.size() - 1 );//删除队尾item
                                historyList.add( 0, list.get( position ) );
                                break;
                            } else {
                                historyList.add( 0, list.get( position ) );
                                break;
                            }

                        }
                    }
                }


                // The loop does nothing on an empty history, so the first entry is added here.
                if (historyList.size() == 0) {
                    historyList.add( list.get( position ) );
                }

                LogUtil.showLog( "历史列表：" + historyList.size() );

                //                historyList资源列表最大是20条记录
                //历史list只缓存20条见
                gv_item1.setLables( historyList, false );
                // subList(0, size - (size - count)) is subList(0, 20), so the first 20 entries are
                // saved. For example, 23 entries give entries 0 to 19, and fewer than 20 are saved
                // as they are.
                SpUtil.putListData( "function_history", historyList.size() >= count ? historyList.subList( 0, historyList.size() - (historyList.size() - count) ) : historyList );
                //webview
                Bundle bundle = new Bundle();
                try {
                    // The name is URL-encoded as UTF-8 so that Chinese text fits in the query
                    // string, while brandId is appended unencoded. If encoding throws, the web
                    // view is not opened.
                    String encodedName = URLEncoder.encode( list.get( position ).getBrandName(), "utf-8" );
                bundle.putString( "url", UrlUtil.H5_PPLIST + "?brandId=" + list.get( position ).getBrandId()+"&brandName="+encodedName);
                openActivity( WebViewActivity.class, bundle );
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
                // Clearing the box runs the empty-text branch of the watcher, which hides the
                // result list.
                searchEt.setText( "" );//清空搜索框

            }
        } );
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is replaced by the saved copy on every resume, so history changed on another
        // visit is shown again. historyRela is only made visible here, never hidden.
        historyList.clear();
        historyList = SpUtil.getListData( "function_history", CarListItem.DataBean.BrandsBean.class );
        if (historyList.size() > 0) {
            historyRela.setVisibility( View.VISIBLE );
        }
        LogUtil.showLog( "历史列表：" + historyList.size() );
        gv_item1.setLables( historyList, false );
        gv_item1.setListener( new LineBreakLayout.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                //webview
                Bundle bundle = new Bundle();
                try {
                    String encodedName = URLEncoder.encode( historyList.get( pos ).getBrandName(), "utf-8" );
                bundle.putString( "url", UrlUtil.H5_PPLIST + "?brandId=" + historyList.get( pos ).getBrandId()+"&brandName="+encodedName);
                    openActivity( WebViewActivity.class, bundle );

                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                //点击的历史记录移到第一位置。
                if (pos != 0) {
                    CarListItem.DataBean.BrandsBean item = historyList.get( pos );
                    historyList.remove( historyList.get( pos ) );
                    historyList.add( 0, item );
                    gv_item1.setLables( historyList, false );
                }
                // When more than 20 entries exist, the last 20 are saved, unlike the other save
                // paths, which keep the first 20.
                SpUtil.putListData( "function_history", historyList.size() > count ? historyList.subList( historyList.size() - count, historyList.size() ) : historyList );
            }
        } );
    }


    /**
     * Builds one TextView chip per name, inflated with the FlowLayout as parent for its layout
     * params but attached only by addView.
     */
    private void initBrandChips(List<String> datas) {
        flowlayout2.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from( SearchActivity.this ).inflate( R.layout.list_item_history2, flowlayout2, false );
            tv.setText( datas.get( i ) );
            final String str = tv.getText().toString();
            tv.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name that is not in the database returns null, and the tap then changes
                    // nothing and opens nothing.
                    CarListItem.DataBean.BrandsBean  bean = DatabaseHelper.getInstance( SearchActivity.this ).getBrand(str);
                    if (bean == null ) {
                        return;
                    }
                    //历史list添加------------------------------------//有相同添加。。
                    boolean flag = false;
                    // Same move-to-front rule as the result list. gv_item1 is not redrawn here;
                    // onResume shows the saved history when the screen returns.
                    for (int i = 0; i < historyList.size(); i++) {
                        //点击的品牌名和历史记录的元素比较。
                        if (str.equals( historyList.get( i ).getBrandName() )) {
                            //找到相同的item, 将其移到历史列表的最上面。第i个放在第一位
                            historyList.remove( i );//先移除历史list的item
                            //将相同的放在历史列表的最上面，移到最上面
                            historyList.add( 0, bean );
                            flag = true;

                        } else {
                            //不同元素添加到历史列表的最上面
                            if (!flag && i == historyList.size() - 1) {

                                if (historyList.size() == count) {
                                    historyList.remove( historyList.size() - 1 );//删除队尾item
                                    historyList.add( 0, bean );
                                    break;
                                } else {
                                    historyList.add( 0, bean );
                                    break;
                                }

                            }
                        }
                    }

                    if (historyList.size() == 0) {
                        historyList.add( bean );
                    }
                    //                historyList资源列表最大是20条记录
                    //历史list只缓存20条见
                    SpUtil.putListData( "function_history", historyList.size() >= count ? historyList.subList( 0, historyList.size() - (historyList.size() - count) ) : historyList );
                    //webview
                    Bundle bundle = new Bundle();
                    try {
                        String encodedName = URLEncoder.encode( bean.getBrandName(), "utf-8" );
                    bundle.putString( "url", UrlUtil.H5_PPLIST + "?brandId=" + bean.getBrandId()+"&brandName="+encodedName);
                    openActivity( WebViewActivity.class, bundle );
                    }catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                    }
                }
            } );
            flowlayout2.addView( tv );
        }
    }

    private void showResult(String str) {
        resultRela.setVisibility( View.VISIBLE );
        LogUtil.showLog( str );
        //显示出来
        List<CarListItem.DataBean.BrandsBean> lists = DatabaseHelper.getInstance( this ).getBrands( str );
        if (lists != null && lists.size() > 0) {
            resultNoLl.setVisibility( View.GONE );
            list.clear();
            list.addAll( lists );
            //添加到listview
            adapter.notifyDataSetChanged();
        } else {
            //没有数据配置的布局
            resultNoLl.setVisibility( View.VISIBLE );
            list.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastClick( v.getId() )) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_Select://搜索
                // The search button runs the search at once, without the 500 ms delay.
                if (!TextUtils.isEmpty( searchEt.getText().toString().trim() )) {
                    showResult( searchEt.getText().toString().trim() );
                } else {
                    showToast( "请输入服务名称" );
                }
                break;
            case R.id.delete_iv://清空历史记录 dialog提示。
                //定义dialog
                final CommomDialog dialog = new CommomDialog( context, R.style.dialog, "是否删除搜索历史？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            historyList.clear();
                            SpUtil.putListData( "function_history", new ArrayList<CarListItem.DataBean.BrandsBean>() );
                            gv_item1.setLables( historyList, false );
                        }
                    }
                } );
                dialog.setNegativeButton( "取消" );
                dialog.setPositiveButton( "确定" );
                dialog.setCancelable( false );
                dialog.show();
                break;
        }
    }
}
