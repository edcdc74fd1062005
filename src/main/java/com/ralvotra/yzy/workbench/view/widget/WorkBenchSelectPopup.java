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
import com.ralvotra.yzy.listener.OnBtnClickCallback;
import com.ralvotra.yzy.workbench.model.entity.WorkBenchSelectEntity;
import com.ralvotra.yzy.workbench.view.adapter.WorkBenchSelectUserAdapter;
import com.selrelor.lib.date2.DensityUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup listing WorkBenchSelectEntity items at a fixed width of 110dp. A tap on an item is
 * forwarded to the listener set by setOnItemSelectListener.
 */
public class WorkBenchSelectPopup extends BasePopupWindow {

  private RecyclerView recyclerView;
  private WorkBenchSelectUserAdapter adapter;
  private OnBtnClickCallback<WorkBenchSelectEntity> selectListener;
  private View contentView;
  private CardView cardView;

  public WorkBenchSelectPopup(Context context) {
    super(context,
      DensityUtils.dipToPx(110), LinearLayout.LayoutParams.WRAP_CONTENT);
    initRecyclerView();
  }

  /**
   * Does nothing unless onCreatePopupView() has already assigned contentView. The fields have no initializers, so
   * a value assigned while the super constructor runs is not reset afterwards.
   */
  private void initRecyclerView() {
    if (contentView != null) {
      recyclerView = contentView.findViewById(R.id.workBenchList);
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      adapter = new WorkBenchSelectUserAdapter();
      recyclerView.setAdapter(adapter);
    }
  }

  @Override
  protected Animation initExitAnimation() {
    AnimationSet set = new AnimationSet(true);

    set.setInterpolator(new DecelerateInterpolator());
    Animation scaleOut = getScaleAnimation(1f,
      0f,
      1f,
      0f,
      1,
      1f, 1, 0f);
    set.addAnimation(scaleOut);
    set.addAnimation(getDefaultAlphaAnimation(false));

    return set;
  }

  @Override
  protected Animation initShowAnimation() {
    AnimationSet set = new AnimationSet(true);
    set.setInterpolator(new DecelerateInterpolator());

    Animation scaleIn = getScaleAnimation(0f,
      1f,
      0f,
      1f,
      1,
      1f, 1, 0f);
    set.addAnimation(scaleIn);
    set.addAnimation(getDefaultAlphaAnimation());
    return set;
  }

  @Override
  public View getClickToDismissView() {
    return null;
  }

  @Override
  public View initAnimaView() {
    return getPopupWindowView().findViewById(R.id.popup_contianer);
  }

  @Override
  public View onCreatePopupView() {
    contentView = createPopupById(R.layout.workbenck_userselect_popwindow);
    // cardView is the same view that initAnimaView() looks up by id, and setEntities resizes it.
    cardView = contentView.findViewById(R.id.popup_contianer);
    return contentView;
  }

  /**
   * Needs a non-null list and a prior onCreatePopupView() call, because cardView and adapter are used here without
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
    adapter.setOnBtnClickCallback(new OnBtnClickCallback<WorkBenchSelectEntity>() {
      @Override
      public void onClick(WorkBenchSelectEntity o, int position) {

      }

      @Override
      public void onClick(WorkBenchSelectEntity o) {
        // dismiss() runs before the listener is told. The listener may still be null at this point.
        dismiss();
        if (selectListener != null) {
          selectListener.onClick(o);
        }
      }
    });
    adapter.setData(entities);
  }

  public void setSelectedId(String defaultId) {
    if (adapter != null) {
      adapter.onDefult(defaultId);
    }
  }

  public void setOnItemSelectListener(
    OnBtnClickCallback<WorkBenchSelectEntity> callback) {
    this.selectListener = callback;
  }

  @Override
  public void showPopupWindow(View anchorView) {
    // Both values are set before super.showPopupWindow(anchorView) so that they are in place when it runs.
    setOffsetX(-DensityUtils.dipToPx(60));
    setOffsetY(DensityUtils.dipToPx(10));
    super.showPopupWindow(anchorView);
  }
}
