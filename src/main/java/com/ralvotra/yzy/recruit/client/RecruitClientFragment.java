/*
 * Shows recruit clients as an expandable, grouped list that a presenter loads page by page.
 * onViewReady registers the event listeners, copies the fragment arguments into the presenter,
 * builds the adapter and wraps it for expansion, then starts the first load. Results arrive
 * through bindClientGroups, which stops the refresh spinners, replaces the data and expands every
 * group. The presenter's show-count flag is shared with showResultCount, so the "records found"
 * toast appears once per new filter. onDestroy undoes the EventBus and RxBus registrations made in
 * onViewReady.
 */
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
import com.selrelor.mvp.widget.ToastUtils;
import com.selrelor.mvp.widget.loadmoreview.LoadStateListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

//意向客户
public class RecruitClientFragment extends BaseRxFragment<RecruitClientPresenter> {

    /**
     * Switches between the loading, content and message states; showMessage writes into it.
     */
    private MultipleStatusView statusView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Holds the group data, but the RecyclerView displays wrappedAdapter, the expandable wrapper
     * around it.
     */
    private RecruitClientGroupAdapter adapter;
    //ItemManager需要的包装类
    private RecyclerView.Adapter wrappedAdapter;
    //信息展开管理类，主要是RecyclerViewExpandableItemManager
    private RecyclerViewExpandableItemManager expandableItemManager;

    /**
     * Kept as fields so onDestroy can unregister these same observables under their tags.
     */
    private Observable<RecruitSelectReultEntity> selectSubject;
    private Observable<String> refreshSubject;

    /**
     * Redraws the data the adapter already holds and sends no new request; it needs onViewReady to
     * have created the adapter.
     */
    public void reloadData() {
        adapter.notifyDataSetChanged();
    }

    //接受筛选数据，刷新
    @Subscriber(tag = "rx_recruit_refresh")
    public void  getDataList(RecruitSelectReultEntity dataEntity){
        // Null events and those whose select is "0" are ignored: the "rx_recruit_select"
        // listener reloads for 重置.
        if (dataEntity!=null&&!"0".equals(dataEntity.getSelect())){
            // Re-applies the filter only when ObjectSnapshot.isEqualJson finds presenter.getSelectResult()
            // differs from the new entity, so an identical filter event causes no reload.
            if(!ObjectSnapshot.isEqualJson(presenter.getSelectResult(), dataEntity)){
                // The flag is set before loading so the next bind shows the total count.
                presenter.setShowCount(true);
                presenter.setSelectResult(dataEntity);
                presenter.loadList(true);
            }
        }
    }

    /**
     * 添加分组
     *
     * @param clients 分组
     */
    public void bindClientGroups(List<RecruitClientGroup> clients) {
        // Ends both the refresh and the load-more spinner, whichever one started this load.
        statusView.showContent();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The toast appears only on the visible page with a positive total. Clearing the flag
        // afterwards means a filter returning 12 rows toasts "成功查询到12条记录" once, and later loads
        // stay silent.
        if (presenter.isShowCount() && presenter.getTotalCount() > 0 && getUserVisibleHint()) {
            ToastUtils.show(context, "成功查询到" + presenter.getTotalCount() + "条记录");
            presenter.setShowCount(false);
        }

        // Replaces the current groups with the new list.
        adapter.setListData(clients);

        // 展开所有未展开的分组
        for (int j = 0; j < adapter.getGroupCount(); j++) {
            // Groups that are already open are skipped, so after each bind every group ends up
            // expanded.
            if (expandableItemManager.isGroupExpanded(j)) {
                continue;
            }
            expandableItemManager.expandGroup(j);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the getDataList subscription that was registered in onViewReady.
        EventBus.getDefault().unregister(this);

        // Unregisters each observable under the tag it was registered with.
        RxBus.getInstance().unregister("rx_recruit_select",selectSubject);
        RxBus.getInstance().unregister("rx_recruit_refresh",refreshSubject);
    }

    @Override
    protected void onViewReady() {
        // Must run before any "rx_recruit_refresh" EventBus post can reach getDataList.
        EventBus.getDefault().register(this);

        selectSubject = RxBus.getInstance().register("rx_recruit_select");
        refreshSubject = RxBus.getInstance().register("rx_recruit_refresh");

        // 重置 (select "0", nothing chosen) reloads as well: the pages go back to the unfiltered list.
        selectSubject.subscribe(entity -> {
            presenter.setShowCount(true);
            presenter.setSelectResult(entity);
            // Triggers the refresh listener set below, which reloads from the first page.
            refreshLayout.autoRefresh();
        });
        refreshSubject.subscribe(type -> {
            // Only these five type strings cause a reload; any other value is ignored.
            if ("rx_recruit_refuse".equals(type) || "rx_recruit_collect".equals(type) || "msg_recruit_protect".equals(type)||
                    "msg_collect".equals(type)|| "msg_not_frist".equals(type))
            {
                presenter.loadList(true);
            }
        });

        // The adapter is created here, so reloadData and bindClientGroups must not be called
        // before onViewReady.
        adapter = new RecruitClientGroupAdapter();
        adapter.setListData(presenter.getGroups());

        // Set by newInstance. Without arguments the presenter keeps its own values and the adapter
        // tag stays unset.
        Bundle arguments = getArguments();
        if (arguments != null) {
            presenter.setType(arguments.getString("type"));
            presenter.setTitle(arguments.getString("title"));
            presenter.setBrandid(arguments.getString("brandid"));
            // The rows open the detail with this: "已采集" (the collected list) opens the feedback detail,
            // any other list passes its tab (the service type) on as the detail's src.
            String title = arguments.getString("title");
            // For example, the title "已采集客户" gives the tag "已采集", and a null type gives the text
            // "null".
            adapter.setTag(title != null && title.contains("已采集") ? "已采集" : String.valueOf(arguments.getString("type")));
        }

        //展开管理类设置adapter时需要打开稳定的ID策略
        adapter.setHasStableIds(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Every callback ends load-more as having no more data; onRetry also puts "暂无数据" in the
        // status view.
        adapter.setLoadmoreAdapterCallback(new LoadStateListener() {

            @Override
            public void onLoadMore() {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onRetry() {
                refreshLayout.finishLoadMoreWithNoMoreData();
                showMessage("暂无数据");
            }

            @Override
            public void onLoadFinished() {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        // Pull-to-refresh reloads from the first page; load-more asks for the next page.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> presenter.loadList(true));

        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> presenter.loadList(false));

        // Created with no saved state, so expansion is not restored; bindClientGroups opens all
        // groups anyway.
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        adapter.setRefreshLayout(refreshLayout);
        // The adapter must be fully set up before it is wrapped, because the RecyclerView receives
        // only the wrapper.
        wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);
        // 去掉前面的动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // 加要刷新的adapter添加
        recyclerView.setAdapter(wrappedAdapter);

        // Attached after setAdapter so the manager works on the wrapped adapter.
        expandableItemManager.attachRecyclerView(recyclerView);

        // Loading stays visible until bindClientGroups calls showContent or showMessage replaces
        // it.
        statusView.showLoading();
        presenter.loadList(true);
    }

    /**
     * 招聘信息查询数量
     */
    public void showResultCount() {
        // Unlike bindClientGroups, this does not check whether the fragment is visible; it shares
        // the same one-time flag.
        if (null != presenter && presenter.getTotalCount() > 0 && presenter.isShowCount()) {
            ToastUtils.show(context, "成功查询到" + presenter.getTotalCount() + "条记录");
            presenter.setShowCount(false);
        }
    }

    /**
     * These three arguments are read back in onViewReady.
     */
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
        // Hands the presenter this fragment as its view.
        presenter.setActivity(this);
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
        // The message replaces the list inside the status view.
        statusView.showByMessage(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recruit_client_fragment;
    }
}
