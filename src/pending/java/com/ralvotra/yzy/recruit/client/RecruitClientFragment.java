package com.ralvotra.yzy.recruit.client;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.base.BaseRxFragment;
import com.ralvotra.yzy.app.view.widget.MultipleStatusView;
import com.ralvotra.yzy.app.view.widget.RefreshLayout;
import com.ralvotra.yzy.recruit.adapter.RecruitClientGroupAdapter;
import com.ralvotra.yzy.recruit.model.entity.RecruitClientGroup;
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectReultEntity;
import com.ralvotra.yzy.recruit.present.RecruitClientPresenter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.selrelor.lib.date2.ObjectSnapshot;
import com.selrelor.lib.util.rxjava.RxBus;
import com.selrelor.mvp.widget.ToastUtil;
import com.selrelor.mvp.widget.loadmoreview.LoadStateListener;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d_2;

import io.reactivex.z;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

//意向客户
public class RecruitClientFragment extends BaseRxFragment<RecruitClientPresenter> {

    private MultipleStatusView statusView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private RecruitClientGroupAdapter adapter;
    //ItemManager需要的包装类
    private RecyclerView.Adapter wrappedAdapter;
    //信息展开管理类，主要是RecyclerViewExpandableItemManager
    private RecyclerViewExpandableItemManager expandableItemManager;

    private z<RecruitSelectReultEntity> selectSubject;
    private z<String> refreshSubject;

    /**
     * adapter is created in onViewReady, so calling this earlier throws NullPointerException.
     */
    public void reloadData() {
        adapter.reload();
    }

    //接受筛选数据，刷新
    @Subscriber(tag = "rx_recruit_refresh")
    public void  getDataList(RecruitSelectReultEntity dataEntity){
        // Null events and those whose select is "0" are ignored, the same rule the
        // "rx_recruit_select" listener applies.
        if (dataEntity!=null&&!"0".equals(dataEntity.getSelect())){
            // Re-applies the filter only when ObjectSnapshot.isEqualJson finds presenter.k()
            // differs from the new entity, so an identical filter event causes no reload.
            if(!ObjectSnapshot.isEqualJson(presenter.k(), dataEntity)){
                presenter.b(true);
                presenter.a(dataEntity);
                presenter.a(true);
            }
        }
    }

    /**
     * 添加分组
     *
     * @param clients 分组
     */
    public void bindClientGroups(List<RecruitClientGroup> clients) {
        statusView.a();
        refreshLayout.e();
        refreshLayout.c();
        // getUserVisibleHint() keeps the toast from showing while this fragment is not the visible
        // page. showResultCount shows the same toast without this check.
        if (presenter.i() && presenter.m() > 0 && getUserVisibleHint()) {
            ToastUtil.show(context, (CharSequence) ("成功查询到" + presenter.m() + "条记录"));
            presenter.b(false);
        }

        adapter.setListData(clients);

        // 展开所有未展开的分组
        for (int j = 0; j < adapter.a(); j++) {
            if (expandableItemManager.d(j)) {
                continue;
            }
            expandableItemManager.b(j);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The tags must match the ones passed to listen in onViewReady, or those subscriptions
        // stay registered after the fragment is destroyed.
        RxBus.getInstance().unregister("rx_recruit_select",selectSubject);
        RxBus.getInstance().unregister("rx_recruit_refresh",refreshSubject);
    }

    @Override
    protected void onViewReady() {
        EventBus.getDefault().register(this);

        selectSubject = RxBus.getInstance().listen("rx_recruit_select");
        refreshSubject = RxBus.getInstance().listen("rx_recruit_refresh");

        selectSubject.i(entity -> {
            if (!"0".equals(entity.getSelect())){
                presenter.b(true);
                presenter.a(entity);
                refreshLayout.d();
            }
        });
        // Only these five type strings trigger a call; any other string on the bus is ignored.
        refreshSubject.i(type -> {
            if ("rx_recruit_refuse".equals(type) || "rx_recruit_collect".equals(type) || "msg_recruit_protect".equals(type)||
                    "msg_collect".equals(type)|| "msg_not_frist".equals(type))
            {
                presenter.a(true);
            }
        });

        // These keys are the ones written by newInstance. Without arguments, none of the three
        // setters is called.
        Bundle arguments = getArguments();
        if (arguments != null) {
            presenter.d(arguments.getString("type"));
            presenter.c(arguments.getString("title"));
            presenter.b(arguments.getString("brandid"));
        }

        adapter = new RecruitClientGroupAdapter();
        adapter.setListData(presenter.l());

        //展开管理类设置adapter时需要打开稳定的ID策略
        adapter.setHasStableIds(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter.setLoadmoreAdapterCallback(new LoadStateListener() {

            @Override
            public void onLoadMore() {
                refreshLayout.b();
            }

            @Override
            public void onRetry() {
                refreshLayout.b();
                showMessage("暂无数据");
            }

            @Override
            public void onLoadFinished() {
                refreshLayout.b();
            }
        });

        // The casts pick which listener overload of a() each lambda binds to. The d_2 listener
        // passes true and the b_2 listener passes false.
        refreshLayout.a((d_2) layout -> presenter.a(true));

        refreshLayout.a((b_2) layout -> presenter.a(false));

        // No saved state is passed, so group expansion is not restored when the view is recreated;
        // bindClientGroups re-expands the groups instead.
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        adapter.setRefreshLayout(refreshLayout);
        wrappedAdapter = expandableItemManager.a(adapter);
        // 去掉前面的动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // 加要刷新的adapter添加
        recyclerView.setAdapter(wrappedAdapter);

        expandableItemManager.a(recyclerView);

        statusView.d();
        presenter.a(true);
    }

    /**
     * 招聘信息查询数量
     */
    public void showResultCount() {
        // presenter is null-checked here, unlike in bindClientGroups.
        if (null != presenter && presenter.m() > 0 && presenter.i()) {
            ToastUtil.show(context, (CharSequence) ("成功查询到" + presenter.m() + "条记录"));
            presenter.b(false);
        }
    }

    public static RecruitClientFragment newInstance(String type, String title, String brandid) {
        Bundle mArg = new Bundle();
        mArg.putString("type", type);
        mArg.putString("title", title);
        mArg.putString("brandid", brandid);
        RecruitClientFragment fragment = new RecruitClientFragment();
        fragment.setArguments(mArg);
        return fragment;
    }

    @Override
    public void initData() {
        presenter.a(this);
    }

    @Override
    public RecruitClientPresenter createPresenter() {
        return new RecruitClientPresenter();
    }

    @Override
    protected void initView(View view) {
        statusView = view.findViewById(R.id.clientRoot);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.clientList);
    }

    @Override
    public void showMessage(String message) {
        statusView.a(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recruit_client_fragment;
    }
}
