/*
 * List that reveals ranking rows one at a time: each row stays invisible until its avatar pop and
 * count-up run, and the end of one row's animation triggers the next. The adapter holds the shared
 * progress, mNextPosition being the row due to animate and mLastPosition the furthest row
 * revealed. startItemAnimation sets the pending row to 0 and rebinds; each getView hands its row
 * to setAnimation. Touches are swallowed before that start, a scroll settling ahead of the pending
 * row moves it forward, and tapping a row opens that user's profile.
 */
package com.sz.order.widget.yabirank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sz.order.bean.CoinWeekBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.view.activity.impl.MyInfoPreviewActivity_;

import java.util.HashSet;
import java.util.List;

/**
 * 四周后ListView
 */
public class AnimationListView extends ListView {

    Adapter mAdapter;
    int mFirstVisibleItem;

    /**
     * Without attrs no listeners are installed, so touch blocking, scroll catch-up and item clicks
     * only apply to views built through the other constructor.
     */
    public AnimationListView(Context context) {
        super(context);
    }

    public AnimationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * init somethings
     */
    private void init() {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mAdapter == null) {
                    return;
                }
                // State 0 is idle. Example: last revealed 2, pending 3, scrolling stops at first
                // visible 10, so pending becomes 9; row 9 animates and rows 3 to 8, now at or
                // below mLastPosition, show without animation when bound.
                if (mFirstVisibleItem > mAdapter.getNextPosition() && scrollState == 0) {
                    mAdapter.setNextPosition(mFirstVisibleItem - 1);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so while the pending index is still -1 the
                // list can't be scrolled or tapped.
                return mAdapter != null && mAdapter.getNextPosition() < 0;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header count is subtracted to index the data; a uid that isn't a decimal
                // integer makes parseInt throw.
                MyInfoPreviewActivity_.intent(getContext())
                        .extra("USER_ID", Integer.parseInt(((CoinWeekBean) mAdapter.getItem(position - getHeaderViewsCount())).getUid()))
                        .start();
            }
        });
    }

    /**
     * 自定义
     *
     * @param adapter adapter，自定义的
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type is ignored and the current adapter stays.
        if (adapter instanceof Adapter) {
            this.mAdapter = (Adapter) adapter;
            super.setAdapter(adapter);
        }
    }

    /**
     * 点击按钮后，启动动画
     */
    public void startItemAnimation() {
        mAdapter.setNextPosition(0);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * ListView的自定义静态Adapter
     */
    public static class Adapter extends BaseAdapter {

        List<CoinWeekBean> mData;
        Context mContext;
        HashSet<Integer> mSet;
        /**
         * Both start at -1, so no row animates and every row stays invisible until
         * startItemAnimation.
         */
        int mLastPosition = -1;
        int mNextPosition = -1;

        public Adapter(Context context, List<CoinWeekBean> other) {
            mData = other;
            mContext = context;
            mSet = new HashSet<Integer>();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnimationItemView view;
            if (convertView == null) {
                convertView = view = new AnimationItemView(mContext);
            } else {
                view = (AnimationItemView) convertView;
            }
            // Rows not yet reached are bound but invisible, keeping their space.
            if (position <= mLastPosition) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
            view.setMax(mData.get(position).getCoin());// 设置最大值
            view.setNick(mData.get(position).getNick());// 设置昵称
            // Ranks are offset by 4: data index 0 shows rank 4.
            view.setRank(position + 4);//设置排名
            ImageLoad.headDisplayImage(mData.get(position).getHeader(), view.getHeaderView());// 设置图片路径
            setAnimation(view, position);
            return convertView;
        }

        /**
         * @param itemView AnimationItemView
         * @param p        p
         */
        private void setAnimation(final AnimationItemView itemView, final int p) {
            // Animates only the pending row, once: it must lie beyond the revealed range, equal
            // mNextPosition and not have finished before.
            if (p > mLastPosition && p == mNextPosition && !mSet.contains(p)) {
                mLastPosition = p;
                itemView.setVisibility(View.VISIBLE);
                itemView.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Advancing the pending index and rebinding makes getView start the next
                        // row; if that row is off screen the chain waits until it is bound.
                        mSet.add(p);
                        // mNextPosition still equals p here, so every row but the last gets the
                        // dash.
                        if (mNextPosition < mData.size() - 1)
                            itemView.showDashed();
                        else
                            itemView.hideDashed();
                        mNextPosition++;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                itemView.startGroupAnimation();
            } else {
                if (p < mData.size() - 1)
                    itemView.showDashed();
                else
                    itemView.hideDashed();
                // Rows bound outside their animation show the final number at once.
                itemView.stopTextAnima();
            }
        }

        public int getNextPosition() {
            return mNextPosition;
        }

        public void setNextPosition(int mCurPosition) {
            this.mNextPosition = mCurPosition;
        }

        public void setData(List<CoinWeekBean> other) {
            // Replaces the list without notifying and keeps the progress indices; call
            // notifyDataSetChanged afterwards.
            this.mData = other;
        }
    }

}
