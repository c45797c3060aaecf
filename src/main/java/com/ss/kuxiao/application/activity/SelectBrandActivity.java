/*
 * Downloads the brand list, parses it into CarListItem, and shows it in a RecyclerView with sticky
 * initial-letter headers, a divider and a QuickSideBarView. The letters map is filled in showCar
 * and links the two parts: a touched letter is looked up there to scroll the list, and the slide
 * callback finds the letter at a header position to highlight it. Tapping a brand posts its name
 * on EventBus with the tag "SelectBrand" and closes the screen.
 */
package com.ss.kuxiao.application.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.CityListWithHeadersAdapter;
import com.ss.kuxiao.application.adapter.DividerDecoration;
import com.ss.kuxiao.application.entity.MessageEvent;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.item.CarListItem;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.TTSGson;
import com.ss.kuxiao.application.view.QuickSideBarView;
import com.ss.kuxiao.application.view.StickyRecyclerHeadersDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SelectBrandActivity extends BaseActivity implements OnQuickSideBarTouchListener, CityListWithHeadersAdapter.CarItemClickListener, StickyRecyclerHeadersDecoration.HeaderListener {

    private RecyclerView recyclerView;
    private QuickSideBarView quickSideBarView;
    private CarListItem item;
    /**
     * Maps each brand initial to the list index of its first brand. For example, initials A, A, B
     * give {A:0, B:2}.
     */
    private HashMap<String, Integer> letters = new HashMap<>();


    @Override
    protected void initView() {
        setTitleImg( R.mipmap.back_black );
        setTitle( "选择品牌" );
        setWindowTranslucentFlags();
        recyclerView = findViewById( R.id.recyclerView );
        quickSideBarView = findViewById( R.id.quickSideBarView );
        quickSideBarView.setOnQuickSideBarTouchListener( this );

        LinearLayoutManager layoutManager = new LinearLayoutManager( this, LinearLayoutManager.VERTICAL, false );
        recyclerView.setLayoutManager( layoutManager );

        getBrands();
    }

    @Override
    public void onLetterTouching(boolean touching) {

    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // Until the brands have loaded the map is empty, so touching a letter does nothing.
        if (letters.containsKey( letter )) {
            int pos = letters.get( letter );
            recyclerView.scrollToPosition( pos );
            LinearLayoutManager mLayoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            // scrollToPositionWithOffset with offset 0 places the first brand of the letter at the
            // top; scrollToPosition alone only brings it into view.
            mLayoutManager.scrollToPositionWithOffset( pos, 0 );
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_select_brand;
    }


    private void getBrands() {
        // OkHttp calls these callbacks off the main thread, so all view and dialog work goes
        // through runOnUiThread.
        OkHttpUtil.doGet( this, UrlUtil.GET_BRANDS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtil.closePd();
                        DialogUtil.getInstance().showToast( SelectBrandActivity.this, "连接超时，请检查您的网络" );
                    }
                } );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string on the callback thread, before switching
                // threads, and only that string is used afterwards.
                final String result = response.body().string();
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // JSONUtil.isStatus decides whether the body is parsed; otherwise the
                        // server's message is shown as a toast. Both error paths call
                        // OkHttpUtil.closePd before the toast.
                        if (JSONUtil.isStatus( result )) {
                            item = TTSGson.buildGson().fromJson( result, CarListItem.class );
                            showCar();
                        } else {
                            OkHttpUtil.closePd();
                            DialogUtil.getInstance().showToast( SelectBrandActivity.this, JSONUtil.getMessage( result ) );
                        }
                    }
                } );
            }
        } );
    }


    private void showCar() {

        CityListWithHeadersAdapter adapter = new CityListWithHeadersAdapter();
        adapter.setListener( this );

        // Keeps the initials in first-seen order for the side bar; the map alone has no order.
        ArrayList<String> letterList = new ArrayList();
        List<CarListItem.DataBean> list = item.getData();
        List<CarListItem.DataBean> newList = new ArrayList<CarListItem.DataBean>();
        int position = 0;
        for (CarListItem.DataBean bean : list) {
            String ch = bean.getBrandInitials();
            // position counts every bean, and newList keeps the same order, so the stored index
            // matches the adapter position.
            if (!letters.containsKey( ch )) {
                letters.put( ch, position );
                letterList.add( ch );
            }
            newList.add( bean );
            position++;
        }

        quickSideBarView.setLetters( letterList );

        adapter.addAll( newList );

        recyclerView.setAdapter( adapter );
        // The header decoration reports header positions to this activity through slide.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration( adapter );
        recyclerView.addItemDecoration( headersDecor );
        headersDecor.setListener( this );
        recyclerView.addItemDecoration( new DividerDecoration( this ) );
    }

    @Override
    public void onItemClick(int position, CarListItem.DataBean.BrandsBean bean) {
        LogUtil.showLog( bean.getBrandName() );
        // The brand name goes to EventBus subscribers with the "SelectBrand" tag, and the screen
        // closes without returning an activity result.
        EventBus.getDefault().post( new MessageEvent( bean.getBrandName(), "SelectBrand" ) );
        SelectBrandActivity.this.finish();
    }


    @Override
    public void slide(int positions) {
        String letter = null;
        for (String key : letters.keySet()) {
            Object value = letters.get( key );
            if (value.equals( positions )) {
                letter = key;
            }
        }
        LogUtil.showLog( letter );
        quickSideBarView.setColor( letter );
    }

}
