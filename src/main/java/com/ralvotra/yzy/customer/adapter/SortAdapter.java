/*
 * Shows an alphabetically grouped contact list with letter headers, name-based avatars and a
 * checkbox on each row. Headers come from positionOfLetter and letterAt, which both read each
 * model's letters field. With enrichData, each bound model is passed through MailNumberMarker, may
 * replace its list entry and is reported to the ModelUpdateListener, and rows marked isAdd lose
 * their checkbox. Selection lives in each model's isSelect flag, which the select-all methods and
 * getSelectedItems read and write directly.
 */
package com.ralvotra.yzy.customer.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.utils.MailNumberMarker;
import com.ralvotra.yzy.customer.entity.MailModel;
import com.selrelor.lib.f.text.StringUtilsKt;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseQuickAdapter<MailModel, BaseViewHolder> {
    /**
     * When true, only position 0 shows a header, regardless of the letters.
     */
    private boolean singleSection;
    private CheckChangeListener checkListener;
    /**
     * Fixed at construction: when false the phone line shows company and job, and when true it
     * shows the mobile number and the added state.
     */
    private boolean enrichData = false;
    private ModelUpdateListener modelUpdateListener;

    public SortAdapter(Context context, List<MailModel> data, boolean enrichData, ModelUpdateListener modelUpdateListener) {
        super(R.layout.mail_adapter_item, data);
        this.mContext = context;
        this.enrichData = enrichData;
        this.modelUpdateListener = modelUpdateListener;
    }

    public void setSingleSection(boolean singleSection) {
        this.singleSection = singleSection;
    }

    /**
     * Selecting marks every non-null entry that is neither selected nor isAdd, while deselecting
     * clears isSelect on all non-null entries, added or not. The result is true only when at least
     * one entry became selected, so deselection always returns false.
     */
    public boolean selectAllExceptAdded(boolean selected) {
        boolean hasSelectChanged = false;
        if (null != getData()) {
            for (int i = 0; i < getData().size(); i++) {
                MailModel entity = getData().get(i);
                if (null != entity) {
                    if (selected) {
                        if (!entity.isSelect && !entity.isAdd) {
                            entity.isSelect = true;
                            hasSelectChanged = true;
                        }
                    } else {
                        if (entity.isSelect) {
                            entity.isSelect = false;
                        }
                    }
                    getData().set(i, entity);
                }
            }
            notifyDataSetChanged();
        }
        return hasSelectChanged;
    }

    /**
     * Unlike selectAllExceptAdded, this also selects isAdd entries and does not check for null
     * entries; it returns true only if some entry newly became selected.
     */
    public boolean selectAll(boolean selected) {
        boolean hasSelectChanged = false;
        if (null != getData()) {
            for (int i = 0; i < getData().size(); i++) {
                MailModel entity = getData().get(i);
                if (selected) {
                    if (!entity.isSelect) {
                        entity.isSelect = true;
                        hasSelectChanged = true;
                    }
                } else {
                    if (entity.isSelect) {
                        entity.isSelect = false;
                    }
                }
                getData().set(i, entity);
            }
            notifyDataSetChanged();
        }
        return hasSelectChanged;
    }

    // 返回首字母对应的第一个位置，没有则返回 -1
    public int positionOfLetter(int letter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (i >= mData.size()) {
                return -1;
            }
            if (mData.get(i).letters.toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the raw first character, not upper-cased, or -1 when i is past the end of the data.
     */
    public int letterAt(int i) {
        if (i >= mData.size()) {
            return -1;
        }
        return mData.get(i).letters.charAt(0);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MailModel item) {
        int position = helper.getAdapterPosition();

        int section = letterAt(position);

        LinearLayout llRoot = helper.getView(R.id.ll_root);

        TextView tvTag = helper.getView(R.id.tag);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvTel = helper.getView(R.id.tv_tel);
        TextView tvPic = helper.getView(R.id.tv_head_tv);
        TextView tvAdded = helper.getView(R.id.tvContractType);

        AppCompatCheckBox rbSelect = helper.getView(R.id.iv_mail_adapter_check);

        // A header appears only on the first row of each letter run; for letters A, A, B it shows
        // at positions 0 and 2.
        if (singleSection) {
            if (position == 0) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(item.letters);
            } else {
                tvTag.setVisibility(View.GONE);
            }
        } else {
            if (position == positionOfLetter(section)) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(item.letters);
            } else {
                tvTag.setVisibility(View.GONE);
            }
        }

        tvName.setText(item.name);
        // The avatar shows the last two characters of the name, or the whole name if it is
        // shorter; "abcd" gives "cd".
        int length = item.name.length();
        if (length < 2) {
            tvPic.setText(item.name);
        } else {
            tvPic.setText(item.name.substring(length - 2, length));
        }

        if (!enrichData) {
            bindCompany(item, tvTel);
        } else {
            // The marked model replaces the list entry only when it carries a valid addType, and
            // the listener is told about every bound model either way.
            item = MailNumberMarker.getInstance().checkAdded(item);

            if (StringUtilsKt.isValid(item.addType)) {
                getData().set(position, item);
            }

            if(null != modelUpdateListener) {
                modelUpdateListener.onModelUpdated(item, position);
            }
            bindAddInfo(item, tvTel, tvAdded, rbSelect);
        }

        // Checkbox state is set from the model on each bind because the view may have been
        // recycled from another row.
        rbSelect.setChecked(item.isSelect);

        final MailModel model = item;
        rbSelect.setOnClickListener(view -> {
                    // The flag is written both to the entry at the current adapter position and to
                    // the captured model, because in enrich mode these may be different objects.
                    getData().get(helper.getAdapterPosition()).isSelect = rbSelect.isChecked();
                    model.isSelect = rbSelect.isChecked();
                    if (null != checkListener) {
                        checkListener.onCheckChanged(rbSelect.isChecked(), model);
                    }
                }
        );
        // A row tap toggles the checkbox first and then copies its new state; rows whose model
        // isAdd ignore the tap.
        llRoot.setOnClickListener(view -> {
                    if (!model.isAdd) {
                        rbSelect.setChecked(!rbSelect.isChecked());
                        getData().get(helper.getAdapterPosition()).isSelect = rbSelect.isChecked();
                        model.isSelect = rbSelect.isChecked();
                        if (null != checkListener) {
                            checkListener.onCheckChanged(rbSelect.isChecked(), model);
                        }
                    }
                }
        );
    }

    /**
     * Returns null when there is no data list, and otherwise a new list of the entries that are
     * selected and not added.
     */
    public List<MailModel> getSelectedItems() {
        List<MailModel> selectedItems = null;
        if (null != getData()) {
            selectedItems = new ArrayList<>();
            for (MailModel model : getData()) {
                if (model.isSelect && !model.isAdd) {
                    selectedItems.add(model);
                }
            }
        }
        return selectedItems;
    }

    private void bindAddInfo(MailModel model, TextView tvTel, TextView tvAdded, AppCompatCheckBox rbSelect) {
        tvTel.setText(model.mobile);
        tvTel.setVisibility(View.VISIBLE);
        // For added entries the addType label takes the checkbox's place, which leaves nothing to
        // tick.
        if (model.isAdd) {
            tvAdded.setVisibility(View.VISIBLE);
            tvAdded.setText(model.addType);
            rbSelect.setVisibility(View.GONE);
        } else {
            tvAdded.setVisibility(View.GONE);
            rbSelect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With both company and job empty the line is hidden. With only a company it shows the
     * company, and with a job present it shows the company, a hyphen and the job.
     */
    private void bindCompany(MailModel item, TextView tvTel) {
        if (TextUtils.isEmpty(item.company) && TextUtils.isEmpty(item.job)) {
            tvTel.setVisibility(View.GONE);
        } else {
            tvTel.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.job)) {
                tvTel.setText(item.company);
            } else {
                tvTel.setText(item.company + "-" + item.job);
            }
        }
    }

    public void setCheckListener(CheckChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface CheckChangeListener {
        void onCheckChanged(boolean isCheck, MailModel model);
    }

    public interface ModelUpdateListener {
        void onModelUpdated(MailModel updated, int position);
    }

}
