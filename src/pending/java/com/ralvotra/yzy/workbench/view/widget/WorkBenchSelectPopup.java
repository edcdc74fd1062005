package com.ralvotra.yzy.workbench.view.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.listener.OnClickCallback;
import com.ralvotra.yzy.workbench.model.entity.WorkBenchSelectEntity;
import com.ralvotra.yzy.workbench.view.adapter.WorkBenchSelectUserAdapter;
import com.selrelor.lib.date2.DensityUtils;

import java.util.List;

import razerdp.basepopup.c_2;

/**
 * Popup listing WorkBenchSelectEntity items at a fixed width of 110dp. A tap on an item is
 * forwarded to the listener set by setOnItemSelectListener.
 */
public class WorkBenchSelectPopup extends c_2 {

  private RecyclerView recyclerView;
  private WorkBenchSelectUserAdapter adapter;
  private OnClickCallback<WorkBenchSelectEntity> selectListener;
  private View contentView;
  private CardView cardView;

  public WorkBenchSelectPopup(Context context) {
    super(context,
      DensityUtils.dipToPx(110), LinearLayout.LayoutParams.WRAP_CONTENT);
    initRecyclerView();
  }

  /**
   * Does nothing unless f() has already assigned contentView. The fields have no initializers, so
   * a value assigned while the super constructor runs is not reset afterwards.
   */
  private void initRecyclerView() {
    if (contentView != null) {
      recyclerView = contentView.findViewById(R.id.workBenchList);
      recyclerView.setLayoutManager(new LinearLayoutManager(j()));
      adapter = new WorkBenchSelectUserAdapter();
      recyclerView.setAdapter(adapter);
    }
  }

  @Override
  protected Animation D() {
    AnimationSet set = new AnimationSet(true);

    set.setInterpolator(new DecelerateInterpolator());
    Animation show = a(1f,
      0f,
      1f,
      0f,
      1,
      1f, 1, 0f);
    set.addAnimation(show);
    set.addAnimation(a(false));

    return set;
  }

  @Override
  protected Animation F() {
    AnimationSet set = new AnimationSet(true);
    set.setInterpolator(new DecelerateInterpolator());

    Animation dismiss = a(0f,
      1f,
      0f,
      1f,
      1,
      1f, 1, 0f);
    set.addAnimation(dismiss);
    set.addAnimation(k());
    return set;
  }

  @Override
  public View i() {
    return null;
  }

  @Override
  public View b() {
    return x().findViewById(R.id.popup_contianer);
  }

  @Override
  public View f() {
    contentView = a(R.layout.workbenck_userselect_popwindow);
    // cardView is the same view that b() looks up by id, and setEntities resizes it.
    cardView = contentView.findViewById(R.id.popup_contianer);
    return contentView;
  }

  /**
   * Needs a non-null list and a prior f() call, because cardView and adapter are used here without
   * null checks. More than five entries fix the card at 180dp high; five or fewer let it wrap. The
   * width stays 110dp, the same as in the constructor.
   */
  public void setEntities(List<WorkBenchSelectEntity> entities) {
    LinearLayout.LayoutParams linp =
      new LinearLayout.LayoutParams(DensityUtils.dipToPx(110),LinearLayout.LayoutParams.WRAP_CONTENT);

    if (entities.size()>5){
      linp.height= DensityUtils.dipToPx(180);
    }else {
      linp.height=LinearLayout.LayoutParams.WRAP_CONTENT;
    }
    cardView.setLayoutParams(linp);
    adapter.setOnBtnClickCallback(new OnClickCallback<WorkBenchSelectEntity>() {
      @Override
      public void onClick(WorkBenchSelectEntity o, int position) {

      }

      @Override
      public void onClick(WorkBenchSelectEntity o) {
        // g() runs before the listener is told. The listener may still be null at this point.
        g();
        if (selectListener != null) {
          selectListener.onClick(o);
        }
      }
    });
    adapter.setUserList(entities);
  }

  public void search(String defaultId) {
    if (adapter != null) {
      adapter.setDefaultid(defaultId);
    }
  }

  public void setOnItemSelectListener(
    OnClickCallback<WorkBenchSelectEntity> callback) {
    this.selectListener = callback;
  }

  @Override
  public void a(View anchorView) {
    // Both values are set before super.a(anchorView) so that they are in place when it runs.
    c(-DensityUtils.dipToPx(60));
    d(DensityUtils.dipToPx(10));
    super.a(anchorView);
  }
}
