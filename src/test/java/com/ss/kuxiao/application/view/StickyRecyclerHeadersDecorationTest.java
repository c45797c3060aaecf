/*
 * Checks StickyRecyclerHeadersDecoration against a twelve-row list whose header id is position /
 * 3, which gives four groups. The list is sized and laid out by hand, drawn onto a canvas backed
 * by a bitmap so the decoration's drawing pass runs, then scrolled. The test checks the space
 * reserved above each group's first row and the positions the HeaderListener hears as the sticky
 * header changes.
 */
package com.ss.kuxiao.application.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickyRecyclerHeadersDecorationTest {

    /** Rows 100 px high in groups of three, headers 40 px high. */
    static class GroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        /**
         * Rows are bare views fixed at 100 px high, so every offset can be computed.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 12;
        }

        @Override
        public long getHeaderId(int position) {
            // Positions 0 to 2 map to 0, 3 to 5 to 1, 6 to 8 to 2, and 9 to 11 to 3.
            return position / 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // The header's fixed 40 px height is the space the decoration adds above the first row
            // of each group.
            TextView header = new TextView(parent.getContext());
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new RecyclerView.ViewHolder(header) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("G" + getHeaderId(position));
        }
    }

    @Test
    public void stickyHeaderFollowsTheFirstVisibleGroup() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        GroupsAdapter adapter = new GroupsAdapter();
        list.setAdapter(adapter);
        // The same adapter supplies both the rows and the headers the decoration builds.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        list.addItemDecoration(decoration);
        final List<Integer> slides = new ArrayList<>();
        decoration.setListener(new StickyRecyclerHeadersDecoration.HeaderListener() {
            @Override
            public void slide(int position) {
                slides.add(position);
            }
        });
        // The list is not attached to a window, so measure and layout are called directly for a
        // 300 x 400 viewport. Drawing afterwards is what runs the decoration's drawing, and that
        // is when the listener hears about the top group.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        list.draw(canvas);

        // The first row of each group leaves room for its header: row 3 starts at 3*100 + 2*40.
        assertEquals(380, list.getLayoutManager().findViewByPosition(3).getTop());

        // Scrolling 400 px puts row 3 (group 1) at the top.
        list.scrollBy(0, 400);
        // Each draw after a scroll works out the sticky header again.
        list.draw(canvas);
        // A further 10 px keeps group 1 at the top, so this draw must not report it again.
        list.scrollBy(0, 10);
        list.draw(canvas);

        // The first draw reports position 0, the first row of group 0, and after the 400 px scroll
        // it reports position 3. The 10 px scroll adds nothing, so slide hears only changes.
        assertEquals(Arrays.asList(0, 3), slides);
    }
}
