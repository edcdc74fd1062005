/*
 * Builds one list row by inflating recruit_adapter_item into this vertical LinearLayout and
 * filling its child views from either a RecruitListEntity (bindListEntity) or a RecruitModelEntity
 * (setV2Data). Which status line, feedback badge and countdown appear depends on
 * RecruitUtilsKt.isRecruitNewVersion() and on the list flags the entity carries. The countdown is
 * handled by the embedded TimmerTextView, whose callback and tag the host sets through
 * setTimmerCallback and setTimmerTag. Every constructor calls initViews, so the child references
 * exist before any bind method runs.
 */
package com.ralvotra.yzy.recruit.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.TabTextViewItemView;
import com.ralvotra.yzy.app.view.widget.CustomRoundImagView;
import com.ralvotra.yzy.callback2.RecruitUtilsKt;
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity;
import com.ralvotra.yzy.recruit.model.entity.RecruitModelEntity;
import com.selrelor.lib.date2.DateUtils;
import com.selrelor.lib.f.text.StringUtilsKt;

/**
 * definition: 采集列表的item 构成的View
 */
public class RecruitClientInfoView extends LinearLayout {
    private CustomRoundImagView avatarView;
    private TextView nameView;
    private RecruitTagView tagView;
    private TimmerTextView timerView;
    private TextView agentNumberView;
    private TextView dateView;
    private TabTextViewItemView areaView;
    private TabTextViewItemView shopView;
    private TabTextViewItemView fundView;
    private TabTextViewItemView statusView;
    private TabTextViewItemView yuyueView;
    private TextView feedbackView;
    private TextView topTimeView;

    public RecruitClientInfoView(Context context) {
        super(context);
        initViews();
    }

    /**
     * This must run before any other method here, because every field is assigned only by these
     * lookups. Inflating with this as the root attaches the layout's views directly to this
     * LinearLayout.
     */
    private void initViews() {
        inflate(getContext(), R.layout.recruit_adapter_item, this);
        setOrientation(LinearLayout.VERTICAL);
        avatarView = findViewById(R.id.ivHeadView);
        nameView = findViewById(R.id.tvClinetName);
        tagView = findViewById(R.id.viewTag);
        timerView = findViewById(R.id.tvTimmerView);
        agentNumberView = findViewById(R.id.tvRecruitAgentNumber);
        dateView = findViewById(R.id.tv_yzy_detail_date);
        areaView = findViewById(R.id.tvMarketAerl);
        shopView = findViewById(R.id.tvMarketShop);
        fundView = findViewById(R.id.tvMarketFund);
        statusView = findViewById(R.id.tvOtherStatus);
        feedbackView = findViewById(R.id.tvFeedBack);
        yuyueView = findViewById(R.id.tabYiyuyue);
        // dateView and topTimeView are both looked up from tv_yzy_detail_date, so they refer to
        // the same view, and setTvTopTime is what drives it.
        topTimeView = findViewById(R.id.tv_yzy_detail_date);
    }

    private void setTagsView(String[] tags) {
        tagView.setTags(tags);
    }

    /**
     * Rebinds a row that may be recycled. The tag strip is emptied first so tags from the previous
     * entity don't pile up, and then each view is set from the entity. A null entity leaves the
     * row with an empty tag strip and every other view as it was.
     */
    public void bindListEntity(RecruitListEntity entity, boolean isShowTime, int position) {
        tagView.removeAllViews();
        if (entity != null) {
            // A missing sex falls back to "男", so rows without that field get the male icon; any
            // other value gets the female icon.
            String sex = StringUtilsKt.isValid(entity.sex) ? entity.sex : "男";
            if ("男".equals(sex)) {
                avatarView.setImageResource(R.drawable.icon_nanxing);
            } else {
                avatarView.setImageResource(R.drawable.icon_nvxing);
            }
            areaView.setMsg(entity.area);
            StringBuilder shopBuilder = new StringBuilder();
            // The shop name, address and size are joined with "|" by appendTabSeparated into a
            // single line.
            StringUtilsKt.appendTabSeparated(shopBuilder, "|", entity.shop);
            StringUtilsKt.appendTabSeparated(shopBuilder, "|", entity.shop_address);
            StringUtilsKt.appendTabSeparated(shopBuilder, "|", entity.shop_size);
            shopView.setMsg(shopBuilder.toString());
            fundView.setMsg(entity.fund);
            // The booking border tag appears when either booking flag is 1, but not in the booking
            // list. The favourite tag is likewise left out in the favourite and history lists.
            if ((entity.isyuyue == 1 || entity.hasyuyue == 1) && !entity.isYuyueList) {
                tagView.setBorderTag("预约中");
            }
            if (entity.favorited == 1 && !entity.isFavorList && !entity.isHistoryList) {
                tagView.setBorderTag("已收藏");
            }

            // In the old version the status line appears only when chooseusername is valid. It
            // shows "[name]" plus a time: showtime when isShowTime is true, otherwise yuyuetime
            // for a booked entity (isyuyue == 1) and addtime for the rest.
            if (!RecruitUtilsKt.isRecruitNewVersion()) {
                if (StringUtilsKt.isValid(entity.chooseusername)) {
                    statusView.setVisibility(VISIBLE);
                    if (isShowTime) {
                        statusView.setMsg("[" + entity.chooseusername + "]"
                                + DateUtils.formatSlashDateTime(entity.showtime));
                    } else {
                        if (entity.isyuyue == 1) {//已预约展示时间字段为预约时间
                            statusView.setMsg("[" + entity.chooseusername + "]"
                                    + DateUtils.formatSlashDateTime(entity.yuyuetime));
                        } else {
                            statusView.setMsg("[" + entity.chooseusername + "]"
                                    + DateUtils.formatSlashDateTime(entity.addtime));
                        }
                    }
                } else {
                    statusView.setVisibility(GONE);
                }
            } else {
                // In the new version the list flag picks the name, time and action word, checked
                // in the order save, favourite, booking, history. For a row in none of these lists
                // the title decides instead, so title must be non-null on this path. For example,
                // a favourite-list row with favoriteUserName "A" yields "[A]" + formatted
                // favoriteTime + " 收藏".
                String msg = null;
                if (entity.isSaveList) {
                    msg = buildStatusText(entity.chooseusername, entity.addtime, "采集");
                    // In the save list, a firststate of 0 also adds the "重名单" border tag.
                    if (entity.firststate == 0) {
                        tagView.setBorderTag("重名单");
                    }
                } else if (entity.isFavorList) {
                    msg = buildStatusText(entity.favoriteUserName, entity.favoriteTime, "收藏");
                } else if (entity.isYuyueList) {
                    msg = buildStatusText(entity.chooseusername, entity.yuyuetime, "预约");
                } else if (entity.isHistoryList) {
                    msg = buildStatusText(entity.updateuname, entity.updatetime, "拒采");
                } else {
                    if (entity.title.contains("已收藏")) {
                        msg = buildStatusText(entity.favoriteUserName, entity.favoriteTime, "收藏");
                    } else if (entity.title.contains("已预约")) {
                        msg = buildStatusText(entity.chooseusername, entity.yuyuetime, "预约");
                    } else if (entity.title.contains("历史推荐")) {
                        msg = buildStatusText(entity.jucainame, entity.jucaitime, "拒采");
                    } else {
                        msg = buildStatusText(entity.chooseusername, entity.showtime, "采集");
                    }
                }
                // msg is null whenever the chosen user name is invalid, because buildStatusText
                // returns null in that case; statusView's visibility is not changed on this path.
                statusView.setMsg(msg);
            }

            // The line ending in "自动采集" appears only with a valid yuyueshowtime and either the
            // booking-list flag or a title containing "已预约". When isYuyueList is false the title
            // is read, so it must be non-null here.
            if (StringUtilsKt.isValid(entity.yuyueshowtime) && (entity.isYuyueList || entity.title.contains("已预约"))) {
                yuyueView.setVisibility(VISIBLE);
                yuyueView.setMsg(DateUtils.formatSlashDateTime(entity.yuyueshowtime) + "\t\t自动采集");
            } else {
                yuyueView.setVisibility(GONE);
            }

            // The feedback badge is shown only in the new version. History rows use choosetype
            // ("待采" in the orange style, "拒采" in the red style), and save-list rows use
            // fankuistatus (1 gives orange "未反馈", 2 gives red "反馈超时"). Every other case hides the
            // badge.
            if (RecruitUtilsKt.isRecruitNewVersion()) {
                if (entity.isHistoryList) {
                    if ("待采".equals(entity.choosetype)) {
                        feedbackView.setText(entity.choosetype);
                        feedbackView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fea928));
                        feedbackView.setBackgroundResource(R.drawable.bg_dis_feedback);
                        feedbackView.setVisibility(VISIBLE);
                    } else if ("拒采".equals(entity.choosetype)) {
                        feedbackView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5D5D));
                        feedbackView.setBackgroundResource(R.drawable.bg_uptime_feedback);
                        feedbackView.setVisibility(VISIBLE);
                        feedbackView.setText("拒采");
                    } else {
                        feedbackView.setVisibility(GONE);
                    }
                } else if (entity.isSaveList && entity.fankuistatus == 1) {
                    feedbackView.setText("未反馈");
                    feedbackView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fea928));
                    feedbackView.setBackgroundResource(R.drawable.bg_dis_feedback);
                    feedbackView.setVisibility(VISIBLE);
                } else if (entity.isSaveList && entity.fankuistatus == 2) {
                    feedbackView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5D5D));
                    feedbackView.setBackgroundResource(R.drawable.bg_uptime_feedback);
                    feedbackView.setVisibility(VISIBLE);
                    feedbackView.setText("反馈超时");
                } else {
                    feedbackView.setVisibility(GONE);
                }
            } else {
                feedbackView.setVisibility(GONE);
            }

            nameView.setText(entity.name);
            setTagsView(entity.tags);
            if (!RecruitUtilsKt.isRecruitNewVersion()) {
                // The old version keys the countdown by the entity id; startCountdown hides the
                // timer when expiredtime is 0 or haschoose is true.
                startCountdown(entity.expiredtime, "" + entity.id, entity.haschoose);
            }
            //保护期
            if (entity.isprotection == 1) {
                // An icon tag is appended after the text tags set above.
                tagView.addIconTag(R.drawable.yzy_protect);
            }
            if (StringUtilsKt.isValid(entity.agentnumber)) {
                agentNumberView.setVisibility(VISIBLE);
                agentNumberView.setText(entity.agentnumber);
            } else {
                agentNumberView.setVisibility(GONE);
            }
            if (RecruitUtilsKt.isRecruitNewVersion()) {
                // This runs last, so in the new version the row always ends with the timer hidden,
                // whatever state a recycled row's timer was in.
                hideTimer();
            }
        }
    }

    public void setTimmerCallback(TimmerTextView.TimerCallback callback) {
        // Forwards to the inner TimmerTextView, which reports onTick, onFinish and onCancel to
        // this callback.
        timerView.setTimmerCallback(callback);
    }

    public void setTimmerTag(String tag) {
        // Stores the string with View.setTag on the timer view, not on this row.
        timerView.setTag(tag);
    }

    public void setTvTopTime(String timeString) {
        if (StringUtilsKt.isValid(timeString)) {
            topTimeView.setText(timeString);
            topTimeView.setVisibility(VISIBLE);
        } else {
            topTimeView.setVisibility(GONE);
        }
    }

    /**
     * Binds the lighter RecruitModelEntity form: only the avatar, area, name, shop line, fund and
     * tags are set, and the timer is hidden. Here the sex default is an empty string, so a missing
     * sex gets the female icon.
     */
    public void setV2Data(RecruitModelEntity entity) {
        if (entity != null) {
            String sex = StringUtilsKt.isValid(entity.getSex()) ? entity.getSex() : "";
            if ("男".equals(sex)) {
                avatarView.setImageResource(R.drawable.icon_nanxing);
            } else {
                avatarView.setImageResource(R.drawable.icon_nvxing);
            }
            areaView.setMsg(entity.getArea());
            nameView.setText(entity.getName());
            StringBuilder shopBuilder = new StringBuilder();
            StringUtilsKt.appendTabSeparated(shopBuilder, "|", entity.getShop());
            StringUtilsKt.appendTabSeparated(shopBuilder, "|", entity.getShop_address());
            StringUtilsKt.appendTabSeparated(shopBuilder, "|", entity.getShop_size());
            shopView.setMsg(shopBuilder.toString());
            fundView.setMsg(entity.getFund());
            setTagsView(entity.getTags());
            timerView.setVisibility(GONE);
        }
    }

    public RecruitClientInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecruitClientInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns "[userName]" + formatted time + " " + action, or null when userName is not valid.
     * For example, "A" with "拒采" gives "[A]", then the formatted time, then " 拒采".
     */
    @NonNull
    private String buildStatusText(String userName, String time, String action) {
        String msg = null;
        if (StringUtilsKt.isValid(userName)) {
            msg = "[" + userName + "]" + DateUtils.formatSlashDateTime(time) + " " + action;
        }
        return msg;
    }

    /**
     * 隐藏倒计时
     */
    public void hideTimer() {
        // Because TimmerTextView overrides setVisibility, hiding through GONE also cancels its
        // task and drops any queued ticks.
        timerView.setVisibility(GONE);
    }

    public void startCountdown(long expirytime, String tag, boolean has_choose) {
        // The timer is made visible before TimmerTextView.startCountdown runs, because that method
        // schedules ticks only for a visible view, and it reads expirytime as seconds.
        if (expirytime != 0L && !has_choose) {
            timerView.setVisibility(VISIBLE);
            timerView.startCountdown(expirytime, tag);
        } else {
            timerView.setVisibility(GONE);
        }
    }

    private void setTextOrHide(TextView target, String text) {
        // Sets and shows the text when it is valid; otherwise hides the target.
        if (StringUtilsKt.isValid(text)) {
            target.setText(text);
            target.setVisibility(VISIBLE);
        } else {
            target.setVisibility(GONE);
        }
    }
}
